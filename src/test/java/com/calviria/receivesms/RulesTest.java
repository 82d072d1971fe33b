/*
 * Checks the rules that the end-to-end jobs rest on, one rule per test. MessageUtil maps HTTP
 * codes, error texts and exceptions to user messages. CountryCodes picks flag file names,
 * PhoneNumberMessageAdapter picks sender names, and the contact form validates its fields.
 * MessageActivityPresenter reports failures and reads its replies off the main thread. Most tests
 * build a single activity directly instead of starting at the splash; the support test reuses
 * Host.start and JobsTest.main to reach a registered contact screen. The presenter tests point
 * MessageActivityPresenter at a local server instead of the service.
 */
package com.calviria.receivesms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.calviria.receivesms.model.CountryCodes;
import com.calviria.receivesms.model.CountryNumberMessage;
import com.calviria.receivesms.presenter.MessageActivityPresenter;
import com.calviria.receivesms.utility.MessageUtil;
import com.calviria.receivesms.utility.StaticContent;
import com.calviria.receivesms.view.ContactActivity;
import com.calviria.receivesms.view.MainActivity;
import com.calviria.receivesms.view.MessageActivity;
import com.calviria.receivesms.view.SplashActivity;
import com.calviria.receivesms.view.adapter.PhoneNumberMessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The rules that the jobs rest on, with their branches and error paths. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void httpCodesGiveTheirTextAndA401ReopensTheSplashOnlyWithAnActivity() {
        // Created without setup: the test only needs an Activity whose started intents Robolectric
        // records.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("Your logon has expired! Please wait.", MessageUtil.getMessage(activity, 401));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With a null activity, 401 still gives its text, but no splash can be started.
        assertEquals("Your logon has expired! Please wait.", MessageUtil.getMessage(null, 401));
        assertEquals("There was an error understanding the request.", MessageUtil.getMessage(activity, 500));
        assertEquals("The server is encountering problems.", MessageUtil.getMessage(activity, 502));
        assertEquals("Invalid operation! This item was not found.", MessageUtil.getMessage(activity, 404));
        // A code without its own text gets the generic request text with the code in brackets: 403
        // gives "... request [403]".
        assertEquals("There was an error understanding the request [403]", MessageUtil.getMessage(activity, 403));
        // Only the first 401 call started anything; none of the other codes start a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void errorTextsMatchCaseInsensitivelyAndTheFirstRuleWins() {
        assertEquals("Found null value for this operation.", MessageUtil.getMessage("NULL"));
        // This text holds both a failed connection and "timeout". The offline text wins, so the
        // connection rule is tried before the timeout rule.
        assertEquals("Option not available when offline.", MessageUtil.getMessage("Failed to connect to host after timeout"));
        assertEquals("Looks like the server is taking too long to respond, please try again sometime.", MessageUtil.getMessage("Read TIMEOUT"));
        assertEquals("Data mapping issues.", MessageUtil.getMessage("com.google.gson.JsonSyntaxException: x"));
        assertEquals("Permission denial.", MessageUtil.getMessage("Permission Denial: reading"));
        assertEquals("Reload again", MessageUtil.getMessage("unexpected end of stream on Connection"));
        assertEquals("Something went wrong", MessageUtil.getMessage("boom"));
        // A null text falls through every rule to the generic message.
        assertEquals("Something went wrong", MessageUtil.getMessage((String) null));
    }

    @Test
    public void onlyAnUnknownHostExceptionItselfMeansOffline() {
        assertEquals("Option not available when offline.", MessageUtil.getMessage(new UnknownHostException("h")));
        // An anonymous subclass of UnknownHostException gets the generic text, so the offline
        // check compares the exact class rather than using instanceof.
        assertEquals("Something went wrong", MessageUtil.getMessage(new UnknownHostException("h") {
        }));
        assertEquals("Looks like the server is taking too long to respond, please try again sometime.",
                MessageUtil.getMessage(new SocketTimeoutException("timeout")));
    }

    @Test
    public void flagNamesComeFromANamePrefixAPhoneCodeOrACountryCode() {
        CountryCodes codes = new CountryCodes();
        assertEquals("de.png", codes.flagName("Ger"));
        assertEquals("uk.png", codes.flagName("44"));
        // Surrounding spaces and letter case don't change the result: " US " and "usa" both give
        // us.png.
        assertEquals("us.png", codes.flagName(" US "));
        assertEquals("us.png", codes.flagName("usa"));
        // A name, phone code or country code that matches nothing gives unknown.png.
        assertEquals("unknown.png", codes.flagName("Atlantis"));
    }

    @Test
    public void senderNamesComeFromTheFirstKnownServiceInTheTextElseTheSender() {
        // getName needs none of the constructor's arguments, so null and an empty array are enough
        // here.
        PhoneNumberMessageAdapter adapter = new PhoneNumberMessageAdapter(null, new CountryNumberMessage[0], null);
        // The result is the initial and the display name, and the service's name is matched
        // regardless of case.
        assertArrayEquals(new String[]{"G", "Google"}, adapter.getName("Your GOOGLE code", "123"));
        // The text names Google first, yet Youtube is chosen, so the order in which services are
        // checked decides, not where they appear in the text.
        assertArrayEquals(new String[]{"Y", "Youtube"}, adapter.getName("google account for youtube", "123"));
        assertArrayEquals(new String[]{"1", "123"}, adapter.getName("deadline tomorrow", "123"));
        // With no service found, the sender is used: its first character, upper-cased, and the
        // sender unchanged.
        assertArrayEquals(new String[]{"B", "bank"}, adapter.getName("Your passcode 7731", "bank"));
    }

    @Test
    public void eachInvalidSupportFieldGetsItsErrorAndNothingIsSent() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        EditText name = contact.findViewById(R.id.user_name);
        EditText email = contact.findViewById(R.id.user_email);
        EditText content = contact.findViewById(R.id.user_content);
        name.setText("Anna");
        email.setText("anna@example");
        content.setText("Help");
        contact.findViewById(R.id.save_now).performClick();
        // One click marks all three fields at once: "Anna" has four characters and "Help" has
        // four.
        assertEquals("At least 5 char", name.getError().toString());
        assertEquals("Invalid email", email.getError().toString());
        assertEquals("At least 20 char", content.getError().toString());
        // No dialog appeared, which shows the invalid form sent nothing.
        assertNull(ShadowDialog.getLatestDialog());

        // Errors stay on a field until cleared, so they are cleared by hand to make the null
        // checks below reflect only the second click.
        name.setError(null);
        content.setError(null);
        name.setText("Anna Smith");
        content.setText("Hello");
        contact.findViewById(R.id.save_now).performClick();
        assertNull(name.getError());
        assertNull(content.getError());
        assertEquals("Invalid email", email.getError().toString());
        // The email is still invalid, so again no dialog opens and nothing is posted.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void supportRepliesShowTheServiceMessageOrTheHttpErrorText() throws Exception {
        Host.start();
        // Posting needs a registered token, so the test goes through the splash to the number list
        // first.
        MainActivity main = JobsTest.main();
        main.findViewById(R.id.nav_contact).performClick();
        ContactActivity contact = (ContactActivity) Host.next(main);
        ((EditText) contact.findViewById(R.id.user_name)).setText("Grace Hopper");
        ((EditText) contact.findViewById(R.id.user_email)).setText("grace@example.org");
        ((EditText) contact.findViewById(R.id.user_content)).setText("     ");
        contact.findViewById(R.id.save_now).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the service's reply to the blank message.
        assertEquals("The message is missing.", ShadowToast.getTextOfLatestToast());

        StaticContent.TOKEN = "expired";
        // Calling post directly skips the form's checks. With the expired token the service
        // answers 401, which gives the logon text.
        contact.post("Grace Hopper", "grace@example.org", "Hello there");
        // The first toast is still the latest until a new one appears, so the wait counts toasts
        // instead of checking for non-null.
        Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Your logon has expired! Please wait.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageFailuresShowTheirTextInTheEmptyView() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MessageActivityPresenter presenter = new MessageActivityPresenter(activity);
        try (MockWebServer server = new MockWebServer()) {
            // MockWebServer answers queued responses in order, one per call: a status with no
            // data, a body missing its colon, then a 500.
            server.enqueue(new MockResponse().setBody("{\"status\": true}"));
            server.enqueue(new MockResponse().setBody("{\"status\" true}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            String[] expected = {"Found null value for this operation.", "Data mapping issues.",
                    "There was an error understanding the request."};
            // Each call is made only after the previous text has shown, so each queued reply maps
            // to one expected text.
            for (String text : expected) {
                presenter.getPhoneNumberMessage(server.url("/messages").toString());
                Host.waitFor(() -> JobsTest.text(activity, R.id.empty_title).equals(text));
            }
            // The port is kept before shutdown, so the last call reaches a closed port on the same
            // host and fails to connect, which MessageUtil reports as offline.
            int port = server.getPort();
            server.shutdown();
            presenter.getPhoneNumberMessage("http://127.0.0.1:" + port + "/messages");
            Host.waitFor(() -> JobsTest.text(activity, R.id.empty_title).equals("Option not available when offline."));
        }
    }

    /** The body comes only after the main looper has run a while: read on that thread, it would block it. */
    @Test
    public void messagesAreReadOffTheMainThread() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        CountDownLatch headersSent = new CountDownLatch(1);
        CountDownLatch sendBody = new CountDownLatch(1);
        // Backlog 1 on the loopback address: the thread below accepts exactly one connection, the
        // presenter's request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Request headers end at the first empty line, after which the reply can be
                    // written.
                    while (!request.readLine().isEmpty()) {
                    }
                    byte[] body = "{\"status\": true, \"data\": [{\"from\": \"Ann\", \"message\": \"hi\"}]}".getBytes();
                    // The Content-Length header tells the client where the body ends, so the reply
                    // can be complete without closing the socket.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                    socket.getOutputStream().flush();
                    headersSent.countDown();
                    sendBody.await();
                    socket.getOutputStream().write(body);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            new MessageActivityPresenter(activity).getPhoneNumberMessage("http://127.0.0.1:" + server.getLocalPort() + "/messages");
            // Holding the body until after the headers are out leaves the client with a response
            // it can only finish once sendBody is released.
            headersSent.await();
            // About a second of looper time (ten rounds of 100 ms idle plus a 50 ms sleep) passes
            // while the body is held; this runs only if the reading happens on another thread.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            sendBody.countDown();
            // Once the body is released, the count shows the one message from Ann.
            Host.waitFor(() -> JobsTest.text(activity, R.id.total_message_count).equals("1"));
        }
    }
}
