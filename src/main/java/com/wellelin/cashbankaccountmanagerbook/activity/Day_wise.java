/*
 * Lists the income and expense records of one day, month or year named by intent extras, shows
 * their income, expense and balance totals, and supports search, multi-select deletion of records
 * with their bill files, and PDF or .xls export. FillDay, FillMonth or FillYear queries the
 * database, refills the static parallel lists and installs a new Listadapter_Day. The pdf* lists
 * alias those lists, and a search repoints them and the totals through setd, so exports follow the
 * rows shown. Selection state sits in static fields shared by the adapter, the static helpers and
 * the menu handlers, so the options menu must exist before any selection starts.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.model.PrefKeys;
import com.wellelin.cashbankaccountmanagerbook.purchase.SubscriptionActivity;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;

/**
 * The class implements SearchView.OnQueryTextListener so that the search box feeds
 * onQueryTextChange. Nearly all list, selection and export state is static, so it belongs to the
 * class rather than to one instance and keeps its contents until the next fill, clear or reset
 * overwrites it.
 */
@SuppressWarnings("FieldCanBeLocal")

public class Day_wise extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * These are parallel lists of the loaded rows: index i of ttile, tid, tdate, tamount,
     * tcategory, ttype, tamounttype and ttime describes one record, and so does index i of
     * party_id, party_name and fileuri. Each fill clears them all and then adds exactly one entry
     * to each list per joined row, so after a fill they have equal sizes.
     */
    public static ArrayList ttile = new ArrayList<>();
    public static ArrayList tid = new ArrayList<>();
    public static ArrayList tdate = new ArrayList<String>();
    public static ArrayList tamount = new ArrayList<>();
    public static ArrayList tcategory = new ArrayList<>();
    public static ArrayList ttype = new ArrayList<>();
    public static ArrayList tamounttype = new ArrayList<>();
    public static ArrayList ttime = new ArrayList<>();
    /**
     * Holds the ie_ID strings of the checked records, each listed once, and the delete handler
     * removes every one of them from tbl_IE. getdeleteid and doneselectall replace this list
     * object itself rather than its contents.
     */
    public static ArrayList deleteid = new ArrayList<>();
    //Party
    static ArrayList<String> party_id = new ArrayList<>();
    /**
     * Holds ip.party_Name for each loaded row. The adapter prefixes row titles with it, and it
     * fills the party column of both exports.
     */
    static ArrayList<String> party_name = new ArrayList<>();

    //bill
    public static ArrayList<String> fileuri = new ArrayList<>();
    /**
     * Holds the img_path values of the checked records, which the same handlers that change
     * deleteid keep in step with it. delete_bills walks this list by index and clears it once it
     * has finished.
     */
    public static ArrayList<String> checked_fileuri = new ArrayList<>();

    /**
     * Holds the row views toggled in selection mode. The adapter's click handler adds and removes
     * them, and every reset of the selection clears the list.
     */
    public static ArrayList view = new ArrayList<>();
    public static boolean showmenu = false;
    /**
     * When this flag is true, back leaves the activity. When it is false, back instead ends
     * selection mode or search mode and refills the list. Entering selection mode, or emptying the
     * search box, sets it to false.
     */
    public static boolean doubleBackToExitPressedOnce = true;
    /**
     * onCreateOptionsMenu captures these menu items. They stay null until it runs, so the static
     * helpers and adapter handlers that show, hide or re-icon them can only work once the menu has
     * been created.
     */
    public static MenuItem pdf, excel;
    public static MenuItem delete, selectall;

    /**
     * The list view is static so that the static select-all helpers can scroll it and redraw it.
     */
    static ListView list_All;

    public static int back_press;
    /**
     * This is the adapter currently set on list_All. Each fill and visible_check_box replace it,
     * and onQueryTextChange filters through it.
     */
    static Listadapter_Day adp;
    /**
     * These are the rows the PDF and Excel exports read. After a fill they are the very same
     * objects as the t* lists. After a search, setd points them at the filtered lists, so an
     * export then covers only the rows that match the query.
     */
    private static ArrayList pdfdates = new ArrayList<>();
    private static ArrayList pdftitles = new ArrayList<>();
    private static ArrayList pdfcategory = new ArrayList<>();
    private static ArrayList pdfcash_bank = new ArrayList<>();
    private static ArrayList pdfin_ex = new ArrayList<>();
    private static ArrayList pdfamount = new ArrayList<>();
    private static ArrayList pdfid = new ArrayList<>();
    private static ArrayList pdftime = new ArrayList<>();
    //Party
    private static ArrayList pdfpa_id = new ArrayList<>();
    private static ArrayList pdfpa_name = new ArrayList<>();
    /**
     * Records whether every loaded record is checked. It decides whether the select-all item
     * checks or unchecks everything, and which of its two icons it shows.
     */
    public static boolean isselectall = false;

    /**
     * Checked state is stored by list position, not by record id. getView reads it to set each
     * row's box, so it must be rebuilt whenever positions change, as publishResults does after
     * filtering.
     */
    static SparseBooleanArray mChecked_record = new SparseBooleanArray();
    public static int fill = 1;
    private static TextView tli, tle, tlb;
    /**
     * These labels show the totals above the list. Fills write the sums of all records of the
     * period, and setd writes the sums of the filtered rows only.
     */
    private static TextView total_bal, total_in, total_ex;
    /**
     * Records which fill ran last: 0 means none yet, 1 day, 2 month and 3 year. onStart,
     * onBackPressed and the delete handler read it to rerun the same fill.
     */
    int day_month = 0;
    /**
     * These running sums are used only inside the export methods, and each export resets them
     * before summing. They are instance fields, so their values remain between exports.
     */
    double totalincom = 0;
    double totalexpense = 0;
    /**
     * These are the bounds for delete_bills: total is the number of selected bill paths, and
     * current is the index being handled.
     */
    int total = 0, current = 0;
    /**
     * These hold the intent extras. values is the period that records are matched against, key
     * chooses the kind of period, and toolbartitle is shown in the toolbar and reused in export
     * headings and default file names.
     */
    String values, key, toolbartitle;
    Typeface custom_font;
    /**
     * PDFTITLE heads both exports. folder and excelfolder are paths relative to external storage,
     * read from the default preferences, and each begins and ends with a slash.
     */
    private String pdftitle, exceltitle, PDFTITLE, folder, excelfolder, title;
    private SessionManager sessionManager;
    /**
     * LoadReward loads this object and showAd's close callback loads it again; ShowAdsdialog
     * checks it before offering the reward.
     */
    private com.google.android.gms.ads.d0.b rewardedAd;
    /**
     * The delete flow and createPDF share this dialog, and each creates a new instance before
     * showing it.
     */
    ProgressDialog progressDialog;
    EditText pdfdetail;
    Handler handler;
    Runnable runnable;
    Toolbar toolbar;
    SearchView mSearchView;
    TextView toolbar_title;
    InterstitialAd interstitialAd1;

    /**
     * Reads the period from the intent extras, sets up the toolbar, makes sure the PDF folder
     * exists and styles the search box. It then runs the fill that matches key and builds the
     * export heading from the toolbar title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(this);
        setContentView(R.layout.activity_day_wise);

        sessionManager = new SessionManager(this);

        loadAds();

        LoadReward();

        Intent i = getIntent();
        // values must match the format of the chosen period: the full ie_Date text for days,
        // strftime '%Y-%m' output (four-digit year, dash, two-digit month) for months, and
        // strftime '%Y' output for years.
        values = i.getStringExtra("dmy");
        // key is expected to be daykey, monthkey or yearkey. Any other value leaves the list
        // empty, day_month at 0 and PDFTITLE null.
        key = i.getStringExtra("key");
        toolbartitle = i.getStringExtra("tbartitle");

        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(toolbartitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean checkPDFfolder = sharedPref.getBoolean("folderDef", false);
        // When folderDef is true, both export folder preferences are reset to their defaults on
        // each launch, before folder is read below.
        if (checkPDFfolder) {
            sharedPref.edit().putString("folder", "/DayBook/pdf/")
                    .putString("excelfolder", "/DayBook/excel/")
                    .apply();
        }
        folder = sharedPref.getString("folder", "/DayBook/pdf/");
        // folder begins and ends with a slash, so it joins the storage root and a file name
        // directly. mkdirs also creates any missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory() + folder);
        if (!file.exists())
            file.mkdirs();

        mSearchView = findViewById(R.id.searchView1);

        total_in = findViewById(R.id.tincome);
        total_ex = findViewById(R.id.texpense);
        total_bal = findViewById(R.id.tbalance);

        tli = findViewById(R.id.tli);
        tle = findViewById(R.id.tle);
        tlb = findViewById(R.id.tlb);

        list_All = findViewById(R.id.list_rec);

        list_All.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //close keyboard on touch listview
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // handles clicks after the keyboard is hidden.
                return false;
            }
        });

        // These ids belong to the appcompat SearchView's own child views. The plate gets a white
        // background and the text field gets the app font loaded from assets.
        View searchPlate = (View) mSearchView.findViewById(R.id.search_plate);
        TextView searchText = (TextView) mSearchView.findViewById(R.id.search_src_text);
        ImageView closeButton = mSearchView.findViewById(R.id.search_close_btn);
        searchPlate.setBackgroundColor(Color.WHITE);
        custom_font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        searchText.setTypeface(custom_font);

        tli.setTypeface(custom_font, Typeface.BOLD);
        tle.setTypeface(custom_font, Typeface.BOLD);
        tlb.setTypeface(custom_font, Typeface.BOLD);

        // The fill sets day_month and loads the rows. PDFTITLE then becomes the kind of period
        // followed by the toolbar title, and both exports use it as their heading.
        if ("daykey".equals(key)) {
            FillDay();
            PDFTITLE = "Day: " + toolbartitle + "" + "";
        } else if ("monthkey".equals(key)) {
            FillMonth();
            PDFTITLE = "Month: " + toolbartitle + "" + "";
        } else if ("yearkey".equals(key)) {
            FillYear();
            PDFTITLE = "Year: " + toolbartitle + "" + "";
        }

    }

    /**
     * Stores the four items in static fields for the rest of the class. The summary item is hidden
     * on every inflate, and delete stays hidden until something is checked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.day_menu, menu);
        delete = menu.findItem(R.id.chk_delete);
        selectall = menu.findItem(R.id.selectall);
        pdf = menu.findItem(R.id.pdf_);
        excel = menu.findItem(R.id.excel);
        MenuItem summary = menu.findItem(R.id.summary);
        summary.setVisible(false);
        delete.setVisible(false);

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Home behaves like back and also restores the normal-mode items. The switch below has no case
     * for home, so that id then falls through to the default branch.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            showmenu = false;
            delete.setVisible(false);
            selectall.setVisible(false);
            pdf.setVisible(true);
            excel.setVisible(true);
        }

        switch (item.getItemId()) {
            case R.id.selectall:
                // The map is cleared first because setcheckedall and setuncheckedall write an
                // entry for every position again.
                mChecked_record.clear();
                // isselectall reflects either the last full check or uncheck, or the state that
                // single clicks worked out by comparing deleteid with tid.
                if (!isselectall) {
                    isselectall = true;
                    setcheckedall(list_All, 1);
                    Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                } else {
                    isselectall = false;
                    setuncheckedall(list_All, 1);
                    Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                }
                return true;


            case R.id.chk_delete:
                // On confirmation, the handler deletes the database rows, then the bill files,
                // then resets selection mode. Finally it refills, so the list and totals drop the
                // deleted records.
                AlertDialog.Builder builder = new AlertDialog.Builder(Day_wise.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(R.string.delete_msg);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataBase db1 = new DataBase(Day_wise.this);
                        db1.open();
                        // deleteid holds ie_ID values as strings, and each one becomes a single
                        // delete on tbl_IE. An empty list deletes nothing.
                        for (int i = 0; i < deleteid.size(); i++) {
                            db1.delete("tbl_IE", "ie_ID='" + deleteid.get(i) + "'", null);
                        }
                        db1.close();

                        progressDialog = new ProgressDialog(Day_wise.this);
                        progressDialog.setTitle("Please Wait");
                        progressDialog.setMessage("Deleting bills");
                        if (!progressDialog.isShowing())
                            progressDialog.show();

                        // total fixes how many checked_fileuri entries delete_bills walks, and
                        // current restarts at 0 for the new walk.
                        total = checked_fileuri.size();
                        current = 0;
                        // delete_bills recurses to completion on this thread before the lines
                        // below run. It dismisses the progress dialog itself once current reaches
                        // total.
                        delete_bills();

                        deleteid.clear();
                        mChecked_record.clear();
                        view.clear();
                        showmenu = false;
                        Day_wise.selectall.setVisible(false);
                        delete.setVisible(false);
                        doubleBackToExitPressedOnce = true;
                        pdf.setVisible(true);
                        excel.setVisible(true);
                        // Rerunning the same fill reloads the rows. If every record of the period
                        // was deleted, the fill finds no joined rows and finishes the activity.
                        if (day_month == 1) {
                            FillDay();
                        } else if (day_month == 2) {
                            FillMonth();
                        }
                        if (day_month == 3) {
                            FillYear();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.show();
                // The message TextView exists only after show() has built the dialog, so the font
                // is applied after the dialog is displayed.
                TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                textView.setTypeface(custom_font);

                return true;

            case R.id.pdf_:

                // Premium users export freely. Other users need at least PDFCOINN coins, which
                // createPDF deducts only after the file has been written. Without enough coins,
                // the coin dialog offers an ad or a subscription instead.
                if (sessionManager.isPremium() || sessionManager.getCoin() >= PrefKeys.PDFCOINN)
                    GoPDF();
                else
                    ShowAdsdialog("PDF");

                return true;

            // The Excel export uses the same gate with EXCELCOINN, and createExcel deducts that
            // cost after a successful write.
            case R.id.excel:
                if (sessionManager.isPremium() || sessionManager.getCoin() >= PrefKeys.EXCELCOINN)
                    GoEXCEL();
                else
                    ShowAdsdialog("EXCEL");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Runs on every edit of the search box. An empty query hides the keyboard and clears
     * doubleBackToExitPressedOnce, so the next back press refills the list instead of leaving.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            back_press = 0;
            doubleBackToExitPressedOnce = false;
        }
        // Filter.filter works asynchronously, so the adapter lists and the totals change only when
        // publishResults runs. The notify here only redraws with whatever lists the adapter holds
        // at that moment.
        adp.getFilter().filter(newText);
        adp.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    /**
     * onStart follows onCreate, so on first launch the fill chosen there runs again here. On later
     * starts, such as returning from AddIncome or AddExpense, it reloads the edited records. If
     * key matched nothing, day_month stays 0 and no fill runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (day_month == 1)
            FillDay();
        if (day_month == 2)
            FillMonth();
        if (day_month == 3)
            FillYear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //-------------------------day Start-----------------------------------
    private void FillDay() {
        // Marks this as the day view, so that later refills call FillDay again.
        day_month = 1;
        DataBase db = new DataBase(Day_wise.this);
        db.open();

        // The totals come from two plain queries, type_ID '0' for income and '1' for expense, each
        // matching ie_Date exactly against values. The row click in the adapter maps the same two
        // ids to AddIncome and AddExpense.
        Cursor cin = db.fetch("tbl_IE", "type_ID = '0'" + " AND ie_Date ='" + this.values + "'");
        Cursor cex = db.fetch("tbl_IE", "type_ID = '1'" + " AND ie_Date ='" + this.values + "'");
        String tot1;
        String tot2;
        String tot3;
        double tot = 0.0;
        double income = 0.0;
        double expense = 0.0;

        // Column index 2 of each tbl_IE row is parsed as the amount and added to the sum. For
        // example, rows of 150.5 and 20 give income 170.5, shown as "170.50"; with no rows the
        // label shows "0.00".
        if (cin.moveToFirst()) {
            double amount;
            do {
                amount = Float.parseFloat(cin.getString(2));
                income += amount;
            } while (cin.moveToNext());
            tot1 = String.format("%.2f", income);

            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(tot1);

        } else {
            tot = 0.00;
            tot1 = String.format("%.2f", tot);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(tot1);
        }

        if (cex.moveToFirst()) {
            double amountInCur;
            do {
                amountInCur = Float.parseFloat(cex.getString(2));
                expense += amountInCur;
            } while (cex.moveToNext());
            tot2 = String.format("%.2f", expense);

            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(tot2);
        } else {
            tot = 0.00;
            tot2 = String.format("%.2f", tot);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(tot2);
        }

        // The balance is income minus expense over all matching records. For example, 170.5 - 250
        // = -79.5, shown as "-79.50".
        double tot_expenseinMainCur = income - expense;
        tot3 = String.format("%.2f", tot_expenseinMainCur);
        total_bal.setTypeface(custom_font, Typeface.BOLD);
        total_bal.setText(tot3);

        // The projection is a single string listing every column. The cursor indexes are 0 ie_ID,
        // 1 cat_Name, 2 ie_Title, 3 ie_Date, 4 ie_Amount, 5 type_Name, 6 amount_type, 7 bank_Name,
        // 8 ie_Time, 9 and 10 the two party_IDs, 11 party_Name and 12 img_path. The reads below
        // depend on this order.
        String[] a3 = new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"};
        // Comma-separated tables joined by equality conditions act as inner joins. A record with
        // no matching category, amount type, type, bank or party row is therefore left out of the
        // list, while the totals above still count it.
        Cursor cek = db.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip", a3, "ie" + "." + "ie_Date" + " ='" + this.values + "' AND ie." + "cat_ID" + " = cat." + "cat_ID" + " AND ie." + "party_ID" + " = ip." + "party_ID" + " AND ie." + "amount_ID" + "=am." + "amount_ID" + " AND ie." + "type_ID" + "=ty." + "type_ID" + " AND ie." + "bank_ID" + "=bank." + "bank_ID", null, null, "ie_Date");

        // If the period has no joined rows, the activity closes. This also ends it once its last
        // records have been deleted.
        if (cek.getCount() == 0) {
            finish();

        } else if (cek != null) {
            // clear() empties the t* lists, the pdf* lists and the party data before refilling, so
            // the new rows are not appended to the previous fill's rows.
            clear();
            if (cek.moveToFirst()) {

                do {
                    String data = cek.getString(1);
                    tcategory.add(data);
                    String data2 = cek.getString(0);
                    tid.add(data2);
                    String data3 = cek.getString(2);
                    ttile.add(data3);
                    String data4 = cek.getString(4);
                    tamount.add(data4);

                    String data5 = cek.getString(3);
                    tdate.add(data5);

                    String data6 = cek.getString(5);
                    ttype.add(data6);
                    // Index 7 is bank.bank_Name, so tamounttype, and the Cash/Bank export columns
                    // built from it, hold the bank name. Index 6 (amount_type) is not read.
                    String data7 = cek.getString(7);
                    tamounttype.add(data7);

                    String data8 = cek.getString(8);
                    ttime.add(data8);

                    // Index 9 is ie.party_ID; index 10, the matching ip.party_ID, is skipped.
                    String data9 = cek.getString(9);
                    party_id.add(data9);
                    String data10 = cek.getString(11);
                    party_name.add(data10);
                    String data11 = cek.getString(12);
                    Log.i("fileuri", "" + data11);
                    // img_path is kept as text for each record. delete_bills later treats the
                    // value "0" as meaning there is no file.
                    fileuri.add(data11);

                } while (cek.moveToNext());
            }


            db.close();
            // The pdf* fields are pointed at these same list objects, so the exports read exactly
            // the rows loaded here until a search repoints them.
            pdfdates = tdate;
            pdftitles = ttile;
            pdfcategory = tcategory;
            pdfcash_bank = tamounttype;
            pdfin_ex = ttype;
            pdfamount = tamount;
            pdfid = tid;
            pdftime = ttime;
            //Party
            pdfpa_id = party_id;
            pdfpa_name = party_name;

            // This creates a fresh adapter in normal mode, with the check boxes hidden. On the
            // first search, its filter captures these lists as the unfiltered source.
            adp = new Listadapter_Day(Day_wise.this, ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, party_name, fileuri, false, false);
            list_All.setAdapter(adp);
            // Sets this activity as the query listener. It runs on every successful fill, so
            // listening starts only once rows exist.
            setupSearchView();
        }
    }
    //-------------------------end day-------------------------------------

    //-------------------------month Start-----------------------------

    private void FillMonth() {
        // Marks this as the month view, so that refills call FillMonth.
        day_month = 2;
        DataBase db = new DataBase(Day_wise.this);
        db.open();

        // strftime('%Y-%m', ie_Date) yields a four-digit year, a dash and a two-digit month,
        // aliased as valMonth. The where clause compares that alias with values, and column 1 of
        // these cursors is ie_Amount.
        String condition1 = " strftime('%Y-%m', ie_Date) as valMonth,ie_Amount";
        Cursor cin = db.select("tbl_IE", new String[]{condition1}, "type_ID = '0'" + " AND valMonth ='" + this.values + "'", null, null, "ie_ID DESC");
        Cursor cex = db.select("tbl_IE", new String[]{condition1}, "type_ID = '1'" + " AND valMonth ='" + this.values + "'", null, null, "ie_ID DESC");
        String tot1;
        String tot2;
        String tot3;
        double tot = 0.0;
        double income = 0.0;
        double expense = 0.0;

        if (cin.moveToFirst()) {
            double amount;
            do {

                amount = Float.parseFloat(cin.getString(1));
                income += amount;
            } while (cin.moveToNext());

            tot1 = String.format("%.2f", income);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(tot1);

        } else {
            tot = 0.00;
            tot1 = String.format("%.2f", tot);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(tot1);
        }

        if (cex.moveToFirst()) {
            double amountInCur;
            do {
                amountInCur = Float.parseFloat(cex.getString(1));
                expense += amountInCur;
            } while (cex.moveToNext());

            tot2 = String.format("%.2f", expense);

            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(tot2);
        } else {
            tot = 0.00;
            tot2 = String.format("%.2f", tot);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(tot2);
        }

        double tot_expenseinMainCur = income - expense;
        tot3 = String.format("%.2f", tot_expenseinMainCur);
        total_bal.setTypeface(custom_font, Typeface.BOLD);
        total_bal.setText(tot3);

        // valMonth is column 0 here, so every other index is one higher than in FillDay: 1 ie_ID,
        // 2 cat_Name, 3 ie_Title, 4 ie_Date, 5 ie_Amount, 6 type_Name, 8 bank_Name, 9 ie_Time, 10
        // ie.party_ID, 12 party_Name and 13 img_path.
        String[] a3 = new String[]{" strftime('%Y-%m', ie_Date) as valMonth,ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"};

        // The rows are ordered newest ie_Date first and limited to 50. The totals above come from
        // cursors without a limit, so for a month with more than 50 records they cover rows the
        // list does not show.
        Cursor cek = db.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip", a3, "valMonth" + "='" + this.values + "' AND ie." + "cat_ID" + " = cat." + "cat_ID" + " AND ie." + "party_ID" + " = ip." + "party_ID" + " AND ie." + "amount_ID" + "=am." + "amount_ID" + " AND ie." + "type_ID" + "=ty." + "type_ID" + " AND ie." + "bank_ID" + "=bank." + "bank_ID", null, null, "ie_Date" + " DESC LIMIT 50");

        // A month with no joined rows finishes the activity, just as an empty day does.
        if (cek.getCount() == 0) {
            finish();
        } else if (cek != null) {
            clear();
            if (cek.moveToFirst()) {

                do {
                    String data = cek.getString(2);
                    tcategory.add(data);
                    String data2 = cek.getString(1);
                    tid.add(data2);
                    String data3 = cek.getString(3);
                    ttile.add(data3);
                    String data4 = cek.getString(5);
                    tamount.add(data4);

                    String data5 = cek.getString(4);
                    tdate.add(data5);
                    String data6 = cek.getString(6);
                    ttype.add(data6);
                    // Index 8 is bank_Name, so tamounttype again holds the bank name, as it does
                    // in FillDay.
                    String data7 = cek.getString(8);
                    tamounttype.add(data7);
                    String data8 = cek.getString(9);
                    ttime.add(data8);

                    String data9 = cek.getString(10);
                    party_id.add(data9);
                    String data10 = cek.getString(12);
                    party_name.add(data10);
                    String data11 = cek.getString(13);
                    Log.i("fileuri", "" + data11);
                    fileuri.add(data11);


                } while (cek.moveToNext());
            }
            db.close();
            pdfdates = tdate;
            pdftitles = ttile;
            pdfcategory = tcategory;
            pdfcash_bank = tamounttype;
            pdfin_ex = ttype;
            pdfamount = tamount;
            pdfid = tid;
            pdftime = ttime;
            //Party
            pdfpa_id = party_id;
            pdfpa_name = party_name;


            adp = new Listadapter_Day(Day_wise.this, ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, party_name, fileuri, false, false);
            list_All.setAdapter(adp);
            setupSearchView();

        }
    }
    //--------------------month end-------------------------------------

    //--------------------Year Start------------------------------------
    private void FillYear() {
        // Marks this as the year view, so that refills call FillYear.
        day_month = 3;

        DataBase db = new DataBase(Day_wise.this);
        db.open();


        // strftime('%Y', ie_Date) yields the four-digit year as valYear, so values must be a
        // four-digit year string.
        String condition1 = " strftime('%Y', ie_Date) as valYear,ie_Amount";

        Cursor cin = db.select("tbl_IE", new String[]{condition1}, "type_ID = '0'" + " AND valYear ='" + this.values + "'", null, null, "ie_ID DESC");
        Cursor cex = db.select("tbl_IE", new String[]{condition1}, "type_ID = '1'" + " AND valYear ='" + this.values + "'", null, null, "ie_ID DESC");

        String tot1;
        String tot2;
        String tot3;
        double tot = 0.0;
        double income = 0.0;
        double expense = 0.0;

        if (cin.moveToFirst()) {
            double amount;
            do {

                amount = Float.parseFloat(cin.getString(1));
                income += amount;
            } while (cin.moveToNext());

            tot1 = String.format("%.2f", income);

            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(tot1);

        } else {
            tot = 0.00;
            tot1 = String.format("%.2f", tot);

            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(tot1);
        }

        if (cex.moveToFirst()) {
            double amountInCur;
            do {
                amountInCur = Float.parseFloat(cex.getString(1));
                expense += amountInCur;
            } while (cex.moveToNext());
            tot2 = String.format("%.2f", expense);

            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(tot2);
        } else {
            tot = 0.00;
            tot2 = String.format("%.2f", tot);

            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(tot2);
        }

        double tot_expenseinMainCur = income - expense;
        tot3 = String.format("%.2f", tot_expenseinMainCur);

        total_bal.setTypeface(custom_font, Typeface.BOLD);
        total_bal.setText(tot3);

        String[] a3 = new String[]{" strftime('%Y', ie_Date) as valYear,ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"};

        // This uses the same column layout as FillMonth, but orders by date(ie_Date) newest first
        // with no row limit.
        Cursor cek = db.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip", a3, "valYear" + "='" + this.values + "' AND ie." + "cat_ID" + " = cat." + "cat_ID" + " AND ie." + "party_ID" + " = ip." + "party_ID" + " AND ie." + "amount_ID" + "=am." + "amount_ID" + " AND ie." + "type_ID" + "=ty." + "type_ID" + " AND ie." + "bank_ID" + "=bank." + "bank_ID", null, null, "date(" + "ie_Date" + ") DESC");

        // A year with no joined rows finishes the activity.
        if (cek.getCount() == 0) {
            finish();
        } else if (cek != null) {
            clear();

            if (cek.moveToFirst()) {

                do {
                    String data = cek.getString(2);
                    tcategory.add(data);
                    String data2 = cek.getString(1);
                    tid.add(data2);
                    String data3 = cek.getString(3);
                    ttile.add(data3);
                    String data4 = cek.getString(5);
                    tamount.add(data4);
                    String data5 = cek.getString(4);
                    tdate.add(data5);
                    String data6 = cek.getString(6);
                    ttype.add(data6);
                    String data7 = cek.getString(8);
                    tamounttype.add(data7);

                    String data8 = cek.getString(9);
                    ttime.add(data8);

                    String data9 = cek.getString(10);
                    party_id.add(data9);
                    String data10 = cek.getString(12);
                    party_name.add(data10);
                    String data11 = cek.getString(13);
                    Log.i("fileuri", "" + data11);
                    fileuri.add(data11);


                } while (cek.moveToNext());
            }

            db.close();
            pdfdates = tdate;
            pdftitles = ttile;
            pdfcategory = tcategory;
            pdfcash_bank = tamounttype;
            pdfin_ex = ttype;
            pdfamount = tamount;
            pdfid = tid;
            pdftime = ttime;
            //Party
            pdfpa_id = party_id;
            pdfpa_name = party_name;

            adp = new Listadapter_Day(Day_wise.this, ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, party_name, fileuri, false, false);
            list_All.setAdapter(adp);
            setupSearchView();
        }
    }
    //------------------------------Year end----------------------------------


    public static void doneselectall(ArrayList deleteid, ArrayList view) {
        // Adopts the caller's lists as the selection, shows the delete item and marks everything
        // as selected. The menu must already exist, because delete and selectall are dereferenced
        // here.
        Day_wise.deleteid = deleteid;
        Day_wise.view = view;
        delete.setVisible(true);
        Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
        isselectall = true;
    }

    /**
     * Adopts the caller's lists as the selection and sets the select-all icon by comparing sizes
     * with tid. For example, 3 of 3 records gives the checked icon and 2 of 3 the empty one. The
     * delete item shows only while something is selected.
     */
    public static void getdeleteid(ArrayList deleteid, ArrayList view) {
        Day_wise.deleteid = deleteid;
        Day_wise.view = view;

        if (deleteid.size() == tid.size()) {
            Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
            isselectall = true;
        } else {
            Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
            isselectall = false;
        }
        if (Day_wise.deleteid.isEmpty()) {
            delete.setVisible(false);
        } else
            delete.setVisible(true);
    }

    /**
     * Builds a throwaway row view for every adapter position, reads the record id and bill path
     * that getView binds into it, marks the position unchecked and removes both values from the
     * selection lists. Row views are used because the adapter's getItem returns null.
     */
    public static void setuncheckedall(ListView list, int check) {

        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a new view on each call, so rows off screen are
            // reached too. The call also runs getView's own selection bookkeeping for that
            // position.
            View mView = adapter.getView(i, null, list);

            CheckBox chk_delet = (CheckBox) mView.findViewById(R.id.check_delete);
            TextView id = (TextView) mView.findViewById(R.id.txt_id);
            TextView uri = (TextView) mView.findViewById(R.id.txt_uri);

            // put overwrites any earlier entry for position i.
            mChecked_record.put(i, false);


            if (deleteid.contains(id.getText().toString())) {
                deleteid.remove(id.getText().toString());
            }

            if (checked_fileuri.contains(uri.getText().toString())) {
                checked_fileuri.remove(uri.getText().toString());
            }

            ((BaseAdapter) adapter).notifyDataSetChanged();
            // setSelection moves the list to each position in turn, so the loop leaves it at the
            // last row.
            list_All.setSelection(i);

        }

    }

    /**
     * Works like setuncheckedall in reverse: each position is marked checked and its id and bill
     * path are added, so after the loop deleteid holds every listed record.
     */
    public static void setcheckedall(ListView list, int check) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View mView = adapter.getView(i, null, list);

            CheckBox chk_delet = (CheckBox) mView.findViewById(R.id.check_delete);
            TextView id = (TextView) mView.findViewById(R.id.txt_id);
            TextView uri = (TextView) mView.findViewById(R.id.txt_uri);

            mChecked_record.put(i, true);

            // The contains checks keep each id and path listed once, even when the record was
            // already selected.
            if (!deleteid.contains(id.getText().toString())) {
                deleteid.add(id.getText().toString());
            }

            if (!checked_fileuri.contains(uri.getText().toString())) {
                checked_fileuri.add(uri.getText().toString());
            }

            ((BaseAdapter) adapter).notifyDataSetChanged();
            list_All.setSelection(i);
        }
    }

    /**
     * Enters selection mode. It resets every selection structure, shows select-all in place of the
     * export items and installs a new adapter with the check boxes visible. deleteid was cleared
     * just above, so the first branch is the one that runs.
     */
    public void visible_check_box(Activity activity) {
        deleteid.clear();
        mChecked_record.clear();
        checked_fileuri.clear();
        view.clear();

        if (deleteid.isEmpty()) {
            delete.setVisible(false);
            selectall.setVisible(true);
            pdf.setVisible(false);
            excel.setVisible(false);
        } else {
            delete.setVisible(true);
            selectall.setVisible(false);
            pdf.setVisible(true);
            excel.setVisible(true);
        }
        // check=true makes getView show the boxes and turns row clicks into selection toggles
        // instead of opening the edit screen.
        adp = new Listadapter_Day(activity, ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, party_name, fileuri, true, false);
        list_All.setAdapter(adp);

        // Clearing the flag makes the next back press leave selection mode through onBackPressed
        // rather than close the activity.
        back_press = 1;
        doubleBackToExitPressedOnce = false;
        Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);

    }


    /**
     * party_id is not cleared here by name. It is emptied through pdfpa_id, which a fill points
     * at it; party_name is cleared by name, since a search points pdfpa_name at its own list.
     */
    public static void clear() {
        ttile.clear();
        tid.clear();
        ttime.clear();
        tdate.clear();
        tamount.clear();
        tcategory.clear();
        ttype.clear();
        tamounttype.clear();
        fileuri.clear();

        // After a fill, the pdf* lists are the t* lists themselves, so these calls clear lists
        // already emptied above. After a search they are the filtered lists, and they are emptied
        // here separately.
        pdfdates.clear();
        pdftitles.clear();
        pdfcategory.clear();
        pdfcash_bank.clear();
        pdfin_ex.clear();
        pdfamount.clear();
        pdfid.clear();
        pdftime.clear();
        //Party
        pdfpa_id.clear();
        pdfpa_name.clear();
        party_name.clear();
    }

    /**
     * publishResults calls this with the filtered lists. It repoints the export lists at them and
     * recomputes the three totals from the filtered rows only, so both exports and totals follow
     * the search.
     */
    public static void setd(final ArrayList<String> pdftitles, final ArrayList<String> pdfdates, final ArrayList<String> pdfamount, final ArrayList<String> pdfcategory, final ArrayList<String> pdfin_ex, final ArrayList<String> pdfcash_bank, final ArrayList<String> pdftime, final ArrayList<String> pdfid, final ArrayList<String> pdfpa_name) {

        Day_wise.pdfdates = pdfdates;
        Day_wise.pdftitles = pdftitles;
        Day_wise.pdfcategory = pdfcategory;
        Day_wise.pdfcash_bank = pdfcash_bank;
        Day_wise.pdfin_ex = pdfin_ex;
        Day_wise.pdfamount = pdfamount;
        Day_wise.pdftime = pdftime;
        Day_wise.pdfid = pdfid;
        Day_wise.pdfpa_name = pdfpa_name;

        float totalincome = 0, totalexpense = 0;

        // Only the type names "Income" and "Expence", spelled exactly so, are counted; any other
        // name adds to neither total. For example, rows Income 100 and Expence 30.5 show 100.00,
        // 30.50 and 69.50.
        for (int j = 0; j < pdftitles.size(); j++) {
            String type = pdfin_ex.get(j);
            if (type.equals("Income")) {
                totalincome += Float.parseFloat(pdfamount.get(j));
            } else if (type.equals("Expence")) {
                totalexpense += Float.parseFloat(pdfamount.get(j));
            }
        }
        String tot_income = String.format("%.2f", totalincome);
        String tot_expense = String.format("%.2f", totalexpense);
        String tot_bal = String.format("%.2f", totalincome - totalexpense);
        total_in.setText(tot_income);
        total_ex.setText(tot_expense);
        total_bal.setText(tot_bal);
    }

    //**************************** PDF export code *************************

    private void GoPDF() {
        // Asks for a file name and hands over to createPDF through preferences. "title" and
        // "pathPDF" are written here with a default name and written again once a name is
        // accepted.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
        folder = sharedPref.getString("folder", "/DayBook/pdf/");

        // The default name is the toolbar title, an underscore and the current time in
        // milliseconds, so repeated exports get distinct names.
        title = toolbartitle + "_" + System.currentTimeMillis();

        sharedPref.edit().putString("title", title).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf").apply();


        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(Day_wise.this);

        builder1.title(R.string.pdf_title);
        // The input is prefilled with the default name. Its callback does nothing, because
        // onPositive reads the field directly.
        builder1.input(getString(R.string.enter_pdf_name), title, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

            }
        });

        // autoDismiss(false) keeps the dialog open after any button press, so a rejected name can
        // be corrected. Each accepted path calls dismiss explicitly.
        builder1.autoDismiss(false);
        builder1.positiveText(R.string.add);
        builder1.negativeText(R.string.cancel);
        builder1.neutralText(R.string.date);
        builder1.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                EditText d = dialog.getInputEditText();

                // Surrounding spaces are trimmed. An empty name only changes the dialog title to a
                // prompt to fill it in.
                pdftitle = d.getText().toString().trim();
                if (pdftitle.equals("")) {
                    dialog.setTitle(R.string.fiil_pdf_name);
                    d.setText("");
                } else if (pdftitle != null) {
                    // An existing file with that name is not replaced. Instead the title changes
                    // to a warning and the dialog stays open.
                    File file = new File(Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf");
                    if (file.exists()) {
                        dialog.setTitle(R.string.pdf_name_exist);
                    } else {
                        // The chosen path is stored before createPDF runs, because createPDF reads
                        // its target only from preferences.
                        sharedPref.edit().putString("title", pdftitle).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf").apply();
                        // createPDF runs 2000 ms later on the main thread; by then this dialog has
                        // already been dismissed.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                createPDF();
                            }
                        }, 2000);
                        try {
                            title = sharedPref.getString("title", null);
                            folder = sharedPref.getString("folder", "/DayBook/pdf/");
                            String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                            InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + title + ".pdf");
                            OutputStream out = new FileOutputStream(pathPDF);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.flush();
                            out.close();

                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onNegative(@NonNull MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNeutral(@NonNull MaterialDialog dialog) {
                // Appends today's date as dd-MM-yyyy to whatever has been typed. Each press
                // appends the date again.
                EditText d = dialog.getInputEditText();
                Date date = new Date();
                d.append(String.valueOf(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date)));
            }
        });
        MaterialDialog dialog = builder1.build();

        dialog.show();
    }

    /**
     * Shows progress, builds the file at pathPDF, then shows either a result dialog with Open,
     * Cancel and Share or a failure dialog. Coins are deducted only after convertToPdf returns
     * true, and premium users are not charged.
     */
    private void createPDF() {
        progressDialog = new ProgressDialog(Day_wise.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.pdf_expoer_msg));
        progressDialog.show();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
        title = sharedPref.getString("title", null);
        folder = sharedPref.getString("folder", "/DayBook/pdf/");
        String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");

        MaterialDialog dialog;
        // The target path is the one GoPDF stored, with the current folder and title used only as
        // the fallback value.
        if (convertToPdf(pathPDF)) {
            if (!sessionManager.isPremium()) {
                sessionManager.setCoin(sessionManager.getCoin() - PrefKeys.PDFCOINN);
                FragmentDrawer.UpdateCoins(this);
            }
            progressDialog.dismiss();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(Day_wise.this);
            builder.title(R.string.pdf_created);
            builder.content(pathPDF);

            builder.autoDismiss(false);
            builder.positiveText(R.string.open);
            builder.negativeText(R.string.cancel);
            builder.neutralText(R.string.share);
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
                    folder = sharedPref.getString("folder", "/DayBook/pdf/");
                    title = sharedPref.getString("title", null);
                    String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");

                    File file = new File(pathPDF);
                    Helper.openFile(Day_wise.this, file, "application/pdf", pdfdetail);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
                    folder = sharedPref.getString("folder", "/DayBook/pdf/");
                    title = sharedPref.getString("title", null);
                    String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    // Sharing happens only when the file exists. The content URI comes from
                    // FileProvider with the package name plus ".provider" as authority, which must
                    // match the provider declared in the manifest, and the read grant lets the
                    // receiving app open the file.
                    File extStore = new File(pathPDF);
                    if (extStore.exists()) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("application/pdf");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);
                        Uri uri = FileProvider.getUriForFile(Day_wise.this,
                                getPackageName() + ".provider", extStore);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(sendIntent, "file with"));
                    }
                }
            });
            dialog = builder.build();
        } else {
            progressDialog.dismiss();
            MaterialDialog.Builder builder2 = new MaterialDialog.Builder(Day_wise.this);
            builder2.title(R.string.pdf_not_created);

            builder2.autoDismiss(false);

            builder2.negativeText(R.string.cancel);

            builder2.callback(new MaterialDialog.ButtonCallback() {
                public void onPositive(MaterialDialog dialog) {
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog = builder2.build();
        }
        dialog.show();

    }

    /**
     * Writes the export rows as a seven-column table below the app icon and a heading, ending with
     * a totals row. Any exception, such as an unwritable path or amount text that does not parse,
     * is caught and reported as false, which makes createPDF show the failure dialog.
     */
    private boolean convertToPdf(String pathtopdf) {
        try {
            // The sums are reset because they are instance fields that keep their values from the
            // previous export.
            totalincom = totalexpense = 0;
            File doc = new File(pathtopdf);
            if (!doc.exists()) {

                doc.createNewFile();
            }
            Document d_Doc;
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rotate", false)) {
                d_Doc = new Document(PageSize.A4);
            } else {
                d_Doc = new Document(PageSize.A4);
            }
            // The drawable is re-encoded as PNG bytes because Image.getInstance takes encoded
            // image data, not an Android Bitmap. The image is then scaled to 5 percent.
            Drawable drawable = getResources().getDrawable(R.drawable.pdfappicon);
            BitmapDrawable bitDw = ((BitmapDrawable) drawable);
            Bitmap bmp = bitDw.getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image img = Image.getInstance(stream.toByteArray());
            img.setAlignment(5);
            img.scalePercent(5.0F);
            // These fonts take java.awt.Color values. The green font prints a balance of zero or
            // more, and the red one a negative balance.
            Font bold = new Font(Font.TIMES_ROMAN, 12, 1, java.awt.Color.BLACK);
            Font heading = new Font(Font.TIMES_ROMAN, 12, 1, java.awt.Color.RED);
            Font subb = new Font(Font.TIMES_ROMAN, 12, 1, new java.awt.Color(48, 187, 57));
            PdfWriter.getInstance(d_Doc, new FileOutputStream(doc));
            d_Doc.open();
            initializeFonts();

            Paragraph tag1 = new Paragraph("Day Book Statement", bold);
            // There are seven relative widths, with the particulars column the widest. Every row
            // must add seven cells, or later cells shift into the next row.
            float[] columnWidths = new float[]{3.5f, 3.5f, 3.5f, 10, 5.5f, 5.5f, 5.5f};
            PdfPTable table1 = new PdfPTable(columnWidths);

            table1.setWidthPercentage(100);
            PdfPCell titlecell;
            // The first row is a borderless "Name" cell drawn through SearchActivity.MyCellEvent,
            // followed by PDFTITLE spanning the other six columns.
            PdfPCell Number = new PdfPCell(new Phrase("Name", bold));
            Number.setBorder(0);
            Number.setCellEvent(new SearchActivity.MyCellEvent());
            Number.setFixedHeight(20);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);


            titlecell = new PdfPCell(new Phrase(PDFTITLE, bold));
            titlecell.setFixedHeight(20);
            titlecell.setColspan(6);
            titlecell.setHorizontalAlignment(1);
            titlecell.setVerticalAlignment(1);
            table1.addCell(titlecell);

            Number = new PdfPCell(new Phrase("Date", bold));
            Number.setFixedHeight(20);
            Number.setBorder(6);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase("Party \nName", bold));
            Number.setFixedHeight(30);
            Number.setBorder(6);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(5);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase("Cash\nBank", bold));
            Number.setFixedHeight(30);
            Number.setBorder(6);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(5);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase("Particulars", bold));
            Number.setFixedHeight(20);
            Number.setBorder(6);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase("Income", bold));
            Number.setFixedHeight(20);
            Number.setBorder(6);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase("Expense", bold));
            Number.setFixedHeight(20);
            Number.setBorder(6);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase("Total", bold));
            Number.setFixedHeight(20);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            // setHeaderRows(1) makes the first row, the name and period heading, repeat on each
            // new page; the column-name row is not repeated.
            table1.setHeaderRows(1);

            // Iterates from the last index to the first. The month and year lists, loaded newest
            // first, therefore print oldest first, and the day list prints in reverse of its load
            // order.
            for (int i = pdfdates.size() - 1; i > -1; i--) {
                // The stored date is split on dashes into year, month and day, and the year keeps
                // all but its first two characters, so YYYY-MM-DD prints as DD-MM-YY. A date with
                // fewer than two dashes throws, and the whole export fails.
                String currdate = pdfdates.get(i).toString();
                //---------------------------------------------

                String[] str5 = currdate.split("-");
                String year = str5[0], month = str5[1], day = str5[2];
                year = year.substring(2);
                currdate = day + "-" + month + "-" + year;
                Number = new PdfPCell(new Phrase(currdate));
                Number.setMinimumHeight(18);
                Number.setBorder(6);
                Number.setHorizontalAlignment(0);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);


                //-----------------------------------------------------
                //Party
                String partyname = pdfpa_name.get(i).toString();
                // pdfpa_name needs an entry at every index of pdfdates. After a fill both come
                // from the same rows, and after a search setd replaces both together.
                Number = new PdfPCell(new Phrase(partyname));
                Number.setMinimumHeight(18);
                Number.setBorder(6);
                Number.setHorizontalAlignment(0);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);

                // This column shows pdfcash_bank, which the fills load from bank_Name.
                String cashbank = pdfcash_bank.get(i).toString();
                Number = new PdfPCell(new Phrase(cashbank));
                Number.setMinimumHeight(18);
                Number.setBorder(6);
                Number.setHorizontalAlignment(0);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);


                //-----------------------------------------------------

                String name = pdftitles.get(i).toString();
                String category = pdfcategory.get(i).toString();

                // The particulars cell combines the title and the category as "title : category".
                String titlewithcaegory = name + " : " + category;
                Number = new PdfPCell(new Phrase(titlewithcaegory));
                Number.setMinimumHeight(18);
                Number.setBorder(6);
                Number.setHorizontalAlignment(0);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);

                String type = pdfin_ex.get(i).toString();
                // Income rows fill the income column and put "-" under expense, while Expence rows
                // do the reverse. Each branch adds two cells, so the final amount cell brings the
                // row to seven.
                if (type.equals("Income")) {
                    double dd = Double.parseDouble(pdfamount.get(i).toString());
                    totalincom = totalincom + dd;
                    String totalinc = pdfamount.get(i).toString();

                    Number = new PdfPCell(new Phrase(pdfamount.get(i).toString()));
                    Number.setMinimumHeight(18);
                    Number.setBorder(6);
                    Number.setHorizontalAlignment(2);
                    Number.setVerticalAlignment(1);
                    table1.addCell(Number);

                    Number = new PdfPCell(new Phrase("-"));
                    Number.setMinimumHeight(18);
                    Number.setBorder(6);
                    Number.setHorizontalAlignment(2);
                    Number.setVerticalAlignment(1);
                    table1.addCell(Number);
                } else if (type.equals("Expence")) {
                    double dd = Double.parseDouble(pdfamount.get(i).toString());
                    totalexpense = totalexpense + dd;
                    String totalexp = pdfamount.get(i).toString();

                    Number = new PdfPCell(new Phrase("-"));
                    Number.setMinimumHeight(18);
                    Number.setBorder(6);
                    Number.setHorizontalAlignment(2);
                    Number.setVerticalAlignment(1);
                    table1.addCell(Number);

                    Number = new PdfPCell(new Phrase(totalexp));
                    Number.setMinimumHeight(18);
                    Number.setBorder(6);
                    Number.setHorizontalAlignment(2);
                    Number.setVerticalAlignment(1);
                    table1.addCell(Number);
                }
                // The last column repeats the row's amount text as stored, not a running balance.
                double d = Double.parseDouble(pdfamount.get(i).toString());
                String val = String.format("%.2f", d);
                Number = new PdfPCell(new Phrase(String.valueOf(pdfamount.get(i).toString())));
                Number.setMinimumHeight(18);
                Number.setHorizontalAlignment(2);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);
            }

            // The totals row holds a label spanning four columns plus the income, expense and
            // balance cells, seven columns in all.
            Number = new PdfPCell(new Phrase("Total Balance", bold));
            Number.setColspan(4);
            Number.setFixedHeight(20);
            Number.setBorder(38);
            Number.setHorizontalAlignment(1);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);


            // String.valueOf prints the double in Java's default form, so 170.5 appears as
            // "170.5", while the balance cell uses two decimals.
            Number = new PdfPCell(new Phrase(String.valueOf(totalincom), bold));
            Number.setFixedHeight(20);
            Number.setBorder(6);
            Number.setHorizontalAlignment(2);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            Number = new PdfPCell(new Phrase(String.valueOf(totalexpense), bold));
            Number.setFixedHeight(20);
            Number.setBorder(6);
            Number.setHorizontalAlignment(2);
            Number.setVerticalAlignment(1);
            table1.addCell(Number);

            // For example, a balance of 170.5 - 250 = -79.5 is formatted as "-79.50" and takes the
            // red font; zero or more takes the green one.
            double tot_expenseinMainCur = totalincom - totalexpense;
            String tot3 = String.format("%.2f", tot_expenseinMainCur);
            Log.i("totalbal", "" + tot3);
            double tot_bal = tot_expenseinMainCur;
            if (tot_bal >= 0) {
                Number = new PdfPCell(new Phrase(String.valueOf(tot3), subb));
                Number.setFixedHeight(20);
                Number.setCellEvent(new SearchActivity.CellEvent());
                Number.setHorizontalAlignment(2);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);
            }
            if (tot_bal < 0) {
                Number = new PdfPCell(new Phrase(String.valueOf(tot3), heading));
                Number.setFixedHeight(20);
                Number.setCellEvent(new SearchActivity.CellEvent());
                Number.setHorizontalAlignment(2);
                Number.setVerticalAlignment(1);
                table1.addCell(Number);
            }

            tag1.setAlignment(1);
            tag1.setSpacingBefore(15f);
            tag1.setSpacingAfter(28f);
            // Content is added only after every cell is built, in the order icon, heading, table;
            // close then finishes writing the file.
            d_Doc.add(img);
            d_Doc.add(tag1);
            d_Doc.add(table1);
            d_Doc.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    //***********************************************************

    //****************** Excel code start********************
    private void GoEXCEL() {
        // Shows the same name dialog as GoPDF, using the "exceltitle" and "pathexcel" preferences
        // and the .xls extension. createExcel runs at once rather than after a delay.
        SharedPreferences sharedPref_excel = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
        excelfolder = sharedPref_excel.getString("excelfolder", "/DayBook/excel/");

        title = toolbartitle + "_" + System.currentTimeMillis();

        sharedPref_excel.edit().putString("exceltitle", title).putString("pathexcel", Environment.getExternalStorageDirectory() + folder + title + ".csv").apply();


        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(Day_wise.this);

        builder1.title(R.string.excel_title);
        builder1.input(getString(R.string.enter_ex_name), title, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            }
        });

        builder1.autoDismiss(false);
        builder1.positiveText(R.string.add);
        builder1.negativeText(R.string.cancel);
        builder1.neutralText(R.string.date);
        builder1.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                EditText d = dialog.getInputEditText();
                exceltitle = d.getText().toString().trim();
                if (exceltitle.equals("")) {
                    dialog.setTitle(R.string.fill_ex_name);
                    d.setText("");
                } else if (exceltitle != null) {
                    // The existence check uses excelfolder and .xls, which is the same path that
                    // is then stored in pathexcel.
                    File file = new File(Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls");
                    if (file.exists()) {
                        dialog.setTitle(R.string.ex_name_exist);
                    } else {
                        sharedPref_excel.edit().putString("exceltitle", exceltitle).putString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls").apply();
                        //Generate Excel file
                        createExcel();
                        try {
                            exceltitle = sharedPref_excel.getString("exceltitle", null);
                            excelfolder = sharedPref_excel.getString("excelfolder", "/DayBook/excel/");
                            String pathExcel = sharedPref_excel.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                            InputStream in = new FileInputStream(Environment.getExternalStorageDirectory()  + "/" + exceltitle + ".csv");
                            OutputStream out = new FileOutputStream(pathExcel);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.flush();
                            out.close();

                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onNegative(@NonNull MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNeutral(@NonNull MaterialDialog dialog) {

                EditText d = dialog.getInputEditText();
                Date date = new Date();
                d.append(String.valueOf(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date)));
            }
        });
        MaterialDialog dialog = builder1.build();

        dialog.show();
    }

    /**
     * Makes sure the Excel folder exists, writes the workbook to the stored pathexcel, then shows
     * a result dialog or a failure dialog. Coins are deducted only after a successful write, and
     * premium users are not charged.
     */
    private void createExcel() {
        SharedPreferences sharedPref_excel = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
        exceltitle = sharedPref_excel.getString("exceltitle", null);
        excelfolder = sharedPref_excel.getString("excelfolder", "/DayBook/excel/");
        String excelFile = Environment.getExternalStorageDirectory() + excelfolder;
        File exlfile = new File(excelFile);

        // The whole folder chain under external storage is created when it is missing, before the
        // file itself is created.
        if (!exlfile.exists()) {
            exlfile.mkdirs();
        }
        MaterialDialog dialog;

        // convertToexcel writes to the path stored by GoEXCEL; the folder and title form only the
        // fallback value.
        if (convertToexcel(sharedPref_excel.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv"))) {
            if (!sessionManager.isPremium()) {
                sessionManager.setCoin(sessionManager.getCoin() - PrefKeys.EXCELCOINN);
                FragmentDrawer.UpdateCoins(this);
            }

            MaterialDialog.Builder builder2 = new MaterialDialog.Builder(Day_wise.this);
            builder2.title(R.string.excel_created);

            builder2.autoDismiss(false);
            builder2.positiveText(R.string.open);
            builder2.negativeText(R.string.cancel);
            builder2.neutralText(R.string.share);
            builder2.callback(new MaterialDialog.ButtonCallback() {
                public void onPositive(MaterialDialog dialog) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
                    excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = sharedPref.getString("exceltitle", null);
                    String pathexcel = sharedPref.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");

                    File file = new File(pathexcel);
                    Helper.openFile(Day_wise.this, file, "application/vnd.ms-excel", pdfdetail);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Day_wise.this);
                    excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = sharedPref.getString("exceltitle", null);
                    String pathexcel = sharedPref.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File extStore = new File(pathexcel);
                    if (extStore.exists()) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("application/vnd.ms-excel");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, exceltitle);
                        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, exceltitle);
                        // Sharing works as it does for the PDF: a FileProvider URI with the
                        // ".provider" authority, a read grant, and a chooser whose title comes
                        // from a string resource.
                        Uri fileUri = FileProvider.getUriForFile(Day_wise.this, getApplicationContext().getPackageName() + ".provider", extStore);

                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.file_with)));
                    }
                }
            });
            dialog = builder2.build();
        } else {
            MaterialDialog.Builder builder2 = new MaterialDialog.Builder(Day_wise.this);
            builder2.title(R.string.excel_not_created);

            builder2.autoDismiss(false);

            builder2.negativeText(R.string.cancel);

            builder2.callback(new MaterialDialog.ButtonCallback() {
                public void onPositive(MaterialDialog dialog) {
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

            });
            dialog = builder2.build();
        }
        dialog.show();
    }

    //***************************************************

    //***************** Excel code start *****************

    private boolean convertToexcel(String pathtoexcel) {
        // Builds a single-sheet .xls workbook: a merged title row, a column header row, one row
        // per export record in list order, a totals row and a balance row. Only IOException is
        // caught and turned into false; any other exception leaves the method.
        try {

            File Exlfile = new File(pathtoexcel);
            if (!Exlfile.exists()) {

                Exlfile.createNewFile();
            }
            //Create Excel Workbook
            org.apache.poi.ss.usermodel.Workbook wb = new HSSFWorkbook();
            // Style 1 is for headings. Styles 2 and 3 repeat its bold 14 pt font with green and
            // red text for the totals, and style 4 uses a plain 12 pt font for the data rows.
            CellStyle cellStyle1 = wb.createCellStyle();//Cell style for header row1
            cellStyle1.setFillForegroundColor((short) 50);
            cellStyle1.setFillPattern((short) 0);
            //Create font1 in cell
            org.apache.poi.ss.usermodel.Font font1 = wb.createFont();
            font1.setBoldweight((short) 700);
            font1.setFontHeightInPoints((short) 14);//set font size of header
            cellStyle1.setFont(font1); //Set font1 to cell style
            cellStyle1.setAlignment((short) 2);//Center the text

            //Cell style for green text
            CellStyle cellStyle2 = wb.createCellStyle();
            cellStyle2.setFillForegroundColor((short) 58);
            cellStyle2.setFillPattern((short) 0);
            //Create font2 in cell
            org.apache.poi.ss.usermodel.Font font2 = wb.createFont();
            font2.setBoldweight((short) 700);
            font2.setFontHeightInPoints((short) 14);//set font size of header
            font2.setColor(IndexedColors.GREEN.getIndex());
            cellStyle2.setFont(font2); //Set font2 to cell style
            cellStyle2.setAlignment((short) 2);//Center the text

            //Cell style for red text
            CellStyle cellStyle3 = wb.createCellStyle();
            cellStyle3.setFillForegroundColor((short) 16);
            cellStyle3.setFillPattern((short) 0);
            //Create font3 in cell
            org.apache.poi.ss.usermodel.Font font3 = wb.createFont();
            font3.setBoldweight((short) 700);
            font3.setFontHeightInPoints((short) 14);//set font size of header
            font3.setColor(IndexedColors.RED.getIndex());
            cellStyle3.setFont(font3); //Set font3 to cell style
            cellStyle3.setAlignment((short) 2);//Center the text

            //Cell style for data row
            CellStyle cellStyle4 = wb.createCellStyle();
            //Cell style and setting font
            org.apache.poi.ss.usermodel.Font fontt = wb.createFont();
            fontt.setFontHeightInPoints((short) 12);
            cellStyle4.setFont(fontt); //Set font to cell style
            cellStyle4.setAlignment((short) 2);//Center the text

            // Everything goes on one sheet named "DayBook".
            org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("DayBook");

            Row xlRowTitle = sh.createRow(0);//Create a row
            xlRowTitle.setHeightInPoints(18f); //Set row height

            org.apache.poi.ss.usermodel.Cell cellHeading = xlRowTitle.createCell(0);//create first cell
            cellHeading.setCellValue(PDFTITLE);//Set value to cell
            cellHeading.setCellStyle(cellStyle1);

            Row xlRow = sh.createRow(1);//Create a row
            xlRow.setHeightInPoints(18f); //Set row height

            org.apache.poi.ss.usermodel.Cell cellTitle = xlRow.createCell(0);
            cellTitle.setCellValue("Number");
            cellTitle.setCellStyle(cellStyle1);      //Apply style to cell

            cellTitle = xlRow.createCell(1);
            cellTitle.setCellValue("Date");
            cellTitle.setCellStyle(cellStyle1);

            cellTitle = xlRow.createCell(2);
            cellTitle.setCellValue("Party Name");
            cellTitle.setCellStyle(cellStyle1);

            cellTitle = xlRow.createCell(3);
            cellTitle.setCellValue("Title");
            cellTitle.setCellStyle(cellStyle1);

            cellTitle = xlRow.createCell(4);
            cellTitle.setCellValue("Category");
            cellTitle.setCellStyle(cellStyle1);

            cellTitle = xlRow.createCell(5);
            cellTitle.setCellValue("Cash / Bank");
            cellTitle.setCellStyle(cellStyle1);

            cellTitle = xlRow.createCell(6);
            cellTitle.setCellValue("Income");
            cellTitle.setCellStyle(cellStyle1);

            cellTitle = xlRow.createCell(7);
            cellTitle.setCellValue("Expense");
            cellTitle.setCellStyle(cellStyle1);

            // Row layout: row 0 holds the title, row 1 the headers, and data starts at row 2. With
            // three records, the data fills rows 2 to 4, the totals go to row 5 and the balance to
            // row 6.
            totalincom = 0;
            totalexpense = 0;
            int count = 1;
            int index = 0;
            for (int i = 0; i < pdfdates.size(); i++) {
                count = count + 1;
                Row xlRow1 = sh.createRow(count);//Create a row
                xlRow1.setHeightInPoints(15f);
                org.apache.poi.ss.usermodel.Cell cellEno = xlRow1.createCell(0);

                // Column 0 numbers the records from 1 in list order, unlike the PDF, which prints
                // them in reverse.
                cellEno.setCellValue(++index);
                cellEno.setCellStyle(cellStyle4);

                String currdate = pdfdates.get(i).toString();
                String[] str1 = currdate.split("-");
                String year = str1[0], month = str1[1], day = str1[2];
                // Unlike the PDF, the year keeps all four digits: YYYY-MM-DD becomes DD-MM-YYYY.
                currdate = day + "-" + month + "-" + year;
                org.apache.poi.ss.usermodel.Cell cellDate = xlRow1.createCell(1);
                cellDate.setCellValue(currdate);
                cellDate.setCellStyle(cellStyle4);

                cellDate = xlRow1.createCell(2);    //Party
                String partyname = pdfpa_name.get(i).toString();
                cellDate.setCellValue(partyname);
                cellDate.setCellStyle(cellStyle4);

                cellDate = xlRow1.createCell(3);
                String title = pdftitles.get(i).toString();
                cellDate.setCellValue(title);
                cellDate.setCellStyle(cellStyle4);
                cellDate = xlRow1.createCell(4);
                String category = pdfcategory.get(i).toString();
                cellDate.setCellValue(category);
                cellDate.setCellStyle(cellStyle4);
                cellDate = xlRow1.createCell(5);
                String name = pdfcash_bank.get(i).toString();
                cellDate.setCellValue(name);
                cellDate.setCellStyle(cellStyle4);


                String type = pdfin_ex.get(i).toString();
                // Data amounts are written as text, while the totals below are numeric cells. A
                // type other than Income or Expence leaves columns 6 and 7 empty for that row.
                if (type.equals("Income")) {

                    String amount1 = pdfamount.get(i).toString();
                    totalincom = totalincom + Double.parseDouble(amount1);

                    cellDate = xlRow1.createCell(6);
                    cellDate.setCellValue(pdfamount.get(i).toString());
                    cellDate.setCellStyle(cellStyle4);
                    cellDate = xlRow1.createCell(7);
                    cellDate.setCellValue("-");
                    cellDate.setCellStyle(cellStyle4);
                } else if (type.equals("Expence")) {

                    String amount2 = pdfamount.get(i).toString();
                    totalexpense = totalexpense + Double.parseDouble(amount2);

                    cellDate = xlRow1.createCell(6);
                    cellDate.setCellValue("-");
                    cellDate.setCellStyle(cellStyle4);
                    cellDate = xlRow1.createCell(7);
                    cellDate.setCellValue(pdfamount.get(i).toString());
                    cellDate.setCellStyle(cellStyle4);
                }
            }

            //Add total income and expense bottom row
            count = count + 1;
            Row totalRow = sh.createRow(count);//Create row
            totalRow.setHeightInPoints(18f);   //set row height
            org.apache.poi.ss.usermodel.Cell cell = totalRow.createCell(0);
            cell.setCellValue("Total");
            cell.setCellStyle(cellStyle1);

            cell = totalRow.createCell(6);
            cell.setCellValue(totalincom);
            cell.setCellStyle(cellStyle2);
            cell = totalRow.createCell(7);
            cell.setCellValue(totalexpense);
            cell.setCellStyle(cellStyle3);

            //Add total row
            count = count + 1;
            Row totalRowbal = sh.createRow(count);//Create row
            totalRowbal.setHeightInPoints(18f);   //set row height
            cell = totalRowbal.createCell(0);
            cell.setCellValue("Total Balance");
            cell.setCellStyle(cellStyle1);
            double totalbalance = totalincom - totalexpense;
            cell = totalRowbal.createCell(6);
            cell.setCellValue(totalbalance);
            if (totalbalance >= 0) {
                cell.setCellStyle(cellStyle2);
            } else {
                cell.setCellStyle(cellStyle3);
            }
            //set spane
            sh.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(0, 0, 0, 5));//rows and cols are zero-based

            // total_rw is the totals row, one above count. Columns 0 to 5 are merged for the
            // title, totals and balance labels, and 6 to 7 for the balance value; with three
            // records the merged rows are 0, 5 and 6.
            int total_rw = count - 1;
            sh.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(total_rw, total_rw, 0, 5));//rows and cols are zero-based
            sh.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(count, count, 0, 5));//rows and cols are zero-based
            sh.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(count, count, 6, 7));//rows and cols are zero-based

            // Widths are given in units of 1/256 of a character, so 2500 is about ten characters
            // wide.
            sh.setColumnWidth(0, 2500);
            sh.setColumnWidth(1, 3500);
            sh.setColumnWidth(2, 7500);
            sh.setColumnWidth(3, 5000);
            sh.setColumnWidth(4, 5000);
            sh.setColumnWidth(5, 3500);
            sh.setColumnWidth(6, 3500);
            sh.setColumnWidth(7, 3500);

            // The workbook is written over the empty file created above; the stream is closed only
            // on success.
            FileOutputStream os = new FileOutputStream(pathtoexcel);
            wb.write(os);
            os.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    //***************************************************************

    private void delete_bills() {
        // Handles checked_fileuri[current], then calls itself with current + 1 until current
        // equals total, so the recursion depth equals the number of selected bill paths. Each step
        // removes the first match of that path from fileuri. At the end it dismisses the progress
        // dialog and clears checked_fileuri.
        if (current != total) {
            Log.i("checked_fileuri", "" + checked_fileuri.get(current));
            // The text "0", in any case, is treated as no bill file and goes straight to the
            // shared removal step at the end.
            if (!checked_fileuri.get(current).equalsIgnoreCase("0")) {
                Log.i("checked_fileuri_not0", "" + checked_fileuri.get(current));

                // The stored text is parsed as a URI, and only its path part is used as a file
                // path.
                Uri uri = Uri.parse(checked_fileuri.get(current));
                File imagefile = new File(uri.getPath());
                // delete() runs as an argument of the log call. The branches below act only if the
                // file still exists after it.
                Log.i("isdelete", "" + imagefile.delete());
                if (imagefile.exists()) {
                    Boolean isdel = null;
                    try {
                        // The second attempt goes through the canonical path. On IOException, this
                        // entry is dropped and the walk moves on to the next one.
                        isdel = imagefile.getCanonicalFile().delete();

                    } catch (IOException e) {
                        e.printStackTrace();
                        fileuri.remove(checked_fileuri.get(current));
                        current++;
                        delete_bills();
                        return;
                    }

                    Log.i("isdelete2", "" + isdel);
                    if (imagefile.exists()) {
                        // If the file still exists, Context.deleteFile tries its name inside the
                        // app's private files directory, and control then falls through to the
                        // shared step at the end.
                        getApplicationContext().deleteFile(imagefile.getName());
                    } else {
                        fileuri.remove(checked_fileuri.get(current));
                        current++;
                        delete_bills();
                        return;
                    }

                    if (imagefile.exists()) {

                    }
                }

            }
            fileuri.remove(checked_fileuri.get(current));
            current++;
            delete_bills();
        } else {
            // This is reached once current equals total, including at once when nothing was
            // selected.
            progressDialog.dismiss();
            checked_fileuri.clear();
        }

    }

    /**
     * With the flag set, back leaves normally and hides the keyboard. Otherwise it ends selection
     * or search mode: it clears all selection state, restores the export items, refills the
     * current period and sets the flag, so the next back press leaves.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                mSearchView.clearFocus();
            }

        } else {
            showmenu = false;
            delete.setVisible(false);
            deleteid.clear();
            mChecked_record.clear();
            selectall.setVisible(false);
            pdf.setVisible(true);
            excel.setVisible(true);
            checked_fileuri.clear();
            selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
            view.clear();

            mSearchView.clearFocus();
            if (day_month == 1) {
                FillDay();
            } else if (day_month == 2) {
                FillMonth();
            }
            if (day_month == 3) {
                FillYear();
            }
            doubleBackToExitPressedOnce = true;
        }
    }

    /**
     * Offers three ways forward when coins are short: watch, subscribe or cancel. action is "PDF"
     * or "EXCEL", and showAd uses it to decide which export dialog opens after the reward.
     */
    private void ShowAdsdialog(final String action) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(Day_wise.this);
        dialog.title(R.string.add_coin_dialog_title);
        dialog.content(R.string.add_coin_msg);
        dialog.autoDismiss(false);
        dialog.positiveText(R.string.watch);
        dialog.neutralText(R.string.subscribe);
        dialog.negativeText(R.string.cancel);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(@NonNull MaterialDialog dialog) {
                dialog.dismiss();

                // If rewardedAd.a() is false, a progress dialog stays up and the check repeats
                // every 3000 ms until it returns true. The runnable reposts itself through the
                // shared handler field.
                if (rewardedAd != null) {
                    if (rewardedAd.a()) {
                        showAd(action);
                    } else {
                        ProgressDialog mDialog = new ProgressDialog(Day_wise.this);
                        mDialog.setTitle(R.string.please_wait);
                        mDialog.show();

                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (rewardedAd.a()) {
                                    showAd(action);
                                    mDialog.dismiss();
                                } else {
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                    }
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(Day_wise.this, "Try after some time", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNegative(@NonNull MaterialDialog dialog) {
                dialog.dismiss();
            }


            @Override
            public void onNeutral(@NonNull MaterialDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(Day_wise.this, SubscriptionActivity.class);
                startActivity(intent);
                super.onNeutral(dialog);
            }
        });

        dialog.build().show();

    }

    /**
     * Shows rewardedAd with a callback. Closing it loads a new one through LoadReward, and earning
     * the reward adds to the stored coins and reopens the export name dialog for action.
     */
    private void showAd(final String action) {
        com.google.android.gms.ads.d0.c adCallback = new com.google.android.gms.ads.d0.c() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
                LoadReward();
            }

            @Override
            public void onUserEarnedReward(@NonNull com.google.android.gms.ads.d0.a reward) {
                // The value of reward.t() is added to the stored coin count before either export
                // dialog opens.
                int coins = sessionManager.getCoin() + reward.t();

                // The cost is not taken here. GoPDF / GoEXCEL show the name dialog again, and
                // createPDF / createExcel take the cost once the file is written.
                if (action.equalsIgnoreCase("PDF")) {
                    sessionManager.setCoin(coins);
                    FragmentDrawer.UpdateCoins(Day_wise.this);
                    //After earning coins directly send pdf file
                    GoPDF();
                } else {
                    sessionManager.setCoin(coins);
                    FragmentDrawer.UpdateCoins(Day_wise.this);
                    //After earning coins directly send excel file
                    GoEXCEL();
                }


            }

            @Override
            public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
            }
        };
        rewardedAd.c(this, adCallback);
    }

    /**
     * Starts the banner ad in adView and keeps the interstitial that AdsUtil returns. onCreate
     * calls this before the list loads.
     */
    private void loadAds() {
        AdView adView = findViewById(R.id.adView);
        AdsUtil.showBannerAd(this, adView);

        interstitialAd1 = AdsUtil.showInterstitialAd(Day_wise.this);

    }

    /**
     * Replaces rewardedAd with whatever AdsUtil.showReward returns; it is called at start and
     * again after each close.
     */
    private void LoadReward() {
        rewardedAd = AdsUtil.showReward(this);
    }

    //New search bar
    private void setupSearchView() {

        // setIconifiedByDefault(false) keeps the search field expanded instead of showing only an
        // icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));

    }

    /**
     * Creates Helvetica-Bold with Cp1252 encoding, not embedded. Any error is only printed and
     * does not stop the export.
     */
    private void initializeFonts() {
        try {
            com.lowagie.text.pdf.BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
        } catch (com.lowagie.text.DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------
    public class Listadapter_Day extends BaseAdapter implements Filterable {

        /**
         * Listadapter_Day binds one row per index of its parallel lists, which start as the
         * activity's static lists and are replaced by new lists after each search. As an inner
         * class, it also reads and writes the activity's static selection state and calls
         * visible_check_box.
         */
        private Context context;
        private ArrayList<String> title;
        private ArrayList<String> amount;
        private ArrayList<String> date;
        private ArrayList<String> category;
        private ArrayList<String> type;
        private ArrayList<String> amounttype;
        private ArrayList<String> eiid;
        private ArrayList<String> time;
        ListView tl_list;
        boolean check_box, isselect;
        int fill;
        //Party
        private ArrayList<String> party_name;
        private ArrayList<String> fileuris;
        /**
         * orig and the o* lists keep the unfiltered lists, captured on the first filter call, so
         * every later query filters these rather than the previous result.
         */
        public ArrayList orig;
        ArrayList<String> ss = new ArrayList<>();
        public ArrayList odate, oamount, ocate, oamotype, otype, otime, oeiid;
        ArrayList feid;
        public ArrayList opartyname,ofileuris;

        /**
         * The constructor keeps references to the given lists, not copies. fillid supplies the
         * record ids and fileuris the bill paths by position; check chooses selection mode.
         */
        public Listadapter_Day(Context context, ArrayList<String> ti, ArrayList<String> am, ArrayList<String> dd, ArrayList<String> ct, ArrayList<String> etyp, ArrayList<String> amty, ArrayList<String> fillid, ListView tl, ArrayList<String> tme, int fill, ArrayList<String> party_name, ArrayList<String> fileuris, boolean check, boolean selectall) {
            this.context = context;
            this.title = ti;
            this.amount = am;
            this.date = dd;
            this.category = ct;
            this.type = etyp;
            this.amounttype = amty;
            this.eiid = fillid;
            this.time = tme;
            this.tl_list = tl;
            this.fill = fill;
            this.check_box = check;
            this.isselect = selectall;
            //party
            this.party_name = party_name;
            this.fileuris = fileuris;
        }

        /**
         * The row count follows the title list, which after a search is the filtered list.
         */
        public int getCount() {
            return title.size();
        }

        /**
         * getItem returns null and getItemId returns 0. Callers read ids and paths from the row
         * views instead, as setcheckedall does.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a view only when no recycled one is given, then rebinds every field, attaches
         * fresh listeners for this position and restores the checked state from mChecked_record.
         * It also updates the shared selection lists and menu icons for checked rows, so calling
         * it does more than draw.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View table = convertView;
            final ViewHolderItem viewHolder;
            if (table == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                table = inflater.inflate(R.layout.custom_all_today_list, parent, false);
            }

            // A new holder is created on every call rather than reused from the tag, so all the
            // lookups run each time.
            viewHolder = new ViewHolderItem();
            viewHolder.title = table.findViewById(R.id.atitle);
            viewHolder.date = table.findViewById(R.id.date);
            viewHolder.category = table.findViewById(R.id.acategory);
            viewHolder.datemonth = table.findViewById(R.id.datemonth);
            viewHolder.amount = table.findViewById(R.id.aamount);
            viewHolder.time = table.findViewById(R.id.atime);
            viewHolder.currency = table.findViewById(R.id.currency);

            viewHolder.chk_delet = table.findViewById(R.id.check_delete);
            viewHolder.txt_uri = table.findViewById(R.id.txt_uri);

            viewHolder.id = (TextView) table.findViewById(R.id.txt_id);

            // The hidden txt_id and txt_uri views carry the record id and bill path, which the
            // click handlers and the select-all helpers read back.
            viewHolder.id.setText(eiid.get(position));

            if (check_box) {
                viewHolder.chk_delet.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chk_delet.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                table.setBackgroundResource(R.drawable.ripplelist);
            }

            custom_font = Typeface.createFromAsset(context.getAssets(), DataBaseField.FONT_NAME);
            viewHolder.title.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.date.setTypeface(custom_font);
            viewHolder.category.setTypeface(custom_font);
            viewHolder.datemonth.setTypeface(custom_font);
            viewHolder.amount.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.time.setTypeface(custom_font);
            viewHolder.currency.setTypeface(custom_font);
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    viewHolder.currency.setText("₹");
                } else {
                    String countryCodeValue = tm.getSimCountryIso();
                    String symbol = Currency.getInstance(new Locale("", countryCodeValue)).getSymbol();
                    viewHolder.currency.setText(symbol);
                }

            } catch (Exception e) {
                viewHolder.currency.setText("₹");
            }
            viewHolder.currency.setText("₹");

            // The row title reads " party-title", or just " party" when the title is empty.
            String eleTitle = title.get(position);
            if (eleTitle.length() > 0) {
                eleTitle = " " + party_name.get(position) + "-" + eleTitle;
                viewHolder.title.setText(eleTitle);
            } else {
                eleTitle = " " + party_name.get(position);
                viewHolder.title.setText(eleTitle);
            }
            String tim = amount.get(position);

            // Amounts are reformatted to two decimals; for example, "20" shows as "20.00".
            float d2 = Float.parseFloat(tim);
            tim = String.format("%.2f", d2);
            viewHolder.amount.setText(tim);

            // For a month part of "03", index 2 picks the third month name from DateFormatSymbols,
            // cut to three letters and followed by " - " and the year. The day field shows only
            // the day part.
            String currdate = date.get(position);
            String[] dateSplitted = currdate.split("-");
            String year = dateSplitted[0], month = dateSplitted[1], day = dateSplitted[2];
            String monthName = null;
            String[] months = new DateFormatSymbols().getMonths();
            int index = Integer.parseInt(month) - 1;
            if (index >= 0 && index <= 11) {
                monthName = months[index];
            }
            // A month name of exactly two characters is kept whole; longer names are cut to their
            // first three.
            if (monthName.length() == 2)
                monthName = monthName.substring(0, 2) + " - " + year;
            else
                monthName = monthName.substring(0, 3) + " - " + year;

            viewHolder.date.setText(day);
            viewHolder.datemonth.setText(monthName);
            // amounttype here holds the bank name, so this line reads " category - bank".
            viewHolder.category.setText(" " + category.get(position) + " - " + amounttype.get(position));

            // Only the type name "Income" gets the green amount; every other type is red.
            if (type.get(position).equals("Income")) {
                viewHolder.amount.setTextColor(Color.parseColor("#30BB39"));
            } else {
                viewHolder.amount.setTextColor(Color.RED);
            }
            viewHolder.time.setText(time.get(position));

            //setTag
            table.setTag(R.id.atitle, viewHolder.title);
            table.setTag(R.id.check_delete, viewHolder.chk_delet);
            table.setTag(viewHolder);

            // The old listeners are removed before setChecked, so restoring a recycled row's box
            // does not fire a listener bound to the row's previous position.
            viewHolder.chk_delet.setOnClickListener(null);
            viewHolder.chk_delet.setOnCheckedChangeListener(null);

            // SparseBooleanArray.get returns false for any position never stored.
            viewHolder.chk_delet.setChecked(mChecked_record.get(position));

            Log.i("fileuris", "" + fileuris.get(position));
            viewHolder.txt_uri.setText(fileuris.get(position));

            // In selection mode a click toggles the row's selection; otherwise it opens the
            // record's edit screen.
            table.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (check_box) {
                        String id = String.valueOf(eiid.get(tl_list.getPositionForView(view)));
                        // setChecked also fires the OnCheckedChangeListener attached below, which
                        // repeats these list updates; the contains checks keep each id and path
                        // listed once.
                        if (!viewHolder.chk_delet.isChecked()) {
                            viewHolder.chk_delet.setChecked(true);

                            if (!deleteid.contains(viewHolder.id.getText().toString())) {
                                deleteid.add(viewHolder.id.getText().toString());
                            }
                            if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                            }

                            // The icon rule used throughout is that a selected count equal to
                            // tid's size means all are selected. tid is the full loaded list, so
                            // after a search, selecting every visible row still shows the empty
                            // icon unless all records are visible.
                            if (tid.size() == deleteid.size()) {
                                Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall = true;
                            } else {
                                Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall = false;
                            }
                            if (deleteid.size() == 0) {
                                Day_wise.delete.setVisible(false);
                            } else
                                Day_wise.delete.setVisible(true);
                            Day_wise.view.add(view);
                        } else {
                            viewHolder.chk_delet.setChecked(false);
                            if (deleteid.contains(viewHolder.id.getText().toString())) {
                                deleteid.remove(viewHolder.id.getText().toString());
                            }
                            if (checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                checked_fileuri.remove(viewHolder.txt_uri.getText().toString());
                            }

                            if (tid.size() == deleteid.size()) {
                                Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall = true;
                            } else {
                                Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall = false;
                            }
                            if (deleteid.size() == 0) {
                                Day_wise.delete.setVisible(false);
                            } else
                                Day_wise.delete.setVisible(true);
                            Day_wise.view.remove(view);
                        }
                        // Stores the box state for this position; append falls back to put when
                        // the key is not the largest one stored.
                        Day_wise.mChecked_record.append(position, viewHolder.chk_delet.isChecked());
                    } else {
                        String id = String.valueOf(eiid.get(position));
                        DataBase db = new DataBase(context);
                        db.open();
                        // Reads type_ID and amount_ID for the record; with several rows the last
                        // one wins. If no row is found, type stays 0, which opens AddIncome.
                        Cursor c = db.select("tbl_IE", new String[]{"type_ID,amount_ID"}, "ie_ID='" + id + "'", null, null, null);
                        int type = 0;
                        int amttyp = 0;
                        if (c.moveToFirst()) {
                            do {
                                type = Integer.parseInt(c.getString(0));
                                amttyp = Integer.parseInt(c.getString(1));
                            } while (c.moveToNext());
                        }
                        db.close();
                        Intent r = null;
                        // Type 0 opens AddIncome, type 1 opens AddExpense, and anything else does
                        // nothing. The extras tell that screen to update record eid with amount
                        // type amtype.
                        if (type == 0) {
                            r = new Intent(context, AddIncome.class);
                        } else if (type == 1) {
                            r = new Intent(context, AddExpense.class);
                        } else {
                            return;
                        }
                        r.putExtra("update", "update");
                        r.putExtra("amtype", amttyp);
                        r.putExtra("eid", id);
                        context.startActivity(r);
                    }
                }
            });

            // A long press switches the whole list into selection mode, and returning true
            // consumes it so no click follows. Exceptions, such as a context that is not an
            // Activity, are swallowed.
            table.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {

                        view.clear();//clear the list if any data exist
                        Activity activity = (Activity) context;
                        visible_check_box(activity); //When long click, show a check symbol on list records

                        // The checked map is cleared again after the new adapter has been set.
                        mChecked_record.clear();

                    } catch (Exception e) {

                    }
                    return true;
                }
            });

            //CheckBox - list record
            if (mChecked_record.get(position)) {
                // For a position stored as checked, the selection lists are made to include this
                // row's id and path again, for example when the row scrolls back into view or
                // after a filter rebuilt mChecked_record.
                if (!deleteid.contains(viewHolder.id.getText().toString())) {
                    deleteid.add(viewHolder.id.getText().toString());
                }
                if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                    checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                }
                if (tid.size() == deleteid.size()) {
                    Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                    isselectall = true;
                } else {
                    Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                    isselectall = false;
                }
                if (deleteid.size() == 0) {
                    Day_wise.delete.setVisible(false);
                } else
                    Day_wise.delete.setVisible(true);
            }

            // When every loaded record is selected, the delete item and the checked icon are
            // forced on.
            if (deleteid.size() == tid.size()) {
                Day_wise.delete.setVisible(true);
                Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                isselectall = true;
            }

            // Fires for taps on the box and for setChecked calls from the row click. It stores the
            // state by position and updates the selection lists and icons.
            viewHolder.chk_delet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Day_wise.mChecked_record.append(position, isChecked);

                    if (isChecked) {
                        if (!deleteid.contains(viewHolder.id.getText().toString())) {
                            deleteid.add(viewHolder.id.getText().toString());
                        }
                        if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                            checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                        }
                        if (tid.size() == deleteid.size()) {
                            Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                            isselectall = true;
                        } else {
                            Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                            isselectall = false;
                        }
                        if (deleteid.size() == 0) {
                            Day_wise.delete.setVisible(false);
                        } else
                            Day_wise.delete.setVisible(true);
                    } else {
                        // With nothing selected, unchecking changes no list.
                        if (deleteid.size() == 0) {

                        } else {
                            if (deleteid.contains(viewHolder.id.getText().toString())) {
                                deleteid.remove(viewHolder.id.getText().toString());
                            }
                            if (checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                checked_fileuri.remove(viewHolder.txt_uri.getText().toString());
                            }
                            if (tid.size() == deleteid.size()) {
                                Day_wise.selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall = true;
                            } else {
                                Day_wise.selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall = false;
                            }
                            if (deleteid.size() == 0) {
                                Day_wise.delete.setVisible(false);
                            } else
                                Day_wise.delete.setVisible(true);
                        }
                    }
                }

            });
            return table;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class ViewHolderItem {
            TextView title, time, amount, date, datemonth, category, currency, id, txt_uri;
            CheckBox chk_delet;
        }

        /**
         * A new Filter is created on each call. performFiltering runs on a worker thread and
         * publishResults on the main thread, where the adapter lists and the export state are
         * replaced.
         */
        @Override
        public Filter getFilter() {

            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // A null constraint leaves values null, which publishResults treats as no
                    // change.
                    final FilterResults oResults = new FilterResults();
                    ArrayList<String[]> results = new ArrayList<>();
                    // On the first call only, the filter remembers the lists the adapter was built
                    // with. publishResults later swaps title and the rest for new lists, but orig
                    // keeps pointing at the unfiltered data. ofileuris reads the activity's
                    // fileuri directly.
                    if (orig == null) {
                        orig = title;
                        odate = date;
                        ocate = category;
                        oamount = amount;
                        oamotype = amounttype;
                        otype = type;
                        otime = time;
                        oeiid = eiid;
                        opartyname = party_name;
                        ofileuris = Day_wise.fileuri;
                    }

                    if (constraint != null && orig != null) {
                        constraint = constraint.toString().toLowerCase();
                        // Each matching row is packed as a String[] in a fixed order: 0 title, 1
                        // date, 2 amount, 3 category, 4 type, 5 bank name, 6 time, 7 id, 8 party,
                        // 9 bill path. publishResults unpacks by the same indexes.
                        if (orig.size() > 0) {
                            for (int g = 0; g < orig.size(); g++) {
                                // The stored text and the query are both lowercased, so case
                                // does not matter. Amount and
                                // time are not searched. An empty query is contained in every
                                // string, so it matches every row and brings back the full list.
                                if (orig.get(g).toString().toLowerCase().contains(constraint.toString()) ||
                                        otype.get(g).toString().toLowerCase().contains(constraint.toString()) ||
                                        ocate.get(g).toString().toLowerCase().contains(constraint.toString()) ||
                                        odate.get(g).toString().toLowerCase().contains(constraint.toString()) ||
                                        oamotype.get(g).toString().toLowerCase().contains(constraint.toString()) ||
                                        opartyname.get(g).toString().toLowerCase().contains(constraint.toString()) )

                                    results.add(new String[]{orig.get(g).toString(),
                                            odate.get(g).toString(),
                                            oamount.get(g).toString(),
                                            ocate.get(g).toString(),
                                            otype.get(g).toString(),
                                            oamotype.get(g).toString(),
                                            otime.get(g).toString(),
                                            oeiid.get(g).toString(),
                                            opartyname.get(g).toString(),
                                            ofileuris.get(g).toString()});
                            }
                        }
                        oResults.values = results;
                        oResults.count = results.size();

                    }
                    return oResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // New lists are built on each call, so the unfiltered originals are never
                    // modified.
                    ArrayList<String> t = new ArrayList<>();
                    ArrayList<String> d = new ArrayList<>();
                    ArrayList<String> am = new ArrayList<>();
                    ArrayList<String> ca = new ArrayList<>();
                    ArrayList<String> ty = new ArrayList<>();
                    ArrayList<String> amt = new ArrayList<>();
                    ArrayList<String> tm = new ArrayList<>();
                    feid = new ArrayList<>();
                    //Party
                    ArrayList<String> partyname = new ArrayList<>();
                    ArrayList<String> fileuris = new ArrayList<>();

                    ArrayList list = new ArrayList<>();

                    if (results.values != null) {
                        // results.values holds String[] rows. The ArrayList<String> type on ss is
                        // erased at runtime, and its elements are only read back as String[].
                        ss = (ArrayList<String>) results.values;

                        for (int j = 0; j < ss.size(); j++) {
                            list.add(j, ss.get(j));
                        }

                        for (int k = 0; k < list.size(); k++) {
                            String[] Tdata;
                            Tdata = (String[]) list.get(k);
                            t.add(Tdata[0]);
                            d.add(Tdata[1]);
                            am.add(Tdata[2]);
                            ca.add(Tdata[3]);
                            ty.add(Tdata[4]);
                            amt.add(Tdata[5]);
                            tm.add(Tdata[6]);
                            String data = Tdata[7];
                            feid.add(data);

                            partyname.add(Tdata[8]);
                            fileuris.add(Tdata[9]);

                        }
                        // Swapping the adapter's lists changes what getCount and getView see,
                        // while the static t* lists keep the full set of loaded rows.
                        title = t;
                        date = d;
                        amount = am;
                        category = ca;
                        type = ty;
                        amounttype = amt;
                        time = tm;
                        eiid = feid;
                        //Party
                        party_name = partyname;
                        // The adapter's fileuris is swapped as well. Each row's hidden txt_uri,
                        // and so the bill paths picked for deletion, then follow the filtered
                        // positions.
                        Listadapter_Day.this.fileuris = fileuris;
                        // The checked state is keyed by position, so it is set again for the
                        // new positions from the records selected (deleteid).
                        mChecked_record.clear();
                        for (int k = 0; k < feid.size(); k++) {
                            mChecked_record.put(k, deleteid.contains(feid.get(k)));
                        }

                        notifyDataSetChanged();
                        final ArrayList<String> pdfdates = d;
                        final ArrayList<String> pdftitles = t;
                        final ArrayList<String> pdfcategory = ca;
                        final ArrayList<String> pdfcash_bank = amt;
                        final ArrayList<String> pdfin_ex = ty;
                        final ArrayList<String> pdfamount = am;
                        final ArrayList<String> pdfid = feid;
                        final ArrayList<String> pdftime = tm;
                        //Party
                        final ArrayList<String> pdfpa_name = partyname;
                        // setd repoints the export lists and recomputes the totals from these
                        // filtered lists, so the same list objects back both the adapter and the
                        // exports.
                        setd(pdftitles, pdfdates, pdfamount, pdfcategory, pdfin_ex, pdfcash_bank, pdftime, pdfid, pdfpa_name);

                    } else {
                        notifyDataSetChanged();

                    }
                }
            };
            return filter;
        }
    }
}
