package com.wellelin.cashbankaccountmanagerbook.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;
import com.wellelin.cashbankaccountmanagerbook.util.language.LocaleHelper;

import java.io.File;

public class Helper {

    /**
     * Applies the language chosen in Setting; with none chosen the device language stays. Call it
     * before views are inflated.
     */
    public static void SetLocale(Context context) {
        String languageIso = new SessionManager(context).getLanguageISO();
        if (languageIso != null) {
            LocaleHelper.setLocale(context, languageIso);
        }
    }

    /**
     * Opens an exported file in an app that views this MIME type, through the app's FileProvider.
     * The EditText is not used.
     */
    public static void openFile(Context context, File file, String mimeType, EditText editText) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the app from its launcher screen in a new process, so that everything read at start,
     * such as premium, is read again.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
