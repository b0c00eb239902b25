/* Stand-in for Google Play Billing: PurchasesUpdatedListener. */
package com.android.billingclient.api;

import java.util.List;

public interface i_2 {
    void onPurchasesUpdated(g_2 result, List<Purchase> purchases);
}
