// TODO([profile])
package com.lljjcoder.bean;

public class CityBean {
    public String getName() {
        return null;
    }
}
