/*
 * Immutable record of one country's name, dialling code (stored without a plus) and short country
 * code, with values fixed by the constructor.
 */
package com.calviria.receivesms.model;

public class CountryInfo {
    private String countryName;
    private String phoneCode;
    private String countryCode;

    public CountryInfo(String countryName, String phoneCode, String countryCode) {
        this.countryName = countryName;
        this.phoneCode = phoneCode;
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
