/*
 * Registers the device with the server and gives the returned token to the view. reg sends a POST
 * whose body is an empty JSON object, with the identity carried in headers. The reply is parsed on
 * the UI thread, and its status flag chooses between getToken and getError. There is no shimmer
 * here, because the view has only these two result methods.
 */
package com.calviria.receivesms.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calviria.receivesms.model.ApiResponseModel;
import com.calviria.receivesms.utility.MessageUtil;
import com.calviria.receivesms.utility.StaticContent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SplashActivityPresenter extends BasePresenter {
    public interface IView {
        void getToken(String token);

        void getError(String error);
    }

    private IView iView;

    public SplashActivityPresenter(IView iView) {
        super((Activity) iView);
        this.iView = iView;
    }

    /**
     * The three arguments travel as the agent, android and device headers. Connection: close asks
     * that the connection not be kept open.
     */
    public void reg(String agent, String firebaseToken, String device) {
        Request request = new Request.Builder()
                .header("agent", agent)
                .header("android", firebaseToken)
                .header("device", device)
                .header("Connection", "close")
                .url(StaticContent.DOMAIN_NAME.concat("api/o/free/reg"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{}"))
                .build();

        new OkHttpClient().newCall(request).enqueue(new BodyCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ui(new UxThread() {
                    @Override
                    public void run() {
                        iView.getError(MessageUtil.getMessage(e));
                    }
                });
            }

            @Override
            public void onBody(final Response response, final String data) {
                ui(new UxThread() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            try {
                                ApiResponseModel<String> dataObject = new Gson().fromJson(
                                        data,
                                        new TypeToken<ApiResponseModel<String>>() {
                                        }.getType());

                                // When status is true, the token field carries the session token,
                                // and the model's data field is not read.
                                if(dataObject.status){
                                    iView.getToken(dataObject.token);
                                } else {
                                    // When status is false, the server's own message is shown as
                                    // given.
                                    iView.getError(dataObject.message);
                                }

                            } catch (Exception e) {
                                iView.getError(MessageUtil.getMessage(e));
                            }
                        } else {
                            // With a null activity, a 401 here only yields the message and does
                            // not start SplashActivity again from the splash flow itself.
                            iView.getError(MessageUtil.getMessage(null, response.code()));
                        }
                    }
                });
            }
        });
    }
}
