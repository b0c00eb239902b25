package com.wellelin.cashbankaccountmanagerbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.security.CustomPinActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/** What the screen tests share: the launcher, entries in the database and the texts on screen. */
public final class TestApp {
    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's launcher intent, as the home screen starts it. */
    public static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Starts the app from the launcher after the welcome slides ran, with the PIN lock switched off. */
    public static ActivityController<MainActivity> launchUnlocked() {
        CustomPinActivity.SavePreferences(app(), "appstart", "1");
        app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("password", false).commit();
        return Robolectric.buildActivity(MainActivity.class, launcher()).setup();
    }

    /** Taps a row of the drawer, as the user does from the menu, and lets the main looper run. */
    public static void tapDrawerRow(MainActivity main, int row) {
        RecyclerView rows = main.findViewById(R.id.drawerList);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        rows.getChildAt(row).performClick();
        idle();
    }

    /** The Summary tab page's list after showing the tab; the pager keeps the next pages too. */
    public static ListView tab(MainActivity main, int page, Class<? extends Fragment> type) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(page);
        idle();
        Fragment summary = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        for (Fragment f : summary.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ListView list = f.getView().findViewById(page == 0 || page == 4 ? R.id.list_rec : R.id.filter);
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Adds an entry (type 0 income, 1 expense; cash) on date yyyy-MM-dd with its own category and
     * party, and returns its ie_ID.
     */
    public static long addEntry(int type, String amount, String title, String date, boolean pinned) {
        DataBase db = new DataBase(app()).open();
        ContentValues cv = new ContentValues();
        cv.put("cat_Name", type == 0 ? "Salary" : "Rent");
        cv.put("type_ID", type);
        long cat = db.insert("tblCategory", cv);
        cv = new ContentValues();
        cv.put("party_Name", "Party " + title);
        long party = db.insert("tblParty", cv);
        cv = new ContentValues();
        cv.put("ie_Title", title);
        cv.put("ie_Amount", amount);
        cv.put("ie_Date", date);
        cv.put("cat_ID", cat);
        cv.put("type_ID", type);
        cv.put("amount_ID", 0);
        cv.put("bank_ID", 0);
        cv.put("ie_Time", "10:00 AM");
        cv.put("party_ID", party);
        cv.put("ispinned", pinned ? "1" : "0");
        cv.put("img_path", "0");
        long id = db.insert("tbl_IE", cv);
        db.close();
        return id;
    }

    /** Adds an expense on date with a bill file, as the entry screen stores it (a file:// Uri), and returns the file. */
    public static File billed(String title, String date, boolean pinned) throws IOException {
        long id = addEntry(1, "10", title, date, pinned);
        File bill = new File(app().getFilesDir(), title + ".jpg");
        if (!bill.createNewFile()) {
            throw new IOException(bill.getPath());
        }
        DataBase db = new DataBase(app()).open();
        db.sqLiteDb.execSQL("UPDATE tbl_IE SET img_path = ? WHERE ie_ID = ?", new Object[]{Uri.fromFile(bill).toString(), id});
        db.close();
        return bill;
    }

    /**
     * Lets Retrofit hand its callbacks to the main looper, as on a device: it takes the JVM for Android
     * when java.vm.name is "Dalvik", once, as its Platform class loads (OkHttp reads the same property;
     * it is left on its plain JVM platform).
     */
    public static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        okhttp3.internal.platform.Platform.get();
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * FileProvider keeps its roots in a static cache, while each Robolectric test has its own
     * external storage folder: forget them around every test that opens files through it.
     */
    public static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void tapDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Taps the shown view under v whose text is text; false when there is none. */
    public static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            v.performClick();
            idle();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the shown views under v, in order, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
