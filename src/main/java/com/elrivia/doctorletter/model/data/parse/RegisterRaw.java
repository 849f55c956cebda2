/*
 * Holds a user's id, unique name, nickname and avatar as parsed from JSON; Serializable, so it can
 * be passed in an Intent extra.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A user found by unique name.
 */
public class RegisterRaw implements Serializable {

    /**
     * fastjson maps the JSON key userid onto this field.
     */
    @JSONField(name = "userid")
    private long userId;
    public String uniquename;
    private String nickname;
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
