/*
 * Holds one friend's details parsed from JSON; the setters store what they get as is, so the
 * photos list is the same list the caller passed in or gets back.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A friend's record as the owner keeps it: remark name, diagnosis and photo URLs.
 */
public class FriendDetailRaw {

    /**
     * fastjson maps the JSON key user_id onto this field.
     */
    @JSONField(name = "user_id")
    private long userId;
    private String name;
    private String diagnose;
    private List<String> photos;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
