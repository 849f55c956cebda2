/*
 * Pairs raw friend-request data with what to do about it: action 0 means DETAIL and 1 means
 * APPROVE. Neither the constructor nor the setter checks the code against these constants.
 */
package com.elrivia.doctorletter.model.data.bean;

import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;

public class FriendReqAction {
    public static final int DETAIL = 0;
    public static final int APPROVE = 1;

    private int action;
    private FriendReqRaw raw;

    public FriendReqAction(int action, FriendReqRaw raw) {
        this.action = action;
        this.raw = raw;
    }

    public int getAction() {
        return action;
    }

    public FriendReqRaw getRaw() {
        return raw;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setRaw(FriendReqRaw raw) {
        this.raw = raw;
    }
}
