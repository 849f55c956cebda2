/*
 * Wraps the message, gift and event endpoints. Every call here goes out with the login marker,
 * either through an authorized HttpRequests helper or, for sendMessage, by appending it to the URL
 * before postJson. Results come back to the caller's callback as MessageEntity, GiftRaw or
 * MsgEventBean objects or lists.
 */
package api;

import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.MsgEventBean;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;

import callback.JsonCallback;

import net.ApiUrls;
import net.Constants;
import net.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息相关API
 */

public class MessageApi {
    /**
     * 消息已读
     *
     * @param userId
     * @param msgId
     */
    public static void markMessageRead(long userId, long msgId, JsonCallback<BaseResponse<String>> callback,
                                       Object tag) {
        try {
            JSONObject jo = new JSONObject();
            // The message id is sent twice: in the query string built by ApiUrls.markMessageRead
            // and in this body.
            jo.put("messageid", msgId);

            // putJson appends the marker after the query, e.g. .../read?messageid=5 plus the
            // marker; ClientInterceptor strips it back to .../read?messageid=5.
            HttpRequests.putJson(ApiUrls.markMessageRead(userId, msgId), jo.toJSONString(), callback, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除消息
     *
     * @param msgId
     */
    public static void deleteMessage(long msgId, JsonCallback<BaseResponse<String>> callback, Object tag) {
        HttpRequests.delete(ApiUrls.message(msgId), callback, tag);
    }

    /**
     * 消息发送
     *
     * @param userId
     * @param content
     * @param messageType
     */
    public static void sendMessage(long userId, String content, int messageType, int letterType, JsonCallback<BaseResponse<MessageEntity>>
            callback, Object tag) {
        // There is no try/catch here, so an exception while building the body propagates to the
        // caller instead of being printed.
        JSONObject jo = new JSONObject();

        jo.put("letter_type", letterType);
        jo.put("message_type", messageType);
        jo.put("content", content);

        String json = jo.toString();

        // The appended marker makes this request authorized; the reply is parsed into a
        // MessageEntity.
        HttpRequests.postJson(ApiUrls.sendMessage(userId) + Constants.loginMarker, json, callback, tag);
    }

    /**
     * 获取未读消息
     *
     * @param callback
     */
    public static void getUnreadMessages(JsonCallback<BaseResponse<List<MessageEntity>>> callback, Object tag) {

        // A null map reaches ParamSigner.sign, which accepts it.
        HttpRequests.getAuthorized(ApiUrls.unreadMessages(), null, callback, tag);
    }

    /**
     * 获取历史消息
     *
     * @param userId
     * @param msgId
     * @param callback
     */
    public static void getMessageHistory(long userId, long msgId, JsonCallback<BaseResponse<List<MessageEntity>>>
            callback, Object tag) {

        Map<String, String> params = new HashMap<>();
        // This is the only parameter, with the id as a string, e.g. 42 becomes "42"; the user id
        // is in the path.
        params.put("messageid", msgId + "");

        HttpRequests.getAuthorized(ApiUrls.messageHistory(userId), params, callback, tag);
    }

    /**
     * 获取所有可用的礼物
     * @param callback
     * @param tag
     */
    public static void getAllGifts(JsonCallback<BaseResponse<List<GiftRaw>>> callback, Object tag) {
        HttpRequests.getAuthorized(ApiUrls.allGifts(), null, callback, tag);
    }

    /**
     * 向用户发送礼物(form提交)
     * @param userId
     * @param giftId
     * @param callback
     * @param tag
     */
    public static void sendGift(long userId, long giftId, JsonCallback<BaseResponse<MessageEntity>> callback, Object tag) {
        // Form POST with no fields of its own; both ids travel in the path.
        HttpRequests.postFormAuthorized(ApiUrls.sendGift(userId, giftId), null, callback, tag);
    }

    /**
     * 获取推送事件
     *  @param callback
     * @param tag
     */
    public static void getEvents(JsonCallback<BaseResponse<List<MsgEventBean>>> callback, Object tag) {
        HttpRequests.getAuthorized(ApiUrls.events(), null, callback, tag);
    }
}
