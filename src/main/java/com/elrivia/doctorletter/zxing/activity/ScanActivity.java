// TODO([friends])
package com.elrivia.doctorletter.zxing.activity;

import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

public class ScanActivity extends BaseFragmentActivity {
}
