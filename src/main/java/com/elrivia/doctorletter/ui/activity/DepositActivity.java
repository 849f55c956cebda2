/*
 * Tops up the wallet. deposit() reads and checks the amount, then asks the server for a bill on
 * the checked channel. Each bill callback either passes an order id to pay() or, on an error code,
 * calls billFailed(). The loading indicator shown in deposit() stays up through the whole payment
 * and is hidden only by billFailed() or by the payment result. money() also serves
 * WithdrawActivity, so both screens read amounts the same way.
 */
package com.elrivia.doctorletter.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.WechatPayRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.WalletApi;
import app.messagetip.SyncActions;
import app.util.ToastUtils;
import callback.JsonCallback;
import constant.ErrorCode;
import pay.PaymentService;

/**
 * Deposit: an amount and Alipay or WeChat Pay. The server's bill goes to the payment service;
 * once paid, my info is fetched again and RESULT_OK returned. Unpaid changes nothing.
 */
public class DepositActivity extends BaseFragmentActivity {
    private EditText moneyEdit;
    private RadioGroup channelGroup;

    /** The amount typed in; 0 when it is empty or no number. */
    static double money(EditText edit) {
        // Trimming first lets text such as " 12.50 " parse as 12.5; letters or an empty field
        // throw instead.
        try {
            return Double.parseDouble(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        ((TitleView) findViewById(R.id.deposit_activity_title_view)).setBackCallback(this::finish);
        moneyEdit = findViewById(R.id.deposit_activity_money_et);
        channelGroup = findViewById(R.id.deposit_activity_channel_rg);
        findViewById(R.id.deposit_activity_confirm_tv).setOnClickListener(v -> deposit());
    }

    private void deposit() {
        double money = money(moneyEdit);
        // This refuses both the 0 from money() and typed negatives such as -5, so no bill is ever
        // asked for them.
        if (money <= 0) {
            ToastUtils.show(R.string.money_invalid);
            return;
        }
        showLoading();
        // Any checked id other than the WeChat button goes to the Alipay branch, including -1 when
        // no button is checked.
        if (channelGroup.getCheckedRadioButtonId() == R.id.deposit_activity_wechat_rb) {
            WalletApi.createWechatPayBill(money, new JsonCallback<BaseResponse<WechatPayRaw>>() {
                @Override
                public void onSuccess(BaseResponse<WechatPayRaw> response) {
                    // The WeChat bill carries its order id directly in the parsed data.
                    pay(response.data.getOrderId());
                }

                @Override
                public void onErrorCode(int retCode) {
                    billFailed(retCode);
                }
            }, this);
        } else {
            WalletApi.createAlipayBill(money, new JsonCallback<BaseResponse<String>>() {
                // Prefixing "?" makes Uri read the whole order string, for example
                // "a=1&out_trade_no=X", as a query, so getQueryParameter returns X.
                @Override
                public void onSuccess(BaseResponse<String> response) {
                    // The Alipay order string is form-encoded: out_trade_no names the order.
                    pay(Uri.parse("?" + response.data).getQueryParameter("out_trade_no"));
                }

                @Override
                public void onErrorCode(int retCode) {
                    billFailed(retCode);
                }
            }, this);
        }
    }

    private void billFailed(int retCode) {
        // Loading began in deposit(); it has to end here because no payment follows a failed bill.
        hideLoading();
        ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
    }

    private void pay(String orderId) {
        // The callback ends the loading begun in deposit(). Only PAID refetches my info, so the
        // new balance is fetched, and reports RESULT_OK to the caller. Any other result keeps the
        // screen open for another try.
        PaymentService.pay(orderId, result -> {
            hideLoading();
            if (result == PaymentService.Result.PAID) {
                SyncActions.fetchMyInfo();
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show(R.string.deposit_unpaid);
            }
        });
    }
}
