/*
 * One chat message parsed by fastjson, with @JSONField mapping payload keys such as ctime,
 * send_user and is_read onto fields. MessageBeanHelper reads type and sendUser to pick a display
 * code. It also compares the createTime of neighbouring messages to decide where to insert
 * 0-tagged beans. Public extra fields and sendingStatus sit beside the parsed fields and are set
 * directly by callers.
 */
package com.elrivia.doctorletter.model.data.parse;

import com.alibaba.fastjson.annotation.JSONField;

public class MessageEntity {

    // extra client-side data, not part of the server payload
    public String extraStringData;
    public String extraStringData2;
    public String extraStringData3;
    public long extraLongData;
    /**
     * Defaults to 0 on construction; being public, it is read and written directly rather than
     * through accessors.
     */
    public int sendingStatus = 0;



    private String content;
    /**
     * MessageBeanHelper compares this value across neighbouring messages against a gap of 5 * 60.
     * All messages in one list must therefore use the same unit.
     */
    @JSONField(name = "ctime")
    private long createTime;
    @JSONField(name = "letter_type")
    private int letterType;
    @JSONField(name = "messageid")
    private long messageId;
    @JSONField(name = "mtime")
    private long modifyTime;
    /**
     * The is_* flags are kept as raw ints rather than booleans; this class does not interpret
     * their values.
     */
    @JSONField(name = "is_past")
    private int pastFlag;
    private float prize;
    @JSONField(name = "is_read")
    private int readFlag;
    @JSONField(name = "receive_user")
    private long receiveUser;
    @JSONField(name = "is_reply")
    private int replyFlag;
    @JSONField(name = "is_revoke")
    private int revokeFlag;
    @JSONField(name = "send_user")
    private long sendUser;
    /**
     * Selects the display code in MessageBeanHelper.createContentBean. Values 1, 2, 4, 5 and 20 to
     * 24 are handled explicitly; any other value takes the default branch.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLetterType() {
        return letterType;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getPastFlag() {
        return pastFlag;
    }

    public float getPrize() {
        return prize;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public long getReceiveUser() {
        return receiveUser;
    }

    public int getReplyFlag() {
        return replyFlag;
    }

    public int getRevokeFlag() {
        return revokeFlag;
    }

    public long getSendUser() {
        return sendUser;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLetterType(int letterType) {
        this.letterType = letterType;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPastFlag(int pastFlag) {
        this.pastFlag = pastFlag;
    }

    public void setPrize(float prize) {
        this.prize = prize;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setReceiveUser(long receiveUser) {
        this.receiveUser = receiveUser;
    }

    public void setReplyFlag(int replyFlag) {
        this.replyFlag = replyFlag;
    }

    public void setRevokeFlag(int revokeFlag) {
        this.revokeFlag = revokeFlag;
    }

    public void setSendUser(long sendUser) {
        this.sendUser = sendUser;
    }

    public void setType(int type) {
        this.type = type;
    }
}
