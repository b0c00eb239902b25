/*
 * Drives SearchActivity against rows inserted straight into the app database. Static helpers seed
 * the masters and entries, read the totals and result rows through the screen's own views and
 * adapter, answer the bank and party pickers, and read back the exported PDF and Excel files. The
 * tests cover the date and bank filters, the coin charge for each export with its refusal of empty
 * or taken names, the rewarded path when coins run short, and bill paths surviving a refill of the
 * list.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.model.PrefKeys;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Search with filters, its quick filter, the PDF and Excel exports with their coin gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the PDF header embeds the app icon as a real PNG
public class SearchActivityTest {

    /**
     * Today in the same yyyy-MM-dd form the entries store, computed once when the class loads.
     */
    public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Parties Ravi (1) and Mohan (2), bank Sbi (1), categories Salary (1, income) and Rent (2, expense). */
    public static void seed() {
        DataBase db = new DataBase(app()).open();
        db.sqLiteDb.execSQL("INSERT INTO tblParty (party_Name) VALUES ('Ravi'), ('Mohan')");
        db.sqLiteDb.execSQL("INSERT INTO tblBankmaster (bank_Name) VALUES ('Sbi')");
        db.sqLiteDb.execSQL("INSERT INTO tblCategory (cat_Name, type_ID) VALUES ('Salary', 0), ('Rent', 1)");
        db.close();
    }

    /** An entry as the entry screens store it; bank 0 is cash. */
    public static void entry(String title, String amount, int type, int bank, int party, String date, String bill) {
        DataBase db = new DataBase(app()).open();
        ContentValues cv = new ContentValues();
        cv.put("ie_Title", title);
        cv.put("ie_Amount", amount);
        cv.put("ie_Date", date);
        // The category id is derived from the type: income (0) gets 1 and expense (1) gets 2, the
        // order seed() inserts them in.
        cv.put("cat_ID", type + 1);
        cv.put("type_ID", type);
        // amount_ID tells cash from bank: bank 0 gives 0, any other bank gives 1.
        cv.put("amount_ID", bank == 0 ? 0 : 1);
        cv.put("bank_ID", bank);
        cv.put("ie_Time", "9:00 AM");
        cv.put("party_ID", party);
        cv.put("ispinned", "0");
        cv.put("img_path", bill);
        db.insert("tbl_IE", cv);
        db.close();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Income / expense / balance as shown above the list. */
    public static String totals(Activity a) {
        return totals(a.getWindow().getDecorView());
    }

    public static String totals(View v) {
        // Joined by spaces, e.g. "1000.00 300.50 699.50" for income 1000 and expense 300.5.
        return text(v, R.id.tincome) + " " + text(v, R.id.texpense) + " " + text(v, R.id.tbalance);
    }

    /** The result rows as "title amount", each built by the list's own adapter. */
    public static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convert view each row is built fresh, so rows are read without any
            // layout pass, off-screen ones included.
            View row = list.getAdapter().getView(i, null, list);
            // Each row gives its trimmed title, which carries the party, a dash and the entry
            // title, then its amount with two decimals.
            sb.append(((TextView) row.findViewById(R.id.atitle)).getText().toString().trim()).append(' ')
                    .append(((TextView) row.findViewById(R.id.aamount)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Answers the picker a field starts (AddBank / AddParty) by tapping the picker row at {@code pos}. */
    public static void pick(Activity screen, int field, Class<? extends Activity> picker, int list, int pos) {
        // Clicking the field starts the picker for a result; that request's intent is then used to
        // build the picker itself.
        screen.findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity p = Robolectric.buildActivity(picker, started.intent).setup().get();
        ((ListView) p.findViewById(list)).performItemClick(null, pos, 0);
        // Separately built activities do not pass results to each other, so the picker's code and
        // intent are delivered to the screen by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Types {@code name} into the open export-name dialog and presses its positive button. */
    public static MaterialDialog name(String name) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        return d;
    }

    public static File export(String folder, String file) {
        // Exports land under DayBook/pdf or DayBook/excel on external storage.
        return new File(Environment.getExternalStorageDirectory(), "DayBook/" + folder + "/" + file);
    }

    public static String pdfText(File f) throws Exception {
        PdfReader reader = new PdfReader(f.getPath());
        try {
            // Only page 1 is read, which holds all the rows these tests export.
            return new PdfTextExtractor(reader).getTextFromPage(1);
        } finally {
            reader.close();
        }
    }

    /** The sheet's non-empty cells, row by row, as "a|b|c;". */
    public static String sheet(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (FileInputStream in = new FileInputStream(f); HSSFWorkbook wb = new HSSFWorkbook(in)) {
            Sheet s = wb.getSheetAt(0);
            for (Row r : s) {
                // POI's row iterator visits only cells that were created, so blanks are skipped;
                // numeric cells print as doubles, e.g. 1000.0.
                r.forEach(c -> sb.append(c.toString()).append('|'));
                sb.append(';');
            }
        }
        return sb.toString();
    }

    public static SearchActivity open() {
        // Drained so that anything the screen posted during start-up has run before the test
        // touches it.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        return s;
    }

    @Test
    public void searchesTodayAcrossCashAndBankThenOneBankOverAllDates() {
        seed();
        // Two entries dated today, a cash income and a bank expense, and two dated 2020 that fall
        // outside today's range.
        entry("March pay", "1000", 0, 0, 1, TODAY, "0");
        entry("Shop rent", "300.5", 1, 1, 2, TODAY, "0");
        entry("Old fee", "50", 0, 0, 1, "2020-01-05", "0");
        entry("Old rent", "20", 1, 1, 1, "2020-01-06", "0");

        SearchActivity s = open();
        // With the default filters the search covers today, across both cash and bank.
        s.findViewById(R.id.search).performClick();
        // Income 1000 minus expense 300.5 gives the balance 699.50; the 2020 entries are left out.
        assertEquals("1000.00 300.50 699.50", totals(s));
        assertEquals("Ravi-March pay 1000.00;Mohan-Shop rent 300.50;", rows(s.findViewById(R.id.list_rec)));
        assertEquals(View.VISIBLE, s.findViewById(R.id.list_rec).getVisibility());

        s = open();
        // Once bank records are chosen the bank field is required, so searching before choosing
        // one sets its error.
        s.findViewById(R.id.bank_record).performClick();
        s.findViewById(R.id.search).performClick();
        assertEquals("Select Bank", ((EditText) s.findViewById(R.id.bank_name)).getError().toString());
        pick(s, R.id.bank_name, AddBank.class, R.id.cat_list, 0);
        ((android.widget.CheckBox) s.findViewById(R.id.chk_all)).setChecked(true);
        s.findViewById(R.id.search).performClick();
        // Only bank entries count now: expenses 300.5 plus 20 give 320.50 with no income, so the
        // balance is -320.50.
        assertEquals("0.00 320.50 -320.50", totals(s));
        assertEquals("Mohan-Shop rent 300.50;Ravi-Old rent 20.00;", rows(s.findViewById(R.id.list_rec)));
    }

    public static int coins() {
        return new SessionManager(app()).getCoin();
    }

    public static String title(MaterialDialog d) {
        return d.getTitleView().getText().toString();
    }

    @Test
    public void exportsPdfAndExcelOfTheResultsChargingEachOnceAndRefusingEmptyOrTakenNames() throws Exception {
        seed();
        entry("March pay", "1000", 0, 0, 1, TODAY, "0");
        entry("Shop rent", "300.5", 1, 1, 2, TODAY, "0");
        SearchActivity s = open();
        s.findViewById(R.id.search).performClick();
        // Searching charges nothing; the balance is still the default.
        assertEquals(SessionManager.DEFAULT_COINS, coins());

        shadowOf(s).clickMenuItem(R.id.pdf);
        // A name of only a space is refused, and the dialog title turns into the fill-name prompt.
        assertEquals(s.getString(R.string.fiil_pdf_name), title(name(" ")));
        name("statement");
        // The main looper is advanced two seconds so the PDF export's posted work finishes and its
        // done dialog is showing.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(s.getString(R.string.pdf_created), title((MaterialDialog) ShadowDialog.getLatestDialog()));
        String pdf = pdfText(export("pdf", "statement.pdf"));
        assertTrue(pdf, pdf.contains("March pay") && pdf.contains("Shop rent"));
        // Extracted PDF text runs the cells together, so the totals row reads as label, income,
        // expense and balance with no separators.
        assertTrue(pdf, pdf.contains("Total Balance1000.00300.50699.50"));
        // One successful PDF costs PDFCOINN coins.
        assertEquals(SessionManager.DEFAULT_COINS - PrefKeys.PDFCOINN, coins());

        shadowOf(s).clickMenuItem(R.id.pdf);
        // Reusing a file name is refused with pdf_name_exist, and the balance is unchanged.
        assertEquals(s.getString(R.string.pdf_name_exist), title(name("statement")));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(SessionManager.DEFAULT_COINS - PrefKeys.PDFCOINN, coins());

        shadowOf(s).clickMenuItem(R.id.excel);
        assertEquals(s.getString(R.string.fill_ex_name), title(name("")));
        name("sheet");
        // The Excel export's done dialog is already showing without advancing the looper.
        assertEquals(s.getString(R.string.excel_created), title((MaterialDialog) ShadowDialog.getLatestDialog()));
        String xls = sheet(export("excel", "sheet.xls"));
        assertTrue(xls, xls.contains("March pay|") && xls.contains("Shop rent|"));
        assertTrue(xls, xls.contains("Total|1000.0|300.5|") && xls.contains("Total Balance|699.5|"));
        // Each export was charged exactly once: both costs come off the default.
        assertEquals(SessionManager.DEFAULT_COINS - PrefKeys.PDFCOINN - PrefKeys.EXCELCOINN, coins());

        // With exactly EXCELCOINN coins the name dialog still opens, so a balance equal to the
        // cost passes the gate; the refused name then leaves it untouched.
        new SessionManager(app()).setCoin(PrefKeys.EXCELCOINN);
        shadowOf(s).clickMenuItem(R.id.excel);
        assertEquals(s.getString(R.string.ex_name_exist), title(name("sheet")));
        assertEquals(PrefKeys.EXCELCOINN, coins());
    }

    @Test
    public void shortOfCoinsTheRewardedAdUnlocksTheExportWhichIsChargedOnce() throws Exception {
        seed();
        entry("March pay", "1000", 0, 0, 1, TODAY, "0");
        // One coin short of the Excel cost, so the menu item shows the add-coin offer instead of
        // the name dialog.
        new SessionManager(app()).setCoin(PrefKeys.EXCELCOINN - 1);
        SearchActivity s = open();
        s.findViewById(R.id.search).performClick();

        shadowOf(s).clickMenuItem(R.id.excel);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.add_coin_dialog_title), title(offer));
        // The neutral button of the offer opens the subscription screen.
        offer.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("com.wellelin.cashbankaccountmanagerbook.purchase.SubscriptionActivity",
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        shadowOf(s).clickMenuItem(R.id.excel);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Drained so whatever the positive button posted has run and the name dialog is open.
        idle();
        name("after-ad");
        assertTrue(export("excel", "after-ad.xls").exists());
        // Worked numbers: the balance starts at EXCELCOINN - 1, the reward adds REWARD_AMOUNT and
        // the export then takes EXCELCOINN once.
        assertEquals(PrefKeys.EXCELCOINN - 1 + com.google.android.gms.ads.d0.b.REWARD_AMOUNT - PrefKeys.EXCELCOINN, coins());
    }

    @Test
    public void afterARefillEachRowStillCarriesItsOwnBillForMultiDelete() {
        seed();
        entry("March pay", "1000", 0, 0, 1, TODAY, "/bills/a.jpg");
        entry("Shop rent", "300.5", 1, 1, 2, TODAY, "/bills/b.jpg");
        org.robolectric.android.controller.ActivityController<SearchActivity> c =
                Robolectric.buildActivity(SearchActivity.class).setup();
        c.get().findViewById(R.id.search).performClick();

        entry("Tea", "20", 1, 0, 1, TODAY, "/bills/c.jpg"); // added elsewhere, then back on this screen
        // Stopping and restarting the screen makes it fill its list again, now with the third
        // entry included.
        c.pause().stop().restart().start().resume();
        ListView list = c.get().findViewById(R.id.list_rec);
        StringBuilder bills = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // txt_uri in each row holds that row's bill path, read here through the same adapter
            // the multi-delete uses.
            bills.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_uri)).getText()).append(';');
        }
        // After the refill each row still carries its own path, in insertion order.
        assertEquals("/bills/a.jpg;/bills/b.jpg;/bills/c.jpg;", bills.toString());
    }
}
