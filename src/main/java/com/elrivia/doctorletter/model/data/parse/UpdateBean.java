/*
 * Public-field record holding a force int, info text, a ver string and a subver int.
 */
package com.elrivia.doctorletter.model.data.parse;

public class UpdateBean {
    public int force;
    public String info;
    public String ver;
    public int subver;
}
