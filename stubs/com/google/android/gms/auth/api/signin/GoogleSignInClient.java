/*
 * Stand-in for the Google Sign-In client (GoogleSignInClient): its sign-in intent opens the
 * stand-in's own sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, StandInSignInActivity.class);
    }
}
