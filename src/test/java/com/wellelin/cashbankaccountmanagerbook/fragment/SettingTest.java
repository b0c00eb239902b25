/*
 * Exercises the Settings screen, opened as drawer row 6 of MainActivity. It covers the language
 * dialog and its effect across a restart, the PIN and reminder switches, the database handles left
 * open on resume, and the privacy-policy link. Each test starts the app unlocked through TestApp.
 * The @After hook clears the default uncaught-exception handler so it does not outlive the test.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launcher;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDrawerRow;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.service.Remind_NotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The Settings screen: language, the PIN and notification switches, the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @After
    public void noCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Starts the app and opens Settings from the drawer. */
    private static MainActivity settings() {
        MainActivity main = launchUnlocked().get();
        tapDrawerRow(main, 6);
        return main;
    }

    @Test
    public void aChosenLanguageIsAppliedToTheScreensKeepsTheTitleAndSurvivesARestart() {
        ActivityController<MainActivity> app = launchUnlocked();
        tapDrawerRow(app.get(), 6);
        // Clicking R.id.l4 opens the language dialog.
        app.get().findViewById(R.id.l4).performClick();
        idle();
        MaterialDialog languages = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = languages.getRecyclerView();
        // The dialog's RecyclerView is measured and laid out by hand so that its rows exist as
        // children to read and click.
        items.measure(0, 0);
        items.layout(0, 0, 480, 2000);
        assertEquals("Select Language | English | Español | Français | Deutsch | Português | हिन्दी | Cancel | Select",
                texts(languages.getWindow().getDecorView()));
        // Child 1 is the second row of the list, Español.
        items.getChildAt(1).performClick();
        languages.getActionButton(DialogAction.POSITIVE).performClick();
        // idle() lets the recreation run before the texts are read.
        idle();
        MainActivity main = app.get(); // recreated in the new language, still on Settings
        assertTrue(texts(main), texts(main).startsWith("Ajustes | Categorías de ingresos | 0 | Categorías de gastos"));
        assertEquals("Idioma | Español", texts(main.findViewById(R.id.l4))); // from values-es
        tapDrawerRow(main, 0);
        assertTrue(texts(main), texts(main).startsWith("Cronología | Ingresos | Gastos"));
        // Ends this run completely, so the next launch must restore the language by itself.
        app.pause().stop().destroy();

        main = settings(); // the app started again
        // The locale is read from the restarted activity's configuration, so the choice survived
        // the restart.
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(texts(main), texts(main).startsWith("Ajustes | Categorías de ingresos"));
        assertEquals("Español", ((TextView) main.findViewById(R.id.langdesc)).getText().toString());
    }

    @Test
    public void pinAndNotificationSwitches() {
        DataBase db = new DataBase(app()).open();
        // Replaces the "unknown" value that a fresh database seeds for password.
        db.UpdatePref("password", "1"); // a PIN is set
        db.close();
        MainActivity main = settings(); // with the lock switched off
        CompoundButton lock = main.findViewById(R.id.switch_password);
        CompoundButton reminders = main.findViewById(R.id.switch_password_noti);
        assertFalse(lock.isChecked());
        assertTrue(reminders.isChecked());

        // Turning the lock on makes the next launch open the PIN screen first. Turning it off
        // again makes the next launch start nothing else.
        lock.performClick();
        assertEquals(".security.CustomPinActivity", nextStart());
        lock.performClick();
        assertNull(nextStart());

        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        reminders.performClick();
        // The reminder service is created directly after each toggle. With reminders off it posts
        // nothing, and with them on it posts exactly one notification.
        Robolectric.buildService(Remind_NotificationService.class).create();
        assertEquals(0, shadowOf(notifications).size());
        reminders.performClick();
        Robolectric.buildService(Remind_NotificationService.class).create();
        assertEquals(1, shadowOf(notifications).size());
    }

    /** What a new start of the app opens first (null: nothing, the app shows itself). */
    private static String nextStart() {
        // Clears earlier recorded starts so only this launch's start is read. Finishing the
        // activity keeps one launch from spilling into the next call.
        shadowOf(app()).clearNextStartedActivities();
        MainActivity started = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        Intent next = shadowOf(started).getNextStartedActivity();
        started.finish();
        // getShortClassName drops the package prefix, which leaves the leading dot.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Each return to Settings counts the rows anew and leaves no database open behind it. */
    @Test
    public void resumingSettingsLeavesNoDatabaseOpen() {
        ActivityController<MainActivity> app = launchUnlocked();
        tapDrawerRow(app.get(), 6);
        // The count is taken after Settings is shown, so only handles opened by the later resumes
        // could change it.
        int open = openDatabases();
        for (int i = 0; i < 3; i++) {
            // Each pause and resume makes Settings count its rows again.
            app.pause().resume();
        }
        assertEquals(open, openDatabases());
    }

    /** The databases the framework counts as open (it lists every SQLiteDatabase until it is closed). */
    private static int openDatabases() {
        // The private static map is read by reflection. It is iterated while holding its lock, so
        // no open or close can change it mid-loop.
        Map<SQLiteDatabase, Object> active = ReflectionHelpers.getStaticField(SQLiteDatabase.class, "sActiveDatabases");
        int n = 0;
        synchronized (active) {
            for (SQLiteDatabase db : active.keySet()) {
                n += db.isOpen() ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void privacyPolicyOpensInTheBrowser() {
        MainActivity main = settings();
        main.findViewById(R.id.lprivacy).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected address comes from the privacy_link string resource, so changing the link
        // needs no change here.
        assertEquals(main.getString(R.string.privacy_link), view.getDataString());
    }
}
