package com.wellelin.cashbankaccountmanagerbook.fragment;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.addEntry;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.billed;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tab;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDialog;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.TODAY;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.rows;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.totals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.Day_wise;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.PinnedActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.SearchActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The quick search of the six entry lists: Timeline, Today, Day_wise, Search, All and Pinned. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest {
    private Activity screen;
    private View root;
    private ListView list;

    @After
    public void noCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Opens list n (0 Timeline, 1 Today, 2 Day_wise, 3 Search, 4 All, 5 Pinned) as the user reaches it. */
    private void open(int n) {
        MainActivity main = launchUnlocked().get();
        screen = main;
        if (n == 1 || n == 2 || n == 4) {
            shadowOf(main).clickMenuItem(R.id.summary);
            idle();
            list = tab(main, n == 4 ? 4 : n - 1, n == 1 ? todayFragment.class : n == 2 ? dayFragment.class : allFragment.class);
        }
        if (n == 2) {
            list.getChildAt(0).performClick(); // today
            screen = Robolectric.buildActivity(Day_wise.class, shadowOf(main).getNextStartedActivity()).setup().get();
        } else if (n == 3) {
            screen = SearchActivityTest.open();
        } else if (n == 5) {
            shadowOf(main).clickMenuItem(R.id.pinned);
            screen = Robolectric.buildActivity(PinnedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        }
        if (n != 1 && n != 4) {
            list = screen.findViewById(n == 0 ? R.id.timeline_list : n == 5 ? R.id.pinned_list : R.id.list_rec);
        }
        root = n == 1 || n == 4 ? (View) list.getParent() : screen.getWindow().getDecorView();
        if (n == 3 || n == 4) {
            root.findViewById(R.id.search).performClick(); // today's entries
        }
        layout();
    }

    /** Types query into the list's search box and waits until the list shows count rows. */
    private void search(String query, int count) throws InterruptedException {
        ((SearchView) root.findViewById(screen instanceof SearchActivity ? R.id.serch : R.id.searchView1)).setQuery(query, false);
        for (int i = 0; i < 250 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(20); // the filter runs on its own thread and posts the rows to the main looper
            idle();
        }
        layout();
    }

    private void layout() {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    /** Today, pinned: March pay income 1500, Shop rent expense 450.75, Tea expense 20. */
    private static void entries() {
        addEntry(0, "1500", "March pay", TODAY, true);
        addEntry(1, "450.75", "Shop rent", TODAY, true);
        addEntry(1, "20", "Tea", TODAY, true);
    }

    /** A query that matches nothing empties each list, and the totals that follow the search show 0.00. */
    @Test
    public void aQueryMatchingNothingEmptiesEachList() throws Exception {
        entries();
        for (int n = 0; n < 6; n++) {
            open(n);
            assertEquals("list " + n, 3, list.getAdapter().getCount());
            search("zzz", 0);
            assertEquals("list " + n, 0, list.getAdapter().getCount());
            if (n >= 2 && n <= 4) {
                assertEquals("list " + n, "0.00 0.00 0.00", totals(root));
            }
        }
    }

    /** Searching the Today tab lists only the matching rows, and the tab's totals follow them. */
    @Test
    public void todaysTotalsFollowTheSearch() throws Exception {
        entries();
        open(1);
        assertEquals("1500.00 470.75 1029.25", totals(root));
        search("tea", 1);
        assertEquals("Party Tea-Tea 20.00;", rows(list));
        assertEquals("0.00 20.00 -20.00", totals(root));
    }

    /** After a search, deleting the one row found deletes that entry and its own bill only, on each list. */
    @Test
    public void aSearchedRowIsDeletedWithItsOwnBill() throws Exception {
        StringBuilder kept = new StringBuilder();
        for (int n = 0; n < 6; n++) {
            File a = billed("Alpha " + n, TODAY, true);
            File b = billed("Beta " + n, TODAY, true);
            open(n);
            search("bet", 1);
            list.getChildAt(0).performLongClick();
            layout(); // selection mode lists every row again, the query left in the box
            search("beta " + n, 1);
            list.getChildAt(0).performClick();
            shadowOf(screen).clickMenuItem(R.id.chk_delete);
            tapDialog(DialogInterface.BUTTON_POSITIVE);
            assertFalse("list " + n, b.exists());
            assertTrue("list " + n, a.exists());
            kept.append("Alpha ").append(n).append(';');
            assertEquals("list " + n, kept.toString(), titles());
        }
    }

    /** A row checked in selection mode stays with its entry when a search moves another entry to its place: only the checked entry is deleted (Day_wise, Search). */
    @Test
    public void aSearchKeepsTheCheckedEntryChecked() throws Exception {
        for (int n = 2; n <= 3; n++) {
            addEntry(1, "10", "Alpha " + n, TODAY, false);
            addEntry(1, "20", "Beta " + n, TODAY, false);
            open(n);
            list.getChildAt(0).performLongClick();
            layout();
            String checked = title(0);
            String other = title(1);
            String kept = titles().replace(checked + ";", "");
            list.getChildAt(0).performClick();
            search(other.toLowerCase(), 1);
            assertFalse("list " + n, ((CheckBox) list.getChildAt(0).findViewById(R.id.check_delete)).isChecked());
            shadowOf(screen).clickMenuItem(R.id.chk_delete);
            tapDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals("list " + n, kept, titles());
        }
    }

    /** After a search, the rows refilled by a delete each show their own party (Day_wise, Search). */
    @Test
    public void rowsRefilledAfterASearchShowTheirOwnParty() throws Exception {
        for (int n = 2; n <= 3; n++) {
            addEntry(1, "10", "Alpha " + n, TODAY, false);
            addEntry(1, "20", "Beta " + n, TODAY, false);
            open(n);
            String first = title(0);
            search(first.toLowerCase(), 1);
            list.getChildAt(0).performLongClick();
            layout();
            search(first, 1);
            list.getChildAt(0).performClick();
            shadowOf(screen).clickMenuItem(R.id.chk_delete);
            tapDialog(DialogInterface.BUTTON_POSITIVE);
            layout();
            assertEquals("list " + n, n - 1, list.getAdapter().getCount()); // two entries a loop, one deleted in each
            for (int i = 0; i < n - 1; i++) {
                String t = title(i);
                assertEquals("list " + n, " Party " + t + "-" + t, ((TextView) list.getChildAt(i).findViewById(R.id.atitle)).getText().toString());
            }
        }
    }

    /** The entry title of the list's row at position, shown as " <party>-<title>". */
    private String title(int position) {
        String shown = ((TextView) list.getChildAt(position).findViewById(R.id.atitle)).getText().toString();
        return shown.substring(shown.lastIndexOf('-') + 1);
    }

    private static String titles() {
        StringBuilder sb = new StringBuilder();
        DataBase db = new DataBase(app()).open();
        try (Cursor rows = db.sqLiteDb.rawQuery("SELECT ie_Title FROM tbl_IE ORDER BY ie_ID", null)) {
            while (rows.moveToNext()) {
                sb.append(rows.getString(0)).append(';');
            }
        }
        db.close();
        return sb.toString();
    }
}
