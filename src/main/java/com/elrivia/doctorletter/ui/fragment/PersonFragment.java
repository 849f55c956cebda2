/*
 * Profile page that shows the user's avatar, name and account from the cached login record and a
 * wallet balance from the cached personal-info record, with entries for scan, profile details,
 * wallet and settings screens. When the activity is created it shows both cached records, then
 * requests fresh info from FriendApi, caches any data returned and redraws the wallet line. It
 * opts into BaseFragment's account and user-info broadcasts, which redraw the wallet or the login
 * section. Click listeners are attached only when a login record exists.
 */
package com.elrivia.doctorletter.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.ui.activity.MedicalSettingActivity;
import com.elrivia.doctorletter.ui.activity.PersonInfoActivity;
import com.elrivia.doctorletter.ui.activity.PersonSettingActivity;
import com.elrivia.doctorletter.ui.activity.WalletActivity;
import com.elrivia.doctorletter.zxing.activity.ScanActivity;

import api.FriendApi;
import app.messagetip.UserCache;

import callback.JsonCallback;

import app.util.AvatarLoader;
import app.util.LoginGuard;
import app.util.ResourceUtil;
import ui.base.BaseFragment;

/**
 * 个人主页
 */

public class PersonFragment extends BaseFragment implements View.OnClickListener {

    private ImageView scanButton;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView accountText;
    private View detailView;
    private LinearLayout walletLayout;
    private TextView walletCountText;
    private LinearLayout cardWalletLayout;
    private LinearLayout settingsLayout;
    private LinearLayout settingsMedicalLayout;

    /**
     * With no login record nothing changes here: the views keep their previous content and get no
     * click listeners. Setting the listeners again on later calls replaces them, so repeated
     * user-info changes don't stack handlers.
     */
    private void showLoginInfo() {
        LoginRaw loginRaw = UserCache.getLoginRaw();
        if (loginRaw != null) {
            AvatarLoader.loadHead(getActivity(), avatarImage, loginRaw.getAvatar());
            nameText.setText(loginRaw.getNickname());
            // Builds text such as "<account label>: <uniquename>" from the string resource and the
            // record's uniquename field.
            accountText.setText(ResourceUtil.getString(R.string.account) + ": " + loginRaw.uniquename);

            scanButton.setOnClickListener(this);
            detailView.setOnClickListener(this);
            walletLayout.setOnClickListener(this);
            cardWalletLayout.setOnClickListener(this);
            settingsLayout.setOnClickListener(this);
            settingsMedicalLayout.setOnClickListener(this);
        }
    }

    /**
     * A missing record clears the balance text. Otherwise the avatar is reloaded from this record
     * and the balance is shown as the amount followed by the unit string, for example money 12
     * gives "12" plus R.string.money_unit.
     */
    private void showWalletInfo() {
        MyInfoRaw myInfoRaw = UserCache.getMyInfoRaw();
        if (myInfoRaw == null) {
            walletCountText.setText(null);
        } else {
            AvatarLoader.loadHead(getActivity(), avatarImage, myInfoRaw.getAvatar());
            walletCountText.setText(myInfoRaw.getMoney() + ResourceUtil.getString(R.string.money_unit));
        }
    }

    /**
     * Errors are ignored, and only a response with non-null data overwrites the cached record.
     * afterParse redraws from UserCache rather than from the response, so the wallet line shows
     * whatever record is cached at that point.
     */
    private void loadMyInfo() {
        FriendApi.getMyInfo(new JsonCallback<BaseResponse<MyInfoRaw>>() {
            @Override
            public void onErrorCode(int code) {
            }

            @Override
            public void onSuccess(BaseResponse<MyInfoRaw> response) {
                if (response.data != null) {
                    UserCache.saveMyInfo(response.data);
                }
            }

            @Override
            public void afterParse(BaseResponse<MyInfoRaw> response) {
                showWalletInfo();
            }
        }, PersonFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_person,
                container,
                false);
        scanButton = v.findViewById(R.id.person_fragment_scan_iv);
        avatarImage = v.findViewById(R.id.person_fragment_avatar_iv);
        nameText = v.findViewById(R.id.person_fragment_name_tv);
        accountText = v.findViewById(R.id.person_fragment_account_tv);
        detailView = v.findViewById(R.id.v_detail);
        walletLayout = v.findViewById(R.id.person_fragment_wallet_ll);
        walletCountText = v.findViewById(R.id.person_fragment_wallet_count_tv);
        cardWalletLayout = v.findViewById(R.id.person_fragment_card_wallet_ll);
        settingsLayout = v.findViewById(R.id.person_fragment_settings_ll);
        settingsMedicalLayout = v.findViewById(R.id.person_fragment_settings_medical_ll);
        return v;
    }

    @Override
    protected void onCameraPermissionGranted() {
        startTargetActivity(ScanActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAccountChanged() {
        showWalletInfo();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Login info is drawn before wallet info, so when a personal-info record exists its avatar
        // replaces the login avatar.
        showLoginInfo();
        showWalletInfo();
        loadMyInfo();
    }

    @Override
    protected boolean registersAccountReceiver() {
        return true;
    }

    @Override
    protected void onUserInfoChanged() {
        showLoginInfo();
    }

    @Override
    protected boolean registersUserInfoReceiver() {
        return true;
    }

    /**
     * Dispatches on the clicked view's id. Only the scan entry checks the login, and shows a login
     * dialog when there is none. The other entries open their screens directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_fragment_scan_iv:
                if (LoginGuard.isLoggedIn()) {
                    startTargetActivity(ScanActivity.class);
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.person_fragment_settings_ll:
                // 设置页面
                startTargetActivity(PersonSettingActivity.class);
                break;
            case R.id.person_fragment_settings_medical_ll:
                // 医学设置
                startTargetActivity(MedicalSettingActivity.class);
                break;
            case R.id.person_fragment_wallet_ll:
                // 钱包
                startTargetActivity(WalletActivity.class);
                break;
            case R.id.v_detail:
                startTargetActivity(PersonInfoActivity.class);
                // 个人信息详情
                break;
        }
    }
}
