/*
 * Price record parsed by fastjson, tied to one userid and type. The mtime and userid keys map to
 * modifyTime and userId, and each field has plain getters and setters.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

public class LetterPriceRaw {

    /**
     * Held as a double here, while MessageEntity keeps its prize as a float.
     */
    private double prize;
    private int type;
    @JSONField(name = "mtime")
    private long modifyTime;
    @JSONField(name = "userid")
    private long userId;

    public long getModifyTime() {
        return modifyTime;
    }

    public double getPrize() {
        return prize;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPrize(double prize) {
        this.prize = prize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
