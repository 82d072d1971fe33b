/*
 * Lists the available phone numbers in a grid, driven by MainActivityPresenter, which reports back
 * through the IView methods. onCreate fills the grid with ten shimmer placeholders and posts the
 * presenter request through a Handler. getPhoneNumber then swaps in a PhoneNumberAdapter and shows
 * the interstitial when at least one entry came back. Errors either start another request or
 * replace the grid with an empty-state view.
 */
package com.calviria.receivesms.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.receivesms.R;
import com.calviria.receivesms.model.CountryNumber;
import com.calviria.receivesms.presenter.MainActivityPresenter;
import com.calviria.receivesms.view.adapter.PhoneNumberAdapter;
import com.calviria.receivesms.view.adapter.ShimmerViewAdapter;

public class MainActivity extends BaseActivity implements MainActivityPresenter.IView {

    private GridView listView;
    private MainActivityPresenter presenter;
    private PhoneNumberAdapter phoneNumberAdapter;
    private View emptyRecordView;
    private TextView emptyTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        headerIcon.setTag(null);
        presenter = new MainActivityPresenter(this);
        emptyRecordView = findViewById(R.id.empty_record);
        emptyTitleTextView = findViewById(R.id.empty_title);
        listView = findViewById(R.id.phone_listview);
        // Ten placeholder cells stay visible until the presenter's result replaces this adapter.
        listView.setAdapter(new ShimmerViewAdapter(this, 10, R.layout.shimmer_layout_country_item));
        // The request goes through the main-thread Handler instead of being called inline, so it
        // runs after onCreate has returned.
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                presenter.getPhoneNumber();
            }
        }, 500);
        listView.setVisibility(View.VISIBLE);
        emptyRecordView.setVisibility(View.GONE);
    }

    @Override
    public void getPhoneNumber(CountryNumber[] countryNumbers) {
        listView.setVisibility(View.VISIBLE);
        emptyRecordView.setVisibility(View.GONE);
        phoneNumberAdapter = new PhoneNumberAdapter(this, countryNumbers, this);
        listView.setAdapter(phoneNumberAdapter);
        // Interstitial ad
        if (countryNumbers != null && countryNumbers.length > 0) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void totalCountry(int totalCountry) {
        ((TextView) findViewById(R.id.total_country)).setText(String.valueOf(totalCountry));
    }

    @Override
    public void totalNumber(int totalNumber) {
        ((TextView) findViewById(R.id.total_phone)).setText(String.valueOf(totalNumber));
    }

    /**
     * Both shimmer callbacks are empty here; the placeholders disappear only when getPhoneNumber
     * replaces the adapter.
     */
    @Override
    public void shimmerStart() {
    }

    @Override
    public void shimmerStop() {

    }

    @Override
    public void getError(String error) {
        // The presenter's "Reload again" text starts a new request each time it arrives. Any other
        // text becomes the empty-state title and hides the grid.
        if (error.equals("Reload again")) {
            Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
            presenter.getPhoneNumber();
        } else {
            listView.setVisibility(View.GONE);
            emptyRecordView.setVisibility(View.VISIBLE);
            emptyTitleTextView.setText(error);
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAd() {
        mInterstitialAd.show();
    }

}
