package com.calviria.receivesms.presenter;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Response;

public class BasePresenter {
    protected interface UxThread {
        void run();
    }

    protected Activity activity;

    public BasePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * OkHttp callbacks arrive on a background thread, so every view update must be posted through
     * here.
     */
    protected void ui(UxThread uxThread){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uxThread.run();
            }
        });
    }

    /**
     * Reads the body of a successful reply, or gives null for any other status, and closes the
     * reply either way. The callbacks call it before they post to the UI thread, so the read stays
     * off it.
     */
    public static String body(Response response) throws IOException {
        try {
            return response.isSuccessful() ? response.body().string() : null;
        } finally {
            response.close();
        }
    }
}
