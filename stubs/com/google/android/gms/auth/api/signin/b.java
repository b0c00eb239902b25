/*
 * Stand-in for the Google Sign-In client (GoogleSignInClient, called by its short name "b"): its
 * sign-in intent opens the stand-in's own sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class b {
    private final Context context;

    b(Context context) {
        this.context = context;
    }

    /** getSignInIntent */
    public Intent n() {
        return new Intent(context, StandInSignInActivity.class);
    }
}
