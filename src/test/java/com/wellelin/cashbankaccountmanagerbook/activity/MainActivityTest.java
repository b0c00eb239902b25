/*
 * Drives the launcher activity under Robolectric through start-up: the first-run welcome slides
 * with their permission and recovery-address gates, setting and then entering the PIN lock, each
 * navigation drawer row, the three-page info tour, and the crash handler the launcher installs.
 * Shared TestApp helpers build activities, tap views by their label and flatten a view tree into
 * one " | "-joined string, which most assertions compare against. Started activities are read back
 * from Robolectric shadows and then built by hand from their intents. Results are also fed back by
 * hand. The crash tests install a process-wide SecurityManager and leave a default exception
 * handler behind, so both are cleared again.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launcher;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tap;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDrawerRow;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.errorlog.CustomExceptionHandler;
import com.wellelin.cashbankaccountmanagerbook.security.CustomPinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** The launcher: first run, the PIN lock, the drawer and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Launching MainActivity sets a JVM-wide default uncaught-exception handler, which the crash
     * tests check is a CustomExceptionHandler; clearing it after each test keeps it from catching
     * failures in later tests that share the JVM.
     */
    @After
    public void noCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Reads a preference through the PIN screen's own accessor, so the test reads the same store
     * the activities write to.
     */
    private static String pref(String key) {
        return CustomPinActivity.getpreferences(app(), key);
    }

    /**
     * Takes the next started activity off the shadow's queue and returns its short class name,
     * relative to the app package, e.g. ".activity.MainActivity"; null means nothing was started,
     * which the PIN test uses to show the lock stayed.
     */
    private static String started(ShadowActivity screen) {
        Intent next = screen.getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /**
     * The keypad enum is indexed by digit value, so '7' - '0' = 7 picks values()[7]; this holds
     * only while the enum's first ten constants are the digits 0 to 9 in order.
     */
    private static void type(CustomPinActivity pin, String digits) {
        for (char c : digits.toCharArray()) {
            pin.onKeyboardClick(KeyboardButtonEnum.values()[c - '0']);
        }
        // Fires the key ripple's end callback by hand and then drains the main looper, so whatever
        // the PIN screen does after the last key has run before the caller asserts.
        pin.onRippleAnimationEnd();
        idle();
    }

    /**
     * On a fresh install the launcher finishes at once and hands over to WellcomeActivity. Each
     * slide is walked in turn, the two gated slides must refuse Next until they are satisfied, and
     * a second launch must stay open.
     */
    @Test
    public void firstRunShowsTheWelcomeSlidesThenTheTimeline() {
        // Two device accounts give the account chooser two rows; row 1, the second account, is the
        // one expected to be saved as the recovery address.
        shadowOf(AccountManager.get(app())).addAccount(new Account("a@mail.example", "com.google"));
        shadowOf(AccountManager.get(app())).addAccount(new Account("b@mail.example", "com.google"));
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        // With the first-start flag not yet set, the launcher finishes itself instead of showing
        // the timeline.
        assertTrue(first.isFinishing());
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WellcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WellcomeActivity slides = Robolectric.buildActivity(WellcomeActivity.class, welcome).setup().get();
        View shown = slides.getWindow().getDecorView();
        // Each of the first three slides is recognised by the start of its flattened text and left
        // with Next.
        for (String slide : new String[] {"Keep your cash", "Record every income", "See day, month and year"}) {
            assertTrue(texts(shown), texts(shown).startsWith(slide));
            tap(shown, "Next");
        }
        // the permission slide holds until they are allowed
        assertEquals("The book is kept in your storage. Allow access to go on. | Allow | Next", texts(shown));
        // Next before the permission is granted only shows a toast and stays on the slide.
        tap(shown, "Next");
        assertEquals("Allow permission to move further", ShadowToast.getTextOfLatestToast());
        tap(shown, "Allow");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(slides).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer a permission request by itself, so the permissions are
        // granted on the application shadow before Next is tried again.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        tap(shown, "Next");
        // the e-mail slide holds until a valid address is typed or chosen from the device's accounts
        assertTrue(texts(shown), texts(shown).startsWith("If you forget your passcode"));
        ((EditText) slides.findViewById(R.id.edit_email)).setText("me@mail");
        // A typed address such as "me@mail" is refused with a toast, and the recovery preference
        // stays "0".
        tap(shown, "Next");
        assertEquals("Select Email For Recovery", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pref("resetemail"));
        tap(shown, "Choose email");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Clicking position 1 in the chooser dialog stores the second registered account.
        assertEquals("b@mail.example", pref("resetemail"));
        tap(shown, "Next");
        assertTrue(texts(shown), texts(shown).startsWith("All set."));
        tap(shown, "Finish");

        // Finish stores "1" under appstart, the flag that lets later launches skip the slides.
        assertEquals("1", pref("appstart"));
        // The timeline is built from the very intent the slides started, so it is reached the way
        // the app reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(slides).getNextStartedActivity()).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(texts(main), texts(main).startsWith("Timeline | Income | Expense"));
        main.finish();
        // not again on the next start
        assertFalse(Robolectric.buildActivity(MainActivity.class, launcher()).setup().get().isFinishing());
    }

    /**
     * Covers the three lock states: no PIN yet (create mode, type 0), a stored PIN to enter on the
     * next start (type 4), and locking again only after Home.
     */
    @Test
    public void pinIsSetOnceThenAskedOnEachStartAndAfterHome() {
        // Marks the first start as done, so the launcher skips the slides and goes straight to the
        // lock.
        CustomPinActivity.SavePreferences(app(), "appstart", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        // the lock is on and no PIN is set yet: the user sets one
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // A default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, ask.intent.getIntExtra("type", -1));
        CustomPinActivity set = Robolectric.buildActivity(CustomPinActivity.class, ask.intent).setup().get();
        assertTrue(texts(set), texts(set).startsWith("Create a 4-digit Pincode"));
        // The create mode takes the code twice, first to set it and then to confirm it.
        type(set, "1234");
        type(set, "1234");
        // Robolectric does not pass results between separately built activities, so the create
        // screen's result code is handed to the launcher here.
        shadowOf(main).receiveResult(ask.intent, shadowOf(set).getResultCode(), null);
        DataBase db = new DataBase(app()).open();
        // After the result, the database holds "1" under password, a marker rather than the digits
        // that were typed.
        assertEquals("1", db.getPref("password"));
        db.close();
        main.finish();
        // Popping it keeps it from being read back below as the unlock request of the next launch.
        shadowOf(main).getNextStartedActivity(); // the set-PIN request, also listed as started

        // the next start asks for it; a wrong PIN keeps the lock, the right one returns to the app
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        main = launch.get();
        Intent unlock = shadowOf(main).getNextStartedActivity();
        // Type 4 is the unlock mode, used once a PIN is stored.
        assertEquals(4, unlock.getIntExtra("type", -1));
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, unlock).setup().get();
        assertTrue(texts(pin), texts(pin).startsWith("Enter your 4-digit Pincode"));
        // A wrong code leaves the lock screen open and starts nothing.
        type(pin, "4321");
        assertFalse(pin.isFinishing());
        assertNull(started(shadowOf(pin)));
        type(pin, "1234");
        // The right code starts the launcher again and stores "1" as pinsuccess.
        assertEquals(".activity.MainActivity", started(shadowOf(pin)));
        assertEquals("1", pref("pinsuccess"));

        // not again in the same session; again after Home
        launch.pause().resume();
        // A pause and resume inside the unlocked session starts no lock screen.
        assertNull(started(shadowOf(main)));
        // This is the broadcast the platform sends when Home is pressed; after it, the next resume
        // must ask for the PIN again.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        launch.pause().resume();
        assertEquals(".security.CustomPinActivity", started(shadowOf(main)));
    }

    /**
     * Taps all 13 drawer rows in order and records what each did, so one set of expectations
     * covers fragments, activities, shares and links.
     */
    @Test
    public void drawerRowsOpenTheirScreensAndLinks() {
        MainActivity main = launchUnlocked().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        String[] opened = new String[13];
        for (int row = 0; row < 13; row++) {
            tapDrawerRow(main, row);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Each row is summarised in one of four forms: with nothing started, the toolbar title
            // plus the fragment class in the body; for an explicit intent, its short class name
            // plus its sorted extra keys; for a share chooser, the text of the wrapped intent;
            // otherwise the intent's data URI.
            opened[row] = next == null ? toolbar.getTitle() + " " + main.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass().getSimpleName()
                    : next.getComponent() != null ? next.getComponent().getShortClassName() + (next.getExtras() == null ? "" : " " + new java.util.TreeSet<>(next.getExtras().keySet()))
                    : next.getAction().equals(Intent.ACTION_CHOOSER) ? next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                    : next.getDataString();
        }
        assertEquals("Timeline Timeline", opened[0]);
        assertEquals("Summary Summary", opened[1]);
        assertEquals(".purchase.PremiumActivity", opened[2]);
        assertEquals(".activity.List_pdf_file", opened[3]);
        // Rows 3 and 4 open the same file list; only the Excel extra tells them apart.
        assertEquals(".activity.List_pdf_file [" + List_pdf_file.EXTRA_EXCEL + "]", opened[4]);
        assertEquals(".activity.PinnedActivity", opened[5]);
        assertEquals("Settings Setting", opened[6]);
        assertEquals(".activity.SearchActivity", opened[7]);
        assertEquals(".activity.PagerActivity", opened[8]);
        assertEquals(main.getString(R.string.more_apps_link), opened[9]);
        assertEquals("https://play.google.com/store/apps/details?id=com.wellelin.cashbankaccountmanagerbook", opened[10]);
        // Row 11 shares text that names the app and ends with the app's store page address.
        assertTrue(opened[11], opened[11].contains("DayBook") && opened[11].endsWith("details?id=com.wellelin.cashbankaccountmanagerbook"));
        assertEquals(main.getString(R.string.facebook_link), opened[12]);
    }

    /**
     * The tour pages forward with Next and shows Finish only on the last page. Finish returns to
     * the launcher and records that the tour was seen.
     */
    @Test
    public void applicationInfoTourPagesThroughThreePagesBackToTheApp() {
        MainActivity main = launchUnlocked().get();
        tapDrawerRow(main, 8);
        PagerActivity tour = Robolectric.buildActivity(PagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pages = tour.findViewById(R.id.container);
        String[] titles = {"Manage Accounts", "Add Income", "Add Expense"};
        for (int page = 0; page < 3; page++) {
            // Page changes go through the main looper, so it is drained before each page's state
            // is read.
            idle();
            assertEquals(page, pages.getCurrentItem());
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
            // is how the fragment at each position is found.
            String shown = texts(tour.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page).getView());
            assertTrue(shown, shown.startsWith(titles[page]));
            // The Finish button is visible on page index 2 and on no other page.
            assertEquals(page == 2, tour.findViewById(R.id.intro_btn_finish).getVisibility() == View.VISIBLE);
            tour.findViewById(page == 2 ? R.id.intro_btn_finish : R.id.intro_btn_next).performClick();
        }
        assertTrue(tour.isFinishing());
        assertEquals(".activity.MainActivity", started(shadowOf(tour)));
        // Finishing the tour writes "false" under user_first_time in the settings preferences.
        assertEquals("false", app().getSharedPreferences("settings", 0).getString("user_first_time", null));
    }

    /**
     * Calls the installed handler directly on the test thread with a made-up exception. It then
     * checks for an email chooser holding the stack trace and for exactly one saved report file.
     */
    @Test
    public void aCrashIsSavedAndOfferedForEmail() throws Exception {
        launchUnlocked();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CustomExceptionHandler);
        // The handler ends the process through System.exit; this turns that exit into an exception
        // the test can catch.
        keepTheProcess();
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("broken sum"));
            // Reaching this line would mean the handler returned without trying to exit.
            fail();
        } catch (SecurityException exit) {
            assertEquals("exit 10", exit.getMessage());
        } finally {
            // Cleared in finally, so a failing assertion cannot leave exits blocked for the tests
            // that follow.
            System.setSecurityManager(null);
        }
        // The chooser is started from the application, not an activity, so it is read from the
        // application shadow.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: broken sum"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), ".daybook").listFiles();
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains("broken sum"));
    }

    /** A crash on a background thread, which has no Looper for the handler's toasts, is saved and offered for email too. */
    @Test
    public void aCrashOffTheMainThreadIsSavedAndOfferedForEmail() throws Exception {
        launchUnlocked();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects what ended the worker, since an exception on that thread never reaches the test
        // thread's catch block.
        Throwable[] ended = new Throwable[1];
        keepTheProcess();
        try {
            Thread worker = new Thread(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("broken sum")));
            // The SecurityException from the blocked exit escapes the handler call and ends the
            // worker; this per-thread handler records it instead of passing it to the default
            // handler.
            worker.setUncaughtExceptionHandler((thread, e) -> ended[0] = e);
            worker.start();
            // join waits until the handler has saved the report and started the chooser before
            // anything is checked.
            worker.join();
        } finally {
            System.setSecurityManager(null);
        }
        // Status 10 shows the handler got as far as exiting even on a thread without a Looper.
        assertEquals("exit 10", ended[0].getMessage());
        Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: broken sum"));
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), ".daybook").listFiles().length);
    }

    /** The handler ends the process: keep this one, turning its exit into a SecurityException. */
    private static void keepTheProcess() {
        // Every permission check passes, so only exits are blocked and the rest of the test runs
        // as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so callers can assert which exit code was used.
                throw new SecurityException("exit " + status);
            }
        });
    }
}
