/*
 * Holds the logged-in user's login data, own info, friend lists and global settings in static
 * fields. Each field is mirrored into AppPreferences under its own key. Save methods set the field
 * and write the stored copy. Getters return the field and read storage only when it is null, so
 * after a restart the first get reloads what was saved. SyncActions fills the cache from network
 * responses, lookup methods scan the friend list, and the setting getters fall back to fixed
 * defaults when no positive value is stored.
 */
package app.messagetip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.GlobalSetting;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;

import app.util.ListUtils;
import app.util.MoneyFormatter;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用户信息缓存
 */
public class UserCache {
    private static final String KEY_USER_INFO = "key_user_info";
    private static final String KEY_ACCOUNT_INFO = "key_account_info";
    private static final String KEY_FRIEND_LIST = "key_friend_list";
    private static final String KEY_FRIEND_PINYIN_LIST = "key_friend_pinyin_list";
    private static final String KEY_GLOBAL_SETTING = "key_global_setting";

    /**
     * In-memory copies; null means not yet loaded or cleared, which makes the matching getter read
     * from storage again.
     */
    private static LoginRaw loginRaw;
    private static MyInfoRaw myInfoRaw;
    private static List<FriendRaw> friendList;
    private static List<FriendWithPinyin> friendPinyinList;
    private static GlobalSetting globalSetting;

