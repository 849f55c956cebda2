/*
 * Builds every endpoint URL as base plus a fixed path, with any ids inserted into the path. base
 * is read once when the class loads, so the system property has to be set before first use. No
 * method here adds the login marker; the HttpRequests helpers or the Api classes append it.
 */
package net;

import android.net.Uri;

public class ApiUrls {

    /** The backend; the system property doctorletter.api.base points it elsewhere (the stub server). */
    private static final String base = System.getProperty("doctorletter.api.base", "https://api.app.example");

    /**
     * 检查APP更新
     */
    public static final String latestAppVersion() {
        return base + "/client/v1/android/latest";
    }

    /**
     * 获取个人信息
     */
    public static final String personInfo() {
        // Shared by getMyInfo (GET) and updatePersonInfo (PUT).
        return base + "/user/v1/person/info";
    }

    /**
     * 根据用户唯一ID查找用户
     */
    public static final String userByUnique(String uniqueId) {
        // Uri.encode keeps the id inside one path segment, e.g. "a b/c" becomes "a%20b%2Fc"; the
        // numeric ids elsewhere need no encoding.
        return base + "/user/v1/users/unique/" + Uri.encode(uniqueId);
    }

    /**
      * 获取短信验证码
     */

    public static final String captcha() {
        return base + "/user/v1/captcha";
    }

    /**
     * 验证码登陆
     */

    public static final String captchaSignin() {
        return base + "/user/v1/captcha/signin";
    }

    /**
     * 所有好友
     */
    public static final String allRelations() {
        return base + "/relation/v1/all/relations";
    }

    
    /**
     * 获取好友请求
     */
    
    public static final String relationRequests() {
        return base + "/relation/v1/relation/requests";
    }

    
    /**
     * 获取好友请求详情& 删除请求
     */
    
    public static final String requestDetail(long reqId) {
        // deleteFriendRequest sends its DELETE to this URL.
        return base + "/relation/v1/requests/" + reqId;
    }

    
    /**
     * 申请添加好友
     */
    
    public static final String relationRequest(long userId) {
        return base + "/relation/v1/users/" + userId + "/request";
    }

    /**
     * 好友详情
     */
    
    public static final String friendDetail(long friendId) {
        // Read by getFriendInfo and written by updateFriendDetail.
        return base + "/relation/v1/friends/" + friendId + "/detail";
    }

    
    /**
     * 删除好友
     */

    public static final String friend(long friendId) {
        // Differs from friendDetail only by lacking the /detail suffix; deleteFriend sends its
        // DELETE here.
        return base + "/relation/v1/friends/" + friendId;
    }

    
    /**
     * 处理好友请求
     */
    
    public static final String approveRequest(long requestId) {
        return base + "/relation/v1/requests/" + requestId + "/approval";
    }

    
    /**
     * 更新个人头像
     */
    
    public static final String avatarUpload() {
        return base + "/user/v1/person/avatar";
    }


    /**
     * 获取上传文件的Token
     */
    
    public static final String uploadToken() {
        return base + "/file/v1/upload/token";
    }

    
    /**
     * 查看用户信息
     */
    
    public static final String userInfo() {
        return base + "/user/v1/info";
    }

    
    /**
     * 获取未读消息
     */
    
    public static final String unreadMessages() {
        return base + "/message/v1/unread";
    }

    
    /**
     * 向用户发送消息
     */
    
    public static final String sendMessage(long userId) {
        return base + "/message/v1/users/" + userId + "/send";
    }

    
    /**
     * 获取消息详情
     */
    
    public static final String message(long messageId) {
        return base + "/message/v1/messages/" + messageId;
    }

    
    /**
     * 消息阅读
     */
    
    public static final String markMessageRead(long userId, long msgId) {
        // Unlike the others, this URL already carries a query string, e.g. userId 7 and msgId 5
        // give .../users/7/read?messageid=5, so anything appended lands after it.
        return base + "/message/v1/users/" + userId + "/read?messageid=" + msgId;
    }

    
    /**
     * 查询消息历史
     */
    
    public static final String messageHistory(long userId) {
        // getMessageHistory adds the messageid parameter to this path.
        return base + "/message/v1/users/" + userId + "/history";
    }

    
    /**
     * 获取礼物列表
     */
    
    public static final String allGifts() {
        return base + "/gift/v1/all/gifts";
    }

    
    /**
     * 向用户发送礼物(form提交)
     */
    
    public static final String sendGift(long userId, long giftId) {
        // Both ids sit in the path, e.g. user 7 and gift 3 give .../users/7/gifts/3/send.
        return base + "/gift/v1/users/" + userId + "/gifts/" + giftId + "/send";
    }

    
    /**
     * 创建账单
     */
    
    public static final String alipayBill() {
        return base + "/pay/v1/alipay/bill";
    }

    /**
     * 创建微信账单
     */

    public static final String wechatPayBill() {
        return base + "/pay/v1/wechatpay/bill";
    }

    
    /**
     * 提现到支付宝账户
     */
    
    public static final String alipayToAccount() {
        return base + "/pay/v1/alipay/toaccount";
    }

    
    /**
     * 交易明细查询
     */
    
    public static final String walletDetail() {
        return base + "/pay/v1/wallet/detail";
    }

    
    /**
     * 上传推送Token
     */
    
    public static final String pushToken() {
        // Target of SettingApi.uploadPushToken.
        return base + "/push/v1/android/token";
    }

    
    /**
     * 获取推送事件
     */
    
    public static final String events() {
        return base + "/event/v1/events";
    }

    
    /**
     * 创建一个Letter
     */
    
    public static final String createLetter() {
        // createLetter sends a PUT here.
        return base + "/letter/v1/letter";
    }

    /**
     * 获取所有信的信息
     */

    public static final String userLetters(long userId) {
        return base + "/letter/v1/users/" + userId + "/letters";
    }

    /**
     * 获取设置
     */

    public static final String settings() {
        // Differs from globalSettings only by the missing /global segment; getSettings reads it as
        // raw text.
        return base + "/setting/v1/settings";
    }

    /**
     * 获取全局设置
     */

    public static final String globalSettings() {
        return base + "/setting/v1/global/settings";
    }
}
