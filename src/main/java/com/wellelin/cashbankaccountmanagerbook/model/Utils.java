/*
 * Static helpers: one tints a drawable, the other stores a string under a name in the "settings"
 * preferences file.
 */
package com.wellelin.cashbankaccountmanagerbook.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class Utils {
    private static final String PREFERENCES_FILE = "settings";

    /** A tinted copy; the drawable passed in is left as it is. */
    public static Drawable tintMyDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /**
     * apply() writes to disk in the background, while reads see the new value at once; it replaces
     * any earlier value stored under the same name.
     */
    public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
        ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putString(settingName, settingValue).apply();
    }
}
