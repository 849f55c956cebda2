/*
 * Public-field event record: type and subtype strings, user id, a number and a ctime string.
 */
package com.elrivia.doctorletter.model.data.bean;

public class MsgEventBean {
    public String event_type;
    public String event_subtype;
    public long userId;
    public int number;
    public String ctime;
}
