/*
 * Wraps the friend, login and profile endpoints. Each method turns its arguments into query
 * parameters, a string map or a JSON body, then hands them, with the callback and tag, to one
 * HttpRequests method. That choice decides authorization: every helper used here except
 * postMapAsJson, plain get and postJson sends the login marker, and reviewFriendRequest appends
 * the marker by hand. So only requestCaptcha, login and checkAppUpdate go out without the token.
 * The tag is what HttpRequests.cancelRequest later matches to drop pending calls.
 */
package api;

import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.FriendDetailRaw;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.model.data.parse.RegisterRaw;
import com.elrivia.doctorletter.model.data.parse.UpdateBean;

import callback.JsonCallback;

import net.ApiUrls;
import net.Constants;
import net.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendApi {
    /**
     * 获取登录验证码
     *
     * @param phone
     * @param callback
     */
    public static void requestCaptcha(String phone, JsonCallback<BaseResponse<String>> callback, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);

        // Sent without the login marker, so no Authorization header is attached; the map is signed
        // and then converted to a JSON object body.
        HttpRequests.postMapAsJson(ApiUrls.captcha(), params, callback, tag);
    }

    /**
     * 登录
     *
     * @param phone
     * @param captcha
     * @param callback
     */
    public static void login(String phone, String captcha, JsonCallback<BaseResponse<LoginRaw>> callback, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("captcha", captcha);

        // Also sent without the login marker, with both fields signed and posted as a JSON object.
        HttpRequests.postMapAsJson(ApiUrls.captchaSignin(), params, callback, tag);
    }

    /**
     * 查找用户
     * @param uid
     * @param callback
     */
    public static void findUserByUnique(String uid, JsonCallback<BaseResponse<RegisterRaw>> callback, Object tag) {
        // The id is percent-encoded into the path by ApiUrls.userByUnique, so no query parameters
        // are needed.
        HttpRequests.getAuthorized(ApiUrls.userByUnique(uid), null, callback, tag);
    }

    /**
     * 获取好友请求列表
     *
     * @param callback
     */

    public static void getFriendRequests(int offset, int limit, JsonCallback<BaseResponse<List<FriendReqRaw>>> callback, Object tag) {
        Map<String, String> params = new HashMap<>();
        // Numbers become query strings, e.g. offset 20 and limit 10 are sent as the parameters
        // "20" and "10" on the authorized GET.
        params.put("offset", offset + "");
        params.put("limit", limit + "");

        HttpRequests.getAuthorized(ApiUrls.relationRequests(), params, callback, tag);
    }

    /**
     * 删除好友请求
     *
     * @param requestId
     * @param callback
     */
    public static void deleteFriendRequest(long requestId, JsonCallback<BaseResponse<String>> callback, Object tag) {
        // DELETE on the request's own URL; delete always appends the login marker, so the token is
        // attached.
        HttpRequests.delete(ApiUrls.requestDetail(requestId), callback, tag);
    }

    /**
     * 申请添加好友
     *
     * @param userId
     * @param info
     * @param tag
     */
    public static void sendFriendRequest(long userId, String friendType, String chargeType, String info,
                                         JsonCallback<BaseResponse<String>> callback,
                                         Object tag) {
        Map<String, String> params = new HashMap<>();
        // All three values go as strings in a JSON object posted to the target user's request URL;
        // the user id travels only in the path.
        params.put("info", info);
        params.put("friend_type", friendType);
        params.put("charge_type", chargeType);

        HttpRequests.postMapAsJsonAuthorized(ApiUrls.relationRequest(userId), params, callback, tag);
    }

    /**
     * 更新好友信息
     *
     * @param targetId
     * @param name
     * @param diagnose
     * @param photos
     * @param callback
     * @param tag
     */
    public static void updateFriendDetail(long targetId, String name, String diagnose,
                                          List<String> photos,
                                          JsonCallback<BaseResponse<String>> callback, Object tag) {
        try {
            JSONObject jo = new JSONObject();
            // user_id repeats the id already in the path; photos serializes as a JSON array of its
            // strings.
            jo.put("user_id", targetId);
            jo.put("name", name);
            jo.put("diagnose", diagnose);
            jo.put("photos", photos);

            String json = jo.toString();

            // PUT to the same friend-detail URL that getFriendInfo reads.
            HttpRequests.putJson(ApiUrls.friendDetail(targetId), json, callback, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取全部好友
     *
     * @param callback
     * @param tag
     */
    public static void getFriends(JsonCallback<BaseResponse<List<FriendRaw>>> callback, Object tag) {
        HttpRequests.getAuthorized(ApiUrls.allRelations(), null, callback, tag);
    }

    /**
     * 更新个人信息(传入JSON格式信息)
     *
     * @param body
     * @param callback
     * @param tag
     */
    public static void updateUserInfo(String body, JsonCallback<BaseResponse<String>> callback, Object tag) {
        // The body goes out unchanged, so the caller must pass a complete JSON document; putJson,
        // unlike postJson, does not turn an empty body into {}.
        HttpRequests.putJson(ApiUrls.userInfo(), body, callback, tag);
    }

    /**
     * 处理好友请求
     *
     * @param requestId
     * @param pass
     * @param callback
     * @param tag
     */
    public static void reviewFriendRequest(long requestId, boolean pass, JsonCallback<BaseResponse<String>> callback,
                                           Object tag) {
        try {
            JSONObject jo = new JSONObject();
            // The decision is the only body field; the request id is in the path.
            jo.put("pass", pass);

            // postJson adds no marker itself, so it is appended here to get the Authorization
            // header.
            HttpRequests.postJson(ApiUrls.approveRequest(requestId) + Constants.loginMarker, jo.toString(), callback, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void updateUserInfoField(String field, String value, JsonCallback<BaseResponse<String>> callback, Object tag) {
        try {
            JSONObject jo = new JSONObject();
            // Builds a one-key object, e.g. field "city" and value "abc" give {"city":"abc"}, and
            // sends it to the same endpoint as updateUserInfo.
            jo.put(field, value);
            HttpRequests.putJson(ApiUrls.userInfo(), jo.toString(), callback, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void getFriendInfo(long userId, JsonCallback<BaseResponse<FriendDetailRaw>> callback, Object tag) {
        // Authorized GET of the detail that updateFriendDetail writes.
        HttpRequests.getAuthorized(ApiUrls.friendDetail(userId), null, callback, tag);
    }

    /**
     * 删除好友
     * @param callback
     * @param tag
     */

    public static void deleteFriend(long userId, JsonCallback<BaseResponse<String>> callback, Object tag) {
        // Removes the relation through friend(userId), not through the detail URL.
        HttpRequests.delete(ApiUrls.friend(userId), callback, tag);
    }
    
    public static void checkAppUpdate(JsonCallback<BaseResponse<UpdateBean>> callback, Object tag) {
        // Plain get adds no login marker, so this call carries only the version header from
        // ClientInterceptor and no token.
        HttpRequests.get(ApiUrls.latestAppVersion(), null, callback, tag);
    }

    public static void getMyInfo(JsonCallback<BaseResponse<MyInfoRaw>> callback, Object tag) {
        // The personInfo URL is used both for reading here (GET) and for writing in
        // updatePersonInfo (PUT).
        HttpRequests.getAuthorized(ApiUrls.personInfo(), null, callback, tag);
    }
    
    public static void updatePersonInfo(String json, JsonCallback<BaseResponse<String>> callback, Object tag) {
        // The body is passed through as given, like updateUserInfo, but it goes to the personInfo
        // endpoint rather than userInfo.
        HttpRequests.putJson(ApiUrls.personInfo(), json, callback, tag);
    }
    
    /**
     * 更新个人头像
     * @param filename
     * @param callback
     * @param tag
     */
    public static void updateAvatar(String filename, final JsonCallback<BaseResponse<String>> callback, Object
            tag) {
        try {
            JSONObject jo = new JSONObject();
            // Sends only the given file name under avatar, not any file content.
            jo.put("avatar", filename);
            HttpRequests.putJson(ApiUrls.avatarUpload(), jo.toString(), callback, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
