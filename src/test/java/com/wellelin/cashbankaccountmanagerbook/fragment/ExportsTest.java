/*
 * Checks the PDF and Excel statements exported from Day_wise, the Search activity, the All tab's
 * host and MainActivity's Today tab. screens() seeds two of today's entries and a coin balance,
 * then opens every screen. export() then clicks a screen's menu item, names the file and reads it
 * back through SearchActivityTest.export. The tests check that each PDF keeps the date and party,
 * that folderDef still yields a saved file everywhere, and that Share passes each file through the
 * app's FileProvider with its MIME type.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.addEntry;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.TODAY;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.name;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.pdfText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.TestApp;
import com.wellelin.cashbankaccountmanagerbook.activity.Day_wise;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The statements exported from Day_wise, Search and the All and Today tabs: their PDF text and their Share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the PDF header embeds the app icon as a real PNG
public class ExportsTest {

    /**
     * Runs before and after each test. It clears any default uncaught-exception handler and has
     * TestApp forget its FileProvider roots, so one test's state does not reach the next.
     */
    @Before
    @After
    public void reset() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        TestApp.forgetFileProviderRoots();
    }

    /** Today's "March pay" 1500 and "Shop rent" 320.75, shown in Day_wise, Search, the All tab and the Today tab. */
    private static Activity[] screens() {
        // Sets the coin balance the exports are paid from.
        new SessionManager(app()).setCoin(100);
        addEntry(0, "1500", "March pay", TODAY, false);
        addEntry(1, "320.75", "Shop rent", TODAY, false);
        MainActivity main = launchUnlocked().get();
        shadowOf(main).clickMenuItem(R.id.summary);
        idle();
        // Tab 1 holds dayFragment, and clicking its first row starts Day_wise. Robolectric only
        // records that start, so the recorded intent is used to build the activity here.
        TestApp.tab(main, 1, dayFragment.class).getChildAt(0).performClick();
        Activity day = Robolectric.buildActivity(Day_wise.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Selecting tab 0 leaves main showing the Today tab, whose export then comes from main's
        // own menu.
        TestApp.tab(main, 0, todayFragment.class);
        Activity search = SearchActivityTest.open();
        Activity all = Robolectric.buildActivity(AllFragmentTest.Host.class).setup().get();
        search.findViewById(R.id.search).performClick();
        all.findViewById(R.id.search).performClick();
        // The order matters: index 0 exports with R.id.pdf_, the other three with R.id.pdf, and
        // main stands for the Today tab.
        return new Activity[]{day, search, all, main};
    }

    /** Exports from the screen's menu item under name and returns the saved file. */
    private static File export(Activity screen, int menu, String name) {
        shadowOf(screen).clickMenuItem(menu);
        name(name);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Any menu id other than R.id.excel is treated as a PDF, which covers both pdf and pdf_.
        boolean pdf = menu != R.id.excel;
        return SearchActivityTest.export(pdf ? "pdf" : "excel", name + (pdf ? ".pdf" : ".xls"));
    }

    @Test
    public void everyPdfStatementKeepsTheWholeDateAndPartyName() throws Exception {
        Activity[] screens = screens();
        // The dd-MM-yy date must appear whole, so a cell that cut it short would fail the check.
        String day = new SimpleDateFormat("dd-MM-yy").format(new Date());
        int[] menus = {R.id.pdf_, R.id.pdf, R.id.pdf, R.id.pdf};
        for (int i = 0; i < 4; i++) {
            String pdf = pdfText(export(screens[i], menus[i], "statement" + i)).replaceAll("\\s", "");
            assertTrue(i + ": " + pdf, pdf.contains(day + "PartyMarchpay")); // cells wrap: the text without spaces
        }
    }

    /** With the default-folder setting on, Day_wise, Search and the All and Today tabs export into DayBook/pdf and DayBook/excel. */
    @Test
    public void theDefaultFolderSettingKeepsEveryExportInDayBook() throws Exception {
        // commit writes the setting synchronously, before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("folderDef", true).commit();
        new SessionManager(app()).setCoin(100);
        addEntry(0, "1500", "March pay", TODAY, false);
        MainActivity main = launchUnlocked().get();
        shadowOf(main).clickMenuItem(R.id.summary);
        idle();
        TestApp.tab(main, 1, dayFragment.class).getChildAt(0).performClick();
        Activity day = Robolectric.buildActivity(Day_wise.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(export(day, R.id.pdf_, "day").exists());
        Activity search = SearchActivityTest.open();
        search.findViewById(R.id.search).performClick();
        assertTrue(export(search, R.id.pdf, "search").exists());
        assertTrue(export(search, R.id.excel, "search").exists());
        TestApp.tab(main, 0, todayFragment.class);
        Activity all = Robolectric.buildActivity(AllFragmentTest.Host.class).setup().get();
        all.findViewById(R.id.search).performClick();
        assertTrue(export(all, R.id.pdf, "default-all").exists());
        // main exports the Today tab, which is still selected.
        assertTrue(export(main, R.id.pdf, "default-today").exists());
    }

    /** Each export is shared through the FileProvider with its own type (a PDF, or an Excel sheet saved as .xls). */
    @Test
    public void shareHandsEveryExportOutThroughTheFileProvider() throws Exception {
        Activity[] screens = screens();
        // Indices 0 to 3 are the four PDFs. Indices 4 to 6 map through i - 3 to screens 1 to 3 for
        // their Excel sheets, so Day_wise gets no Excel export in this loop.
        int[] menus = {R.id.pdf_, R.id.pdf, R.id.pdf, R.id.pdf, R.id.excel, R.id.excel, R.id.excel};
        for (int i = 0; i < 7; i++) {
            Activity screen = screens[i < 4 ? i : i - 3];
            File file = export(screen, menus[i], "shared" + i);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
            // Share starts a chooser, and the send intent itself travels as its EXTRA_INTENT.
            Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(i + ": " + shared, app().getPackageName() + ".provider", shared.getAuthority());
            assertEquals(i + ": " + file, i < 4 ? "application/pdf" : "application/vnd.ms-excel", share.getType());
            // Without the read grant, the receiving app could not open the content URI.
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (InputStream in = app().getContentResolver().openInputStream(shared)) {
                // Reading through the content resolver shows the URI resolves to the very file
                // that was saved.
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
        }
    }
}
