/*
 * Stand-in for play-services-auth's UserRecoverableAuthException (the consent screen to show):
 * GoogleAccountCredential and UserRecoverableAuthIOException refer to it; the GoogleAuthUtil
 * stand-in never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
