/*
 * Stand-in for the com.lljjcoder city picker library, which no registry serves: written from the
 * app's calls only. A district, the last level of the picker's data.
 */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
