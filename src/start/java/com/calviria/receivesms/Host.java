package com.calviria.receivesms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that a device plays for the app under Robolectric: the stand-in service runs,
 * the device has an ANDROID_ID, the main looper runs while calls complete, and each activity that
 * the app starts is built from its intent.
 */
public class Host {
    public static void start() throws Exception {
        stub.SmsService.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d88");
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the activity to start another of the app's and builds that one from its intent;
     * the system's own screens (the permission request) are passed over.
     */
    public static Activity next(Activity activity) throws Exception {
        Intent intent;
        do {
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent.getComponent() == null);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
