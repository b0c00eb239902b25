/* Stand-in for Google Play Billing: BillingClientStateListener. */
package com.android.billingclient.api;

public interface e_2 {
    void onBillingSetupFinished(g_2 result);

    void onBillingServiceDisconnected();
}
