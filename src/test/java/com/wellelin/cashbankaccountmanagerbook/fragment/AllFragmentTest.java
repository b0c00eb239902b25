/*
 * Runs the Summary screen's all-entries fragment inside a bare host activity and checks its party
 * search, its case-blind quick filter and its paid Excel and PDF exports. Each test first calls
 * searched(), which seeds three entries through SearchActivityTest's helpers, starts Host and
 * calls idle() before any click. Totals read as income, expense and balance. The exports spend
 * coins from SessionManager, so the export test zeroes the balance before the first one.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.TODAY;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.coins;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.entry;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.export;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.idle;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.name;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.pdfText;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.pick;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.rows;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.seed;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.sheet;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.totals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.AddParty;
import com.wellelin.cashbankaccountmanagerbook.model.PrefKeys;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The Summary screen's "All" tab: the search form, its quick filter and its exports, in a plain host. */
@RunWith(RobolectricTestRunner.class)
public class AllFragmentTest {

    /**
     * Gives the fragment a container with a generated id. commitNow attaches it synchronously, so
     * its views exist as soon as setup() returns.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new allFragment()).commitNow();
        }
    }

    /** Three entries: two of Ravi (party 1) today, one of Mohan; then the tab searches today's entries. */
    private static Host searched() {
        seed();
        entry("March pay", "1000", 0, 0, 1, TODAY, "0");
        entry("Shop rent", "300.5", 1, 1, 2, TODAY, "0");
        entry("Tea", "20", 1, 0, 1, TODAY, "0");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        return host;
    }

    @Test
    public void searchesTheEntriesOfThePickedParty() {
        Host host = searched();
        pick(host, R.id.party_name, AddParty.class, R.id.party_list, 2); // rows: All, Mohan, Ravi
        assertEquals("Ravi", ((android.widget.EditText) host.findViewById(R.id.party_name)).getText().toString());
        host.findViewById(R.id.search).performClick();
        // Only party 1's two entries count: income 1000 less expense 20 gives 980.00, and the
        // other party's 300.5 is left out.
        assertEquals("1000.00 20.00 980.00", totals(host));
        assertEquals("Ravi-March pay 1000.00;Ravi-Tea 20.00;", rows(host.findViewById(R.id.list_rec)));
    }

    @Test
    public void quickFilterFindsRowsWhateverTheCaseOfTheQuery() throws Exception {
        Host host = searched();
        host.findViewById(R.id.search).performClick();
        ListView list = host.findViewById(R.id.list_rec);
        ((SearchView) host.findViewById(R.id.searchView1)).setQuery("SHOP", false);
        // Waits up to 500 rounds of 10 ms for exactly one row. The uppercase query still matches
        // the mixed-case title.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10); // the filter runs on its own thread and posts the rows to the main looper
            idle();
        }
        assertEquals("Mohan-Shop rent 300.50;", rows(list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the PDF header embeds the app icon as a real PNG
    public void exportsExcelAfterTheRewardedAdChargedOnceThenPdf() throws Exception {
        Host host = searched();
        // With a zero balance, the Excel export first offers the rewarded ad, which the positive
        // button accepts.
        new SessionManager(RuntimeEnvironment.getApplication()).setCoin(0);
        host.findViewById(R.id.search).performClick();
        shadowOf(host).clickMenuItem(R.id.excel);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        name("all-tab");
        String xls = sheet(export("excel", "all-tab.xls"));
        // The sheet's Total row sums all three entries: income 1000 and expenses 300.5 + 20 =
        // 320.5.
        assertTrue(xls, xls.contains("Total|1000.0|320.5|"));
        // The reward is credited once and the Excel price is charged from it, leaving
        // REWARD_AMOUNT − EXCELCOINN.
        assertEquals(com.google.android.gms.ads.d0.b.REWARD_AMOUNT - PrefKeys.EXCELCOINN, coins());

        shadowOf(host).clickMenuItem(R.id.pdf);
        name("all-tab");
        // Advances the main looper by two seconds so that work posted with a delay runs before the
        // file is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String pdf = pdfText(export("pdf", "all-tab.pdf"));
        // The balance 1000.00 − 320.50 = 679.5 appears with the cells joined without separators.
        assertTrue(pdf, pdf.contains("Shop rent") && pdf.contains("Total Balance1000.00320.50679.5"));
        // The PDF is paid from the remaining coins, with no second reward.
        assertEquals(com.google.android.gms.ads.d0.b.REWARD_AMOUNT - PrefKeys.EXCELCOINN - PrefKeys.PDFCOINN, coins());
    }
}
