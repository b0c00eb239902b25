/* Stand-in for Google Play Billing: AcknowledgePurchaseResponseListener. */
package com.android.billingclient.api;

public interface b {
    void onAcknowledgePurchaseResponse(g_2 result);
}
