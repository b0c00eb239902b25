package com.wellelin.cashbankaccountmanagerbook.purchase.billing;

/** What a screen that sells subscriptions offers about its billing state. */
public interface BillingProvider {
    BillingManager getBillingManager();

    boolean isPremiumPurchased();

    boolean isGoldMonthlySubscribed();

    boolean isGoldYearlySubscribed();

    boolean isTankFull();
}
