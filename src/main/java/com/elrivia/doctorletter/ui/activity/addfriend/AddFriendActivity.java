// TODO([friends])
package com.elrivia.doctorletter.ui.activity.addfriend;

import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

public class AddFriendActivity extends BaseFragmentActivity {
}
