/* Stand-in for Google Play Billing: a class the app imports and never uses. */
package com.android.billingclient.api;

public class h_2 {
}
