/*
 * Sign-in screen of the Google Sign-In stand-in (declared in the app's manifest): signs in one local
 * account, keeps it as the last signed-in account and returns it to the caller, whose
 * onActivityResult hands the result to a.d(..).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInSignInActivity extends Activity {
    static final String ACCOUNT = "user@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(GoogleSignIn.PREFS, MODE_PRIVATE).edit().putString(GoogleSignIn.EMAIL, ACCOUNT).apply();
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EMAIL, ACCOUNT));
        finish();
    }
}
