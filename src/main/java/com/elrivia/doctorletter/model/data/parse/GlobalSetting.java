/*
 * Public-field holder of global settings: several expire times and max prices, plus file_host and
 * scheme strings.
 */
package com.elrivia.doctorletter.model.data.parse;

public class GlobalSetting {

    public long jimaoxin_expire_time;
    public int jimaoxin_max_price;
    public long pingxin_expire_time;
    public int pingxin_max_price;
    public long jixin_expire_time;
    public int talk_max_price;
    public int jixin_max_price;
    public String file_host;
    public String scheme;
}
