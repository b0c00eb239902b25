/*
 * Stand-in for play-services-auth's GoogleAuthException: GoogleAccountCredential catches it; the
 * GoogleAuthUtil stand-in never throws it.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
