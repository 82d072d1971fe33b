/*
 * Backs a list of phone numbers, one row per CountryNumber showing its number, message, country
 * name and a flag image loaded with Glide. The constructor fills the adapter's own list once, and
 * getView builds each row from it. Tapping a row with a valid number shows an ad through the
 * presenter view, stores the number in StaticContent.CURRENT_NUMBER and opens MessageActivity with
 * a fade, while an invalid number only gets a short toast.
 */
package com.calviria.receivesms.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calviria.receivesms.R;
import com.calviria.receivesms.model.CountryCodes;
import com.calviria.receivesms.model.CountryNumber;
import com.calviria.receivesms.presenter.MainActivityPresenter;
import com.calviria.receivesms.utility.StaticContent;
import com.calviria.receivesms.view.MessageActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends BaseAdapter {
    private Activity activity;
    List<CountryNumber> countryNumberList = new ArrayList<>();
    private MainActivityPresenter.IView iView;

    /**
     * Copies the array's elements into the list, so later changes to array slots do not alter the
     * rows; a null array throws NullPointerException in the loop.
     */
    public PhoneNumberAdapter(Activity activity, CountryNumber[] countryNumberList, MainActivityPresenter.IView iView) {
        this.activity = activity;
        this.iView = iView;
        for (CountryNumber temp : countryNumberList) {
            this.countryNumberList.add(temp);
        }
    }

    @Override
    public int getCount() {
        return countryNumberList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryNumber countryNumber = countryNumberList.get(i);
        // The flag address is a fixed server path followed by the file name that
        // CountryCodes.flagName derives from the country name.
        String url = "http://www.appserver.example/" + "public/image/flags/rectangular/" + new CountryCodes().flagName(countryNumber.getCountry());

        view = activity.getLayoutInflater().inflate(R.layout.layout_country_item, null);
        TextView phone = view.findViewById(R.id.country_phone);
        phone.setText(countryNumber.getNumber());
        TextView status = view.findViewById(R.id.country_status);
        status.setText(countryNumber.getMessage());
        TextView name = view.findViewById(R.id.country_name);
        name.setText(countryNumber.getCountry());
        ImageView image = view.findViewById(R.id.country_image);
        // Glide shows ic_circle while loading and again if the load fails, so a missing flag
        // leaves the circle.
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.ic_circle)
                .error(R.drawable.ic_circle)
                .into(image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryNumber.isValid()) {
                    iView.showAd();
                    // The number is stored before startActivity, so it is already in the shared
                    // field when MessageActivity starts.
                    StaticContent.CURRENT_NUMBER = countryNumber;
                    activity.startActivity(new Intent(activity, MessageActivity.class));
                    // overridePendingTransition has to follow startActivity directly to replace
                    // the default transition with a fade.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(activity, "This number is not active", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
