/*
 * Read-only holder for one received message's sender, time and text, exposed only through getters.
 */
package com.calviria.receivesms.model;

public class CountryNumberMessage {
    private String from;
    private String time;
    private String message;

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
