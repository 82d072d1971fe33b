package com.calviria.receivesms.presenter;

import android.app.Activity;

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
}
