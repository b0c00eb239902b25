/* Stand-in for Google Play Billing: SkuDetailsResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface k_2 {
    void onSkuDetailsResponse(g_2 result, List<SkuDetails> skuDetails);
}
