/*
 * Public-field record of one gift: id, name, icon, prize, type, sort and status.
 */
package com.elrivia.doctorletter.model.data.parse;

public class GiftRaw {
    public long giftid;
    public String name;
    public String icon;
    public int prize;
    public int type;
    public int sort;
    public int status;
}
