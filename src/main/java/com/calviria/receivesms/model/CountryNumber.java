/*
 * Read-only holder for a country number's validity, country, number, URL and message. Nothing in
 * the class assigns these fields, so each stays false or null until set from outside.
 */
package com.calviria.receivesms.model;

public class CountryNumber {
    private boolean valid;
    private String country;
    private String number;
    private String url;
    private String message;

    public String getNumber() {
        return number;
    }

    public String getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return valid;
    }
}
