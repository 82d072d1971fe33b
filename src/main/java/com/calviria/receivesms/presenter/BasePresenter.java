package com.calviria.receivesms.presenter;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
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

    /**
     * Reads the reply's body on OkHttp's thread, so off the UI thread, and hands it to onBody. A
     * failed read is reported through onFailure, as a failed call.
     */
    protected abstract static class BodyCallback implements Callback {
        @Override
        public void onResponse(Call call, Response response) {
            String data;
            try {
                data = body(response);
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            onBody(response, data);
        }

        public abstract void onBody(Response response, String data);
    }
}
