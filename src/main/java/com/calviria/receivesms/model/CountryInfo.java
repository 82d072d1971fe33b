package com.calviria.receivesms.model;

/**
 * One table row. Fields are set only in the constructor and exposed through getters alone.
 */
public class CountryInfo {
    private String countyName;
    private String phoneCode;
    private String countryCode;

    public CountryInfo(String countyName, String phoneCode, String countryCode) {
        this.countyName = countyName;
        this.phoneCode = phoneCode;
        this.countryCode = countryCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
