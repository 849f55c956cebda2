/*
 * Image message content: the image URL and the int fields w and h, alongside the version it
 * inherits from BaseMsgContentJson.
 */
package com.elrivia.doctorletter.model.data.json;

public class MsgImageJson extends BaseMsgContentJson {

    private String url;
    private int w;
    private int h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
