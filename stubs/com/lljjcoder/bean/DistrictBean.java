// TODO([profile])
package com.lljjcoder.bean;

public class DistrictBean {
    public String getName() {
        return null;
    }
}
