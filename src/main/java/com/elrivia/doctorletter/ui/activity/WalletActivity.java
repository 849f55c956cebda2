/*
 * Shows the wallet balance and links to the detail, deposit and withdraw screens. onCreate shows
 * the cached MyInfoRaw balance at once, then asks SyncActions to fetch fresh info. Because
 * listensAccountChange returns true, onAccountChange redraws the balance through showBalance. All
 * four buttons go through the shared onClick.
 */
package com.elrivia.doctorletter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

import app.messagetip.SyncActions;
import app.messagetip.UserCache;

import app.util.StatusBarUtil;

/**
 * 项目名称：doctorletter
 * 类描述：我的钱包界面
 */
public class WalletActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView moneyText;
    /**
     * Request code for the deposit screen, which is started for a result from onClick.
     */
    private final int DEPOSIT_REQUEST_CODE = 14144;

    private void showBalance() {
        MyInfoRaw data = UserCache.getMyInfoRaw();
        if (data != null) {
            // Shows the raw value with no currency formatting; if the cache is null the text keeps
            // its layout default.
            moneyText.setText(String.valueOf(data.getMoney()));
        }
    }

    @Override
    protected void onAccountChange() {
        showBalance();
    }

    @Override
    protected boolean listensAccountChange() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_activity_back_iv:
                finish();
                break;
            case R.id.wallet_activity_detail_tv:
                openActivity(WalletDetailActivity.class);
                break;
            case R.id.wallet_activity_deposit_ll:
                startActivityForResult(new Intent(this, DepositActivity.class), DEPOSIT_REQUEST_CODE);
                break;
            case R.id.wallet_activity_withdraw_ll:
                openActivity(WithdrawActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Unlike the other screens, the status bar is made translucent over the background frame
        // instead of padded.
        StatusBarUtil.setStatusBarTranslucent(this, findViewById(R.id.wallet_activity_background_fl));

        findViewById(R.id.wallet_activity_back_iv).setOnClickListener(this);
        findViewById(R.id.wallet_activity_detail_tv).setOnClickListener(this);
        findViewById(R.id.wallet_activity_deposit_ll).setOnClickListener(this);
        findViewById(R.id.wallet_activity_withdraw_ll).setOnClickListener(this);

        moneyText = findViewById(R.id.wallet_activity_money_tv);

        // The cached value is shown first, so the screen has a number before fetchMyInfo
        // completes.
        showBalance();

        SyncActions.fetchMyInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
