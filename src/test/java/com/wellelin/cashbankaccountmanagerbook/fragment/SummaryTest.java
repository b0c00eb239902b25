/*
 * Drives the Summary screen of MainActivity under Robolectric, against entries seeded through
 * TestApp.addEntry. It checks the totals header, the Today, Day, Month and Year tabs, the screens
 * that a period row opens, and the deletion of whole periods. The summary helper seeds the same
 * four entries and opens the Summary through its menu item, so each test starts from today's 500
 * income and 120 expense plus one entry in March and one in January 2020. The deletion helpers
 * re-open the Summary after each delete, so the next tab is read from fresh rows.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.addEntry;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.billed;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tab;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDialog;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.Day_wise;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The Summary screen: its tabs, today's totals, and the days, months and years with their totals. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
    /**
     * A single Date feeds every formatted string in the class, so TODAY and the header dates built
     * from it name the same day.
     */
    private static final Date NOW = new Date();
    /**
     * The yyyy-MM-dd form matches the literal dates passed to addEntry, such as 2020-03-05.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(NOW);

    @After
    public void noCrashHandler() {
        // Resets the process-wide handler to null after each test, so a handler installed during
        // one test is not left in place for the next.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Today: 500 income, 120 expense; March 2020: 30 income; January 2020: 70 expense. */
    private static MainActivity summary() {
        addEntry(0, "500", "Wages", TODAY, false);
        addEntry(1, "120", "Power", TODAY, false);
        addEntry(0, "30", "Refund", "2020-03-05", false);
        addEntry(1, "70", "Old bill", "2020-01-05", false);
        MainActivity main = launchUnlocked().get();
        // Opening the Summary through its menu item and then idling the main looper lets the
        // fragments attach and load before callers read them.
        shadowOf(main).clickMenuItem(R.id.summary);
        idle();
        return main;
    }

    @Test
    public void tabsShowTodaysEntriesWithTotalsAndLeadBackToTheTimeline() {
        MainActivity main = summary();
        String shown = texts(main);
        // The header totals follow from the seed: 500.00 income minus 120.00 expense gives the
        // 380.00 balance, and the 2020 entries are not counted.
        assertTrue(shown, shown.startsWith("Summary | Today | Day | Month | Year | All | Income | 500.00 | Expense | 120.00 | Balance | 380.00"));
        String today = texts(tab(main, 0, todayFragment.class));
        // Refund is dated March 2020, so its absence shows that the Today tab holds only entries
        // dated today.
        assertTrue(today, today.contains("Wages") && today.contains("Power") && !today.contains("Refund"));

        // the Today menu: new income, new expense, search
        shadowOf(main).clickMenuItem(R.id.income);
        // Each menu item only starts an activity; the test compares the short class name of the
        // started intent, which is written relative to the app package.
        assertEquals(".activity.AddIncome", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        shadowOf(main).clickMenuItem(R.id.expense);
        assertEquals(".activity.AddExpense", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(".activity.SearchActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());

        // home_ swaps back to the timeline, whose text begins with its own header.
        shadowOf(main).clickMenuItem(R.id.home_);
        idle();
        assertTrue(texts(main), texts(main).startsWith("Timeline | Income | Expense"));
    }

    @Test
    public void aDayMonthOrYearOpensWithItsTotals() {
        MainActivity main = summary();
        String day = new SimpleDateFormat("dd MMMM yyyy").format(NOW);
        String month = new SimpleDateFormat("MMMM yyyy").format(NOW);
        String year = new SimpleDateFormat("yyyy").format(NOW);
        // Rows run newest first: the current day, then 05 March 2020, then 05 January 2020. The
        // month and year tabs group the same four entries by month and by year, so both 2020
        // entries fall into one year row.
        assertEquals(day + " | 05 March 2020 | 05 January 2020", texts(tab(main, 1, dayFragment.class)));
        assertEquals(month + " | March 2020 | January 2020", texts(tab(main, 2, monthFragment.class)));
        assertEquals(year + " | 2020", texts(tab(main, 3, yearFragment.class)));

        String[] opened = new String[3];
        Class[] tabs = {dayFragment.class, monthFragment.class, yearFragment.class};
        for (int page = 1; page <= 3; page++) {
            ListView list = tab(main, page, tabs[page - 1]);
            // The last child is the oldest period: 05 January 2020, January 2020 and 2020 for
            // pages 1 to 3.
            list.getChildAt(list.getChildCount() - 1).performClick();
            Intent period = shadowOf(main).getNextStartedActivity();
            // The intent that the row started is replayed into a real Day_wise activity, so its
            // rendered totals can be read.
            ActivityController<Day_wise> screen = Robolectric.buildActivity(Day_wise.class, period).setup();
            opened[page - 1] = texts(screen.get());
            // Each screen is torn down before the next page is opened.
            screen.pause().stop().destroy();
        }
        // January holds only the 70 expense, so 0.00 - 70.00 = -70.00 for both the day and the
        // month. The 2020 year adds the 30 refund, giving 30.00 - 70.00 = -40.00.
        assertTrue(opened[0], opened[0].startsWith("05 Jan 2020 | Income | 0.00 | Expense | 70.00 | Balance | -70.00") && opened[0].contains("Old bill"));
        assertTrue(opened[1], opened[1].startsWith("January 2020 | Income | 0.00 | Expense | 70.00 | Balance | -70.00"));
        assertTrue(opened[2], opened[2].startsWith("2020 | Income | 30.00 | Expense | 70.00 | Balance | -40.00") && opened[2].contains("Refund"));
    }

    @Test
    public void aWholeDayMonthOrYearIsDeletedWithEveryBill() throws Exception {
        // Each billed call returns a bill file and adds a dated entry that the delete has to take
        // with it. Two share each target period, and 2019 adds a period beyond the seed.
        File[] bills = {billed("Day bill 1", "2020-03-05", false), billed("Day bill 2", "2020-03-05", false),
                billed("Month bill 1", "2020-01-05", false), billed("Month bill 2", "2020-01-05", false),
                billed("Year bill 1", "2019-06-01", false), billed("Year bill 2", "2019-06-01", false)};
        MainActivity main = summary();
        String day = new SimpleDateFormat("dd MMMM yyyy").format(NOW);
        String month = new SimpleDateFormat("MMMM yyyy").format(NOW);
        String year = new SimpleDateFormat("yyyy").format(NOW);
        // Trace: the day tab lists today, 05 March 2020, 05 January 2020 and 01 June 2019, and
        // deleting row 1 removes March. The month tab then lists this month, January 2020 and June
        // 2019, and row 1 is January. The year tab is then left with this year and 2019, and 2019
        // goes.
        assertEquals(day + " | 05 January 2020 | 01 June 2019", deleteRow(main, 1, dayFragment.class)); // 05 March 2020
        assertEquals(month + " | June 2019", deleteRow(main, 2, monthFragment.class)); // January 2020
        assertEquals(year, deleteRow(main, 3, yearFragment.class)); // 2019
        DataBase db = new DataBase(app()).open();
        // After the three deletes, only the two entries dated today are left in tbl_IE.
        try (Cursor rows = db.fetch("tbl_IE", "1=1")) {
            assertEquals(2, rows.getCount()); // today's two
        }
        db.close();
        // Every bill file of a deleted period must be gone from disk.
        for (File bill : bills) {
            assertFalse(bill.getName(), bill.exists());
        }
    }

    @Test
    public void aLongPressOnADayMonthOrYearOnlyAsksToDeleteIt() {
        MainActivity main = summary();
        Class[] tabs = {dayFragment.class, monthFragment.class, yearFragment.class};
        for (int page = 1; page <= 3; page++) {
            View row = tab(main, page, tabs[page - 1]).getChildAt(1);
            long down = SystemClock.uptimeMillis();
            // A raw down event at (5, 5) starts the row's long-press timer. The timer fires only
            // once the main looper has advanced past the system long-press timeout, and the extra
            // 100 ms makes sure it has.
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The up event after the long press must not also count as a tap that starts a period
            // screen, so no activity may have been started.
            assertNull(shadowOf(main).getNextStartedActivity());
            // The negative button dismisses the prompt and keeps the row for the next page.
            tapDialog(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void leavingTheTodayTabInSelectionModeLetsTheNextSummaryOpenWithPlainRows() {
        MainActivity main = summary();
        // A long click on the first Today row enters selection mode; the Summary is then left and
        // re-opened while still in that mode.
        tab(main, 0, todayFragment.class).getChildAt(0).performLongClick();
        shadowOf(main).clickMenuItem(R.id.home_);
        idle();
        shadowOf(main).clickMenuItem(R.id.summary);
        idle();
        String today = texts(tab(main, 0, todayFragment.class));
        // Both of today's entries still appear once the Summary is opened again.
        assertTrue(today, today.contains("Wages") && today.contains("Power"));
    }

    /** The PDF name dialog, cancelled, leaves today's date as it was: a delete then lists today's other entry. */
    @Test
    public void afterTheExportDialogADeleteOnTheTodayTabStillListsTheRest() {
        new SessionManager(app()).setCoin(100);
        MainActivity main = summary();
        shadowOf(main).clickMenuItem(R.id.pdf);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The long click enters selection mode, and the click that follows checks row 0, the Wages
        // entry.
        tab(main, 0, todayFragment.class).getChildAt(0).performLongClick();
        tab(main, 0, todayFragment.class).getChildAt(0).performClick(); // Wages
        shadowOf(main).clickMenuItem(R.id.chk_delete);
        // Confirming the delete removes only the checked entry, so Power stays listed.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        String today = texts(tab(main, 0, todayFragment.class));
        assertTrue(today, today.contains("Power") && !today.contains("Wages"));
    }

    /** A day, month or year deleted while a query narrows its tab stays gone when the query is cleared. */
    @Test
    public void aDayMonthOrYearDeletedWhileSearchedStaysGone() throws Exception {
        // An extra 2019 entry gives each tab an older row that outlives the deletes, as in the
        // billed test.
        addEntry(1, "40", "Older", "2019-06-01", false);
        MainActivity main = summary();
        String day = new SimpleDateFormat("dd MMMM yyyy").format(NOW);
        String month = new SimpleDateFormat("MMMM yyyy").format(NOW);
        String year = new SimpleDateFormat("yyyy").format(NOW);
        // Each query narrows its tab to the same row that deleteRow removes, so the names left are
        // the same as in the unsearched trace.
        assertEquals(day + " | 05 January 2020 | 01 June 2019", deleteSearched(main, 1, dayFragment.class, "march 2020"));
        assertEquals(month + " | June 2019", deleteSearched(main, 2, monthFragment.class, "january 2020"));
        assertEquals(year, deleteSearched(main, 3, yearFragment.class, "2019"));
    }

    /** Narrows the tab to the one row the query finds, deletes it, clears the query and returns what the tab shows; then opens the Summary anew. */
    private static String deleteSearched(MainActivity main, int page, Class<? extends Fragment> type, String query) throws Exception {
        ListView list = tab(main, page, type);
        SearchView search = ((View) list.getParent()).findViewById(R.id.searchView1);
        search.setQuery(query, false);
        // Polls up to 250 times at 20 ms each, about five seconds, until the filtered adapter
        // holds exactly one row; the loop ends without failing if that never happens.
        for (int i = 0; i < 250 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20); // the filter runs on its own thread and posts the rows to the main looper
            idle();
        }
        // Measuring and laying out at 480 x 2000 rebuilds the child views that the long click
        // needs after the adapter changed.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performLongClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // The filtered adapter must be empty right after the delete.
        assertEquals(0, list.getAdapter().getCount());
        search.setQuery("", false);
        // Waits, with the same five-second cap, for the unfiltered rows to come back.
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        String shown = texts(tab(main, page, type));
        // Re-opens the Summary from the activity before the next call reads another tab.
        MainActivity.summary_call(1, main, true);
        idle();
        return shown;
    }

    /** Long-presses the tab's second row, confirms, and returns what the tab shows; then opens the Summary anew. */
    private static String deleteRow(MainActivity main, int page, Class<? extends Fragment> type) {
        // Row 1 is the second row, because in every tab the first row is the current day, month or
        // year that holds today's entries.
        tab(main, page, type).getChildAt(1).performLongClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        // Every dialog shown so far must be closed once the delete is confirmed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        String shown = texts(tab(main, page, type));
        MainActivity.summary_call(1, main, true);
        idle();
        return shown;
    }
}
