package com.elrivia.doctorletter.model.data.bean;

import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;

public class FriendReqAction {
    public static final int DETAIL = 0;
    public static final int APPROVE = 1;

    private int behave;
    private FriendReqRaw raw;

    public FriendReqAction(int behave, FriendReqRaw raw) {
        this.behave = behave;
        this.raw = raw;
    }

    public int getBehave() {
        return behave;
    }

    public FriendReqRaw getRaw() {
        return raw;
    }

    public void setBehave(int behave) {
        this.behave = behave;
    }

    public void setRaw(FriendReqRaw raw) {
        this.raw = raw;
    }
}
