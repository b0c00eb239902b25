package com.wellelin.cashbankaccountmanagerbook.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's premium state, export coins, purchased product and chosen language, kept in the
 * "session" preferences. A new install starts with DEFAULT_COINS coins, written down the first
 * time a SessionManager is built.
 */
public class SessionManager {
    public static final int DEFAULT_COINS = 10;
    private static final String PREF_NAME = "session";
    private static final String KEY_PREMIUM = "isPremium";
    private static final String KEY_COIN = "coin";
    private static final String KEY_PRODUCT_ID = "purchasedProductId";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LANGUAGE_ISO = "languageISO";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!pref.contains(KEY_COIN)) {
            pref.edit().putInt(KEY_COIN, DEFAULT_COINS).commit();
        }
    }

    public boolean isPremium() {
        return pref.getBoolean(KEY_PREMIUM, false);
    }

    /** Written at once: the app restarts right after a purchase and reads it at start. */
    public void setPremium(boolean premium) {
        pref.edit().putBoolean(KEY_PREMIUM, premium).commit();
    }

    public int getCoin() {
        return pref.getInt(KEY_COIN, DEFAULT_COINS);
    }

    public void setCoin(int coin) {
        pref.edit().putInt(KEY_COIN, coin).commit();
    }

    public void setPurchasedProductId(String productId) {
        pref.edit().putString(KEY_PRODUCT_ID, productId).apply();
    }

    public void setLanguage(String language) {
        pref.edit().putString(KEY_LANGUAGE, language).apply();
    }

    /** Null until a language is chosen in Setting. */
    public String getLanguageISO() {
        return pref.getString(KEY_LANGUAGE_ISO, null);
    }

    public void setLanguageISO(String languageISO) {
        pref.edit().putString(KEY_LANGUAGE_ISO, languageISO).commit();
    }
}
