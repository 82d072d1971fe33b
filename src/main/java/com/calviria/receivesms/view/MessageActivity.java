/*
 * Shows the messages received by the number stored in StaticContent.CURRENT_NUMBER, which
 * MessageActivityPresenter fetches from a fixed base URL plus that number's own path. All setup
 * runs only when a number with a non-null value is set. Without one, the screen keeps its inflated
 * layout and the refresh gesture has no listener. The swipe-refresh spinner serves as the loading
 * indicator: presenter callbacks switch it on and off, and every result or final error stops it.
 * Tapping the number or its copy icon copies the number to the clipboard and shows the
 * interstitial.
 */
package com.calviria.receivesms.view;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calviria.receivesms.R;
import com.calviria.receivesms.model.CountryNumberMessage;
import com.calviria.receivesms.presenter.MessageActivityPresenter;
import com.calviria.receivesms.utility.StaticContent;
import com.calviria.receivesms.view.adapter.PhoneNumberMessageAdapter;
import com.calviria.receivesms.view.adapter.ShimmerViewAdapter;

public class MessageActivity extends BaseActivity implements MessageActivityPresenter.IView {

    private MessageActivityPresenter presenter;
    private TextView empty_title;
    private GridView gridView;
    private TextView phone_number;
    private TextView total_message_count;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View empty_record;
    private View phone_number_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        headerIcon.setTag(null);
        presenter = new MessageActivityPresenter(this);
        gridView = findViewById(R.id.phone_listview);
        phone_number = findViewById(R.id.phone_number);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        empty_record = findViewById(R.id.empty_record);
        empty_title = findViewById(R.id.empty_title);
        phone_number_copy = findViewById(R.id.phone_number_copy);
        total_message_count = findViewById(R.id.total_message_count);

        // This guard covers every use of CURRENT_NUMBER in onCreate, including the refresh
        // listener registered inside it.
        if (StaticContent.CURRENT_NUMBER != null && StaticContent.CURRENT_NUMBER.getNumber() != null) {
            phone_number.setText(StaticContent.CURRENT_NUMBER.getNumber());
            phone_number_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInterstitialAd.show();
                    // Below API 11 only the older text-based clipboard service exists; from API 11
                    // on, the number is placed as ClipData with the label "phone number".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard =
                                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(StaticContent.CURRENT_NUMBER.getNumber());
                    } else {
                        android.content.ClipboardManager clipboard =
                                (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("phone number", StaticContent.CURRENT_NUMBER.getNumber());
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(MessageActivity.this, "Copied", Toast.LENGTH_SHORT).show();
                }
            });

            phone_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the number text runs the copy icon's handler, so both share the same
                    // path, including the ad.
                    phone_number_copy.performClick();
                }
            });
            // Ten message-box placeholders show until getPhoneNumberMessage installs the real
            // adapter.
            gridView.setAdapter(new ShimmerViewAdapter(this, 10, R.layout.shimmer_layout_sms_box));
            // The base URL and getUrl() are joined directly, with no slash inserted between them.
            presenter.getPhoneNumberMessage("https://www.receivesms.example/".concat(StaticContent.CURRENT_NUMBER.getUrl()));
            gridView.setVisibility(View.VISIBLE);
            empty_record.setVisibility(View.GONE);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.getPhoneNumberMessage("https://www.receivesms.example/".concat(StaticContent.CURRENT_NUMBER.getUrl()));
                }
            });
        }
    }

    @Override
    public void getPhoneNumberMessage(CountryNumberMessage[] countryNumberMessages) {
        // Every data or error callback stops the spinner, whether shimmerStart or a pull gesture
        // started it.
        swipeRefreshLayout.setRefreshing(false);
        gridView.setVisibility(View.VISIBLE);
        empty_record.setVisibility(View.GONE);
        gridView.setAdapter(new PhoneNumberMessageAdapter(this, countryNumberMessages, this));
        // An empty or null message list still replaces the placeholders, but it does not show the
        // ad.
        if (countryNumberMessages != null && countryNumberMessages.length > 0) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void shimmerStart() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void shimmerStop() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void totalNumberMessage(int totalMessage) {
        // The count may arrive separately from the list, so it also stops the spinner.
        swipeRefreshLayout.setRefreshing(false);
        total_message_count.setText(String.valueOf(totalMessage));
    }

    @Override
    public void getError(String error) {
        if (error.equals("Reload again")) {
            // "Reload again" repeats the request for the current number and leaves the spinner in
            // its current state; any other text switches to the empty-state view.
            presenter.getPhoneNumberMessage("https://www.receivesms.example/".concat(StaticContent.CURRENT_NUMBER.getUrl()));
            Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            gridView.setVisibility(View.GONE);
            empty_record.setVisibility(View.VISIBLE);
            empty_title.setText(error);
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAd() {
        mInterstitialAd.show();
    }
}
