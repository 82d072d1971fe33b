/*
 * Loads the list of phone numbers from the sms-reader endpoint and gives it to the view, together
 * with the count of numbers and of distinct countries. getPhoneNumber starts the shimmer and sends
 * an authorized GET through OkHttp's queue. Both callbacks post back to the UI thread, stop the
 * shimmer and then deliver either the data or one error string. The constructor casts the view, so
 * the view must be an Activity.
 */
package com.calviria.receivesms.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calviria.receivesms.model.ApiResponseModel;
import com.calviria.receivesms.model.CountryNumber;
import com.calviria.receivesms.utility.MessageUtil;
import com.calviria.receivesms.utility.StaticContent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivityPresenter extends BasePresenter {
    public interface IView {
        void showAd();

        void shimmerStart();

        void shimmerStop();

        void getPhoneNumber(CountryNumber[] countryNumbers);

        void getError(String error);

        void totalNumber(int value);

        void totalCountry(int value);
    }

    private IView iView;

    /**
     * The cast throws ClassCastException when the view is not an Activity. BasePresenter needs the
     * activity to post work to the UI thread, and MessageUtil uses it to open the splash screen on
     * a 401.
     */
    public MainActivityPresenter(IView iView) {
        super((Activity) iView);
        this.iView = iView;
    }

    public void getPhoneNumber() {
        iView.shimmerStart();

        Request request = new Request.Builder()
                .header("Authorization", StaticContent.TOKEN)
                .url(StaticContent.DOMAIN_NAME.concat("api/sms-reader"))
                .build();
        // A new client is built on every call, and enqueue runs the request off the calling
        // thread, so this method returns at once.
        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newCall(request).enqueue(new BodyCallback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ui(new UxThread() {
                    @Override
                    public void run() {
                        iView.shimmerStop();
                        iView.getError(MessageUtil.getMessage(e));
                    }
                });
            }

            @Override
            public void onBody(final Response response, final String data) {
                ui(new UxThread() {
                    @Override
                    public void run() {
                        iView.shimmerStop();

                        // For a non-success status, body() has already given null data, so this
                        // check sends those replies to the status-code message instead of to Gson.
                        if (response.isSuccessful()) {
                            try {
                                // An empty or malformed payload makes Gson fail or return
                                // null; either way the catch below reports it.
                                ApiResponseModel<CountryNumber[]> dataObject = new Gson().fromJson(data, new TypeToken<ApiResponseModel<CountryNumber[]>>() {
                                }.getType());

                                if (dataObject.data != null) {
                                    iView.totalNumber(dataObject.data.length);
                                    iView.getPhoneNumber(dataObject.data);

                                    // map keys collect the distinct countries
                                    Map<String, String> countryMap = new HashMap<>();
                                    // A repeated country overwrites the same key. For example,
                                    // three numbers from two countries give totalNumber 3 and
                                    // totalCountry 2.
                                    for (CountryNumber num : dataObject.data) {
                                        countryMap.put(num.getCountry(), "");
                                    }

                                    iView.totalCountry(countryMap.size());
                                } else {
                                    // The literal "null" selects MessageUtil's null-value message.
                                    iView.getError(MessageUtil.getMessage("null"));
                                }
                            } catch (Exception e) {
                                iView.getError(MessageUtil.getMessage(e));
                            }
                        } else {
                            // Passing the activity lets a 401 open SplashActivity so the user can
                            // log in again.
                            iView.getError(MessageUtil.getMessage(activity, response.code()));
                        }
                    }
                });
            }
        });
    }
}
