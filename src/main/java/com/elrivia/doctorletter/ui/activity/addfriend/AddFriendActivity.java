/*
 * Sends a friend request to the user named by the activity's data URI. onCreate looks that user up
 * from the URI and fills the header. The looked-up user, kept in a field, gates send(), which
 * reads the role, charge and note choices and posts the request. A failed lookup shows a toast and
 * closes the screen.
 */
package com.elrivia.doctorletter.ui.activity.addfriend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.RegisterRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import api.FriendApi;
import app.util.AvatarLoader;
import app.util.ToastUtils;
import callback.JsonCallback;
import constant.DictTypes;
import constant.ErrorCode;
import deeplink.DeepLinkHandler;

/**
 * Asks a user to be a friend. The data URI is DeepLinkHandler.API_BASE_URL + the user's account
 * name; the sender chooses whether the user is their doctor or patient, paid or free, and a note.
 */
public class AddFriendActivity extends BaseFragmentActivity {
    /**
     * Null until the lookup succeeds.
     */
    private RegisterRaw user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ((TitleView) findViewById(R.id.add_friend_activity_title_view)).setBackCallback(this::finish);
        findViewById(R.id.add_friend_activity_send_tv).setOnClickListener(v -> send());
        showLoading();
        FriendApi.findUserByUnique(DeepLinkHandler.toRelativePath(getIntent().getData()),
                new JsonCallback<BaseResponse<RegisterRaw>>() {
                    @Override
                    public void onSuccess(BaseResponse<RegisterRaw> response) {
                        user = response.data;
                        AvatarLoader.loadHead(AddFriendActivity.this,
                                (ImageView) findViewById(R.id.add_friend_activity_avatar_iv), user.getAvatar());
                        ((TextView) findViewById(R.id.add_friend_activity_name_tv)).setText(user.getNickname());
                        ((TextView) findViewById(R.id.add_friend_activity_account_tv))
                                .setText(getString(R.string.account_is, user.uniquename));
                    }

                    @Override
                    public void onErrorCode(int retCode) {
                        ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        hideLoading();
                    }
                }, this);
    }

    private void send() {
        // A tap before the lookup returns does nothing.
        if (user == null) {
            return;
        }
        // Anything other than the doctor button, including no choice at all, counts as PATIENT. In
        // the same way, anything other than the charge button counts as FREE.
        String friendType = ((RadioGroup) findViewById(R.id.add_friend_activity_role_rg)).getCheckedRadioButtonId()
                == R.id.add_friend_activity_doctor_rb ? DictTypes.UserRole.DOCTOR : DictTypes.UserRole.PATIENT;
        String chargeType = ((RadioGroup) findViewById(R.id.add_friend_activity_charge_rg)).getCheckedRadioButtonId()
                == R.id.add_friend_activity_charge_rb ? DictTypes.PayType.CHARGE : DictTypes.PayType.FREE;
        // The note may be empty; it is sent trimmed.
        String info = ((EditText) findViewById(R.id.add_friend_activity_info_et)).getText().toString().trim();
        showLoading();
        // The request uses the looked-up user's id, not the account name from the URI.
        FriendApi.sendFriendRequest(user.getUserId(), friendType, chargeType, info,
                new ScreenCallback<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtils.show(R.string.request_sent);
                        finish();
                    }
                }, this);
    }
}
