/*
 * Stand-in for Google Play Billing: BillingClient (c.f(context).c(listener).b().a()). It takes no
 * payment and answers unpaid: setup succeeds, queries find no purchases, SKU details come back for
 * the ids asked, each at PRICE, and a purchase flow ends as cancelled by the user. Answers arrive
 * later on the main thread.
 * Test hook: purchaseForTests is for tests only (nothing in the app sets it); while a test has set
 * it, purchase flows end with that purchase instead.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static final String PRICE = "US$0.99";
    /** For tests only: the purchase that purchase flows end with; null answers unpaid. */
    public static Purchase purchaseForTests;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final i_2 purchasesListener;
    private boolean ready;

    private c(i_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder f(Context ctx) {
        return new Builder();
    }

    public static class Builder {
        private i_2 listener;

        public Builder c(i_2 listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        public c a() {
            return new c(listener);
        }
    }

    /** startConnection */
    public void j(final e_2 listener) {
        MAIN.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new g_2(OK));
        });
    }

    /** launchBillingFlow */
    public g_2 e(Activity activity, f_2 params) {
        final Purchase purchase = purchaseForTests;
        MAIN.post(() -> {
            if (purchase == null) {
                purchasesListener.onPurchasesUpdated(new g_2(USER_CANCELED), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesListener.onPurchasesUpdated(new g_2(OK), purchases);
            }
        });
        return new g_2(OK);
    }

    /** acknowledgePurchase */
    public void a(a params, final b listener) {
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(new g_2(OK)));
    }

    /** isFeatureSupported */
    public g_2 c(String feature) {
        return new g_2(OK);
    }

    /** queryPurchases: none are owned. */
    public Purchase.a h(String skuType) {
        return new Purchase.a(new g_2(OK), new ArrayList<Purchase>());
    }

    /** querySkuDetailsAsync */
    public void i(j_2 params, final k_2 listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, PRICE));
        }
        MAIN.post(() -> listener.onSkuDetailsResponse(new g_2(OK), details));
    }

    /** isReady */
    public boolean d() {
        return ready;
    }

    /** endConnection */
    public void b() {
        ready = false;
    }
}
