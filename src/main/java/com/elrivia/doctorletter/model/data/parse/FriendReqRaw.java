/*
 * Serializable record of one friend request parsed by fastjson. It holds the requesting user's id,
 * names and avatar, the res_user id, an info text, a status int, and create and modify times.
 * @JSONField maps payload keys such as req_user and res_user to fields. info and status carry no
 * annotation and bind by their own names. Each field has a plain getter and setter; nothing is
 * derived.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FriendReqRaw implements Serializable{
    /**
     * Reads the req_user_avatar key, so this avatar belongs to the req_user side of the request.
     */
    @JSONField(name = "req_user_avatar")
    private String avatar;
    @JSONField(name = "charge_type")
    private String chargeType;
    @JSONField(name = "ctime")
    private long createTime;
    @JSONField(name = "friend_type")
    private String friendType;
    private String info;
    @JSONField(name = "mtime")
    private long modifyTime;
    @JSONField(name = "req_nick_name")
    private String nickName;
    @JSONField(name = "req_user")
    private long reqUser;
    /**
     * Public field bound directly under its own name, with no accessors, unlike the annotated
     * private fields.
     */
    public String req_unique_name;
    @JSONField(name = "requestid")
    private long requestId;
    @JSONField(name = "res_user")
    private long resUser;
    /**
     * Kept as a raw int; no status values are interpreted in this class.
     */
    private int status;
    @JSONField(name = "req_user_name")
    private String userName;

    public String getAvatar() {
        return avatar;
    }

    public String getChargeType() {
        return chargeType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFriendType() {
        return friendType;
    }

    public String getInfo() {
        return info;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getNickName() {
        return nickName;
    }

    public long getReqUser() {
        return reqUser;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getResUser() {
        return resUser;
    }

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReqUser(long reqUser) {
        this.reqUser = reqUser;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setResUser(long resUser) {
        this.resUser = resUser;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