    /**
     * Core and maximum size are both 3 and the queue is unbounded. At most three tasks run at
     * once, extra tasks wait in the queue, and the 20-second keep-alive does not retire the core
     * threads.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(3, 3,
            20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Linear scan of the cached friend list that returns the first friend with this id. It returns
     * null when the list is null or empty or nothing matches.
     */
    public static FriendRaw findFriendById(long friendId) {
        List<FriendRaw> friendRawList = getFriendList();
        if (ListUtils.isNotEmpty(friendRawList)) {
            for (FriendRaw friendRaw : friendRawList) {
                if (friendRaw.getFriendId() == friendId) {
                    return friendRaw;
                }
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null name matches the first friend whose
     * unique name is null.
     */
    public static FriendRaw findFriendByUniqueName(String uniqueName) {
        List<FriendRaw> friendRawList = getFriendList();
        if (ListUtils.isNotEmpty(friendRawList)) {
            for (FriendRaw friendRaw : friendRawList) {
                if (TextUtils.equals(friendRaw.friend_uniquename, uniqueName)) {
                    return friendRaw;
                }
            }
        }
        return null;
    }

    /**
     * Clears login data, own info and both friend lists in memory and in storage; the global
     * setting is left in place.
     */
    public static void clearAll() {
        saveLoginRaw(null);
        saveMyInfo(null);
        saveFriendList(null);
        saveFriendPinyinList(null);
    }

    /**
     * 保存全局设置
     *
     * @param globalSetting
     */
    public static void saveGlobalSetting(GlobalSetting globalSetting) {
        // A null setting clears only the in-memory field. The stored copy stays, so the next
        // getGlobalSetting reloads it.
        UserCache.globalSetting = globalSetting;
        if (UserCache.globalSetting != null) {
            AppPreferences.put(KEY_GLOBAL_SETTING, JSON.toJSONString(UserCache.globalSetting));
        }
    }

    /**
     * 保存用户信息
     *
     * @param loginRaw
     */
    public static void saveLoginRaw(LoginRaw loginRaw) {
        UserCache.loginRaw = loginRaw;
        // Unlike the list saves, the object itself is handed to AppPreferences.put, and
        // getLoginRaw reads it back by class.
        AppPreferences.put(KEY_USER_INFO, loginRaw);
    }

    /**
     * 保存我的信息
     *
     * @param myInfoRaw
     */
    public static void saveMyInfo(MyInfoRaw myInfoRaw) {
        UserCache.myInfoRaw = myInfoRaw;
        AppPreferences.put(KEY_ACCOUNT_INFO, UserCache.myInfoRaw);
    }

    /**
     * 保存好友列表
     *
     * @param friendRawList
     */
    public static void saveFriendList(List<FriendRaw> friendRawList) {
        // Stores a JSON array only for a non-empty list; a null or empty list writes null. Once
        // the field is lost, getFriendList then returns null rather than an empty list.
        UserCache.friendList = friendRawList;
        String value = null;
        if (ListUtils.isNotEmpty(UserCache.friendList)) {
            value = JSON.toJSONString(UserCache.friendList);
        }
        AppPreferences.put(KEY_FRIEND_LIST, value);
    }

    /**
     * 保存好友列表拼音
     *
     * @param friendWithPinyinList
     */
    public static void saveFriendPinyinList(List<FriendWithPinyin> friendWithPinyinList) {
        // Same storage rule as saveFriendList.
        UserCache.friendPinyinList = friendWithPinyinList;
        String value = null;
        if (ListUtils.isNotEmpty(UserCache.friendPinyinList)) {
            value = JSON.toJSONString(UserCache.friendPinyinList);
        }
        AppPreferences.put(KEY_FRIEND_PINYIN_LIST, value);
    }

    public static LoginRaw getLoginRaw() {
        if (loginRaw == null) {
            loginRaw = AppPreferences.get(KEY_USER_INFO, LoginRaw.class);
        }
        return loginRaw;
    }

    /**
     * Returns 0 when no login data is cached or stored.
     */
    public static long getUserId() {
        long ret = 0;
        LoginRaw loginRaw = getLoginRaw();
        if (loginRaw != null) {
            ret = loginRaw.getUserId();
        }
        return ret;
    }

    public static MyInfoRaw getMyInfoRaw() {
        if (myInfoRaw == null) {
            myInfoRaw = AppPreferences.get(KEY_ACCOUNT_INFO, MyInfoRaw.class);
        }
        return myInfoRaw;
    }

    public static List<FriendRaw> getFriendList() {
        // Reads the stored JSON only when the field is null. An empty or absent string leaves the
        // field null; otherwise the parsed list is kept for later calls.
        if (friendList == null) {
            String value = AppPreferences.getString(KEY_FRIEND_LIST, null);
            if (!TextUtils.isEmpty(value)) {
                friendList = JSON.parseArray(value, FriendRaw.class);
            }
        }
        return friendList;
    }

    public static List<FriendWithPinyin> getFriendPinyinList() {
        if (friendPinyinList == null) {
            String value = AppPreferences.getString(KEY_FRIEND_PINYIN_LIST, null);
            if (!TextUtils.isEmpty(value)) {
                friendPinyinList = JSON.parseArray(value, FriendWithPinyin.class);
            }
        }
        return friendPinyinList;
    }

    public static GlobalSetting getGlobalSetting() {
        if (globalSetting == null) {
            String value = AppPreferences.getString(KEY_GLOBAL_SETTING, null);
            if (!TextUtils.isEmpty(value)) {
                globalSetting = JSON.parseObject(value, GlobalSetting.class);
            }
        }
        return globalSetting;
    }

    /**
     * Converts the stored seconds to hours and passes them with precision 2 to MoneyFormatter; for
     * example, 5400 seconds becomes 1.5 hours. With no setting, or a value of 0 or less, it
     * returns "24". The next two methods follow the same rule with defaults "12" and "6".
     */
    public static String getPingxinExpireHours() {
        String ret = "24";
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.pingxin_expire_time > 0) {
            ret = MoneyFormatter.format(globalSetting.pingxin_expire_time / 3600d, 2);
        }
        return ret;
    }

    public static String getJixinExpireHours() {
        String ret = "12";
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.jixin_expire_time > 0) {
            ret = MoneyFormatter.format(globalSetting.jixin_expire_time / 3600d, 2);
        }
        return ret;
    }

    public static String getJimaoxinExpireHours() {
        String ret = "6";
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.jimaoxin_expire_time > 0) {
            ret = MoneyFormatter.format(globalSetting.jimaoxin_expire_time / 3600d, 2);
        }
        return ret;
    }

    /**
     * Returns the stored maximum when it is positive, otherwise 10. The next three methods do the
     * same with defaults 30, 200 and 1.
     */
    public static int getPingxinMaxPrice() {
        int ret = 10;
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.pingxin_max_price > 0) {
            ret = globalSetting.pingxin_max_price;
        }
        return ret;
    }

    public static int getJixinMaxPrice() {
        int ret = 30;
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.jixin_max_price > 0) {
            ret = globalSetting.jixin_max_price;
        }
        return ret;
    }

    public static int getJimaoxinMaxPrice() {
        int ret = 200;
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.jimaoxin_max_price > 0) {
            ret = globalSetting.jimaoxin_max_price;
        }
        return ret;
    }

    public static int getTalkMaxPrice() {
        int ret = 1;
        GlobalSetting globalSetting = getGlobalSetting();
        if (globalSetting != null && globalSetting.talk_max_price > 0) {
            ret = globalSetting.talk_max_price;
        }
        return ret;
    }

    public static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Posts to the main looper even when called on the main thread, so the task runs on a
        // later loop pass, not inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
