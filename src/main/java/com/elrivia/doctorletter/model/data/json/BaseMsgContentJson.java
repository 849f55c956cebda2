package com.elrivia.doctorletter.model.data.json;

/**
 * What every message content JSON carries: the format version.
 */
public class BaseMsgContentJson {

    private int ver;

    public void setVer(int ver) {
        this.ver = ver;
    }
}
