/*
 * User profile parsed by fastjson: avatar, brief, medical and teacher level strings, money as a
 * double, and userid, each with a getter and setter.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

public class MyInfoRaw {

    private String avatar;
    @JSONField(name = "abstract")
    private String brief;
    @JSONField(name = "medical_level")
    private String medicalLevel;
    private double money;
    @JSONField(name = "teacher_level")
    private String teacherLevel;
    @JSONField(name = "userid")
    private long userId;

    public String getAvatar() {
        return avatar;
    }

    public String getBrief() {
        return brief;
    }

    public String getMedicalLevel() {
        return medicalLevel;
    }

    public double getMoney() {
        return money;
    }

    public String getTeacherLevel() {
        return teacherLevel;
    }

    public long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setMedicalLevel(String medicalLevel) {
        this.medicalLevel = medicalLevel;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTeacherLevel(String teacherLevel) {
        this.teacherLevel = teacherLevel;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Public strings bound by their own key names, with no accessors, unlike the private fields
     * above.
     */
    public String child_faculty;
    public String faculty;
}
