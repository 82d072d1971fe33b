/*
 * Runs the app from its launcher screen to the number list and prints what that list shows: one
 * header line, then one line per number. Host.start must come first so the service and the device
 * id exist. Host.next then builds whichever of the app's activities the splash starts. The wait on
 * the adapter's type keeps the printing back until the list has been loaded.
 */
package com.calviria.receivesms;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calviria.receivesms.view.SplashActivity;
import com.calviria.receivesms.view.adapter.PhoneNumberAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app from its launcher screen and prints the number list it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Host.start();
        Activity main = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        GridView grid = main.findViewById(R.id.phone_listview);
        Host.waitFor(() -> grid.getAdapter() instanceof PhoneNumberAdapter);
        View screen = main.getWindow().getDecorView();
        System.out.println(text(screen, R.id.header_title) + ": " + text(screen, R.id.total_phone) + " numbers in "
                + text(screen, R.id.total_country) + " countries");
        // Rows are taken from the adapter rather than from the grid's children, so every entry is
        // printed, not only the ones the grid has laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            System.out.println(text(view, R.id.country_phone) + "  " + text(view, R.id.country_name) + "  "
                    + text(view, R.id.country_status));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
