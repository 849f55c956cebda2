/*
 * Stand-in for the com.lljjcoder city picker library, which no registry serves: written from the
 * app's calls only. The picker's settings: which wheels show, the title, the names preselected,
 * and the look of the wheels (fixed here, as the app sets none of it).
 */
package com.lljjcoder.citywheel;

public class CityConfig {
    public static final int NONE = -1111;

    public enum WheelType {
        PRO_CITY, PRO_CITY_DIS
    }

    private WheelType wheelType = WheelType.PRO_CITY_DIS;
    private String title;
    private String defaultProvinceName;
    private String defaultCityName;
    private String defaultDistrict;

    public WheelType getWheelType() {
        return wheelType;
    }

    public void setDefaultProvinceName(String name) {
        defaultProvinceName = name;
    }

    public void setDefaultCityName(String name) {
        defaultCityName = name;
    }

    public void setDefaultDistrict(String name) {
        defaultDistrict = name;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    /** The screen behind the picker is dimmed while it shows. */
    public boolean isShowBackground() {
        return true;
    }

    public String getTitle() {
        return title;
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
        return 5;
    }

    public boolean isProvinceCyclic() {
        return false;
    }

    public boolean isCityCyclic() {
        return false;
    }

    public boolean isDrawShadows() {
        return true;
    }

    public String getLineColor() {
        return "#C7C7C7";
    }

    public int getLineHeigh() {
        return 2;
    }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder setCityWheelType(WheelType type) {
            config.wheelType = type;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
