/*
 * Outcome of handling one friend request: the request id and whether it was passed.
 */
package com.elrivia.doctorletter.model.data.bean;

public class FriendReqResult {
    private long reqId;
    private boolean isPass;

    public long getReqId() {
        return reqId;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }
}
