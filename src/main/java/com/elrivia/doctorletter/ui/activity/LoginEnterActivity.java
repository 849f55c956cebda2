/*
 * Signs a user in with a phone number and a captcha. requestCaptcha() asks the server to send a
 * code to the trimmed number, and login() sends the number and code back. On success it caches the
 * returned record in UserCache, stores its token under LOGIN_TOKEN, uploads the push token, then
 * opens MainActivity and closes itself.
 */
package com.elrivia.doctorletter.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

import api.FriendApi;
import api.SettingApi;
import app.messagetip.UserCache;
import app.util.ToastUtils;
import callback.JsonCallback;
import constant.ErrorCode;
import constant.PrefKeys;

/**
 * Sign-in by phone number and the captcha the server sends to it.
 */
public class LoginEnterActivity extends BaseFragmentActivity {
    private EditText phoneEdit;
    private EditText captchaEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_enter);
        phoneEdit = findViewById(R.id.login_activity_phone_et);
        captchaEdit = findViewById(R.id.login_activity_captcha_et);
        findViewById(R.id.login_activity_get_code_tv).setOnClickListener(v -> requestCaptcha());
        findViewById(R.id.login_activity_login_tv).setOnClickListener(v -> login());
    }

    /**
     * No loading indicator is shown here. The toast is the only feedback, and tapping again
     * requests another code.
     */
    private void requestCaptcha() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.input_phone);
            return;
        }
        FriendApi.requestCaptcha(phone, new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                ToastUtils.show(R.string.captcha_sent);
            }

            @Override
            public void onErrorCode(int retCode) {
                ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
            }
        }, this);
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String captcha = captchaEdit.getText().toString().trim();
        // The phone is checked before the captcha, so with both empty only the phone toast shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.input_phone);
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(R.string.input_captcha);
            return;
        }
        showLoading();
        FriendApi.login(phone, captcha, new ScreenCallback<BaseResponse<LoginRaw>>() {
            @Override
            public void onSuccess(BaseResponse<LoginRaw> response) {
                // The session is cached and its token stored first, so both are saved before the
                // push upload and MainActivity run.
                UserCache.saveLoginRaw(response.data);
                AppPreferences.putString(PrefKeys.LOGIN_TOKEN, response.data.getToken());
                SettingApi.uploadPushToken();
                openActivityAndFinish(MainActivity.class);
            }
        }, this);
    }
}
