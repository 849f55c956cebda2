/*
 * Withdraws money to an Alipay account. withdraw() checks the amount by DepositActivity.money's
 * rule and requires a non-empty account. It then saves the account under ALI_PAY_ACCOUNT, which
 * onCreate fills in next time, and sends the request. On success it shows a toast, refetches my
 * info and closes.
 */
package com.elrivia.doctorletter.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.WalletApi;
import app.messagetip.SyncActions;
import app.util.ToastUtils;
import constant.PrefKeys;

/**
 * Withdrawal to an Alipay account, which is remembered for the next time. My info is fetched
 * again after the money left.
 */
public class WithdrawActivity extends BaseFragmentActivity {
    private EditText moneyEdit;
    private EditText accountEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ((TitleView) findViewById(R.id.withdraw_activity_title_view)).setBackCallback(this::finish);
        moneyEdit = findViewById(R.id.withdraw_activity_money_et);
        accountEdit = findViewById(R.id.withdraw_activity_account_et);
        // The field starts empty until an account has been saved.
        accountEdit.setText(AppPreferences.getString(PrefKeys.ALI_PAY_ACCOUNT, ""));
        findViewById(R.id.withdraw_activity_confirm_tv).setOnClickListener(v -> withdraw());
    }

    private void withdraw() {
        double money = DepositActivity.money(moneyEdit);
        String account = accountEdit.getText().toString().trim();
        // The amount is checked before the account, so when both are wrong only the amount toast
        // shows.
        if (money <= 0) {
            ToastUtils.show(R.string.money_invalid);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(R.string.alipay_account_empty);
            return;
        }
        // The account is saved before the request, so it is kept even if the withdrawal fails.
        AppPreferences.putString(PrefKeys.ALI_PAY_ACCOUNT, account);
        showLoading();
        WalletApi.withdrawToAlipay(money, account, new ScreenCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                ToastUtils.show(R.string.withdraw_done);
                SyncActions.fetchMyInfo();
                finish();
            }
        }, this);
    }
}
