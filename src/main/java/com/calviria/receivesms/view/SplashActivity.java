/*
 * Registers the device with the backend at launch and opens the main screen once a token comes
 * back. onCreate gathers three inputs: the signing-certificate fingerprint from getKeyHash, the
 * platform's ANDROID_ID and the Firebase instance token. It hands them to
 * SplashActivityPresenter.reg from the Firebase completion callback, so registration waits for
 * that lookup. The presenter answers through getToken, which stores the token in
 * StaticContent.TOKEN for later authorised requests. It can also answer through getError, where
 * "Reload again" repeats the registration with the same inputs.
 */
package com.calviria.receivesms.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calviria.receivesms.R;
import com.calviria.receivesms.presenter.SplashActivityPresenter;
import com.calviria.receivesms.utility.StaticContent;

import java.security.MessageDigest;

public class SplashActivity extends AppCompatActivity implements SplashActivityPresenter.IView {

    private String device;
    private String agent;
    private String firebaseToken;
    private SplashActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StaticContent.setPermission(SplashActivity.this);
        presenter = new SplashActivityPresenter(this);
        ImageView mImageView = findViewById(R.id.imageView);
        mImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_anim));
        // This must be computed before the Firebase callback below, because that callback passes
        // agent to reg.
        agent = getKeyHash();
        device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // This fallback value lets reg still run when the token lookup fails. In
                        // that case getError first shows a toast, since its text is not "Reload
                        // again".
                        firebaseToken = "untoken";
                        if (!task.isSuccessful()) {
                            getError("Something went wrong");
                        } else {
                            firebaseToken = task.getResult().getToken();
                        }
                        presenter.reg(agent, firebaseToken, device);
                    }
                });
    }

    // SHA1 fingerprint of the first signing certificate, as colon-separated upper-case hex
    private String getKeyHash() {
        try {
            // The package is looked up by a literal name rather than getPackageName(). Any lookup
            // or digest exception is swallowed and ends in the empty-string return.
            PackageInfo info = getPackageManager().getPackageInfo("com.calviria.receivesms", PackageManager.GET_SIGNATURES);
            // The loop returns inside its first pass, so only the first certificate is hashed; an
            // empty array falls through to "".
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();
                StringBuilder toRet = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i != 0) toRet.append(":");
                    // Masking maps the signed byte into 0 to 255, so -1 becomes 255 and then "ff",
                    // while 10 becomes "a" and is padded to "0a". A 20-byte digest therefore gives
                    // 40 hex digits plus 19 colons, 59 characters in all.
                    int b = digest[i] & 0xff;
                    String hex = Integer.toHexString(b);
                    if (hex.length() == 1) toRet.append("0");
                    toRet.append(hex);
                }
                String value = toRet.toString().toUpperCase();
                Log.d("FB TOKEN", value);
                return value;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    public void getToken(String token) {
        // The token is stored before navigating, because later requests, such as the contact post,
        // read it as their Authorization header.
        StaticContent.TOKEN = token;
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void getError(String error) {
        if (error.equals("Reload again")) {
            // The retry reuses the fields set in onCreate and its Firebase callback, so it sends
            // the same agent, token and device as the first attempt.
            presenter.reg(agent, firebaseToken, device);
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

}
