/*
 * Holds values shared across screens: the auth token, the server's base address and the selected
 * number. It also has helpers to request permissions and to pick a random color from a resource
 * array.
 */
package com.calviria.receivesms.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calviria.receivesms.R;
import com.calviria.receivesms.model.CountryNumber;

import java.util.Random;

public class StaticContent {
    /**
     * Starts empty. Presenters send it as the Authorization header, so it must be set before they
     * make their calls.
     */
    public static String TOKEN = "";
    /**
     * Endpoint paths are appended with concat, which depends on this trailing slash.
     */
    public static final String DOMAIN_NAME = "https://www.sms-service.example/";
    public static CountryNumber CURRENT_NUMBER;

    public static void setPermission(Activity activity) {
        String[] permArrays = {
                Manifest.permission.INTERNET
        };

        // permitAll lifts StrictMode's thread checks for the calling thread.
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder()
                        .permitAll()
                        .build());
        // The request uses request code 1, which the activity's permission result callback
        // receives.
        ActivityCompat.requestPermissions(activity, permArrays, 1);
        for (String perms : permArrays) {
            if (ContextCompat.checkSelfPermission(activity, perms) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permArrays, 1);
                break;
            }
        }
    }

    public static int randomColor(Activity activity){
        int[] colors= activity.getResources().getIntArray(R.array.androidcolors);
        Random r = new Random();
        // nextInt(length) picks an index from 0 to length-1. An empty color array would make it
        // throw.
        int index = r.nextInt(colors.length);
        return colors[index];
    }
}
