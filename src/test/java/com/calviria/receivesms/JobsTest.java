/*
 * Runs each of the app's jobs end to end under Robolectric, the way a user would, starting from
 * the splash and talking to the service that Host.start brings up. The checks look at what a user
 * would see: toasts, view texts, the clipboard, started intents, and the "Ads" log lines written
 * by the ad classes. setUp runs before every test. main() and messages() then take a test to the
 * number list or to a number's message screen through the same taps a user makes. Some tests
 * change process-wide values (StaticContent.TOKEN, the ANDROID_ID setting, the sms.data property)
 * to steer what the service answers.
 */
package com.calviria.receivesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calviria.receivesms.utility.StaticContent;
import com.calviria.receivesms.view.ContactActivity;
import com.calviria.receivesms.view.MainActivity;
import com.calviria.receivesms.view.MessageActivity;
import com.calviria.receivesms.view.SplashActivity;
import com.calviria.receivesms.view.adapter.PhoneNumberAdapter;
import com.calviria.receivesms.view.adapter.PhoneNumberMessageAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/** One test a job, run as a user runs the app: from the splash, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class JobsTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        // Reset before each test so that assertions on the chosen number see only what the current
        // test set; the inactive-number test relies on it still being null after its tap.
        StaticContent.CURRENT_NUMBER = null;
    }

    static MainActivity main() throws Exception {
        Activity main = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        GridView grid = main.findViewById(R.id.phone_listview);
        // Waiting for at least one laid-out child, not just the adapter, lets callers use
        // getChildAt(row) straight away without a null row.
        Host.waitFor(() -> grid.getAdapter() instanceof PhoneNumberAdapter && grid.getChildCount() > 0);
        return (MainActivity) main;
    }

    /** Taps the number in the list's row and waits for its messages. */
    static MessageActivity messages(int row) throws Exception {
        MainActivity main = main();
        ((GridView) main.findViewById(R.id.phone_listview)).getChildAt(row).performClick();
        // The tap starts MessageActivity from the number list; Host.next waits for that intent and
        // builds the screen from it, so the tapped number reaches the new activity.
        MessageActivity messages = (MessageActivity) Host.next(main);
        GridView grid = messages.findViewById(R.id.phone_listview);
        Host.waitFor(() -> grid.getAdapter() instanceof PhoneNumberMessageAdapter);
        return messages;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Keeps the first two words of each "Ads" message, so "interstitial shown" plus the ad unit id
     * that InterstitialAd appends becomes just "interstitial shown", and event lists compare
     * without the id.
     */
    static List<String> ads() {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg.split(" ")[0] + " " + log.msg.split(" ")[1])
                .collect(Collectors.toList());
    }

    @Test
    public void launchRegistersAndOpensTheNumberList() throws Exception {
        String before = StaticContent.TOKEN;
        main();
        // TOKEN may be null before the first registration; equals(null) is then false, so the
        // assertion only demands a non-empty token that differs from the earlier one.
        assertFalse(StaticContent.TOKEN.isEmpty() || StaticContent.TOKEN.equals(before));
    }

    @Test
    public void registrationRefusedShowsTheServiceMessageAndStays() throws Exception {
        // Host.start has just stored a device id; overwriting it with an empty one makes the
        // registration fail, and the splash only toasts the reply.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This device could not be identified.", ShadowToast.getTextOfLatestToast());
        // The splash's first started intent has no component, like the system's permission request
        // that Host.next passes over, and no intent follows it, so none of the app's screens was
        // opened.
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void numberListShowsEachNumberWithCountryStatusAndFlag() throws Exception {
        MainActivity main = main();
        // Both counts come from the service's number data, read from the header views once the
        // list is loaded.
        assertEquals("5", text(main, R.id.total_phone));
        assertEquals("4", text(main, R.id.total_country));
        GridView grid = main.findViewById(R.id.phone_listview);
        View first = grid.getChildAt(0);
        assertEquals("+447700900123 United Kingdom Online", text(first, R.id.country_phone) + " "
                + text(first, R.id.country_name) + " " + text(first, R.id.country_status));
        ImageView flag = first.findViewById(R.id.country_image);
        // Each row's flag starts as the ic_circle drawable and is swapped for a bitmap once its
        // image loads, so the test waits until the drawable no longer comes from that resource.
        Host.waitFor(() -> shadowOf(flag.getDrawable()).getCreatedFromResId() != R.drawable.ic_circle);
        assertTrue(flag.getDrawable() instanceof BitmapDrawable);
        // The third row's country gets no flag image, so its drawable stays the ic_circle
        // placeholder.
        ImageView unknown = grid.getChildAt(2).findViewById(R.id.country_image);
        assertEquals(R.drawable.ic_circle, shadowOf(unknown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void expiredLogonShowsTheEmptyViewAndReopensTheSplash() throws Exception {
        // Opening MainActivity directly with this token skips registration, so the list request is
        // refused with 401. RulesTest shows MessageUtil turns that code into this text and starts
        // the splash.
        StaticContent.TOKEN = "expired";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> ((View) main.findViewById(R.id.empty_record)).isShown());
        assertEquals("Your logon has expired! Please wait.", text(main, R.id.empty_title));
        // The 401 path itself starts the splash, with no tap in between.
        assertTrue(Host.next(main) instanceof SplashActivity);
    }

    @Test
    public void tappingANumberOpensItsMessagesOrSaysItIsInactive() throws Exception {
        MainActivity main = main();
        GridView grid = main.findViewById(R.id.phone_listview);
        grid.getChildAt(1).performClick();
        // Row 1 holds an inactive number: it only gets a toast, so no number is chosen and no
        // screen is started.
        assertEquals("This number is not active", ShadowToast.getTextOfLatestToast());
        assertNull(StaticContent.CURRENT_NUMBER);
        grid.getChildAt(0).performClick();
        assertEquals("+447700900123", StaticContent.CURRENT_NUMBER.getNumber());
        // Tapping an active number shows the interstitial before the message screen opens, and it
        // stores the number in StaticContent.CURRENT_NUMBER for that screen.
        assertTrue(ads().contains("interstitial shown"));
        assertTrue(Host.next(main) instanceof MessageActivity);
    }

    @Test
    public void messagesOfANumberAreListedAndRefreshedBySwiping() throws Exception {
        MessageActivity messages = messages(0);
        assertEquals("+447700900123", text(messages, R.id.phone_number));
        assertEquals("3", text(messages, R.id.total_message_count));
        GridView grid = messages.findViewById(R.id.phone_listview);
        // The grid lays its rows out after the adapter is set, so the test waits for all three
        // before reading them by position.
        Host.waitFor(() -> grid.getChildCount() == 3);
        View row = grid.getChildAt(0);
        // The icon letter and the name come from PhoneNumberMessageAdapter.getName: the message
        // names Google, so "G" and "Google" replace the sender.
        assertEquals("G Google G-482913 is your Google verification code. 2026-12-17 09:41", text(row, R.id.user_icon) + " "
                + text(row, R.id.user_name) + " " + text(row, R.id.user_message) + " " + text(row, R.id.user_time));
        int color = row.findViewById(R.id.user_icon).getBackgroundTintList().getDefaultColor();
        // The icon tint is picked from the androidcolors array; the test checks only that it
        // belongs to the array, not which entry it is.
        assertTrue(java.util.Arrays.stream(messages.getResources().getIntArray(R.array.androidcolors)).anyMatch(c -> c == color));
        assertEquals("Bank", text(grid.getChildAt(1), R.id.user_name));

        Path data = Files.createTempFile("data", ".json");
        String original = System.getProperty("sms.data");
        // Writes a copy of the service's data file with one message for Ann put first in the first
        // "messages" array, so this number's count goes from 3 to 4 once the data is read again.
        Files.writeString(data, Files.readString(Paths.get(original)).replaceFirst("\"messages\": \\[",
                "\"messages\": [{\"from\": \"Ann\", \"time\": \"now\", \"message\": \"hello\"},"));
        // Pointing sms.data at the copy makes the refresh below read the changed data instead of
        // the original file.
        System.setProperty("sms.data", data.toString());
        try {
            // Robolectric draws no frames, so the swipe's closing animation never calls the listener: call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            // getDeclaredField needs the exact private field name in SwipeRefreshLayout; if that
            // library renames it, this throws NoSuchFieldException.
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(messages.findViewById(R.id.swiperefresh))).onRefresh();
            Host.waitFor(() -> text(messages, R.id.total_message_count).equals("4"));
        } finally {
            // Restored in finally so that later tests read the original data even when the wait
            // above times out.
            System.setProperty("sms.data", original);
        }
    }

    @Test
    public void aNumberWithoutMessagesShowsTheServiceMessage() throws Exception {
        // Row 3's number has no messages, so the count is zero and the empty view shows the reply
        // text instead of rows.
        MessageActivity messages = messages(3);
        assertEquals("0", text(messages, R.id.total_message_count));
        assertTrue(((View) messages.findViewById(R.id.empty_record)).isShown());
        assertEquals("No message has reached this number yet.", text(messages, R.id.empty_title));
    }

    @Test
    public void tappingAMessageOpensItsDetailSheet() throws Exception {
        MessageActivity messages = messages(0);
        GridView grid = messages.findViewById(R.id.phone_listview);
        Host.waitFor(() -> grid.getChildCount() == 3);
        // Tapping the third message opens a BottomSheetDialog, which ShadowDialog records as the
        // latest dialog.
        grid.getChildAt(2).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's views live in the dialog's window, not the activity's, so the test looks
        // them up from the root of one of them.
        View content = sheet.findViewById(R.id.user_message).getRootView();
        assertEquals("W Whatsapp Your WhatsApp code: 552-019 2026-12-16 22:05", text(content, R.id.user_icon) + " "
                + text(content, R.id.user_name) + " " + text(content, R.id.user_message) + " " + text(content, R.id.user_time));
    }

    @Test
    public void theCopyIconAndTheNumberCopyIt() throws Exception {
        MessageActivity messages = messages(0);
        ClipboardManager clipboard = (ClipboardManager) messages.getSystemService(Context.CLIPBOARD_SERVICE);
        messages.findViewById(R.id.phone_number_copy).performClick();
        assertEquals("+447700900123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Clearing the clip between the two taps proves that tapping the number copies it again,
        // rather than leaving the icon's copy in place.
        clipboard.clearPrimaryClip();
        messages.findViewById(R.id.phone_number).performClick();
        assertEquals("+447700900123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void supportMessageIsPostedAndKept() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.nav_contact).performClick();
        ContactActivity contact = (ContactActivity) Host.next(main);
        ((TextView) contact.findViewById(R.id.user_name)).setText("Grace Hopper");
        ((TextView) contact.findViewById(R.id.user_email)).setText("grace@example.org");
        ((TextView) contact.findViewById(R.id.user_content)).setText("Number +4477 shows no codes " + System.nanoTime());
        // Read back from the view so that sent is exactly the text posted. The nanoTime suffix
        // makes it unique, so finding it in the sms.support file shows this run wrote it.
        String sent = text(contact, R.id.user_content);
        contact.findViewById(R.id.save_now).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // After a successful post the form is emptied, and the name field shows it.
        assertEquals("", text(contact, R.id.user_name));
        assertTrue(Files.readString(Paths.get(System.getProperty("sms.support"))).contains(sent));
    }

    @Test
    public void sideMenuOpensEachScreen() throws Exception {
        MainActivity main = main();
        View nav = main.findViewById(R.id.layout_nav);
        main.findViewById(R.id.header_icon).performClick();
        // The header icon opens the side menu; nav_cancel closes it again.
        assertTrue(nav.isShown());
        main.findViewById(R.id.nav_cancel).performClick();
        assertFalse(nav.isShown());
        main.findViewById(R.id.nav_message).performClick();
        // With no number chosen yet, the messages entry only toasts.
        assertEquals("Please chose a number", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.nav_blog).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.nav_home).performClick();
        assertTrue(Host.next(main) instanceof MainActivity);
        main.findViewById(R.id.nav_contact).performClick();
        assertTrue(Host.next(main) instanceof ContactActivity);
        ((GridView) main.findViewById(R.id.phone_listview)).getChildAt(0).performClick();
        // Takes the message screen that the row tap starts off the queue, so that the one checked
        // next is the one started from the menu.
        Host.next(main);
        main.findViewById(R.id.nav_message).performClick();
        assertTrue(Host.next(main) instanceof MessageActivity);
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.nav_share).performClick();
        // Read straight from the shadow rather than through Host.next, because the chooser intent
        // has no component and Host.next would pass it over and wait for another.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.calviria.receivesms",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateOpensTheMarketOrElseTheStorePage() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.nav_update).performClick();
        // By default Robolectric lets every intent start, so the first tap opens the market link.
        assertEquals(Uri.parse("market://details?id=com.calviria.receivesms"), shadowOf(main).getNextStartedActivity().getData());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.calviria.receivesms");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the https store page is given a resolver, so the second
        // tap has to fall back to that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.nav_update).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void everyScreenLoadsItsBannerAndShowsTheInterstitialWithData() throws Exception {
        MessageActivity messages = messages(0);
        messages.findViewById(R.id.nav_contact).performClick();
        Host.next(messages);
        // Each screen logs a banner load and then an interstitial load. The shown entries fall
        // between one screen's loads and the next. The list ends with the contact screen's loads,
        // since nothing is tapped there.
        assertEquals(List.of("banner loaded", "interstitial loaded", "interstitial shown", "interstitial shown",
                "banner loaded", "interstitial loaded", "interstitial shown", "banner loaded", "interstitial loaded"), ads());
    }
}
