/*
 * Stand-in for Google's OAuth token service (play-services-auth's GoogleAuthUtil), which the served
 * GoogleAccountCredential (google-api-client-android) calls before each Drive request. There are no
 * Google Play services here: the token only names the account, and the Drive stand-in server
 * (stubs/standin/DriveServer) does not check it.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        return "standin:" + accountName;
    }

    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
    }
}
