/*
 * Shows today's tbl_IE entries in a searchable list with income, expense and balance totals. It
 * lets the user select entries to delete them and their bill files, and exports the current rows
 * to a PDF table or an .xls workbook. onStart formats today's date and calls Filltoday, which
 * refills a set of static parallel lists (one index per entry) and points the pdf* export lists at
 * those same objects before building a Listadapter_Today over them. The adapter's filter narrows
 * its own lists and passes the matches to setd, so the totals and exports follow the rows on
 * screen. Selection state lives in static fields (deleteid, checked_fileuri, mChecked_record and
 * the delete and selectall menu items), which the adapter's listeners, the static helpers and
 * onOptionsItemSelected all read and write, so onCreateOptionsMenu must have set the menu items
 * first. Exports need premium or enough coins; otherwise a rewarded-ad dialog runs first, and the
 * reward leads back into GoPDF or GoEXCEL.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.d0.b;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.AddExpense;
import com.wellelin.cashbankaccountmanagerbook.activity.AddIncome;
import com.wellelin.cashbankaccountmanagerbook.activity.FragmentDrawer;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.activity.SearchActivity;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.CustomTypefaceSpan;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.model.PrefKeys;
import com.wellelin.cashbankaccountmanagerbook.purchase.SubscriptionActivity;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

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
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public class todayFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Static so the static helpers and the adapter's listeners can reach them. onCreateOptionsMenu
     * assigns them, and selection changes update delete's visibility and selectall's icon.
     */
    public static MenuItem delete, selectall;
    public static boolean showmenu = false;
    /**
     * fill is handed to each adapter as is. back_press is 1 while the list shows check boxes, as
     * visible_check_box sets it, and 0 otherwise. setUserVisibleHint uses it to leave selection
     * mode and refill the list.
     */
    public static int fill = 4, back_press = 0;
    /**
     * deleteid holds the ie_ID text of each selected entry, kept free of duplicates by contains
     * checks before each add. view holds the row Views toggled by taps in selection mode.
     * getdeleteid and doneselectall can replace both lists.
     */
    public static ArrayList deleteid = new ArrayList(), view = new ArrayList<>();
    /**
     * File URI text of each selected row, read from the row's hidden txt_uri view. delete_bills
     * walks it after the database rows are deleted and then clears it.
     */
    public static ArrayList<String> checked_fileuri = new ArrayList<>();
    /**
     * Checked state keyed by adapter position, not by entry id, so after a filter a key refers to
     * the filtered row at that index. getView restores each check box from it.
     */
    public static SparseBooleanArray mChecked_record = new SparseBooleanArray();
    /**
     * Mirrors the selectall icon: true when deleteid holds as many ids as tid, which counts the
     * whole day's entries rather than the filtered rows.
     */
    public static boolean isselectall = false;
    /**
     * Source lists for setd, convertToPdf and convertToexcel. Filltoday points them at the t*
     * display lists, so they are the same objects until a filter's setd swaps in the matched rows.
     */
    private static ArrayList pdfdates = new ArrayList();
    private static ArrayList pdftitles = new ArrayList();
    private static ArrayList pdfcategory = new ArrayList();
    private static ArrayList pdfcash_bank = new ArrayList();
    private static ArrayList pdfin_ex = new ArrayList();
    private static ArrayList pdfamount = new ArrayList();
    private static ArrayList pdfid = new ArrayList();
    private static ArrayList pdftime = new ArrayList();
    private static ArrayList pdfpa_id = new ArrayList();
    private static ArrayList pdfpa_name = new ArrayList();
    /**
     * Bill file URI per entry, parallel to tid. delete_bills removes the URIs it handles from it.
     */
    public static ArrayList<String> fileuri = new ArrayList<>();
    /**
     * Static so setcheckedall and setuncheckedall can scroll it. It is rebound on every
     * onCreateView.
     */
    static ListView list_All;
    static Menu menu;
    /**
     * Parallel per-entry lists: index i in each one describes the same tbl_IE row, in query order.
     * clear() empties them and Filltoday refills them, and the adapters built by Filltoday and
     * visible_check_box read these same objects.
     */
    static ArrayList<String> ttile = new ArrayList<String>();
    static ArrayList<String> tid = new ArrayList<String>();
    static ArrayList<String> tdate = new ArrayList<String>();
    static ArrayList<String> tamount = new ArrayList<String>();
    static ArrayList<String> tcategory = new ArrayList<String>();
    static ArrayList<String> ttype = new ArrayList<String>();
    static ArrayList<String> tamounttype = new ArrayList<String>();
    static ArrayList ttime = new ArrayList();
    /**
     * party_id and party_name are appended in Filltoday but not named in clear(). They are emptied
     * there only through pdfpa_id and pdfpa_name, while those still refer to them.
     */
    static ArrayList<String> party_id = new ArrayList<String>(), party_name = new ArrayList<String>();
    /**
     * Static because setd, a static method, writes the three totals into them.
     */
    private static TextView total_in;
    private static TextView total_ex;
    private static TextView total_bal;
    private static TextView tli;
    private static TextView tle;
    private static TextView tlb;
    /**
     * Running sums for one export. convertToPdf and convertToexcel reset both to zero before
     * adding.
     */
    double totalincom = 0, totalexpense = 0;
    /**
     * The adapter currently on list_All. It is replaced by Filltoday and visible_check_box, and
     * onQueryTextChange filters through it.
     */
    Listadapter_Today adp;
    /**
     * Today's date in yyyy-MM-dd form, set in onStart and spliced into every Filltoday query.
     */
    String date;
    LinearLayout layout, total_layout;
    RelativeLayout relativeLayout;
    /**
     * False after a fill that found no entries for the date; the PDF menu item then shows a
     * no-data dialog instead of exporting.
     */
    boolean pdf = true;
    EditText pdfdetail;
    private SearchView mSearchView;
    TextView no_data;
    /**
     * title and folder hold the PDF name and folder read back from preferences. GoEXCEL also
     * writes its default name into title.
     */
    private String title, folder;
    /**
     * Set by Filltoday to the yyyy-MM-dd date. convertToPdf reorders it for the table heading, and
     * convertToexcel writes it as the sheet title.
     */
    private String PDFTITLE;
    private String pdftitle;
    int pYear, pMonth, pDay;
    /**
     * Shared by the delete flow, where delete_bills dismisses it, and by createPDF.
     */
    ProgressDialog progressDialog;
    /**
     * excelfolder is re-read from preferences by each Excel step; exceltitle holds the name typed
     * in the GoEXCEL dialog.
     */
    private String excelfolder;
    private String exceltitle;
    /**
     * total is the number of selected bill URIs and current is the next index to handle.
     * delete_bills recurses until they meet.
     */
    int total = 0, current = 0;
    /**
     * Filled by LoadReward; ShowAdsdialog and showAd use it.
     */
    private b rewardedAd;
    /**
     * Gives the premium flag and the coin count that gate and pay for exports.
     */
    private SessionManager sessionManager;
    /**
     * Poll state for ShowAdsdialog: runnable reposts itself through these fields every 3000 ms
     * while rewardedAd.a() returns false.
     */
    Handler handler;
    Runnable runnable;
    /**
     * myCustomFont is loaded in onCreateView and used by the menu, the totals and the dialogs.
     * custom_font is reloaded by getView for each row.
     */
    Typeface custom_font, myCustomFont;

    /**
     * Replaces the export lists with the given ones and recomputes the three totals from them. The
     * type text must match exactly: only "Income" and "Expence" rows are summed. Example: rows
     * Income 100 and Expence 40.5 give 100.00, 40.50 and 59.50. The adapter's filter calls it, so
     * the totals and exports follow the rows shown. pdfpa_id is left as it was.
     */
    public static void setd(ArrayList<String> pdftitles, ArrayList<String> pdfdates, ArrayList<String> pdfamount, ArrayList<String> pdfcategory, ArrayList<String> pdfin_ex, ArrayList<String> pdfcash_bank, ArrayList<String> pdftime, ArrayList<String> pdfid, ArrayList<String> pdfpa_name) {
        // The parameter order differs from the field order. publishResults passes title, date,
        // amount, category, type, amounttype, time, id and party name to match it.
        todayFragment.pdfdates = pdfdates;
        todayFragment.pdftitles = pdftitles;
        todayFragment.pdfcategory = pdfcategory;
        todayFragment.pdfcash_bank = pdfcash_bank;
        todayFragment.pdfin_ex = pdfin_ex;
        todayFragment.pdfamount = pdfamount;
        todayFragment.pdftime = pdftime;
        todayFragment.pdfid = pdfid;
        todayFragment.pdfpa_name = pdfpa_name;
        double totalincome = 0;
        double totalexpence = 0;

        // The loop runs to the size of pdftitles, so every other list passed in must be at least
        // that long at the indexes read.
        for (int i = 0; i < pdftitles.size(); i++) {
            String type = pdfin_ex.get(i);
            if (type.equals("Income")) {
                totalincome = totalincome + Double.parseDouble(pdfamount.get(i));
            } else if (type.equals("Expence")) {
                totalexpence = totalexpence + Double.parseDouble(pdfamount.get(i));
            }
        }

        // String.format uses the default locale, so on a device with a comma separator the balance
        // shows as 59,50.
        String s_income = String.format("%.2f", totalincome);
        String s_expence = String.format("%.2f", totalexpence);
        String s_balence = String.format("%.2f", totalincome - totalexpence);


        total_in.setText("" + s_income);
        total_ex.setText("" + s_expence);
        total_bal.setText("" + s_balence);
    }



    /**
     * Clears the selection for every adapter position. getItem returns null, so each row is
     * rebuilt with getView(index, null, listView) only to read its hidden id and URI views. Each
     * rebuilt row also runs getView's own selection checks, which can set the selectall icon
     * during the loop. The caller in onOptionsItemSelected sets the final icon after this returns.
     */
    public static void setuncheckedall(ListView listView, int i) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        View listItem;
        CheckBox cb;
        TextView id_unchecked;
        TextView uri_unchecked;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            listItem = listAdapter.getView(index, null, listView);
            cb = (CheckBox) listItem.findViewById(R.id.check_delete);
            id_unchecked = (TextView) listItem.findViewById(R.id.txt_id);
            uri_unchecked = (TextView) listItem.findViewById(R.id.txt_uri);
            // The position is marked false first. The record is keyed by position, while the two
            // lists are matched by the row's text.
            mChecked_record.put(index, false);
            // ArrayList.remove(Object) removes the first equal id, and the contains check skips
            // ids that are not selected.
            if (deleteid.contains(id_unchecked.getText().toString())) {
                deleteid.remove(id_unchecked.getText().toString());
            }
            if (checked_fileuri.contains(uri_unchecked.getText().toString())) {
                checked_fileuri.remove(uri_unchecked.getText().toString());
            }
            Log.i("id", "" + id_unchecked.getText().toString());
            ((BaseAdapter) listAdapter).notifyDataSetChanged();
            list_All.setSelection(index);
        }
    }


    /**
     * Selects every adapter position. Each row is rebuilt through getView to read its id and URI
     * text, and each is added only if missing. The position is marked true only after its getView
     * call, so that call still sees the row as unchecked. With a filter active, getCount covers
     * only the filtered rows.
     */
    public static void setcheckedall(ListView listView, int i) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        View listItem;
        CheckBox cb;
        TextView id_checked;
        TextView fileuri_checked;
        Log.i("listAdapter.getCount()", "" + listAdapter.getCount());
        for (int index = 0; index < listAdapter.getCount(); index++) {
            listItem = listAdapter.getView(index, null, listView);
            cb = (CheckBox) listItem.findViewById(R.id.check_delete);
            id_checked = (TextView) listItem.findViewById(R.id.txt_id);
            fileuri_checked = (TextView) listItem.findViewById(R.id.txt_uri);
            mChecked_record.put(index, true);
            Log.i("id", "" + id_checked.getText().toString());

            if (!deleteid.contains(id_checked.getText().toString())) {
                deleteid.add(id_checked.getText().toString());
            }
            if (!checked_fileuri.contains(fileuri_checked.getText().toString())) {
                checked_fileuri.add(fileuri_checked.getText().toString());
            }
            ((BaseAdapter) listAdapter).notifyDataSetChanged();
            list_All.setSelection(index);
        }
    }


    /**
     * Takes the given selection lists as they are; assignment shares the objects and does not copy
     * them. It then syncs the menu: the icon shows all selected only when the id count equals
     * tid's size, and delete is visible when at least one id is selected. Example: 3 of 5 ids
     * gives the outline icon with delete visible.
     */
    public static void getdeleteid(ArrayList deleteid, ArrayList view) {
        todayFragment.deleteid = deleteid;
        todayFragment.view = view;
        Log.i("getdeleteid", "" + TextUtils.join(",", todayFragment.deleteid.toArray()));
        Log.i("getdeleteid_tid", "" + TextUtils.join(",", tid.toArray()));
        if (todayFragment.deleteid.size() == tid.size()) {
            selectall.setIcon(R.drawable.ic_check_box_white_24dp);
            isselectall = true;
        } else {
            selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
            isselectall = false;
        }

        if (todayFragment.deleteid.isEmpty()) {
            delete.setVisible(false);
        } else {
            delete.setVisible(true);
        }

    }

    /**
     * Like getdeleteid, but it sets the all-selected state and shows delete without comparing
     * counts, so the caller must pass a complete selection.
     */
    public static void doneselectall(ArrayList deleteid, ArrayList view) {
        todayFragment.deleteid = deleteid;
        todayFragment.view = view;
        Log.i("doneselectall", "" + TextUtils.join(",", todayFragment.deleteid.toArray()));
        Log.i("doneselectall_tid", "" + TextUtils.join(",", tid.toArray()));
        delete.setVisible(true);
        selectall.setIcon(R.drawable.ic_check_box_white_24dp);
        isselectall = true;
    }


    /**
     * Empties the per-entry lists before Filltoday refills them. After a fill the pdf* lists refer
     * to the same objects, so this also empties the export data until the next fill ends.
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
        pdfpa_id.clear();
        pdfpa_name.clear();
        fileuri.clear();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs before the view exists. The locale is set before any strings load, and
     * setHasOptionsMenu makes onCreateOptionsMenu fill the static menu fields. LoadReward fills
     * rewardedAd, which ShowAdsdialog checks later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(getActivity());
        sessionManager = new SessionManager(getActivity());
        setHasOptionsMenu(true);
        LoadReward();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear all previous menu items to prevent duplication
        menu.clear();
        // Kept in static fields so the static helpers and the adapter can toggle items. Each later
        // call replaces them with the new menu's items.
        todayFragment.menu = menu;
        inflater.inflate(R.menu.today_menu, menu);
        MenuItem income = menu.findItem(R.id.income);
        MenuItem expense = menu.findItem(R.id.expense);
        MenuItem searchView = menu.findItem(R.id.search);
        MenuItem pdf = menu.findItem(R.id.pdf);
        MenuItem excel = menu.findItem(R.id.excel);
        // Only these five titles get the font span.
        applyFontToMenuItem(income);
        applyFontToMenuItem(expense);
        applyFontToMenuItem(searchView);
        applyFontToMenuItem(pdf);
        applyFontToMenuItem(excel);
        delete = menu.findItem(R.id.chk_delete);
        selectall = menu.findItem(R.id.selectall);
        // Delete starts hidden and becomes visible once something is selected.
        delete.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // to show menus in their font
    private void applyFontToMenuItem(MenuItem mi) {
        // The span covers the whole title, from 0 to its length. INCLUSIVE_INCLUSIVE lets it
        // stretch over text inserted at either end.
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", myCustomFont), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Runs when the page is shown or hidden. If selection mode is on (back_press 1), either change
     * ends it: delete is hidden, the flags are reset and Filltoday rebuilds the adapter without
     * check boxes. Otherwise nothing happens here besides the superclass call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (back_press == 1) {
            delete.setVisible(false);
            showmenu = false;
            back_press = 0;
            Filltoday();
        }
    }


    public void onDetach() {
        super.onDetach();
        // A page that goes away in selection mode does not hand it to the next one.
        back_press = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views that Filltoday and setd write. A fresh view binds new objects to the
        // static fields.
        View rootView = inflater.inflate(R.layout.fragment_today, container, false);
        // Keeps the keyboard hidden when the page opens, even though the search field is on
        // screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        list_All = (ListView) rootView.findViewById(R.id.list_rec);
        no_data = (TextView) rootView.findViewById(R.id.nodata);
        layout = (LinearLayout) rootView.findViewById(R.id.searchline);
        mSearchView = (SearchView) rootView.findViewById(R.id.searchView1);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative);
        total_layout = (LinearLayout) rootView.findViewById(R.id.today_linear);
        total_in = (TextView) rootView.findViewById(R.id.tincome);
        total_ex = (TextView) rootView.findViewById(R.id.texpense);
        total_bal = (TextView) rootView.findViewById(R.id.tbalance);
        tli = (TextView) rootView.findViewById(R.id.tli);
        tle = (TextView) rootView.findViewById(R.id.tle);
        tlb = (TextView) rootView.findViewById(R.id.tlb);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When folderDef is set, both export folders are reset to the default paths under external
        // storage before they are read below.
        // Reset means removed: the exports put the storage root before a stored folder themselves.
        if (prefs.getBoolean("folderDef", false)) {
            prefs.edit().remove("folder").
                    remove("excelfolder").apply();
        }

        // Read here only to create the folder; GoPDF reads the preference again before each
        // export.
        folder = prefs.getString("folder", Environment.getExternalStorageDirectory() + "/DayBook/pdf/");
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Loaded once per view and used for the menu titles, the totals, the search text and the
        // dialog messages.
        myCustomFont = Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME);

        // search_plate and search_src_text are the inner plate and text field of the appcompat
        // SearchView, so the white background and the font apply inside the widget.
        View searchplate = mSearchView.findViewById(R.id.search_plate);
        TextView textView = (TextView) mSearchView.findViewById(R.id.search_src_text);
        searchplate.setBackgroundColor(Color.WHITE);
        textView.setTypeface(myCustomFont);

        // close keyboard when user touches anywhere on list
        list_All.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        // Clears focus from the search field each time the page starts.
        mSearchView.clearFocus();
        Log.i("START", "START");
        Calendar today = Calendar.getInstance();
        pYear = today.get(Calendar.YEAR);
        pMonth = today.get(Calendar.MONTH);
        pDay = today.get(Calendar.DAY_OF_MONTH);
        // Filltoday compares ie_Date against date and needs this yyyy-MM-dd form. GoPDF and
        // GoEXCEL name their files with a dd-MM-yyyy date of their own.
        date = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        // Filltoday runs on every start, so entries changed in AddIncome or AddExpense, which a
        // row tap opens, appear when the user comes back.
        Filltoday();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // loads today's totals and entries into the list
    private void Filltoday() {
        // The three queries below share this one opened DataBase. It is closed only after the list
        // rows are read.
        DataBase entry = new DataBase(getActivity());
        entry.open();
        // type_ID '0' selects income and '1' expense, the same codes the row tap uses to choose
        // AddIncome or AddExpense. The date goes into the SQL text as a quoted literal.
        Cursor cursor = entry.fetch("tbl_IE", "type_ID = '0' AND ie_Date ='" + date + "'");
        Cursor cursor2 = entry.fetch("tbl_IE", "type_ID = '1' AND ie_Date ='" + date + "'");

        double tincome = 0;
        if (cursor.moveToFirst()) {
            do {
                // Column 2 of each fetched row is summed as the amount. Float.parseFloat rounds it
                // to float before widening to double: "0.1" becomes about 0.10000000149, which
                // still prints as 0.10 at two decimals.
                double dd = Float.parseFloat(cursor.getString(2));
                double dis;
                dis = dd;
                tincome += dis;
            } while (cursor.moveToNext());
            String s = String.format("%.2f", tincome);
            total_in.setTypeface(myCustomFont, Typeface.BOLD);
            total_in.setText(s);
        } else {
            String s = String.format("%.2f", tincome);
            total_in.setTypeface(myCustomFont, Typeface.BOLD);
            total_in.setText(s);
        }
        double totalincome = tincome;
        // tincome is reused as the expense sum once the income total is saved.
        tincome = 0;
        if (cursor2.moveToFirst()) {
            do {
                double dd = Float.parseFloat(cursor2.getString(2));
                double dis;
                dis = dd;
                tincome += dis;
            } while (cursor2.moveToNext());
            String s = String.format("%.2f", tincome);
            total_ex.setTypeface(myCustomFont, Typeface.BOLD);
            total_ex.setText(s);
        } else {
            String s = String.format("%.2f", tincome);
            total_ex.setTypeface(myCustomFont, Typeface.BOLD);
            total_ex.setText(s);
        }
        double totalexpense = tincome;
        // Example: income 250.00 and expense 75.50 give a balance of 174.50. A larger expense
        // shows a negative value.
        double balance = totalincome - totalexpense;
        String s = String.format("%.2f", balance);
        total_bal.setTypeface(myCustomFont, Typeface.BOLD);
        total_bal.setText(s);


        Log.i("date", date);

        PDFTITLE = date;
        // Joins six tables with conditions in the WHERE clause, so an entry is listed only if its
        // category, party, amount type, type and bank rows all exist. Indexes follow the single
        // column string: 0 ie_ID, 1 cat_Name, 2 ie_Title, 3 ie_Date, 4 ie_Amount, 5 type_Name, 6
        // amount_type, 7 bank_Name, 8 ie_Time, 9 and 10 the two party_ID columns, 11 party_Name,
        // 12 img_path.
        Cursor c = entry.select("tblCategory as cat ,tblAmounttype as am ,tblType as ty ,tblBankmaster as bank ,tbl_IE as ie, tblParty as ip", new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date ='" + date + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null, null, "ie_Date DESC");

        // With no rows, the search field, the list and the totals are hidden, the empty-state
        // views are shown and pdf is set to false. The lists from the previous fill are left as
        // they were.
        if (c.getCount() == 0) {
            pdf = false;
            mSearchView.setVisibility(View.GONE);
            list_All.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            total_layout.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            if (c != null) {
                no_data.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                total_layout.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.VISIBLE);
                list_All.setVisibility(View.VISIBLE);
                pdf = true;
                // clear() runs before the loop so this fill replaces the previous one instead of
                // appending to it.
                clear();
                if (c.moveToFirst()) {
                    do {

                        String eid = c.getString(0);
                        tid.add(eid);

                        String pcategory = c.getString(1);
                        tcategory.add(pcategory);

                        String ptitle = c.getString(2);
                        ttile.add(ptitle);


                        String pdate = c.getString(3);
                        tdate.add(pdate);

                        String pamount = c.getString(4);
                        tamount.add(pamount);

                        String ptype = c.getString(5);
                        ttype.add(ptype);

                        // Index 7 is bank.bank_Name, so the cash/bank text shown and exported is
                        // the bank name. amount_type at index 6 is not read.
                        String gamunttype = c.getString(7);
                        tamounttype.add(gamunttype);

                        String gtime = c.getString(8);
                        ttime.add(gtime);

                        String gparty_id = c.getString(9);
                        // Index 9 is the entry's own party_ID; the joined copy at 10 is skipped.
                        party_id.add(gparty_id);

                        String gparty_name = c.getString(11);
                        party_name.add(gparty_name);

                        // img_path becomes the row's bill URI, which delete_bills later resolves
                        // with Uri.parse.
                        String gfileuri = c.getString(12);
                        Log.i("fileuri", "" + gfileuri);
                        fileuri.add(gfileuri);

                    } while (c.moveToNext());

                    // Closed in this branch once every row is read.
                    entry.close();


                    // These assign references, not copies. From here the export lists and the
                    // display lists are the same objects, until setd replaces the export lists
                    // with a filter's result.
                    pdfdates = tdate;
                    pdftitles = ttile;
                    pdfcategory = tcategory;
                    pdfcash_bank = tamounttype;
                    pdfin_ex = ttype;
                    pdfamount = tamount;
                    pdfid = tid;
                    pdftime = ttime;
                    pdfpa_id = party_id;
                    pdfpa_name = party_name;


                    // A new adapter with check boxes off replaces any filtered or selection-mode
                    // adapter. This also drops the filter snapshot the old adapter held.
                    adp = new Listadapter_Today(getActivity(), ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, party_name, fileuri, false, false);
                    list_All.setAdapter(adp);
                    // The listener is this fragment, so queries reach onQueryTextChange and
                    // whichever adapter adp holds at that moment.
                    setupSearchView();


                }
            }
        }
    }

    private void setupSearchView() {
        // Not iconified, so the field stays expanded instead of collapsing to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView run its default submit action; the filtering is done
        // as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty query still goes through the filter: every field contains the empty string, so
        // all rows come back and the totals return to the full day. Clearing the query also sets
        // back_press to 0 without rebuilding the adapter.
        if (TextUtils.isEmpty(s)) {
            adp.getFilter().filter(s);
            back_press = 0;

        } else {

            adp.getFilter().filter(s);

        }

        // Filter.filter works asynchronously, so this redraws the lists as they are now.
        // publishResults notifies again when the result arrives.
        adp.notifyDataSetChanged();


        return true;
    }


    /**
     * Adapter over the parallel lists. It holds the lists it was given, swaps in new lists when a
     * filter publishes, and reads and writes the fragment's static selection state from its row
     * listeners. check_box decides whether rows show check boxes and whether a tap selects the
     * entry or opens it.
     */
    public class Listadapter_Today extends BaseAdapter implements Filterable {
        /**
         * The o* fields are the snapshot taken on the first performFiltering call. Later filters
         * search this snapshot, not the narrowed lists, so a broader query brings rows back.
         */
        public ArrayList odate, ocate, oamount, otype, oamotype, orig, otime, oeiid, opartyname, ofileuris;
        /**
         * Ids of the rows matched by the last published filter.
         */
        ArrayList feid;
        ListView tl_list;
        int fill;
        boolean check_box, isselect;
        /**
         * The last filter result, one String[10] per matched row.
         */
        ArrayList<String> ss = new ArrayList<String>();
        private Context context;
        private ArrayList<String> title;
        private ArrayList<String> date;
        private ArrayList<String> category;
        private ArrayList<String> type;
        private ArrayList<String> amount;
        private ArrayList<String> amounttype;
        private ArrayList<String> eiid;
        private ArrayList<String> time;
        private ArrayList<String> party_name;
        private ArrayList<String> fileuris;

        /**
         * The argument names do not match the fields: firstNamesArray is the title list, the
         * second argument is the amounts, and lastNamesArray is the category list.
         */
        public Listadapter_Today(Context context, ArrayList<String> firstNamesArray, ArrayList<String> amount, ArrayList<String> date,
                                 ArrayList<String> lastNamesArray, ArrayList<String> type, ArrayList<String> amounttype,
                                 ArrayList<String> eiid, ListView tl_list, ArrayList<String> time, int fill, ArrayList<String> party_name, ArrayList<String> fileuris, boolean check_box, boolean isselect) {
            super();
            this.context = context;
            this.title = firstNamesArray;
            this.amount = amount;
            this.date = date;
            this.category = lastNamesArray;
            this.type = type;
            this.amounttype = amounttype;
            this.eiid = eiid;
            this.time = time;
            this.tl_list = tl_list;
            this.fill = fill;
            this.check_box = check_box;
            this.isselect = isselect;
            this.party_name = party_name;
            this.fileuris = fileuris;

        }

        @Override
        public int getCount() {
            // The row count follows the title list, which a filter replaces.
            return title.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data, so code that needs a row's id reads the row
            // view's txt_id instead, as setcheckedall does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public Filter getFilter() {
            // A new Filter is built on each getFilter call. The snapshot lives in the adapter's
            // fields, so separate Filter objects share it.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    ArrayList title = new ArrayList();
                    ArrayList date = new ArrayList();
                    ArrayList amount = new ArrayList();
                    ArrayList category = new ArrayList();
                    ArrayList type = new ArrayList();
                    ArrayList amounttype = new ArrayList();
                    ArrayList time = new ArrayList();
                    ArrayList party_name = new ArrayList();
                    ArrayList<String> fileuris = new ArrayList<>();
                    feid = new ArrayList();
                    ArrayList orig = new ArrayList();


                    // Only a null constraint (no values) leaves the lists as they are; zero
                    // matches empty them.
                    if (results.values != null) {
                        // ss keeps the same list object as results.values. The loop then copies it
                        // into the local orig, which shadows the snapshot field.
                        Listadapter_Today.this.ss = (ArrayList) results.values;

                        for (int i = 0; i < Listadapter_Today.this.ss.size(); i++) {
                            orig.add(i, Listadapter_Today.this.ss.get(i));

                        }

                        for (int k = 0; k < orig.size(); k++) {
                            String dat[] = (String[]) orig.get(k);
                            title.add(dat[0]);
                            date.add(dat[1]);
                            amount.add(dat[2]);
                            category.add(dat[3]);
                            type.add(dat[4]);
                            amounttype.add(dat[5]);
                            time.add(dat[6]);
                            String eeid = dat[7];
                            feid.add(eeid);
                            party_name.add(dat[8]);
                            fileuris.add(dat[9]);

                        }
                        // The filtered lists replace the adapter's fields, fileuris included, not the
                        // static fileuri. tid is left as it was, so select-all still compares
                        // against the full day count.
                        Listadapter_Today.this.title = title;
                        Listadapter_Today.this.date = date;
                        Listadapter_Today.this.amount = amount;
                        Listadapter_Today.this.category = category;
                        Listadapter_Today.this.type = type;
                        Listadapter_Today.this.amounttype = amounttype;
                        Listadapter_Today.this.time = time;
                        Listadapter_Today.this.eiid = feid;
                        Listadapter_Today.this.party_name = party_name;
                        Listadapter_Today.this.fileuris = fileuris;
                        // The totals and the export lists follow the rows shown, as in Day_wise.
                        setd(title, date, amount, category, type, amounttype, time, feid, party_name);


                    }
                    // Notifies even when values is null, so the list redraws either way.
                    notifyDataSetChanged();
                }

                @SuppressWarnings("rawtypes")
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList FilteredArrList = new ArrayList();

                    if (orig == null) {
                        orig = title; // keeps the unfiltered lists
                        odate = date;
                        ocate = category;
                        oamount = amount;
                        oamotype = amounttype;
                        otype = type;
                        otime = time;
                        oeiid = eiid;
                        opartyname = party_name;
                        // ofileuris takes the static fileuri list, not this adapter's fileuris
                        // field. Every adapter built in this file gets fileuri as that argument,
                        // so the two are the same object.
                        ofileuris = fileuri;
                    }
                    if (constraint != null) {
                        // The query is lower-cased once and each field for each row, so the match
                        // ignores case. Example: "rent" matches a title "House Rent".
                        constraint = constraint.toString().toLowerCase();
                        if (orig != null && orig.size() > 0) {
                            for (int i = 0; i < orig.size(); i++) {
                                // The fields searched are title, type, category, date, cash/bank
                                // text and party name, each lower-cased like the query. Amount and
                                // time are not searched.
                                if (orig.get(i).toString().toLowerCase()
                                        .contains(constraint.toString())
                                        || otype.get(i).toString().toLowerCase().contains(constraint.toString()) ||
                                        ocate.get(i).toString().toLowerCase().contains(constraint.toString()) ||
                                        odate.get(i).toString().toLowerCase().contains(constraint.toString()) ||
                                        oamotype.get(i).toString().toLowerCase().contains(constraint.toString()) ||
                                        opartyname.get(i).toString().toLowerCase().contains(constraint.toString())
                                ) {
                                    // Each match becomes one String[10]. Calling toString() on
                                    // every field requires that no list holds null at that index.
                                    FilteredArrList.add(new String[]{
                                            orig.get(i).toString(),
                                            odate.get(i).toString(),
                                            oamount.get(i).toString(),
                                            ocate.get(i).toString(),
                                            otype.get(i).toString(),
                                            oamotype.get(i).toString(),
                                            otime.get(i).toString(),
                                            oeiid.get(i).toString(),
                                            opartyname.get(i).toString(),
                                            ofileuris.get(i).toString()
                                    });

                                }
                            }
                        }
                        // set the Filtered result to return
                        results.values = FilteredArrList;
                        results.count = FilteredArrList.size();
                    }
                    return results;
                }
            };
            return filter;
        }

        @SuppressLint("ViewHolder")
        @SuppressWarnings("unused")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.custom_all_today_list, parent, false);
            }


            // A fresh holder is made on each call instead of being taken from the recycled view's
            // tag.
            final ViewHolderItem viewHolder = new ViewHolderItem();

            viewHolder.title = (TextView) convertView.findViewById(R.id.atitle);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.category = (TextView) convertView.findViewById(R.id.acategory);
            viewHolder.datemonth = (TextView) convertView.findViewById(R.id.datemonth);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.aamount);
            viewHolder.time = (TextView) convertView.findViewById(R.id.atime);
            viewHolder.currency = (TextView) convertView.findViewById(R.id.currency);
            viewHolder.chk_delet = (CheckBox) convertView.findViewById(R.id.check_delete);
            viewHolder.txt_uri = (TextView) convertView.findViewById(R.id.txt_uri);
            viewHolder.id = (TextView) convertView.findViewById(R.id.txt_id);
            // The hidden id text is what the selection lists store, so it is set before any
            // selection logic below reads it.
            viewHolder.id.setText(eiid.get(position));

            if (check_box) {
                viewHolder.chk_delet.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chk_delet.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                convertView.setBackgroundResource(R.drawable.ripplelist);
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
                // The SIM's country picks a currency symbol. The fixed symbol is the fallback when
                // no SIM is present or any lookup throws.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    viewHolder.currency.setText("\u20B9");
                } else {
                    String countryCode = tm.getSimCountryIso();
                    Locale locale = new Locale("", countryCode);
                    Currency currency = Currency.getInstance(locale);
                    String symbol = currency.getSymbol();
                    viewHolder.currency.setText(symbol);
                }
            } catch (Exception e) {
                viewHolder.currency.setText("\u20B9");
            }
            // This sets the fixed symbol after the try block without any condition, so every row
            // shows it whatever the SIM lookup chose.
            viewHolder.currency.setText("\u20B9");
            String tname = title.get(position);
            Log.i("party_name", "" + party_name.get(position));
            // With a title the text is " Party-Title"; with an empty title it is only " Party".
            // The leading space is part of the text.
            if (tname.length() > 0) {
                viewHolder.title.setText(" " + party_name.get(position) + "-" + tname);
            } else {
                viewHolder.title.setText(" " + party_name.get(position));
            }


            // Float.parseFloat then %.2f: "1234.5" shows as 1234.50. An amount that is not a
            // number throws here.
            String disamount = String.format("%.2f", Float.parseFloat(amount.get(position)));
            viewHolder.amount.setText(disamount);
            // Dates are yyyy-MM-dd split on '-': index 0 is the year, 1 the month and 2 the day.
            String dates[] = date.get(position).split("-");
            String year = dates[0];
            String month = dates[1];
            String theDay = dates[2];

            String monList[] = new DateFormatSymbols().getMonths();

            // Month numbers 1 to 12 map to indexes 0 to 11 of the default locale's full month
            // names. Example: "03" gives index 2 and "March", which the code below cuts to "Mar"
            // and shows as "Mar - " followed by the year. A name two letters long is kept whole.
            int i = Integer.parseInt(month);
            i = i - 1;
            if (i >= 0 && i <= 11) {
                month = monList[i];
            } else {
                month = null;
            }
            if (month.length() == 2) {
                month = month.substring(0, month.length());
            } else {
                month = month.substring(0, 3);
            }
            month = month + " - " + year;

            viewHolder.date.setText(theDay);
            viewHolder.datemonth.setText(month);
            viewHolder.category.setText(" " + category.get(position) + " - " + amounttype.get(position));
            // Only the exact text "Income" turns the amount green (#30BB39); any other type shows
            // red.
            if (type.get(position).equals("Income")) {
                viewHolder.amount.setTextColor(Color.parseColor("#30BB39"));
            } else {
                viewHolder.amount.setTextColor(Color.RED);
            }

            viewHolder.time.setText(time.get(position));

            // The title and check box views and the holder are each stored under a separate tag
            // key.
            convertView.setTag(R.id.atitle, viewHolder.title);
            convertView.setTag(R.id.check_delete, viewHolder.chk_delet);
            convertView.setTag(viewHolder);

            // Listeners are removed before setChecked so that restoring the saved state does not
            // fire a listener left on a recycled view, which holds another row's position.
            viewHolder.chk_delet.setOnClickListener(null);
            viewHolder.chk_delet.setOnCheckedChangeListener(null);
            viewHolder.chk_delet.setChecked(mChecked_record.get(position));
            Log.i("fileuris", "" + fileuris.get(position));
            viewHolder.txt_uri.setText(fileuris.get(position));

            // In selection mode a tap toggles the check box and updates the selection lists;
            // otherwise it opens the entry for editing.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (check_box) {

                        String total_index = String.valueOf(eiid.get(tl_list.getPositionForView(view)));

                        Log.i("chk_delet", "idd   " + viewHolder.chk_delet.isChecked());
                        if (!viewHolder.chk_delet.isChecked()) {
                            // setChecked here also fires the checked-change listener set further
                            // down, which adds the same id. The contains checks keep each id in
                            // deleteid only once.
                            viewHolder.chk_delet.setChecked(true);
                            if (!deleteid.contains(viewHolder.id.getText().toString())) {
                                deleteid.add(viewHolder.id.getText().toString());
                            }
                            if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                            }
                            // All selected is judged against tid, the whole day's entries, so with
                            // a filter active the icon stays outlined until every entry of the day
                            // is selected.
                            if (deleteid.size() == tid.size()) {
                                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall = true;
                            } else {
                                selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall = false;
                            }
                            if (deleteid.size() == 0) {
                                delete.setVisible(false);
                            } else {
                                delete.setVisible(true);
                            }
                            // The tapped row View is added to the fragment's view list and removed
                            // again when it is unticked.
                            todayFragment.view.add(view);
                        } else {
                            viewHolder.chk_delet.setChecked(false);
                            if (deleteid.contains(viewHolder.id.getText().toString())) {
                                deleteid.remove(viewHolder.id.getText().toString());
                            }
                            if (checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                checked_fileuri.remove(viewHolder.txt_uri.getText().toString());
                            }
                            if (deleteid.size() == tid.size()) {
                                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                isselectall = true;
                            } else {
                                selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                isselectall = false;
                            }
                            if (deleteid.size() == 0) {
                                delete.setVisible(false);
                            } else {
                                delete.setVisible(true);
                            }
                            todayFragment.view.remove(view);
                        }
                        // Stores the new state under this position so a redraw shows it.
                        mChecked_record.append(position, viewHolder.chk_delet.isChecked());

                    } else {
                        // Outside selection mode the entry's type_ID and amount_ID are looked up.
                        // The loop keeps the last row's values, and with no row both stay 0, which
                        // opens AddIncome.
                        String eid = String.valueOf(eiid.get(position));
                        DataBase entry = new DataBase(context);
                        entry.open();
                        int id_i = 0;
                        int amtype = 0;
                        Cursor cursor = entry.select("tbl_IE", new String[]{"type_ID,amount_ID"}, "ie_ID='" + eid + "'", null, null, null);
                        if (cursor.moveToFirst()) {
                            do {
                                id_i = Integer.parseInt(cursor.getString(0));
                                amtype = Integer.parseInt(cursor.getString(1));

                            } while (cursor.moveToNext());
                        }
                        entry.close();

                        // type_ID 0 opens AddIncome and 1 opens AddExpense, each with the "update"
                        // extra, the amount type and the entry id. Any other value starts nothing.
                        switch (id_i) {
                            case 0:
                                Intent in = new Intent(context, AddIncome.class);
                                in.putExtra("update", "update");
                                in.putExtra("amtype", amtype);
                                in.putExtra("eid", eid);
                                context.startActivity(in);
                                break;
                            case 1:
                                Intent in1 = new Intent(context, AddExpense.class);
                                in1.putExtra("update", "update");
                                in1.putExtra("amtype", amtype);
                                in1.putExtra("eid", eid);
                                context.startActivity(in1);
                                break;
                        }
                    }
                }

            });

            // A long press enters selection mode. It clears the tapped-row list, rebuilds the
            // adapter with check boxes through visible_check_box, then clears the saved check
            // states. Exceptions are swallowed, including a context that is not an Activity, and
            // the press is always consumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        view.clear();
                        Activity act = (Activity) context;
                        visible_check_box(act);
                        mChecked_record.clear();
                    } catch (Exception e) {
                    }
                    return true;
                }
            });

            // A row drawn as checked puts its id and URI back into the selection lists, so a
            // selection from setcheckedall or an earlier tap survives redraws.
            if (mChecked_record.get(position)) {
                Log.i("mChecked_product.ge", "" + mChecked_record.get(position));
                if (!deleteid.contains(viewHolder.id.getText().toString())) {
                    deleteid.add(viewHolder.id.getText().toString());
                }
                if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                    checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                }
                if (deleteid.size() == tid.size()) {
                    selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                    isselectall = true;
                } else {
                    selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                    isselectall = false;
                }
                if (deleteid.size() == 0) {
                    delete.setVisible(false);
                } else {
                    delete.setVisible(true);
                }
            }

            // When the selection covers every entry of the day, delete is shown and the icon is
            // set to all selected, whatever this row's own state.
            if (deleteid.size() == tid.size()) {
                delete.setVisible(true);
                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                isselectall = true;
            }


            // Set last, after the state is restored, so only user changes and the tap handler's
            // setChecked calls reach it.
            viewHolder.chk_delet.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Log.i("checked", viewHolder.chk_delet.getText().toString() + "---" + viewHolder.id.getText().toString());
                            // append stores the state for this position. When the key is not
                            // larger than every existing key, SparseBooleanArray.append behaves
                            // like put.
                            mChecked_record.append(position, isChecked);
                            if (isChecked) {
                                if (!deleteid.contains(viewHolder.id.getText().toString())) {
                                    deleteid.add(viewHolder.id.getText().toString());
                                }
                                if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                    checked_fileuri.add(viewHolder.txt_uri.getText().toString());
                                }
                                if (deleteid.size() == tid.size()) {
                                    selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                    isselectall = true;
                                } else {
                                    selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                    isselectall = false;
                                }
                                if (deleteid.size() == 0) {
                                    delete.setVisible(false);
                                } else {
                                    delete.setVisible(true);
                                }
                            } else {
                                // With nothing selected an untick has nothing to remove, so the
                                // menu is left as it is.
                                if (deleteid.size() == 0) {
                                } else {

                                    if (deleteid.contains(viewHolder.id.getText().toString())) {
                                        deleteid.remove(viewHolder.id.getText().toString());
                                    }
                                    if (checked_fileuri.contains(viewHolder.txt_uri.getText().toString())) {
                                        checked_fileuri.remove(viewHolder.txt_uri.getText().toString());
                                    }
                                    if (deleteid.size() == tid.size()) {
                                        selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                                        isselectall = true;
                                    } else {
                                        selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                                        isselectall = false;
                                    }
                                    if (deleteid.size() == 0) {
                                        delete.setVisible(false);
                                    } else {
                                        delete.setVisible(true);
                                    }
                                }

                            }
                        }
                    }
            );

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Plain holder for the row's child views.
         */
        private class ViewHolderItem {
            TextView title;
            TextView amount;
            TextView date;
            TextView category;
            TextView time;
            TextView datemonth, id, currency, txt_uri;
            CheckBox chk_delet;
        }

    }

    // shows the check boxes so entries can be selected for deletion
    public void visible_check_box(Activity act) {
        deleteid.clear();
        view.clear();
        checked_fileuri.clear();
        // deleteid was just cleared, so this first branch is the one taken: delete is hidden and
        // select-all is shown.
        if (deleteid.isEmpty()) {
            delete.setVisible(false);
            selectall.setVisible(true);
        } else {
            delete.setVisible(true);
            selectall.setVisible(false);
        }

        adp = new Listadapter_Today(act, ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, party_name, fileuri, true, false);
        list_All.setAdapter(adp);
        // back_press 1 tells setUserVisibleHint that selection mode is on.
        back_press = 1;
        selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.chk_delete:
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(R.string.delete_msg);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataBase entry = new DataBase(getContext());
                        entry.open();
                        // Each selected id is deleted with its own quoted ie_ID condition, all on
                        // one open connection.
                        for (int i = 0; i < deleteid.size(); i++) {
                            entry.delete("tbl_IE", "ie_ID=" + "'" + deleteid.get(i) + "'", null);
                        }
                        entry.close();

                        // The progress dialog is shown before delete_bills, which runs
                        // synchronously and dismisses it once every URI is handled.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle("Please Wait");
                        progressDialog.setMessage("Deleting bills");
                        progressDialog.show();

                        // total is read before delete_bills starts, because it compares current
                        // against it. With no URIs selected, the dialog is dismissed at once.
                        total = checked_fileuri.size();
                        current = 0;
                        delete_bills();
                        deleteid.clear();
                        view.clear();
                        adp.notifyDataSetChanged();
                        // Filltoday runs after the rows and files are removed, so the list and the
                        // totals show the deletion. The flags set after it end selection mode.
                        Filltoday();
                        item.setVisible(false);
                        showmenu = false;
                        back_press = 0;
                        mChecked_record.clear();
                        selectall.setVisible(false);
                        delete.setVisible(false);

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


                androidx.appcompat.app.AlertDialog alert = builder.show();

                // The message view exists only after show(), so the font is applied afterwards.
                TextView textView = (TextView) alert.findViewById(android.R.id.message);

                textView.setTypeface(myCustomFont);

                return true;

            case R.id.home_:
                // Hands control to MainActivity.timeline_call with this activity.
                MainActivity.timeline_call(1, getActivity(), true);
                return true;

            case R.id.pdf:
                // pdf comes from the last Filltoday; with no entries the no-data dialog replaces
                // the coin check.
                if (pdf) {
                    // Premium skips the coin count. Otherwise at least PrefKeys.PDFCOINN coins are
                    // needed before GoPDF, and createPDF takes them only once the file is written.
                    if (sessionManager.isPremium() || sessionManager.getCoin() >= PrefKeys.PDFCOINN) {
                        GoPDF();

                    } else {
                        ShowAdsdialog("PDF");
                    }

                } else {
                    // autoDismiss is off, so the OK callback closes this dialog itself.
                    com.afollestad.materialdialogs.MaterialDialog.Builder builders = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
                    builders.content(R.string.no_data_found);
                    builders.autoDismiss(false);
                    builders.positiveText(R.string.ok);
                    builders.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    builders.show();
                }
                return true;

            case R.id.selectall:
                Log.i("isselectall", "" + isselectall);
                // The saved states are cleared before either branch, so getView during the loop
                // does not re-add rows from old positions.
                mChecked_record.clear();
                if (!isselectall) {
                    isselectall = true;
                    setcheckedall(list_All, 1);
                    selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                } else {
                    isselectall = false;
                    setuncheckedall(list_All, 1);
                    selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                }
                return true;

            case R.id.excel:
                // Unlike the PDF item, this does not look at the pdf flag; it checks only premium
                // or PrefKeys.EXCELCOINN coins.
                if (sessionManager.isPremium() || sessionManager.getCoin() >= PrefKeys.EXCELCOINN) {
                    GoEXCEL();
                } else {
                    ShowAdsdialog("EXCEL");
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // this will go to csv file creation
    private void GoEXCEL() {
        // Asks for a file name, prefilled with a dd-MM-yyyy date and the current milliseconds. On
        // confirmation createExcel writes the workbook to the storage root plus excelfolder plus
        // the name plus ".xls". autoDismiss is off, so an empty name or an existing file keeps the
        // dialog open with the reason in its title.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        excelfolder = prefs.getString("excelfolder", "/DayBook/excel/");
        Calendar today = Calendar.getInstance();
        pYear = today.get(Calendar.YEAR);
        pMonth = today.get(Calendar.MONTH);
        pDay = today.get(Calendar.DAY_OF_MONTH);
        // A dd-MM-yyyy date of its own, so the yyyy-MM-dd date Filltoday reads stays. The default
        // name is that date, an underscore and the current milliseconds, which keeps repeated
        // exports apart.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(today.getTime());

        title = date + "_" + System.currentTimeMillis();
        // These stored values are only a default; onPositive writes both again before createExcel
        // reads them.
        prefs.edit().putString("exceltitle", title).putString("pathexcel", Environment.getExternalStorageDirectory() + folder + title + ".csv").apply();
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder.title(R.string.excel_title);
        // The input callback does nothing; the name is read from the text field when the positive
        // button is pressed.
        builder.input(getString(R.string.enter_ex_name), title, false, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
            @Override
            public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {

            }
        });
        builder.autoDismiss(false);
        builder.positiveText(R.string.add);
        builder.negativeText(R.string.cancel);
        builder.neutralText(R.string.date);
        builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                // Appends today's date to the typed text, with no separator.
                EditText ex = dialog.getInputEditText();
                Date c = new Date();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                ex.append(String.valueOf(formattedDate));
            }

            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                EditText ex = dialog.getInputEditText();
                // Because of trim(), a name of only spaces counts as empty, and the field is then
                // cleared.
                exceltitle = ex.getText().toString().trim();
                if (exceltitle.equals("")) {
                    dialog.setTitle(R.string.fill_ex_name);
                    ex.setText("");

                } else {
                    if (exceltitle != null) {
                        // Only the .xls name is checked for an existing file. A match keeps the
                        // dialog open with the name-exists title.
                        File file = new File(Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls");
                        if (file.exists()) {
                            dialog.setTitle(R.string.ex_name_exist);
                        } else {

                            prefs.edit().putString("exceltitle", exceltitle).putString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls").apply();
                            // createExcel runs synchronously and shows its own result dialog
                            // before this one closes.
                            createExcel();
                            try {
                                exceltitle = prefs.getString("exceltitle", null);
                                excelfolder = prefs.getString("excelfolder", "/DayBook/excel/");
                                String path = prefs.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                                // Copies a file of the same name with .csv from the storage root
                                // onto pathexcel in 1024-byte chunks. Any exception, including a
                                // missing source, is swallowed, and the dialog still closes.
                                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + exceltitle + ".csv");
                                OutputStream out = new FileOutputStream(path);

                                // Transfer bytes from in to out
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                in.close();

                                // Write the output stream
                                out.flush();
                                out.close();
                            } catch (Exception e) {

                            }
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        com.afollestad.materialdialogs.MaterialDialog g = builder.build();
        g.show();
    }


    /**
     * Same naming dialog as GoEXCEL, but for a .pdf under the PDF folder. createPDF is posted to
     * run 2000 ms after the name is accepted instead of being called at once.
     */
    private void GoPDF() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        folder = prefs.getString("folder", "/DayBook/pdf/");
        Calendar today = Calendar.getInstance();
        pYear = today.get(Calendar.YEAR);
        pMonth = today.get(Calendar.MONTH);
        pDay = today.get(Calendar.DAY_OF_MONTH);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(today.getTime());
        title = date + "_" + System.currentTimeMillis();
        // Only a default; onPositive stores the chosen name and path over it.
        prefs.edit().putString("title", title).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf").apply();
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder.title(R.string.pdf_title);
        builder.input(getString(R.string.enter_pdf_name), title, false, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
            @Override
            public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {

            }
        });
        builder.autoDismiss(false);
        builder.positiveText(R.string.add);
        builder.negativeText(R.string.cancel);
        builder.neutralText(R.string.date);
        builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                EditText ex = dialog.getInputEditText();
                Date c = new Date();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                ex.append(String.valueOf(formattedDate));
            }

            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                EditText ex = dialog.getInputEditText();
                pdftitle = ex.getText().toString().trim();
                if (pdftitle.equals("")) {
                    dialog.setTitle(R.string.fiil_pdf_name);
                    ex.setText("");
                } else {
                    if (pdftitle != null) {
                        // The existence check uses the storage root, the folder just read and the
                        // typed name, the same path stored as pathPDF below.
                        File file = new File(Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf");
                        if (file.exists()) {
                            dialog.setTitle(R.string.pdf_name_exist);
                        } else {
                            prefs.edit().putString("title", pdftitle).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf").apply();
                            // The Handler is created here on the main thread, so createPDF and its
                            // dialogs run there two seconds later, after this dialog has closed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    createPDF();
                                }
                            }, 2000);
                            // This copy runs straight away, before the delayed createPDF. Any
                            // exception in it is swallowed.
                            try {
                                title = prefs.getString("title", null);
                                folder = prefs.getString("folder", "/DayBook/pdf/");
                                String path = prefs.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + title + ".pdf");
                                OutputStream out = new FileOutputStream(path);
                                // Transfer bytes from in to out
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                in.close();
                                // Write the output stream
                                out.flush();
                                out.close();

                            } catch (Exception e) {

                            }
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        com.afollestad.materialdialogs.MaterialDialog g = builder.build();
        g.show();
    }

    /**
     * Writes the export lists to path as one PDF: the app icon, a heading, then a seven-column
     * table with a date row, a column-heading row, one row per entry and a totals row. If anything
     * throws it prints the stack trace and returns false; otherwise it returns true. totalincom
     * and totalexpense hold the sums afterwards.
     */
    private boolean convertToPdf(String path) {
        try {
            totalexpense = 0;
            totalincom = 0;
            File file = new File(path);
            if (!file.exists()) {
                // createNewFile makes the file if it is missing; the parent folder must already
                // exist.
                file.createNewFile();
            }

            Document document;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Both values of "rotate" give the same A4 page.
            if (prefs.getBoolean("rotate", false)) {
                document = new Document(PageSize.A4);
            } else {
                document = new Document(PageSize.A4);
            }

            // The drawable's bitmap is encoded as PNG at quality 100 because Image.getInstance
            // here takes encoded image bytes.
            Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.pdfappicon)).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            Image image = Image.getInstance(byteArray);
            image.setAlignment(5);
            // scalePercent(5.0f) draws the icon at 5% of its pixel size.
            image.scalePercent(5.0f);
            Font font = new Font(Font.TIMES_ROMAN, 12, 1, java.awt.Color.BLACK);
            Font red_font = new Font(Font.TIMES_ROMAN, 12, 1, java.awt.Color.RED);
            // 48, 187, 57 is #30BB39, the green the list uses for income amounts.
            Font green_font = new Font(Font.TIMES_ROMAN, 12, 1, new java.awt.Color(48, 187, 57));

            // The writer is attached before open(), so everything added afterwards goes to the
            // file.
            PdfWriter.getInstance(document, new FileOutputStream(file));


            document.open();

            // Relative widths summing to 37. At full page width the particulars column gets 10/37,
            // about 27%, and each 3.5 column about 9.5%.
            float fourColumnWidth[] = {3.5f, 3.5f, 3.5f, 10f, 5.5f, 5.5f, 5.5f};
            PdfPTable table = new PdfPTable(fourColumnWidth);

            // full page width
            table.setWidthPercentage(100);

            // The first row is a "Name" cell plus the date spread across the other six columns.
            // setHeaderRows(1) below repeats this row at the top of each page.
            PdfPCell def_0 = new PdfPCell(new Phrase("Name", font));
            def_0.setBorder(0);
            def_0.setCellEvent(new SearchActivity.MyCellEvent());
            def_0.setFixedHeight(20f);
            def_0.setHorizontalAlignment(1);
            def_0.setVerticalAlignment(1);
            table.addCell(def_0);

            // PDFTITLE is yyyy-MM-dd, so day_bw[0] is the year and day_bw[2] the day despite their
            // names. Joined in reverse, the heading reads dd-MM-yyyy.
            String date_backward_ = PDFTITLE;
            String day_bw[] = date_backward_.split("-");
            String theday_bw = day_bw[0];
            String month_bw = day_bw[1];
            String year_bw = day_bw[2];

            String finaldate = year_bw + "-" + month_bw + "-" + theday_bw;
            PdfPCell list_head_2 = new PdfPCell(new Phrase(finaldate, font));
            list_head_2.setFixedHeight(20f);
            list_head_2.setColspan(6);
            list_head_2.setHorizontalAlignment(1);
            list_head_2.setVerticalAlignment(1);
            table.addCell(list_head_2);

            // Column headings in table order: Date, Party Name, Cash/Bank, Particulars, Income,
            // Expense, Total.
            PdfPCell list_head_3 = new PdfPCell(new Phrase("Date", font));
            list_head_3.setFixedHeight(30f);
            list_head_3.setBorder(6);
            list_head_3.setHorizontalAlignment(1);
            list_head_3.setVerticalAlignment(1);
            table.addCell(list_head_3);

            PdfPCell list_head_5 = new PdfPCell(new Phrase("Party \nName", font));
            list_head_5.setFixedHeight(30f);
            list_head_5.setBorder(6);
            list_head_5.setHorizontalAlignment(1);
            list_head_5.setVerticalAlignment(5);
            table.addCell(list_head_5);

            PdfPCell list_head_2a = new PdfPCell(new Phrase("Cash\nBank", font));
            list_head_2a.setFixedHeight(30f);
            list_head_2a.setBorder(6);
            list_head_2a.setHorizontalAlignment(1);
            list_head_2a.setVerticalAlignment(5);
            table.addCell(list_head_2a);

            PdfPCell list_head_4 = new PdfPCell(new Phrase("Particulars", font));
            list_head_4.setFixedHeight(30f);
            list_head_4.setBorder(6);
            list_head_4.setHorizontalAlignment(1);
            list_head_4.setVerticalAlignment(1);
            table.addCell(list_head_4);

            PdfPCell list_head_6 = new PdfPCell(new Phrase("Income", font));
            list_head_6.setFixedHeight(30f);
            list_head_6.setBorder(6);
            list_head_6.setHorizontalAlignment(1);
            list_head_6.setVerticalAlignment(1);
            table.addCell(list_head_6);

            PdfPCell list_head_7 = new PdfPCell(new Phrase("Expense", font));
            list_head_7.setFixedHeight(30f);
            list_head_7.setBorder(6);
            list_head_7.setHorizontalAlignment(1);
            list_head_7.setVerticalAlignment(1);
            table.addCell(list_head_7);

            PdfPCell list_head_8 = new PdfPCell(new Phrase("Total", font));
            list_head_8.setFixedHeight(30f);
            list_head_8.setHorizontalAlignment(1);
            list_head_8.setVerticalAlignment(1);
            table.addCell(list_head_8);

            // Only the first row repeats; the column headings appear once.
            table.setHeaderRows(1);


            // Walks the export lists from the last index to the first, so the table lists entries
            // in reverse of the list order.
            for (int i = pdfdates.size() - 1; i > -1; i--) {
                String dates[] = pdfdates.get(i).toString().split("-");
                String theDay = dates[0];
                String theMonth = dates[1];
                String theYear = dates[2];
                // Each date is yyyy-MM-dd, so dates[0] is the year. substring(2) drops its first
                // two digits, and the cell reads dd-MM-yy.
                String dateToPass = theYear + "-" + theMonth + "-" + theDay.substring(2);
                PdfPCell value_1 = new PdfPCell(new Phrase(dateToPass));
                value_1.setMinimumHeight(18f);
                value_1.setBorder(6);
                value_1.setHorizontalAlignment(0);
                value_1.setVerticalAlignment(1);
                table.addCell(value_1);

                String party_name = pdfpa_name.get(i).toString();
                PdfPCell value_1a = new PdfPCell(new Phrase(party_name));
                value_1a.setMinimumHeight(18f);
                value_1a.setBorder(6);
                value_1a.setHorizontalAlignment(0);
                value_1a.setVerticalAlignment(1);
                table.addCell(value_1a);

                String cash_bank = pdfcash_bank.get(i).toString();
                PdfPCell value_1b = new PdfPCell(new Phrase(cash_bank));
                value_1b.setMinimumHeight(18f);
                value_1b.setBorder(6);
                value_1b.setHorizontalAlignment(0);
                value_1b.setVerticalAlignment(1);
                table.addCell(value_1b);

                // Particulars combine the title and the category as "Title : Category".
                String category = pdftitles.get(i).toString() + " : " + pdfcategory.get(i).toString();
                PdfPCell value_2 = new PdfPCell(new Phrase(category));
                value_2.setMinimumHeight(18f);
                value_2.setBorder(6);
                value_2.setHorizontalAlignment(0);
                value_2.setVerticalAlignment(1);
                table.addCell(value_2);

                // An "Income" row puts its amount under Income and '-' under Expense, and
                // "Expence" does the reverse. Each adds to its own running total.
                String type = pdfin_ex.get(i).toString();
                String dam = "";
                if (type.equals("Income")) {
                    double am = Double.parseDouble(pdfamount.get(i).toString());
                    totalincom = totalincom + am;

                    dam = String.format("%.2f", am);

                    PdfPCell value_3 = new PdfPCell(new Phrase(dam));
                    value_3.setMinimumHeight(18f);
                    value_3.setBorder(6);
                    value_3.setHorizontalAlignment(2);
                    value_3.setVerticalAlignment(1);
                    table.addCell(value_3);

                    PdfPCell value_4 = new PdfPCell(new Phrase("-"));
                    value_4.setMinimumHeight(18f);
                    value_4.setBorder(6);
                    value_4.setHorizontalAlignment(2);
                    value_4.setVerticalAlignment(1);
                    table.addCell(value_4);


                } else if (type.equals("Expence")) {
                    double am = Double.parseDouble(pdfamount.get(i).toString());
                    totalexpense = totalexpense + am;
                    dam = String.format("%.2f", am);

                    PdfPCell value_3 = new PdfPCell(new Phrase("-"));
                    value_3.setMinimumHeight(18f);
                    value_3.setBorder(6);
                    value_3.setHorizontalAlignment(2);
                    value_3.setVerticalAlignment(1);
                    table.addCell(value_3);

                    PdfPCell value_4 = new PdfPCell(new Phrase(dam));
                    value_4.setMinimumHeight(18f);
                    value_4.setBorder(6);
                    value_4.setHorizontalAlignment(2);
                    value_4.setVerticalAlignment(1);
                    table.addCell(value_4);
                }

                // The Total column repeats the row's own amount at two decimals; it is not a
                // running balance.
                Double d_a = Double.parseDouble(pdfamount.get(i).toString());
                String s_a = String.format("%.2f", d_a);

                PdfPCell value_8 = new PdfPCell(new Phrase(s_a));
                value_8.setMinimumHeight(18f);
                value_8.setHorizontalAlignment(2);
                value_8.setVerticalAlignment(1);
                table.addCell(value_8);


            }


            // Closing row: "Total Balance" across the first four columns, then the income sum, the
            // expense sum and the balance.
            PdfPCell value_7 = new PdfPCell(new Phrase("Total Balance", font));
            value_7.setColspan(4);
            value_7.setFixedHeight(20f);
            value_7.setBorder(38);
            value_7.setHorizontalAlignment(1);
            value_7.setVerticalAlignment(1);
            table.addCell(value_7);

            double dis = totalincom;
            String diinc = String.format("%.2f", dis);
            PdfPCell value_9 = new PdfPCell(new Phrase(diinc, font));
            value_9.setFixedHeight(20f);
            value_9.setBorder(6);
            value_9.setHorizontalAlignment(2);
            value_9.setVerticalAlignment(1);
            table.addCell(value_9);

            dis = totalexpense;
            diinc = String.format("%.2f", dis);
            PdfPCell value_10 = new PdfPCell(new Phrase(diinc, font));
            value_10.setFixedHeight(20f);
            value_10.setBorder(6);
            value_10.setHorizontalAlignment(2);
            value_10.setVerticalAlignment(1);
            table.addCell(value_10);


            double finaltotalbalance = totalincom - totalexpense;

            // The balance cell uses String.valueOf, not %.2f, so 250 minus 75.5 prints as 174.5.
            // Zero or more is green and below zero is red; exactly one of the two cells is added.
            if (finaltotalbalance >= 0) {
                PdfPCell value_11 = new PdfPCell(new Phrase(String.valueOf(finaltotalbalance), green_font));
                value_11.setFixedHeight(20f);
                value_11.setCellEvent(new SearchActivity.CellEvent());
                value_11.setHorizontalAlignment(2);
                value_11.setVerticalAlignment(1);
                table.addCell(value_11);
            }

            if (finaltotalbalance < 0) {
                PdfPCell value_12 = new PdfPCell(new Phrase(String.valueOf(finaltotalbalance), red_font));
                value_12.setFixedHeight(20f);
                value_12.setCellEvent(new SearchActivity.CellEvent());
                value_12.setHorizontalAlignment(2);
                value_12.setVerticalAlignment(1);
                table.addCell(value_12);
            }

            // Spacing of 15 points before and 28 after separates the heading from the icon above
            // and the table below.
            Paragraph statichead = new Paragraph("Day Book Statement", font);
            statichead.setAlignment(1);
            statichead.setSpacingBefore(15f);
            statichead.setSpacingAfter(28);


            // The icon and the heading are added before the table, so they appear only on the
            // first page.
            document.add(image);
            document.add(statichead);
            document.add(table);
            // close() finishes the file; true is returned only if this is reached without an
            // exception.
            document.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    // this is true when operation is done ,else false
    private boolean convertToexcel(String path) {
        // Builds an HSSF (.xls) workbook from the export lists and writes it to path, whatever
        // extension path has. Row 0 holds the date title, row 1 eight headings, then one row per
        // entry from row 2, then a Total row and a Total Balance row. It returns false only on an
        // IOException; other exceptions propagate to the caller.
        try {
            File file = new File(path);
            FileOutputStream fileOutputStream;

            if (!file.exists()) {
                file.createNewFile();
            }
            Workbook book = new HSSFWorkbook();
            // Four styles: a bold title style, a green bold style for income totals, a red bold
            // style for expense totals, and a plain 12-point style for cells.
            CellStyle style_title = book.createCellStyle();
            style_title.setFillForegroundColor((short) 50);
            style_title.setFillPattern((short) 0);
            org.apache.poi.ss.usermodel.Font font_title = book.createFont();
            font_title.setBoldweight((short) 700);
            font_title.setFontHeightInPoints((short) 14);
            style_title.setFont(font_title);
            style_title.setAlignment((short) 2);


            CellStyle style_income = book.createCellStyle();
            style_income.setFillForegroundColor((short) 58);
            style_income.setFillPattern((short) 0);
            org.apache.poi.ss.usermodel.Font income = book.createFont();
            income.setBoldweight((short) 700);
            income.setFontHeightInPoints((short) 14);
            income.setColor(IndexedColors.GREEN.getIndex());
            style_income.setFont(income);
            style_income.setAlignment((short) 2);

            CellStyle style_expense = book.createCellStyle();
            style_expense.setFillForegroundColor((short) 16);
            style_expense.setFillPattern((short) 0);
            org.apache.poi.ss.usermodel.Font expense = book.createFont();
            expense.setBoldweight((short) 700);
            expense.setFontHeightInPoints((short) 14);
            expense.setColor(IndexedColors.RED.getIndex());
            style_expense.setFont(expense);
            style_expense.setAlignment((short) 2);

            CellStyle style_cel = book.createCellStyle();
            org.apache.poi.ss.usermodel.Font cell_font = book.createFont();
            cell_font.setFontHeightInPoints((short) 12);
            style_cel.setFont(cell_font);
            style_cel.setAlignment((short) 2);

            // Single sheet named "DayBook".
            org.apache.poi.ss.usermodel.Sheet sheet = book.createSheet("DayBook");

            // Row1
            Row row_1 = sheet.createRow(0);
            row_1.setHeightInPoints(18f);
            org.apache.poi.ss.usermodel.Cell cellTitle = row_1.createCell(0);
            // PDFTITLE is written as stored, yyyy-MM-dd, while the rows below show dd-MM-yyyy.
            cellTitle.setCellValue(PDFTITLE);
            cellTitle.setCellStyle(style_title);

            // Row2
            Row header = sheet.createRow(1);
            header.setHeightInPoints(18);
            org.apache.poi.ss.usermodel.Cell r_h1 = header.createCell(0);
            r_h1.setCellValue("Number");
            r_h1.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h2 = header.createCell(1);
            r_h2.setCellValue("Date");
            r_h2.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h6 = header.createCell(2);
            r_h6.setCellValue("Party Name");
            r_h6.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h3 = header.createCell(3);
            r_h3.setCellValue("Title");
            r_h3.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h4 = header.createCell(4);
            r_h4.setCellValue("Category");
            r_h4.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h5 = header.createCell(5);
            r_h5.setCellValue("Cash / Bank");
            r_h5.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h7 = header.createCell(6);
            r_h7.setCellValue("Income");
            r_h7.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell r_h8 = header.createCell(7);
            r_h8.setCellValue("Expense");
            r_h8.setCellStyle(style_title);

            // rowcount starts at the heading row and goes up before each createRow, so the first
            // entry lands on row 2 with number 1.
            int rowcount = 1;
            totalincom = 0;
            totalexpense = 0;
            for (int i = 0; i < pdfdates.size(); i++) {
                rowcount++;
                Row row = sheet.createRow(rowcount);
                row.setHeightInPoints(15);
                org.apache.poi.ss.usermodel.Cell cellname = row.createCell(0);
                // Row numbers count from 1 in list order, not in reverse as in the PDF.
                cellname.setCellValue(i + 1);
                cellname.setCellStyle(style_cel);


                String dates = pdfdates.get(i).toString();
                // yyyy-MM-dd is split and joined again as dd-MM-yyyy for the Date column.
                String dates1[] = pdfdates.get(i).toString().split("-");
                String year = dates1[0];
                String month = dates1[1];
                String theDay = dates1[2];

                dates = theDay + "-" + month + "-" + year;
                org.apache.poi.ss.usermodel.Cell cellname1 = row.createCell(1);
                cellname1.setCellValue(dates);
                cellname1.setCellStyle(style_cel);

                org.apache.poi.ss.usermodel.Cell cellname2 = row.createCell(2);
                cellname2.setCellValue(pdfpa_name.get(i).toString());
                cellname2.setCellStyle(style_cel);

                org.apache.poi.ss.usermodel.Cell cellname3 = row.createCell(3);
                cellname3.setCellValue(pdftitles.get(i).toString());
                cellname3.setCellStyle(style_cel);

                org.apache.poi.ss.usermodel.Cell cellname4 = row.createCell(4);
                cellname4.setCellValue(pdfcategory.get(i).toString());
                cellname4.setCellStyle(style_cel);

                org.apache.poi.ss.usermodel.Cell cellname5 = row.createCell(5);
                cellname5.setCellValue(pdfcash_bank.get(i).toString());
                cellname5.setCellStyle(style_cel);

                String inorex = pdfin_ex.get(i).toString();
                // Amounts go into cells as text, while the totals below are numeric cells. A type
                // other than the two exact spellings leaves columns 6 and 7 empty but still takes
                // a row.
                if (inorex.equals("Income")) {
                    String am = pdfamount.get(i).toString();
                    totalincom += Double.parseDouble(am);

                    org.apache.poi.ss.usermodel.Cell cellname6 = row.createCell(6);
                    cellname6.setCellValue(pdfamount.get(i).toString());
                    cellname6.setCellStyle(style_cel);

                    org.apache.poi.ss.usermodel.Cell cellname8 = row.createCell(7);
                    cellname8.setCellValue("-");
                    cellname8.setCellStyle(style_cel);
                } else if (inorex.equals("Expence")) {
                    String am = pdfamount.get(i).toString();
                    totalexpense += Double.parseDouble(am);

                    org.apache.poi.ss.usermodel.Cell cellname6 = row.createCell(6);
                    cellname6.setCellValue("-");
                    cellname6.setCellStyle(style_cel);

                    org.apache.poi.ss.usermodel.Cell cellname7 = row.createCell(7);
                    cellname7.setCellValue(pdfamount.get(i).toString());
                    cellname7.setCellStyle(style_cel);
                }

            }
            // Example with three entries: data on rows 2 to 4, Total on row 5, Total Balance on
            // row 6. The merges below use rowcount-1 and rowcount for those two rows.
            rowcount++;
            Row row_4 = sheet.createRow(rowcount);
            row_4.setHeightInPoints(18);
            org.apache.poi.ss.usermodel.Cell tot_heading = row_4.createCell(0);
            tot_heading.setCellValue("Total");
            tot_heading.setCellStyle(style_title);

            org.apache.poi.ss.usermodel.Cell total_incom = row_4.createCell(6);
            total_incom.setCellValue(totalincom);
            total_incom.setCellStyle(style_income);

            org.apache.poi.ss.usermodel.Cell total_expence = row_4.createCell(7);
            total_expence.setCellValue(totalexpense);
            total_expence.setCellStyle(style_expense);

            rowcount++;
            Row row_5 = sheet.createRow(rowcount);
            row_5.setHeightInPoints(18f);
            org.apache.poi.ss.usermodel.Cell total_balnc_head = row_5.createCell(0);
            total_balnc_head.setCellValue("Total Balance");
            total_balnc_head.setCellStyle(style_title);

            // A balance of zero or more gets the green style; below zero gets the red one.
            double finaltotalbalance = totalincom - totalexpense;
            org.apache.poi.ss.usermodel.Cell total_balnc = row_5.createCell(6);
            total_balnc.setCellValue(finaltotalbalance);
            if (finaltotalbalance >= 0) {
                total_balnc.setCellStyle(style_income);
            } else {
                total_balnc.setCellStyle(style_expense);
            }


            // Merge the title heading
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(0, 0, 0, 5));

            // Merge the total
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowcount - 1, rowcount - 1, 0, 5));

            // Merge the total balance heading
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowcount, rowcount, 0, 5));

            // Merge the total balance value
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(rowcount, rowcount, 6, 7));

            // Set the column widths
            sheet.setColumnWidth(0, 2500);
            sheet.setColumnWidth(1, 3500);
            // Widths are in 1/256 of a character. This 7500 gives about 29 characters for party
            // names, and the 3500 columns about 13.7.
            sheet.setColumnWidth(2, 7500);
            sheet.setColumnWidth(3, 5000);
            sheet.setColumnWidth(4, 5000);
            sheet.setColumnWidth(5, 3500);
            sheet.setColumnWidth(6, 3500);
            sheet.setColumnWidth(7, 3500);
            // The whole workbook is written in one pass and the stream closed; an IOException here
            // returns false.
            fileOutputStream = new FileOutputStream(path);
            book.write(fileOutputStream);
            fileOutputStream.close();
        } catch (
                IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    // this will create csv file
    private void createExcel() {
        // Reads the name and path GoEXCEL stored, makes sure the export folder exists under the
        // storage root, and calls convertToexcel. On success it takes PrefKeys.EXCELCOINN coins
        // from non-premium users, refreshes the drawer count, and offers open or share; on failure
        // it offers only cancel.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        exceltitle = prefs.getString("exceltitle", null);
        excelfolder = prefs.getString("excelfolder", "/DayBook/excel/");
        // The folder comes from excelfolder and the file path from the stored pathexcel; after
        // GoEXCEL both point under the storage root.
        String path = Environment.getExternalStorageDirectory() + excelfolder;
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        boolean is_excel_created = convertToexcel(prefs.getString("pathexcel", path + exceltitle + ".csv"));
        com.afollestad.materialdialogs.MaterialDialog.Builder bui;
        if (is_excel_created) {
            // Coins are taken only after the file is written, so a failed export costs nothing.
            if (!sessionManager.isPremium()) {
                sessionManager.setCoin(sessionManager.getCoin() - PrefKeys.EXCELCOINN);  //reduces coins
                FragmentDrawer.UpdateCoins(getActivity());
            }
            bui = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            bui.title(R.string.excel_created);
            bui.autoDismiss(false);
            bui.positiveText(R.string.open);
            bui.negativeText(R.string.cancel);
            bui.neutralText(R.string.share);
            bui.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    excelfolder = prefs.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = prefs.getString("exceltitle", null);
                    // Share reads the path again from preferences and sends the file only if it
                    // exists. It goes through FileProvider under the package name plus
                    // ".provider", with a read grant for the receiving app.
                    String path = prefs.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File file = new File(path.toString());
                    if (file.exists()) {

                        Intent in = new Intent(Intent.ACTION_SEND);
                        in.setType("application/vnd.ms-excel");
                        in.putExtra(Intent.EXTRA_SUBJECT, exceltitle);
                        in.putExtra(Intent.EXTRA_TEXT, exceltitle);
                        in.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + ".provider", file));
                        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(in, getString(R.string.file_with)));
                    }

                }

                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    excelfolder = prefs.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = prefs.getString("exceltitle", null);
                    String path = prefs.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File file = new File(path.toString());
                    // Open passes the file to Helper.openFile with the Excel MIME type. This
                    // button does not dismiss the dialog, and autoDismiss is off.
                    Helper.openFile(getActivity(), file, "application/vnd.ms-excel", pdfdetail);
                }
            });


        } else {
            // The failure dialog has only a cancel button, so its empty positive callback is never
            // reached.
            bui = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            bui.title(R.string.excel_not_created);
            bui.autoDismiss(false);
            bui.negativeText(R.string.cancel);
            bui.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {

                }
            });
        }

        bui.build().show();
    }


    // this will create pdf file
    private void createPDF() {

        // Shows a progress dialog, writes the PDF synchronously through convertToPdf, then
        // replaces the progress dialog with a result dialog. It runs on the main thread from the
        // Handler posted in GoPDF, so the screen is busy while the file is written.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.pdf_expoer_msg));
        progressDialog.show();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        title = prefs.getString("title", null);
        folder = prefs.getString("folder", "/DayBook/pdf/");
        String path = prefs.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
        // Uses the pathPDF stored by GoPDF's onPositive.
        boolean is_pdf_created = convertToPdf(path);
        com.afollestad.materialdialogs.MaterialDialog.Builder builder;
        com.afollestad.materialdialogs.MaterialDialog g;
        if (is_pdf_created) {
            // PrefKeys.PDFCOINN is taken only after a successful write, and never from premium
            // users.
            if (!sessionManager.isPremium()) {
                sessionManager.setCoin(sessionManager.getCoin() - PrefKeys.PDFCOINN);  //reduces coins
                FragmentDrawer.UpdateCoins(getActivity());
            }
            progressDialog.dismiss();
            builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(R.string.pdf_created);
            // The result dialog shows the full file path.
            builder.content(path);
            builder.autoDismiss(false);
            builder.positiveText(R.string.open);
            builder.negativeText(R.string.cancel);
            builder.neutralText(R.string.share);
            builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    folder = prefs.getString("folder", "/DayBook/pdf/");
                    title = prefs.getString("title", null);
                    String path = prefs.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File file = new File(path.toString());
                    if (file.exists()) {

                        Intent in = new Intent(Intent.ACTION_SEND);
                        in.setType("application/pdf");
                        in.putExtra(Intent.EXTRA_SUBJECT, title);
                        in.putExtra(Intent.EXTRA_TEXT, title);
                        in.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + ".provider", file));
                        in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(in, "file with"));
                    }
                }

                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    folder = prefs.getString("folder", "/DayBook/pdf/");
                    title = prefs.getString("title", null);
                    String path = prefs.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File file = new File(path.toString());
                    // Open passes the file to Helper.openFile with the PDF MIME type, then closes
                    // the dialog.
                    Helper.openFile(getActivity(), file, "application/pdf", pdfdetail);
                    dialog.dismiss();
                }
            });
            g = builder.build();
        } else {
            // The progress dialog is dismissed in both branches before the result dialog is built.
            progressDialog.dismiss();
            builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(R.string.pdf_not_created);
            builder.autoDismiss(false);
            builder.negativeText(R.string.cancel);
            builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {

                }
            });
            g = builder.build();
        }

        g.show();
    }


    // deletes the attached bill files of the selected entries one after another
    private void delete_bills() {

        // Walks checked_fileuri from index current up to total, calling itself once per entry on
        // the calling thread. At the end it dismisses the progress dialog and clears
        // checked_fileuri. Example: ["0", uri] with total 2 skips the first entry, deletes the
        // second file, and stops when current reaches 2.
        if (current != total) {
            Log.i("checked_fileuri", "" + checked_fileuri.get(current));
            // An entry equal to "0", in any case, touches no file and goes straight to the shared
            // step below.
            if (!checked_fileuri.get(current).equalsIgnoreCase("0")) {
                Log.i("checked_fileuri_not0", "" + checked_fileuri.get(current));
                // Uri.parse(...).getPath() turns the stored URI text into a file path; the first
                // delete tries that path directly.
                File fileDelete = new File(Uri.parse(checked_fileuri.get(current)).getPath());
                Boolean isdelete = fileDelete.delete();
                Log.i("isdelete", "" + isdelete);
                // If the plain delete left the file in place, the canonical path is tried next. An
                // IOException while resolving it skips to the next URI.
                if (fileDelete.exists()) {
                    Boolean isdelete2 = null;
                    try {
                        isdelete2 = fileDelete.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileuri.remove(checked_fileuri.get(current));
                        current++;
                        delete_bills();
                        return;
                    }
                    Log.i("isdelete2", "" + isdelete2);
                    // If the file is still there after both attempts, Context.deleteFile removes a
                    // file of that name from the app's private files folder, and control falls
                    // through to the shared step.
                    if (fileDelete.exists()) {
                        getActivity().deleteFile(fileDelete.getName());
                    } else {
                        fileuri.remove(checked_fileuri.get(current));
                        current++;
                        delete_bills();
                        return;
                    }
                    if (fileDelete.exists()) {
                    }
                }
            }
            // Shared step for URIs that were "0", were deleted on the first try, or went through
            // deleteFile: remove from fileuri, advance, recurse.
            fileuri.remove(checked_fileuri.get(current));
            current++;
            delete_bills();
        } else {
            // Reached when current equals total, including at once when nothing was selected.
            progressDialog.dismiss();
            checked_fileuri.clear();
        }

    }


    /**
     * Offers watch, subscribe or cancel when coins are short. Watch shows the ad at once if
     * rewardedAd.a() is true; otherwise it shows a progress dialog and checks again every 3000 ms,
     * with no limit on tries. With no rewardedAd at all, a toast asks the user to try later.
     * action is passed on to showAd to choose the export.
     */
    private void ShowAdsdialog(final String action) {
        com.afollestad.materialdialogs.MaterialDialog.Builder builder1 = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder1.title(R.string.add_coin_dialog_title);
        builder1.content(R.string.add_coin_msg);
        builder1.autoDismiss(false);
        builder1.positiveText(R.string.watch);
        builder1.neutralText(R.string.subscribe);
        builder1.negativeText(R.string.cancel);
        builder1.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {

                dialog.dismiss();
            }

            @Override
            public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                // Subscribe opens SubscriptionActivity and closes this dialog.
                startActivity(new Intent(getActivity(), SubscriptionActivity.class));
                dialog.dismiss();
                super.onNeutral(dialog);
            }

            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                dialog.dismiss();

                // to check if the rewarded ad is loaded
                if (rewardedAd != null) {
                    if (rewardedAd.a()) {
                        showAd(action);
                    } else {
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(R.string.please_wait);
                        progressDialog.show();
                        handler = new Handler();
                        // runnable reposts itself through the field, so the same object keeps
                        // polling. The progress dialog is dismissed only when the ad is shown.
                        runnable = new Runnable() {
                            public void run() {
                                if (rewardedAd.a()) {
                                    showAd(action);
                                    progressDialog.dismiss();
                                } else {
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                    }
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(getActivity(), "Try after some time", Toast.LENGTH_SHORT).show();
                }
            }
        });
        com.afollestad.materialdialogs.MaterialDialog g1 = builder1.build();
        g1.show();
    }

    /**
     * Builds the reward callback and passes it, with the activity, to rewardedAd.c. Closing the ad
     * calls LoadReward for the next request. Earning a reward adds rewardItem.t() to the stored
     * coins, refreshes the drawer, and reopens GoPDF for "PDF" in any case or GoEXCEL for any
     * other action.
     */
    private void showAd(final String action) {
        com.google.android.gms.ads.d0.c ad_call = new com.google.android.gms.ads.d0.c() {
            @Override
            public void onRewardedAdOpened() {
                // Ad opened.
            }

            @Override
            public void onRewardedAdClosed() {
                // Ad closed.
                LoadReward();
            }

            @Override
            public void onUserEarnedReward(com.google.android.gms.ads.d0.a rewardItem) {
                // User earned reward.
                int coins = sessionManager.getCoin() + rewardItem.t();

                // The new total is stored as it is; createPDF / createExcel take the cost once the
                // file is written.
                if (action.equalsIgnoreCase("PDF")) {
                    // The drawer count is refreshed before the naming dialog opens.
                    sessionManager.setCoin(coins);//add new coin total
                    FragmentDrawer.UpdateCoins(getActivity());
                    GoPDF();
                } else {
                    int final_coins = coins;
                    sessionManager.setCoin(final_coins);
                    FragmentDrawer.UpdateCoins(getActivity());
                    GoEXCEL();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // Ad failed to display.
            }
        };

        rewardedAd.c(getActivity(), ad_call);

    }

    /**
     * Replaces rewardedAd with what AdsUtil.showReward returns for the current activity. It is
     * called from onCreate and after an ad closes.
     */
    private void LoadReward() {
        rewardedAd = AdsUtil.showReward(getActivity());
    }


}
