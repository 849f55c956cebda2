/*
 * Edits my nickname. onCreate fills the field from the cached login record and binds the save
 * button. saveName() sends the trimmed name as the "nickname" field. On success the cache and the
 * change broadcast are updated before the screen closes; on failure a toast shows and the screen
 * stays open.
 */
package com.elrivia.doctorletter.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.FriendApi;

import app.messagetip.SyncActions;
import app.messagetip.UserCache;

import app.util.StatusBarUtil;
import app.util.ToastUtils;

import callback.JsonCallback;

/**
 * 项目名称：doctorletter
 * 类描述：修改名字
 */
public class ModifyNameActivity extends BaseFragmentActivity {
    private EditText nameEdit;

    /**
     * An empty name is refused. On success the cached login record takes the new name and the
     * change broadcast makes listening screens redraw it.
     */
    private void saveName() {
        // The name is final so the callback can write exactly what was sent into the cache.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("名字不能为空");
            return;
        }
        showLoading();
        FriendApi.updateUserInfoField("nickname", name, new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                LoginRaw loginRaw = UserCache.getLoginRaw();
                // Without a cached record only the broadcast goes out; the server has already
                // accepted the name.
                if (loginRaw != null) {
                    loginRaw.setNickname(name);
                    UserCache.saveLoginRaw(loginRaw);
                }
                SyncActions.sendUserInfoChanged();
                ToastUtils.showToast("修改成功");
                finish();
            }

            @Override
            public void onErrorCode(int errCode) {
                ToastUtils.showToast("修改失败");
            }

            @Override
            public void onAfter(int state) {
                hideLoading();
            }
        }, ModifyNameActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.modify_name_activity_top_fl));

        TitleView titleView = findViewById(R.id.modify_name_activity_title_view);
        titleView.setBackCallback(new TitleView.BackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });

        nameEdit = findViewById(R.id.modify_name_activity_name_et);
        // With no cached record the field starts empty.
        LoginRaw loginRaw = UserCache.getLoginRaw();
        if (loginRaw != null) {
            nameEdit.setText(loginRaw.getNickname());
        }
        findViewById(R.id.modify_name_activity_save_tv).setOnClickListener(v -> saveName());
    }
}
