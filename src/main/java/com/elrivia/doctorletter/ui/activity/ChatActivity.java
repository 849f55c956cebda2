// TODO([chat])
package com.elrivia.doctorletter.ui.activity;

import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

public class ChatActivity extends BaseFragmentActivity {
}
