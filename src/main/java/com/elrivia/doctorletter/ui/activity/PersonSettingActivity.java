/*
 * Settings screen. The message and password rows only show a "not yet available" toast. Logout
 * wipes the stored token, the user and message caches and every stored preference, then starts the
 * login screen as a new task.
 */
package com.elrivia.doctorletter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import app.messagetip.MessageCache;
import app.messagetip.UserCache;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import constant.PrefKeys;

/**
 * 项目名称：doctorletter
 * 类描述：个人设置界面
 */
public class PersonSettingActivity extends BaseFragmentActivity {
    /**
     * Used only to wire the back button to finish().
     */
    private TitleView titleView;

    private LinearLayout messageSettingLayout;

    private LinearLayout passwordSettingLayout;

    private TextView logoutText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.person_setting_activity_top_fl));

        titleView = findViewById(R.id.person_setting_activity_title_view);

        messageSettingLayout = findViewById(R.id.person_setting_activity_message_setting_ll);

        passwordSettingLayout = findViewById(R.id.person_setting_activity_password_setting_ll);

        logoutText = findViewById(R.id.person_setting_activity_logout_tv);

        titleView.setBackCallback(new TitleView.BackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });

        messageSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No settings screen opens; both rows only show this toast.
                ToastUtils.showToast("该功能尚未开放，敬请期待");
            }
        });

        passwordSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast("该功能尚未开放，敬请期待");
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is blanked first. Then both caches are cleared, and finally the app's
                // preference store is wiped completely.
                AppPreferences.putString(PrefKeys.LOGIN_TOKEN, "");

                UserCache.clearAll();
                MessageCache.clearAll();

                AppPreferences.clear();

                // The login screen is opened without calling finish(); the task flags below close
                // this screen.
                Intent intent = new Intent(PersonSettingActivity.this, LoginEnterActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // pressing back on the login screen can't return to the signed-out screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
