/*
 * Collects a name, email and message, checks them locally and posts them as JSON to a support
 * endpoint with OkHttp, reporting the outcome in toasts. A non-cancellable progress dialog stays
 * up from a valid submit until a request callback cancels it on the UI thread. The request sends
 * StaticContent.TOKEN as its Authorization header, so it relies on the token having been stored
 * earlier. When the server answers with a body whose status is true, a success toast appears and
 * the interstitial loaded by BaseActivity is shown.
 */
package com.calviria.receivesms.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calviria.receivesms.R;
import com.calviria.receivesms.model.ApiResponseModel;
import com.calviria.receivesms.presenter.BasePresenter;
import com.calviria.receivesms.utility.MessageUtil;
import com.calviria.receivesms.utility.StaticContent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ContactActivity extends BaseActivity {

    private EditText user_name;
    private EditText user_email;
    private EditText user_content;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        headerIcon.setTag(null);
        progressDialog = new ProgressDialog(this);
        // Not cancellable, so the user cannot dismiss it while the request is in flight; only the
        // onFailure and onResponse paths close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Posting...");

        user_name = findViewById(R.id.user_name);
        user_email = findViewById(R.id.user_email);
        user_content = findViewById(R.id.user_content);

        findViewById(R.id.save_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs even after an earlier one fails, so all bad fields get their
                // error at once. For example, name "Ann" with email "a@b" flags both fields.
                boolean validate = true;
                String name_value = user_name.getText().toString();
                String email_value = user_email.getText().toString();
                String content_value = user_content.getText().toString();

                // The length is taken without trimming, so five spaces pass this check.
                if(name_value.length()<5){
                    validate = false;
                    user_name.setError("At least 5 char");
                }
                if(!isValidEmailAddress(email_value)){
                    validate = false;
                    user_email.setError("Invalid email");
                }
                if(content_value.length()<5){
                    validate = false;
                    user_content.setError("At least 20 char");
                }
                if(validate){
                    progressDialog.show();
                    post(name_value, email_value, content_value);
                }

            }
        });
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public void post(String name, String email, String content) {
        // Gson turns these three entries into a JSON object with keys name, email and message.
        // Because this is a HashMap, the key order in the output is not fixed.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("name", name);
        mMap.put("email", email);
        mMap.put("message", content);
        Request request = new Request.Builder()
                .header("Authorization", StaticContent.TOKEN)
                .url("https://www.receivesms.example/".concat("api/support/post"))
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(mMap)))
                .build();
        // A new client is built for each submission.
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once and runs the callbacks on an OkHttp background thread, which is
        // why each view update and toast below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response arrived, so the dialog is closed, the form keeps its text and a
                // generic toast is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(ContactActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is read here, off the UI thread; a failed read leaves it null.
                String read = null;
                try {
                    read = BasePresenter.body(response);
                } catch (IOException e) {
                }
                final String data = read;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        // The fields are cleared for any 2xx status before the body is parsed, so
                        // the form is emptied even when the body then reports status false.
                        if (response.isSuccessful()) {
                            user_name.setText("");
                            user_email.setText("");
                            user_content.setText("");
                            try {
                                Type type = new TypeToken<ApiResponseModel<String>>() {
                                }.getType();
                                // A null, unread or malformed body throws here and ends in the
                                // generic toast below.
                                ApiResponseModel responseModel = new Gson().fromJson(data, type);
                                // Only a true status shows the interstitial; false shows the
                                // server's own message instead.
                                if (responseModel.status) {
                                    Toast.makeText(ContactActivity.this, "Success", Toast.LENGTH_SHORT).show();
                                    mInterstitialAd.show();
                                } else {
                                    Toast.makeText(ContactActivity.this, responseModel.message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(ContactActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // For a non-2xx status, MessageUtil supplies text for the status code
                            // and the form keeps its contents.
                            Toast.makeText(ContactActivity.this, MessageUtil.getMessage(ContactActivity.this, response.code()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

}
