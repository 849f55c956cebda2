// TODO([profile])
package com.elrivia.doctorletter.ui.activity;

import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

public class MedicalSettingActivity extends BaseFragmentActivity {
}
