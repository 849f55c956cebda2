/*
 * Text message content: one content string, plus the inherited version.
 */
package com.elrivia.doctorletter.model.data.json;

public class MsgTextJson extends BaseMsgContentJson {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
