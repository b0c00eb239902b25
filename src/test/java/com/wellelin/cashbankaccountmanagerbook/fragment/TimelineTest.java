/*
 * Drives the home timeline of MainActivity under Robolectric. It covers the empty-list message,
 * listing only the current month's entries, the quick filter, selection mode with delete and Back,
 * and the pinned entries screen. It also checks that the row adapter keeps check state when its
 * views are recycled. Tests seed entries with addEntry before launchUnlocked. The layout and show
 * helpers lay a list out so its child views exist before rows are clicked or read.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.addEntry;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDialog;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.PinnedActivity;
import com.wellelin.cashbankaccountmanagerbook.adapter.AllTodayListAdapter;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The home screen: this month's entries, the quick filter, and deleting selected entries. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    /**
     * The yyyy-MM-dd form matches the literal dates passed to addEntry.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @After
    public void noCrashHandler() {
        // Resets the process-wide handler to null after each test, so none outlives its test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static ListView list(MainActivity main) {
        // Tests click or read the children of this list only after a layout pass.
        return main.findViewById(R.id.timeline_list);
    }

    @Test
    public void showsThisMonthsEntriesOnly() {
        MainActivity empty = launchUnlocked().get();
        // With no entries, the list area shows the no_data_found string; that activity is finished
        // before seeding.
        assertTrue(texts(empty), texts(empty).contains(empty.getString(R.string.no_data_found)));
        empty.finish();

        addEntry(0, "500", "Wages", TODAY, false);
        addEntry(1, "120.5", "Power", TODAY, false);
        addEntry(1, "70", "Old bill", "2020-01-05", false);
        MainActivity main = launchUnlocked().get();
        String shown = texts(list(main));
        // Amounts print with two decimals: 500 shows as 500.00 and 120.5 as 120.50.
        assertTrue(shown, shown.contains("Party Wages-Wages") && shown.contains("Salary - Cash") && shown.contains("500.00"));
        assertTrue(shown, shown.contains("Party Power-Power") && shown.contains("120.50"));
        // The January 2020 entry lies outside the current month, so it is not listed.
        assertFalse(shown, shown.contains("Old bill"));
    }

    @Test
    public void quickFilterNarrowsTheList() throws Exception {
        addEntry(0, "500", "Wages", TODAY, false);
        addEntry(1, "120", "Power", TODAY, false);
        MainActivity main = launchUnlocked().get();
        SearchView search = main.findViewById(R.id.searchView1);
        search.setQuery("Pow", false);
        // The filter result arrives asynchronously, so this polls up to 250 times at 20 ms, about
        // five seconds, until one row remains.
        for (int i = 0; i < 250 && list(main).getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
        ListView list = list(main);
        assertEquals(1, list.getAdapter().getCount());
        // measure(0, 0) followed by layout gives the list child views, so texts can read the row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(texts(list), texts(list).contains("Power") && !texts(list).contains("Wages"));
    }

    @Test
    public void selectedEntriesAreDeletedAndBackLeavesSelectionThenTheApp() {
        addEntry(0, "500", "Wages", TODAY, false);
        addEntry(1, "120", "Power", TODAY, false);
        addEntry(1, "80", "Water", TODAY, false);
        MainActivity main = launchUnlocked().get();
        idle();
        list(main).getChildAt(0).performLongClick();
        layout(main);
        // Timeline's static menu items show the mode: selectall is visible only in selection mode.
        assertTrue(Timeline.selectall.isVisible());
        // The first Back only leaves selection mode, so the activity is not finishing and summary
        // shows again.
        main.onBackPressed(); // leaves selection mode, stays in the app
        assertFalse(main.isFinishing());
        layout(main);
        assertFalse(Timeline.selectall.isVisible());
        assertTrue(Timeline.summary.isVisible());

        list(main).getChildAt(0).performLongClick();
        layout(main);
        // Rows run newest first as Water, Power, Wages, so clicks on rows 0 and 2 check Water and
        // Wages.
        list(main).getChildAt(0).performClick(); // Water, the newest first
        list(main).getChildAt(2).performClick(); // Wages
        assertTrue(Timeline.delete.isVisible());
        shadowOf(main).clickMenuItem(R.id.chk_delete);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        layout(main);
        // Only Power remains; the expected text starts at " Party" to skip what the list renders
        // before the row.
        assertEquals(" Party Power-Power |  Rent - Cash | 10:00 AM | ₹ | 120.00", texts(list(main)).substring(texts(list(main)).indexOf(" Party")));
        assertFalse(Timeline.delete.isVisible());
        DataBase db = new DataBase(app()).open();
        try (Cursor rows = db.fetch("tbl_IE", "1=1")) {
            // The database agrees: one row is left in tbl_IE.
            assertEquals(1, rows.getCount());
        }
        db.close();
        main.onBackPressed(); // the delete left selection mode: Back leaves the app
        // The delete ended selection mode, so a single Back now finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pinnedEntriesAreListedAndTheirSummaryMenuReturnsToTheSummary() {
        // Wages and the January 2020 entry are pinned, and Power is not. The pinned screen must
        // list both pinned entries whatever their month.
        addEntry(0, "500", "Wages", TODAY, true);
        addEntry(1, "120", "Power", TODAY, false);
        addEntry(1, "70", "Old bill", "2020-01-05", true);
        MainActivity main = launchUnlocked().get();
        shadowOf(main).clickMenuItem(R.id.pinned);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The intent from the pinned menu item is replayed into a real PinnedActivity.
        PinnedActivity pinned = Robolectric.buildActivity(PinnedActivity.class, open).setup().get();
        String shown = texts(pinned);
        assertTrue(shown, shown.contains("Wages") && shown.contains("Old bill") && !shown.contains("Power"));

        shadowOf(pinned).clickMenuItem(R.id.summary);
        idle();
        // The summary menu on the pinned screen finishes it and leaves MainActivity on the
        // Summary.
        assertTrue(pinned.isFinishing());
        assertTrue(texts(main), texts(main).startsWith("Summary | Today | Day"));
    }

    /** In selection mode, a row the user checked stays checked when it is scrolled off and back (the income and expense row adapter). */
    @Test
    public void aCheckedRowStaysCheckedWhenScrolledOffAndBack() {
        MainActivity main = launchUnlocked().get();
        ArrayList<String> ids = new ArrayList<>(), dates = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            ids.add(String.valueOf(i));
            dates.add(TODAY);
        }
        ListView rows = new ListView(main);
        // fill 0 notifies no host screen; the ids double as titles, amounts, categories and times
        rows.setAdapter(new AllTodayListAdapter(main, ids, ids, dates, ids, ids, ids, ids, rows, ids, 0, ids, true, false));
        // Only a few of the 30 rows fit in 300 px, so the ListView recycles row views as it
        // scrolls.
        show(rows);
        CheckBox first = rows.getChildAt(0).findViewById(R.id.check_delete);
        first.performClick();
        assertTrue(first.isChecked());
        rows.setSelection(29);
        show(rows);
        // A first visible position above 0 proves the jump to row 29 scrolled the top rows off, so
        // their views were reused.
        assertTrue(rows.getFirstVisiblePosition() > 0);
        rows.setSelection(0);
        show(rows);
        // Back at the top, row 0 is still checked and row 1, never touched, is not, so check state
        // follows the position and not the reused view.
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.check_delete)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_delete)).isChecked());
    }

    /** Lays the list out 480 x 300, showing a few rows. */
    private static void show(ListView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 300);
    }

    private static void layout(MainActivity main) {
        // Idles first so that posted adapter updates land before the 480 x 2000 layout builds the
        // child views.
        idle();
        ListView list = list(main);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }
}
