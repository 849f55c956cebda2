/*
 * Holds one message entity with an integer type tag. The no-argument constructor leaves the
 * message null and the type 0 until the setters fill them.
 */
package com.elrivia.doctorletter.model.data.bean;

import com.elrivia.doctorletter.model.data.parse.MessageEntity;

public class MessageBean {
    private MessageEntity msg;
    private int type;

    public MessageBean() {}

    public MessageBean(MessageEntity messageEntity, int type) {
        this.msg = messageEntity;
        this.type = type;
    }

    public MessageEntity getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public void setMsg(MessageEntity msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
