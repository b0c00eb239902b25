/* Stand-in for Google Play Billing: PurchaseHistoryRecord, imported by the app and never used. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}
