// Stand-in for the city picker library (com.lljjcoder, v4 API; not served by any registry here):
// only the members this app uses (UserAddressAddActivity:108-122), written from its callers. The
// names the picker opens on; the getters are read by CityPickerView.
package com.lljjcoder.citywheel;

public class CityConfig {

    private String defaultProvinceName;
    private String defaultCityName;
    private String defaultDistrict;

    private CityConfig() {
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

    public static class Builder {

        public CityConfig build() {
            return new CityConfig();
        }
    }
}
