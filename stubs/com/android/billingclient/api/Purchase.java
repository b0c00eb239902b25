/*
 * Stand-in for Google Play Billing: Purchase, read from its signed JSON data: a() the data, d() its
 * signature, e() "productId", b() "purchaseState" (1 = purchased), c() "purchaseToken", f()
 * "acknowledged". Purchase.a is the result of a purchases query.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject data;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.data = new JSONObject(json);
    }

    public String a() {
        return json;
    }

    public int b() {
        return data.optInt("purchaseState");
    }

    public String c() {
        return data.optString("purchaseToken");
    }

    public String d() {
        return signature;
    }

    public String e() {
        return data.optString("productId");
    }

    public boolean f() {
        return data.optBoolean("acknowledged");
    }

    public static class a {
        private final g_2 result;
        private final List<Purchase> purchases;

        a(g_2 result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public g_2 a() {
            return result;
        }

        public List<Purchase> b() {
            return purchases;
        }

        public int c() {
            return result.a();
        }
    }
}
