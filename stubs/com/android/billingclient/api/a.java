/* Stand-in for Google Play Billing: AcknowledgePurchaseParams (a.b().b(purchaseToken).a()). */
package com.android.billingclient.api;

public class a {
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The token is ignored in this stub, whereas the real builder stores it for the
         * acknowledgement.
         */
        public Builder b(String purchaseToken) {
            return this;
        }

        public a a() {
            return new a();
        }
    }
}
