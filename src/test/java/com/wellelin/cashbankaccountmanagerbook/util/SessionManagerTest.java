/*
 * Checks values SessionManager keeps beyond one instance. The default coin count, a coin count
 * that was set and the premium flag must all be read back by a new SessionManager on the same
 * context. Helper.SetLocale must change the configuration's language only once a language code has
 * been stored.
 */
package com.wellelin.cashbankaccountmanagerbook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellelin.cashbankaccountmanagerbook.model.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void defaultCoinsAreGivenOnceAndSpendingSticks() {
        // Robolectric gives each test a fresh application with empty storage, so this first
        // instance reports DEFAULT_COINS.
        SessionManager first = new SessionManager(ctx);
        assertEquals(SessionManager.DEFAULT_COINS, first.getCoin());
        first.setCoin(3);
        // A new instance reads 3, so setCoin persists beyond the instance that called it.
        assertEquals(3, new SessionManager(ctx).getCoin());
        assertFalse(first.isPremium());
        first.setPremium(true);
        assertTrue(new SessionManager(ctx).isPremium());
    }

    @Test
    public void setLocaleAppliesTheChosenLanguageOnlyOnceChosen() {
        // The language before any choice is recorded, so the test can show that SetLocale then
        // leaves it as it was.
        String before = ctx.getResources().getConfiguration().locale.getLanguage();
        Helper.SetLocale(ctx);
        assertEquals(before, ctx.getResources().getConfiguration().locale.getLanguage());

        new SessionManager(ctx).setLanguageISO("hi");
        Helper.SetLocale(ctx);
        assertEquals("hi", ctx.getResources().getConfiguration().locale.getLanguage());
    }
}
