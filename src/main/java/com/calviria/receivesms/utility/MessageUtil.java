/*
 * Turns failures into short strings for the user, chosen by HTTP status code, by matching an error
 * text, or by an exception's type and then its message. The exception overload falls back to the
 * text overload, which catches its own errors and returns a generic reply. toNaming title-cases
 * the words of a string.
 */
package com.calviria.receivesms.utility;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calviria.receivesms.view.SplashActivity;

import java.net.UnknownHostException;

public class MessageUtil {
    public static String getMessage(Activity activity, int code) {
        // A 401 also starts SplashActivity when an activity is given, to get a new token, and
        // still returns the expiry message.
        if (code == 401) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, SplashActivity.class));
            }
            return "Your logon has expired! Please wait.";
        } else if (code == 500) {
            return "There was an error understanding the request.";
        } else if (code == 502) {
            return "The server is encountering problems.";
        } else if (code == 404) {
            return "Invalid operation! This item was not found.";
        }  else {
            // Any other code is shown in brackets, so 403 gives "There was an error understanding
            // the request [403]".
            return String.format("There was an error understanding the request [%d]", code);
        }
    }

    public static String getMessage(String errorMessage) {
        try {
            // A null text throws here, and the catch returns the generic reply.
            errorMessage = errorMessage.toLowerCase();
            // The checks run in order and the first match wins. "null" must equal the whole text,
            // while the others match substrings, so "Failed to connect to ..." lowercases to the
            // offline message.
            if (errorMessage.equals("null")) {
                return "Found null value for this operation.";
            } else if (errorMessage.contains("failed to connect to")) {
                return "Option not available when offline.";
            } else if (errorMessage.contains("timeout")) {
                return "Looks like the server is taking too long to respond, please try again sometime.";
            } else if (errorMessage.contains("com.google.gson")) {
                return "Data mapping issues.";
            } else if (errorMessage.contains("permission denial")) {
                return "Permission denial.";
            } else if (errorMessage.contains("end of stream")) {
                return "Reload again";
            } else {
                return "Something went wrong";
            }
        } catch (Exception e) {
            return "Something went wrong";
        }
    }

    public static String getMessage(Exception exception) {
        exception.printStackTrace();
        try {
            if (exception != null) {
                // The class comparison is exact, so subclasses of UnknownHostException fall
                // through to the text checks.
                if (exception.getClass() == UnknownHostException.class) {
                    return "Option not available when offline.";
                }
            }
            // A null message is handled by the text overload's catch, which gives "Something went
            // wrong".
            return getMessage(exception.getMessage());
        } catch (Exception e) {
            return "Something went wrong! Try again.";
        }
    }

    public static String toNaming(String val) {
        try {
            String[] parts = val.toLowerCase().split(" ");
            for (int i = 0; i < parts.length; i++) {
                // "UNITED kingdom" becomes "United Kingdom". An empty part, from a double space or
                // an empty val, makes substring throw, and then val comes back unchanged.
                parts[i] = parts[i].substring(0, 1).toUpperCase() + parts[i].substring(1);
            }

            return TextUtils.join(" ", parts);
        } catch (Exception e) {
            //just return val
        }

        return val;
    }
}
