package com.wellelin.cashbankaccountmanagerbook.util.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to the default locale and to the context's resources, so views inflated
 * afterwards take their strings in that language.
 */
public class LocaleHelper {

    public static Context setLocale(Context context, String languageIso) {
        Locale locale = new Locale(languageIso);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
