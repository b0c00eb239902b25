/* Stand-in for Google Play Billing: SkuDetailsParams (j_2.c().b(skus).c(skuType).a()). */
package com.android.billingclient.api;

import java.util.List;

public class j_2 {
    final List<String> skus;

    private j_2(List<String> skus) {
        this.skus = skus;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;

        public Builder b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /**
         * The SKU type is ignored in this stub, whereas the real builder stores it (in-app or
         * subscription) for the query.
         */
        public Builder c(String skuType) {
            return this;
        }

        public j_2 a() {
            return new j_2(skus);
        }
    }
}
