/*
 * Turns the server's unread messages into tips, caches them through MessageCache, then sends the
 * ACTION_MSG_TIP_CHANGE broadcast so that screens reload them. syncMessages starts two separate
 * server calls: one for tips and one for gifts, each saved by its own callback. An error code from
 * either call is ignored, which leaves that part of the cache as it was.
 */
package app.messagetip;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.MsgTipBean;
import com.elrivia.doctorletter.model.data.json.MsgTextJson;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;

import api.MessageApi;
import callback.JsonCallback;

import app.util.BroadcastUtil;
import app.util.ListUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the message tips in step with the server and tells the screens when they change.
 */
public class MessageTipHelper {
    public static final String ACTION_MSG_TIP_CHANGE = "action_msg_tip_change";

    public static void broadcastTipChange() {
        BroadcastUtil.sendBroadcast(new Intent(ACTION_MSG_TIP_CHANGE));
    }

    /**
     * Fetches the unread messages, one tip per sender and letter speed with the newest message and
     * the unread count, and the gifts; then tells the screens.
     */
    public static void syncMessages() {
        MessageApi.getUnreadMessages(new JsonCallback<BaseResponse<List<MessageEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MessageEntity>> response) {
                // Keyed by speed and sender, for example 1_42 for quick letters from user 42;
                // LinkedHashMap keeps the order in which the senders first appear.
                Map<String, MsgTipBean> tips = new LinkedHashMap<>();
                if (ListUtils.isNotEmpty(response.data)) {
                    for (MessageEntity msg : response.data) {
                        String key = msg.getLetterType() + "_" + msg.getSendUser();
                        MsgTipBean tip = tips.get(key);
                        if (tip == null) {
                            tip = new MsgTipBean();
                            tip.type = msg.getLetterType();
                            tip.friendId = msg.getSendUser();
                            tips.put(key, tip);
                        }
                        // Every message counts toward the unread total, whatever its time.
                        tip.unReadCount++;
                        // With >=, a message with the same time as the current one overwrites it,
                        // so on ties the one later in the response wins.
                        if (msg.getCreateTime() >= tip.createTime) {
                            tip.msgId = msg.getMessageId();
                            tip.createTime = msg.getCreateTime();
                            tip.msgType = msg.getType();
                            tip.content = textOf(msg.getContent());
                        }
                    }
                }
                // read is false, so the server's unread count is kept; a tip equal to the stored
                // one by message id and count writes nothing.
                for (MsgTipBean tip : tips.values()) {
                    MessageCache.upsertTip(tip, false);
                }
                // Sent even when no tip changed or none came back.
                broadcastTipChange();
            }

            @Override
            public void onErrorCode(int retCode) {
            }
        }, MessageTipHelper.class);
        MessageApi.getAllGifts(new JsonCallback<BaseResponse<List<GiftRaw>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GiftRaw>> response) {
                // A null or empty gift list removes the stored gifts.
                MessageCache.saveGifts(response.data);
            }

            @Override
            public void onErrorCode(int retCode) {
            }
        }, MessageTipHelper.class);
    }

    /** A text message's words, or the content as it came when it is not text JSON. */
    private static String textOf(String content) {
        try {
            // For example, content {"content":"hi"} gives hi; text that fails to parse, or JSON
            // without that field, returns the content unchanged.
            String text = JSON.parseObject(content, MsgTextJson.class).getContent();
            return text == null ? content : text;
        } catch (Exception e) {
            return content;
        }
    }
}
