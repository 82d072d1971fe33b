/*
 * Gives every screen that extends it a shared header, a slide-in navigation drawer and ad setup,
 * all wired up inside setContentView. A subclass must call setContentView with a layout that holds
 * the header, nav and banner views before it uses headerIcon, headerMore, headerTitle or
 * mInterstitialAd. After inflating, it asks for permissions through StaticContent, looks up the
 * views and wires each nav entry. Each entry closes the drawer and then opens a screen, shares the
 * app or opens the store page. It then starts a banner request and an interstitial load, and
 * subclasses show the interstitial themselves once their content arrives.
 */
package com.calviria.receivesms.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.calviria.receivesms.R;
import com.calviria.receivesms.utility.StaticContent;

public class BaseActivity extends AppCompatActivity {

    /**
     * These view and ad fields are assigned only in setContentView, so they are null until a
     * subclass has called it.
     */
    protected ImageView headerIcon,headerMore;
    protected TextView headerTitle;
    private View navLayout;
    protected AdView goAdView;
    protected AdRequest goAdRequest;
    protected InterstitialAd mInterstitialAd;

    /**
     * Attached to the banner below; each callback is empty, so banner events are received but
     * trigger no action in this class.
     */
    private AdListener goAdListener = new AdListener(){

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
        }

    };

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first, because every findViewById below depends on it. A
        // layout lacking any of these ids makes the later setOnClickListener calls throw
        // NullPointerException.
        super.setContentView(layoutResID);
        StaticContent.setPermission(this);
        headerIcon = findViewById(R.id.header_icon);
        headerMore = findViewById(R.id.header_more);
        headerTitle = findViewById(R.id.header_title);
        navLayout = findViewById(R.id.layout_nav);

        // Initialises Mobile Ads with an id taken from a string resource, before the banner and
        // interstitial requests at the end of this method.
        MobileAds.initialize(this, getString(R.string.google_banner_ad_code));

        headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening slides the drawer in from the left, and every closing handler below
                // hides it with a fade-out instead.
                navLayout.setVisibility(View.VISIBLE);
                navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left));
            }
        });

        // Even an empty listener makes this view clickable, so taps on it are consumed rather than
        // passed to views behind it.
        findViewById(R.id.nav_element).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.nav_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navLayout.setVisibility(View.GONE);
                navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
            }
        });

        findViewById(R.id.nav_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navLayout.setVisibility(View.GONE);
                navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                // No intent flags are set, so this is a plain startActivity call from whichever
                // screen the drawer belongs to.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        findViewById(R.id.nav_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen reads the chosen number from StaticContent.CURRENT_NUMBER, so
                // it opens only once a number has been set; otherwise the drawer stays open and a
                // toast asks for one.
                if (StaticContent.CURRENT_NUMBER != null) {
                    navLayout.setVisibility(View.GONE);
                    navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                    startActivity(new Intent(getApplicationContext(), MessageActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(BaseActivity.this, "Please chose a number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.nav_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navLayout.setVisibility(View.GONE);
                navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                startActivity(new Intent(getApplicationContext(), ContactActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        findViewById(R.id.nav_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navLayout.setVisibility(View.GONE);
                navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                share();
            }
        });

        findViewById(R.id.nav_blog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this one leaves the drawer open and only shows a
                // toast.
                Toast.makeText(BaseActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.nav_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navLayout.setVisibility(View.GONE);
                navLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                // The store page is keyed by this app's own package name.
                // ActivityNotFoundException is thrown when no installed app handles the market:
                // scheme, which is what sends control to the web URL.
                final String appPackageName = getPackageName();
                // Prefer the Play Store app, fall back to the web page
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Each screen that calls setContentView makes its own banner request.
        goAdView = findViewById(R.id.go_banner_ad);
        goAdRequest = new AdRequest.Builder().build();
        goAdView.loadAd(goAdRequest);
        goAdView.setAdListener(goAdListener);

        // This is the only interstitial load in the shown code, so each screen has at most one ad
        // loaded for the show() calls its subclass makes later.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.google_interstitial_ad_unit_id));

        //Request for Interstitial Ad
        AdRequest
                adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void share(){
        try{
            // Opens a chooser with a plain-text store link for this package. Any exception is
            // swallowed, so a failed share has no visible effect.
            ShareCompat.IntentBuilder.from(BaseActivity.this).setType("text/plain").setChooserTitle("Share App").setText("http://play.google.com/store/apps/details?id=" + getPackageName()).startChooser();
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before setContentView ever assigned the
        // banner.
        if (goAdView != null) {
            goAdView.destroy();
        }
    }

}
