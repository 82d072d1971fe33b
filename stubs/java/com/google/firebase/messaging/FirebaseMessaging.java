// Stand-in for Firebase messaging (the push service is not rebuilt here): no pushes arrive.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
    }

    public void subscribeToTopic(String topic) {
    }
}
