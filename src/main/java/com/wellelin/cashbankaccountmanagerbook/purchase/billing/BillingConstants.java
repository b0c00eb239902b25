/*
 * Names the store product ids and returns the ids for one billing type: the string "inapp" yields
 * the gas and premium ids, and any other non-null type yields the three-month and yearly
 * subscription ids.
 */
package com.wellelin.cashbankaccountmanagerbook.purchase.billing;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {
    public static final BillingConstants INSTANCE = new BillingConstants();
    public static final String SKU_PREMIUM = "premium";
    public static final String SKU_GAS = "gas";
    public static final String SKU_ONE_MONTH_SUBSCRIPTION = "monthly_subscription";
    public static final String SKU_THREE_MONTH_SUBSCRIPTION = "three_month_subscription";
    public static final String SKU_YEARLY_SUBSCRIPTION = "yearly_subscription";
    private static final String[] IN_APP_SKUS = new String[]{SKU_GAS, SKU_PREMIUM};
    private static final String[] SUBSCRIPTIONS_SKUS = new String[]{SKU_THREE_MONTH_SUBSCRIPTION, SKU_YEARLY_SUBSCRIPTION};

    private BillingConstants() {
    }

    public final List<String> getSkuList(String billingType) {
        // A null billing type is rejected with an exception before any list is built.
        Intrinsics.checkNotNullParameter(billingType, "billingType");
        // Each call wraps a fresh copy of the array, so set() on the returned fixed-size list
        // never changes the shared arrays, while add or remove throws.
        List list = "inapp".equals(billingType) ? Arrays.asList(Arrays.copyOf(IN_APP_SKUS, IN_APP_SKUS.length)) : Arrays.asList(Arrays.copyOf(SUBSCRIPTIONS_SKUS, SUBSCRIPTIONS_SKUS.length));
        Intrinsics.checkNotNullExpressionValue(list, "inapp".equals(billingType) ? "Arrays.asList(*IN_APP_SKUS)" : "Arrays.asList(\n         …SCRIPTIONS_SKUS\n        )");
        return list;
    }
}
