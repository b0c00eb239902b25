/*
 * Stand-in for Google Sign-In's entry point, GoogleSignIn; there are no Google Play services here.
 * Nobody is signed in until the user goes through the sign-in intent of the client
 * (GoogleSignInClient.getSignInIntent(), StandInSignInActivity), which signs in one account; that
 * account is kept in SharedPreferences and is the last signed-in account from then on. The account
 * object is the real GoogleSignInAccount of play-services-basement.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignIn {
    static final String PREFS = "standin_signin";
    static final String EMAIL = "email";

    /** Null before the first sign-in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(EMAIL, null);
        return email == null ? null : account(email);
    }

    /** The options are not needed by the stand-in. */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** The account the sign-in screen returned, else ApiException (cancelled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EMAIL);
        return email == null ? Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)))
                : Tasks.forResult(account(email));
    }

    static GoogleSignInAccount account(String email) {
        // package-private constructor: version, id, id token, email, display name, photo, server auth
        // code, expiry (s), obfuscated id, granted scopes, given name, family name
        return new GoogleSignInAccount(3, email, null, email, email, null, null, Long.MAX_VALUE, email,
                new ArrayList<>(), null, null);
    }
}
