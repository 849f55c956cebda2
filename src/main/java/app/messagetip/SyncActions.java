/*
 * Broadcasts sync events under fixed action strings, and fetches account info, the friend list and
 * global settings from the server into UserCache. Each fetch builds an anonymous JsonCallback. Its
 * afterParse hook runs while a response with code 200 is being parsed, writes the data to
 * UserCache and then sends the matching broadcast. Its onSuccess only calls an empty hook.
 * Receivers for these actions can therefore read UserCache as soon as a broadcast arrives. Errors
 * reach onErrorCode, which every fetch here leaves empty.
 */
package app.messagetip;

import android.content.Intent;

import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.GlobalSetting;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;

import api.FriendApi;
import api.SettingApi;

import callback.JsonCallback;

import app.util.BroadcastUtil;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听同步的类都是这里，如果有需求监听某个类，使用这里的放法发送广播
 */
public class SyncActions {

    /**
     * Action strings used to send the broadcasts below; any receiver that filters on one must use
     * exactly the same string.
     */
    public static final String ACTION_ACCOUNT_CHANGE = "action_account_change";
    public static final String ACTION_USER_INFO_CHANGE = "action_user_info_change";
    public static final String ACTION_FRIEND_LIST_CHANGE = "action_friend_list_change";
    public static final String ACTION_REQUEST_CHANGE = "action_request_change";
    /**
     * Sent by JsonCallback when the server answers with code 40100010.
     */
    public static final String ACTION_TOKEN_ERROR = "action_token_error";

    /**
     * Each send method wraps one action in an Intent with no extras and hands it to BroadcastUtil.
     */
    public static void sendAccountChanged() {
        Intent accountIntent = new Intent(ACTION_ACCOUNT_CHANGE);
        BroadcastUtil.sendBroadcast(accountIntent);
    }

    public static void sendUserInfoChanged() {
        Intent intent = new Intent(ACTION_USER_INFO_CHANGE);
        BroadcastUtil.sendBroadcast(intent);
    }

    public static void sendFriendListChanged() {
        Intent intent = new Intent(ACTION_FRIEND_LIST_CHANGE);
        BroadcastUtil.sendBroadcast(intent);
    }

    public static void sendRequestChanged() {
        Intent intent = new Intent(ACTION_REQUEST_CHANGE);
        BroadcastUtil.sendBroadcast(intent);
    }

    public static void sendTokenError() {
        Intent tokenErrorIntent = new Intent(ACTION_TOKEN_ERROR);
        BroadcastUtil.sendBroadcast(tokenErrorIntent);
    }


    /**
     * Requests the current user's info. A parsed response with non-null data replaces the cached
     * info, and only then is the account-change broadcast sent.
     */
    public static void fetchMyInfo() {
        JsonCallback<BaseResponse<MyInfoRaw>> callback = new JsonCallback<BaseResponse<MyInfoRaw>>() {

            @Override
            public void onSuccess(BaseResponse<MyInfoRaw> response) {
                onMyInfoFinished(response);
            }

            @Override
            public void afterParse(BaseResponse<MyInfoRaw> response) {
                onMyInfoLoaded(response);
            }

            @Override
            public void onErrorCode(int retCode) {

            }

            // Runs from afterParse, before onSuccess; a null data field leaves the cache untouched
            // and sends nothing.
            private void onMyInfoLoaded(BaseResponse<MyInfoRaw> response) {
                if (response.data != null) {
                    UserCache.saveMyInfo(response.data);
                    SyncActions.sendAccountChanged();
                }
            }

            protected void onMyInfoFinished(BaseResponse<MyInfoRaw> response) {

            }
        };
        FriendApi.getMyInfo(callback, "aaa");
    }

    public static void fetchFriendList() {
        JsonCallback<BaseResponse<List<FriendRaw>>> callback = new JsonCallback<BaseResponse<List<FriendRaw>>>() {

            @Override
            public void onSuccess(BaseResponse<List<FriendRaw>> response) {
                onFriendListFinished(response);
            }

            @Override
            public void afterParse(BaseResponse<List<FriendRaw>> response) {
                onFriendListLoaded(response);
            }

            @Override
            public void onErrorCode(int retCode) {

            }

            private void onFriendListLoaded(BaseResponse<List<FriendRaw>> response) {
                // Saved even when data is null, which clears the cached list and its stored copy.
                UserCache.saveFriendList(response.data);
                // An empty or null list yields an empty pinyin list, which saveFriendPinyinList
                // stores as null.
                List<FriendWithPinyin> withPinyinList = new ArrayList<>();
                if (ListUtils.isNotEmpty(response.data)) {
                    for (FriendRaw friend : response.data) {
                        withPinyinList.add(new FriendWithPinyin(friend));
                    }
                }
                UserCache.saveFriendPinyinList(withPinyinList);
                // Both broadcasts come after both saves, so receivers reading UserCache see the
                // new lists.
                SyncActions.sendFriendListChanged();
                MessageTipHelper.broadcastTipChange();
            }

            protected void onFriendListFinished(BaseResponse<List<FriendRaw>> response) {

            }
        };
        FriendApi.getFriends(callback, "aaa");
    }

    /**
     * Unlike the other fetches, this one sends no broadcast; a null response or null data keeps
     * the previous setting.
     */
    public static void fetchGlobalSetting() {
        JsonCallback<BaseResponse<GlobalSetting>> callback = new JsonCallback<BaseResponse<GlobalSetting>>() {

            @Override
            public void onSuccess(BaseResponse<GlobalSetting> response) {
                onGlobalSettingFinished(response);
            }

            @Override
            public void afterParse(BaseResponse<GlobalSetting> response) {
                onGlobalSettingLoaded(response);
            }

            @Override
            public void onErrorCode(int retCode) {

            }

            private void onGlobalSettingLoaded(BaseResponse<GlobalSetting> response) {
                if (response != null && response.data != null) {
                    UserCache.saveGlobalSetting(response.data);
                }
            }

            protected void onGlobalSettingFinished(BaseResponse<GlobalSetting> response) {
            }
        };
        SettingApi.getGlobalSettings(callback, "aaa");
    }

    /**
     * Requests settings with a String callback whose two handlers are empty, so the result is not
     * used.
     */
    public static void fetchStringTest() {
        SettingApi.getSettings(new JsonCallback<String>() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onErrorCode(int retCode) {

            }
        }, "aaa");
    }
}
