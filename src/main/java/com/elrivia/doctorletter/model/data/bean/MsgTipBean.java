/*
 * Public-field record for one message tip, with ids, unread count, content, creation time and
 * message type.
 */
package com.elrivia.doctorletter.model.data.bean;

public class MsgTipBean {
    public int type;
    public long msgId;
    public int unReadCount;
    public String content;
    public long createTime;
    public long friendId;
    public int msgType;
}
