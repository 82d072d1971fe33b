/*
 * Loads the messages for one number from a URL the caller supplies, and gives them and their count
 * to the view. The flow matches the number list: shimmer on, authorized GET enqueued, and both
 * callbacks post to the UI thread, where the shimmer stops before the result or the error is
 * shown. A successful but empty list still reaches the view and is then followed by the server's
 * own message as an error.
 */
package com.calviria.receivesms.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calviria.receivesms.model.ApiResponseModel;
import com.calviria.receivesms.model.CountryNumberMessage;
import com.calviria.receivesms.utility.MessageUtil;
import com.calviria.receivesms.utility.StaticContent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MessageActivityPresenter extends BasePresenter {
    public interface IView {
        void showAd();

        void shimmerStart();

        void shimmerStop();

        void getPhoneNumberMessage(CountryNumberMessage[] countryNumberMessages);

        void getError(String error);

        void totalNumberMessage(int value);
    }

    private IView iView;

    public MessageActivityPresenter(IView iView) {
        super((Activity) iView);
        this.iView = iView;
    }

    /**
     * The url must be a complete address, because nothing is prefixed to it here, unlike the
     * DOMAIN_NAME paths the other presenters use.
     */
    public void getPhoneNumberMessage(String url) {
        iView.shimmerStart();
        // This client retries on connection failure and waits up to 60 seconds to connect, so a
        // slow server shows up late as a timeout message.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .header("Authorization", StaticContent.TOKEN)
                .url(url)
                .build();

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

                        // A non-success reply arrives with null data, so only the status code is
                        // used for it.
                        if (response.isSuccessful()) {
                            try {
                                ApiResponseModel<CountryNumberMessage[]> dataObject = new Gson().fromJson(
                                        data,
                                        new TypeToken<ApiResponseModel<CountryNumberMessage[]>>() {
                                        }.getType()
                                );

                                if (dataObject.data != null) {
                                    iView.totalNumberMessage(dataObject.data.length);
                                    iView.getPhoneNumberMessage(dataObject.data);

                                    // The empty array is shown first, which clears the list, and
                                    // then the server's message explains the emptiness. That
                                    // message is passed through unchanged.
                                    if (dataObject.data.length == 0) {
                                        iView.getError(dataObject.message);
                                    }
                                } else {
                                    iView.getError(MessageUtil.getMessage("null"));
                                }
                            } catch (Exception e) {
                                // Both Gson errors and a null dataObject, as from an empty body,
                                // end up here.
                                iView.getError(MessageUtil.getMessage(e));
                            }
                        } else {
                            iView.getError(MessageUtil.getMessage(activity, response.code()));
                        }
                    }
                });
            }
        });
    }
}
