// TODO([profile])
package com.lljjcoder.citywheel;

public class CityConfig {
    public static final int NONE = -1111;

    public enum WheelType {
        PRO_CITY
    }

    public void setDefaultProvinceName(String name) {
    }

    public void setDefaultCityName(String name) {
    }

    public void setDefaultDistrict(String name) {
    }

    public String getDefaultProvinceName() {
        return null;
    }

    public String getDefaultCityName() {
        return null;
    }

    public boolean isShowBackground() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public String getTitleBackgroundColorStr() {
        return null;
    }

    public String getTitleTextColorStr() {
        return null;
    }

    public int getTitleTextSize() {
        return 0;
    }

    public String getConfirmText() {
        return null;
    }

    public String getConfirmTextColorStr() {
        return null;
    }

    public int getConfirmTextSize() {
        return 0;
    }

    public String getCancelText() {
        return null;
    }

    public String getCancelTextColorStr() {
        return null;
    }

    public int getCancelTextSize() {
        return 0;
    }

    public int getCustomItemLayout() {
        return NONE;
    }

    public int getCustomItemTextViewId() {
        return NONE;
    }

    public int getVisibleItems() {
        return 0;
    }

    public boolean isProvinceCyclic() {
        return false;
    }

    public boolean isCityCyclic() {
        return false;
    }

    public boolean isDrawShadows() {
        return false;
    }

    public String getLineColor() {
        return null;
    }

    public int getLineHeigh() {
        return 0;
    }

    public static class Builder {
        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig();
        }
    }
}
