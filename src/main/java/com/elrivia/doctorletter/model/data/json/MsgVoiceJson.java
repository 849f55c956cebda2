/*
 * Voice message content with a float time and a url string, plus plain getters and setters,
 * extending the shared message content base.
 */
package com.elrivia.doctorletter.model.data.json;

public class MsgVoiceJson extends BaseMsgContentJson {

    private float time;
    private String url;

    public float getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
