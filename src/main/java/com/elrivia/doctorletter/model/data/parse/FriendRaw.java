/*
 * Serializable record of one friend entry parsed by fastjson. @JSONField maps the payload's
 * snake_case keys onto camelCase fields, and each field has a plain getter and setter. getName is
 * the only derived value: it prefers the remark over the nickname.
 */
package com.elrivia.doctorletter.model.data.parse;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FriendRaw implements Serializable {

    @JSONField(name = "charge_type")
    private String chargeType;
    @JSONField(name = "ctime")
    private long createTime;
    @JSONField(name = "friend_avatar")
    private String friendAvatar;
    @JSONField(name = "friendid")
    private long friendId;
    @JSONField(name = "friend_nickname")
    private String friendNickName;
    @JSONField(name = "friend_type")
    private String friendType;
    @JSONField(name = "friend_username")
    private String friendUserName;
    /**
     * Public and unannotated, so it binds under its own key name and has no getter or setter.
     */
    public String friend_uniquename;
    @JSONField(name = "groupid")
    private long groupId;
    private String remark;
    @JSONField(name = "userid")
    private long userId;

    public String getChargeType() {
        return chargeType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public long getFriendId() {
        return friendId;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public String getFriendType() {
        return friendType;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Returns remark when it is non-empty, otherwise friendNickName when that is non-empty,
     * otherwise null. TextUtils.isEmpty treats both null and "" as empty, so a blank remark falls
     * through to the nickname. Example: remark "" and nickname "abc" returns "abc".
     */
    public String getName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else {
            if (!TextUtils.isEmpty(friendNickName)) {
                return friendNickName;
            } else {
                return null;
            }
        }
    }

    public String getRemark() {
        return remark;
    }

    public long getUserId() {
        return userId;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
