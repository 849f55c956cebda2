/*
 * Stores message tips as one JSON array per letter speed and keeps the gift list under its own
 * key, all through AppPreferences. upsertTip loads, changes and saves the whole array for one
 * speed. loadTips never returns null, so callers can iterate its result directly; getGifts returns
 * null when nothing is stored.
 */
package app.messagetip;

import com.alibaba.fastjson.JSON;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.model.data.bean.MsgTipBean;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;

import app.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tips (one per friend and letter speed: 0 letter, 1 quick, 2 super quick) and the
 * gift list, kept in the app's preferences.
 */
public class MessageCache {
    private static final String KEY_TIPS = "key_msg_tips_";
    private static final String KEY_GIFTS = "key_gifts";

    public static List<MsgTipBean> loadTips(int type) {
        // For example, speed 1 reads the key key_msg_tips_1.
        String value = AppPreferences.getString(KEY_TIPS + type, null);
        List<MsgTipBean> tips = value == null ? null : JSON.parseArray(value, MsgTipBean.class);
        return tips == null ? new ArrayList<MsgTipBean>() : tips;
    }

    public static void saveTips(int type, List<MsgTipBean> tips) {
        // A null or empty list removes the key, so a later load gives a fresh empty list.
        AppPreferences.put(KEY_TIPS + type, ListUtils.isNotEmpty(tips) ? JSON.toJSONString(tips) : null);
    }

    public static int getUnreadCount(int type) {
        int count = 0;
        for (MsgTipBean tip : loadTips(type)) {
            count += tip.unReadCount;
        }
        return count;
    }

    /**
     * Puts the tip in place of the friend's tip of the same speed; read clears its unread count.
     * Returns whether the stored tips changed.
     */
    public static boolean upsertTip(MsgTipBean tip, boolean read) {
        // Clearing before the comparison lets marking an unread tip as read count as a change.
        if (read) {
            tip.unReadCount = 0;
        }
        List<MsgTipBean> tips = loadTips(tip.type);
        for (int i = 0; i < tips.size(); i++) {
            MsgTipBean old = tips.get(i);
            // Only the first stored tip for the friend is replaced; matching is by friend within
            // one speed's list.
            if (old.friendId == tip.friendId) {
                // The same message with the same unread count leaves the store untouched and
                // returns false.
                if (old.msgId == tip.msgId && old.unReadCount == tip.unReadCount) {
                    return false;
                }
                tips.remove(i);
                break;
            }
        }
        // The new tip goes to the end, so the list order follows the latest update.
        tips.add(tip);
        saveTips(tip.type, tips);
        return true;
    }

    public static List<GiftRaw> getGifts() {
        String value = AppPreferences.getString(KEY_GIFTS, null);
        return value == null ? null : JSON.parseArray(value, GiftRaw.class);
    }

    public static void saveGifts(List<GiftRaw> gifts) {
        AppPreferences.put(KEY_GIFTS, ListUtils.isNotEmpty(gifts) ? JSON.toJSONString(gifts) : null);
    }

    public static void clearAll() {
        // 0 to 2 covers the three speeds named in the class comment.
        for (int type = 0; type < 3; type++) {
            saveTips(type, null);
        }
        saveGifts(null);
    }
}
