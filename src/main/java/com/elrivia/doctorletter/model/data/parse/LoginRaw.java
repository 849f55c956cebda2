/*
 * Holds the signed-in user parsed from JSON, with getters and setters per field and one derived
 * value, the place text. Being Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The signed-in user, as the captcha sign-in returns it and the profile screens update it.
 */
public class LoginRaw implements Serializable {

    private String token;
    /**
     * fastjson maps the JSON key userid onto this field.
     */
    @JSONField(name = "userid")
    private long userId;
    /**
     * Public with no accessor, so fastjson and callers read and write it directly.
     */
    public String uniquename;
    private String nickname;
    private String avatar;
    private String province;
    private String city;
    private String area;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Province, city and district joined with spaces, skipping the empty parts.
     */
    @JSONField(serialize = false)
    public String getPlace() {
        // Joins only non-null, non-empty parts, one space between them: province "A", city null,
        // area "C" gives "A C"; all three empty give "". The serialize = false mark keeps this
        // value out of written JSON.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, area}) {
            if (part != null && part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
