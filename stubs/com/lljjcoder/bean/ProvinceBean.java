// TODO([profile])
package com.lljjcoder.bean;

public class ProvinceBean {
    public String getName() {
        return null;
    }
}
