/*
 * Runs the PIN lock screen on top of the lollipin AppLockActivity, adding ads and the app's own
 * navigation. onCreate requests an interstitial and fills a native ad slot; a correct PIN, when
 * the "finish" preference is "1", sets "pinsuccess" to "1", clears "finish" and opens
 * MainActivity, after the interstitial is closed if one has loaded. The forgot-PIN dialog sets
 * "forgot" to "1" and hands off to ForgetPIN_EMAIL. Preferences go through the same "pref" file
 * helpers as ChangeEmail.
 */
package com.wellelin.cashbankaccountmanagerbook.security;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;

import me.drakeet.materialdialog.MaterialDialog;

public class CustomPinActivity extends AppLockActivity {
    MaterialDialog mMaterialDialog;
    private InterstitialAd interstitialAd;


    /**
     * commit() writes synchronously, so the flags set in onPinSuccess are stored before
     * MainActivity starts.
     */
    public static void SavePreferences(Context context, String key, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as "0", the same value onPinSuccess writes to clear "finish".
     */
    public static String getpreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "0");
    }

    @Override
    public int getPinLength() {
        // Defers to the library's PIN length.
        return super.getPinLength();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested at creation so it may be loaded by the time the PIN succeeds; if it is null or
        // still loading, onPinSuccess navigates at once.
        interstitialAd=AdsUtil.showInterstitialAd(this);

        TemplateView templateView=findViewById(R.id.templateView);
        AdsUtil.showNativeAd(this, templateView);
    }

    @Override
    public void onPinFailure(int attempts) {
    }

    @Override
    public void onPinSuccess(int attempts) {

        Log.i("success", "yupieeeeeeeee" + getpreferences(CustomPinActivity.this, "finish"));
        // With "finish" unset or "0" a correct PIN does nothing here, and because it is reset to
        // "0" below, a later success also does nothing until "finish" is set to "1" again.
        if (getpreferences(CustomPinActivity.this, "finish").equalsIgnoreCase("1")) {

            SavePreferences(CustomPinActivity.this, "pinsuccess", "1");
            SavePreferences(CustomPinActivity.this, "finish", "0");
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The listener is attached after show(), and MainActivity starts only when the ad
                // is closed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent i = new Intent(CustomPinActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
            } else {
                Intent intent = new Intent(CustomPinActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

    }

    @Override
    public void showForgotDialog() {
        Resources res = getResources();
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(res.getString(R.string.activity_dialog_title));
        mMaterialDialog.setMessage(res.getString(R.string.activity_dialog_content));
        mMaterialDialog.setPositiveButton(res.getString(R.string.activity_dialog_accept), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // The "forgot" flag is written before ForgetPIN_EMAIL starts, and finish()
                        // removes the lock screen from the back stack.
                        SavePreferences(CustomPinActivity.this, "forgot", "1");
                        Intent i = new Intent(getApplicationContext(), ForgetPIN_EMAIL.class);
                        startActivity(i);
                        finish();


                    }
                });
        mMaterialDialog.setNegativeButton(res.getString(R.string.activity_dialog_decline), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();

    }
}
