/* Stand-in for Google Play Billing: BillingFlowParams (f_2.e().b(skuDetails).a()). */
package com.android.billingclient.api;

public class f_2 {
    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The SKU details are ignored in this stub, while the real builder keeps them for the
         * flow.
         */
        public Builder b(SkuDetails skuDetails) {
            return this;
        }

        public f_2 a() {
            return new f_2();
        }
    }
}
