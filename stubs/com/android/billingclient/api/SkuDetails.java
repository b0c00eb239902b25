/* Stand-in for Google Play Billing: SkuDetails, a SKU id (c()) and its formatted price (b()). */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String b() {
        return price;
    }

    public String c() {
        return sku;
    }
}
