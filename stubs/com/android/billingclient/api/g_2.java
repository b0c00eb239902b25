/* Stand-in for Google Play Billing: BillingResult; a() is the response code (0 OK, 1 cancelled by the user). */
package com.android.billingclient.api;

public class g_2 {
    private final int code;

    g_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return "response code " + code;
    }
}
