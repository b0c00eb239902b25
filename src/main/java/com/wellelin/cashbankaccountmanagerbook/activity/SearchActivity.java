package com.wellelin.cashbankaccountmanagerbook.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.CustomTypefaceSpan;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.model.PrefKeys;
import com.wellelin.cashbankaccountmanagerbook.purchase.SubscriptionActivity;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfContentByte;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public class SearchActivity extends AppCompatActivity {
    /**
     * The adapter currently set on list_All. searchrecord and visible_check_box replace it, and
     * the query listener, doneselectall and the menu code reach it through this static field, so
     * it stays null until some search has found rows.
     */
    static Listadapter_search adp;

    /**
     * Kept static so that the static setd can rewrite the totals when the adapter's filter changes
     * the visible rows; tli, tle and tlb only receive the bold typeface in onCreate.
     */
    private static TextView tli, tle, total_in, total_ex, total_bal, tlb;

    /**
     * Parallel lists: index i in each one describes the same record. searchrecord fills them from
     * the joined query in ie_Date DESC order, so position 0 is the newest record. The adapter is
     * given these same objects, and the pdf* lists are pointed at them after a search, so clearing
     * one side clears the other.
     */
    private static ArrayList ttile = new ArrayList(),
            tid = new ArrayList(), tdate = new ArrayList(),
            tamount = new ArrayList(), tcategory = new ArrayList(),
            ttype = new ArrayList(), tamounttype = new ArrayList(),
            ttime = new ArrayList(), pa_id = new ArrayList(),
            pa_name = new ArrayList();

    /**
     * fileuri holds the img_path of each listed record, parallel to the lists above.
     * checked_fileuri holds the paths of the selected rows and is what delete_bills walks through
     * after a delete, so it has to stay in step with deleteid.
     */
    public static ArrayList<String> fileuri = new ArrayList<String>();
    public static ArrayList<String> checked_fileuri = new ArrayList<String>();

    /**
     * The rows that convertToPdf and convertToexcel export. They start as their own empty lists.
     * searchrecord points them at the search lists and setd points them at the adapter's filtered
     * lists, so an export follows what the list shows.
     */
    private static ArrayList pdfdates = new ArrayList(), pdftitles = new ArrayList(),
            pdfcategory = new ArrayList(), pdfcash_bank = new ArrayList(),
            pdfin_ex = new ArrayList(), pdfamount = new ArrayList(),
            pdfid = new ArrayList(), pdftime = new ArrayList(), pdfpa_id = new ArrayList(),
            pdfpa_name = new ArrayList();

    /**
     * ie_ID strings of the selected records. Every add is guarded by contains, so an id appears at
     * most once, and its size compared with tid.size() decides the select-all icon.
     */
    public static ArrayList deleteid = new ArrayList();
    static ListView list_All;

    /**
     * Checkbox state keyed by list position, not by record id; publishResults rebuilds it from
     * deleteid whenever filtering moves the positions.
     */
    static SparseBooleanArray mChecked_record = new SparseBooleanArray();
    /**
     * Row views tapped in checkbox mode are added here or removed. The static helpers replace the
     * list with the caller's list, and the reset, delete and back paths clear it.
     */
    static ArrayList vieww = new ArrayList();

    /**
     * Draws a dashed outline around the cell on canvases[2], the table's line canvas in iText,
     * using the cell bounds from position. convertToPdf attaches it to the balance cell of the
     * footer.
     */
    public static final class CellEvent implements PdfPCellEvent {
        @Override
        public void cellLayout(PdfPCell cell, Rectangle position,
                               final PdfContentByte[] canvases) {
            PdfContentByte docanvas = canvases[2];
            // setLineDash(0, 3f, 4) passes the on, off and phase values used when the rectangle is
            // stroked; MyCellEvent differs only in the last value.
            docanvas.setLineDash(0, 3f, 4);
            docanvas.rectangle(position.getLeft(), position.getBottom(), position.getWidth(), position.getHeight());
            docanvas.stroke();
        }
    }

    /**
     * Same dashed outline as CellEvent with a phase of 3 instead of 4. convertToPdf sets it on the
     * borderless Title cell of the first header row, so only the dashes frame that cell.
     */
    public static final class MyCellEvent implements PdfPCellEvent {
        @Override
        public void cellLayout(PdfPCell cell, Rectangle position,
                               final PdfContentByte[] canvases) {
            PdfContentByte docanvas = canvases[2];
            docanvas.setLineDash(0, 3f, 3);
            docanvas.rectangle(position.getLeft(), position.getBottom(), position.getWidth(), position.getHeight());
            docanvas.stroke();
        }
    }

    /**
     * Account filter chosen by the segmented buttons: 2 for all, 0 for cash, 1 for bank. The cash
     * and bank values are also written straight into the amount_ID conditions in searchrecord, so
     * they have to equal the stored amount_ID values.
     */
    int amountType = 2;
    /**
     * Set to 1 by a searchrecord call that found at least one row. search_record_complete picks
     * the result layout or the empty layout from it, and onStart reruns the search only when it is
     * 1. The reset and delete paths set it back to 0.
     */
    int searchh = 0;
    /**
     * Running income and expense sums for the exports. convertToPdf and convertToexcel set both to
     * 0 before adding, so a second export does not carry over the first one's totals.
     */
    double totalincom = 0, totalexpense = 0;
    private SearchView mSearchView;
    public boolean showmenu = false;
    Button search;
    TextInputLayout txt_input_bank, txt_input_fdate, txt_input_tdate, txt_input_party;
    RadioButton _all, _cash, _bank;
    EditText _bankName;
    EditText _partyName;
    EditText first_date, second_date;
    LinearLayout tlayout;
    Menu menu;
    MenuItem pdf;
    ProgressDialog progressDialog;
    CheckBox chk_all;
    RelativeLayout relativeLayout;
    TextView no_data;
    EditText et;
    ImageView closeButton;
    ImageView Search_Button;
    EditText pdfdetail;
    /**
     * Request code whose result sets cat_ID. Any value of cat_ID other than -1 adds a cat_ID
     * condition to every query in searchrecord.
     */
    private int SELECT_CATEGORY = 9876;

    // for date picking from dialog menu
    int pYear, pMonth, pDay;
    SegmentedGroup segmented2;
    Toolbar toolbar;
    String date;
    private String title, exceltitle, pdftitle, excelfolder, folder;
    private String PDFTITLEDATE, PDFTITLE;
    /**
     * total is the number of bill paths to delete and current is the index delete_bills works on.
     * The delete dialog sets both before the first delete_bills call, and the recursion stops when
     * current reaches total.
     */
    int total = 0, current = 0;
    Typeface custom_font;
    /**
     * Menu items are cached statically in onCreateOptionsMenu so that the static selection helpers
     * and the adapter's listeners can toggle them; they are null until the menu has been created.
     */
    public static MenuItem reset_menu, delete, selectall;
    /**
     * back_press is set to 1 while the list shows checkboxes and to 0 once the query text is
     * emptied. doubleBackToExitPressedOnce decides what back does: true finishes the activity, and
     * false, set by visible_check_box, makes back leave checkbox mode instead.
     */
    public static int back_press, fill = 2;
    public static boolean doubleBackToExitPressedOnce = true, isselectall = false;
    private BaseFont bfBold;
    TextView tooltitle;


    /**
     * partyID -1 means every party and goes with the All text set in onCreate. bankID is only read
     * in bank mode, and cat_ID -1 means any category. All three are set from the picker results in
     * onActivityResult.
     */
    int partyID, bankID, cat_ID = -1;

    /**
     * Adds one selected record id without creating a duplicate, then refreshes the menu. The
     * select-all icon is filled only when the selection count equals tid.size(), and the delete
     * item shows whenever anything is selected. With 3 rows listed, the third distinct id makes 3
     * == 3 and sets isselectall.
     */
    public static void Adddeleteid(String deleteid_, ArrayList vieww_) {
        if (!deleteid.contains(deleteid_)) {
            deleteid.add(deleteid_);
        }
        vieww = vieww_;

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

    /**
     * Mirror of Adddeleteid for one deselected id. Removing an id that is not present leaves the
     * list as it is. The same two menu rules are then applied, so the last removal hides the
     * delete item.
     */
    public static void Removedeleteid(String deleteid_, ArrayList vieww_) {
        if (deleteid.contains(deleteid_)) {
            deleteid.remove(deleteid_);
        }
        vieww = vieww_;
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

    /**
     * Takes over the caller's list object as deleteid instead of copying it, so later changes the
     * caller makes to that list are seen here too. The menu state is then recomputed with the same
     * rules as in Adddeleteid.
     */
    public static void getdeleteid(ArrayList deleteid_, ArrayList vieww_) {
        deleteid = deleteid_;
        vieww = vieww_;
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

    /**
     * Marks the whole list as selected without checking any sizes. The caller's lists replace
     * deleteid and vieww, the delete item and the filled icon are shown, and the list scrolls to
     * its last row, which needs adp to be set.
     */
    public static void doneselectall(ArrayList deleteid_, ArrayList vieww_) {
        deleteid = deleteid_;
        vieww = vieww_;
        delete.setVisible(true);
        selectall.setIcon(R.drawable.ic_check_box_white_24dp);
        isselectall = true;
        list_All.setSelection(adp.getCount() - 1);

    }

    public static ArrayList views = new ArrayList();

    /**
     * Selects every row the adapter currently reports. For each position it asks the adapter for a
     * fresh row view, because getView writes the record id and bill path into the txt_id and
     * txt_uri views. It reads them back to fill deleteid and checked_fileuri without duplicates.
     * Because it goes through the adapter, a filtered list selects only the rows that are visible.
     */
    public static void setcheckedall(ListView tl_list, int fill_) {
        ListAdapter adapter = tl_list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, tl_list);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_delete);
            TextView id = (TextView) view.findViewById(R.id.txt_id);
            TextView uri = (TextView) view.findViewById(R.id.txt_uri);
            // The position is marked after getView has built the view, so that throwaway view
            // still shows the old state; the notifyDataSetChanged that follows redraws the real
            // rows with the new state.
            mChecked_record.put(i, true);
            if (!deleteid.contains(id.getText().toString())) {
                deleteid.add(id.getText().toString());
            }
            if (!checked_fileuri.contains(uri.getText().toString())) {
                checked_fileuri.add(uri.getText().toString());
            }
            ((BaseAdapter) adapter).notifyDataSetChanged();
            // Scrolling to each position in turn leaves the list at the last row when the loop
            // ends.
            list_All.setSelection(i);
        }
    }

    /**
     * Reverse of setcheckedall. Every adapter position is marked unchecked, and its id and bill
     * path, read back from a freshly built row, are removed from deleteid and checked_fileuri when
     * present.
     */
    public static void setuncheckedall(ListView tl_list, int fill_) {
        ListAdapter adapter = tl_list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, tl_list);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_delete);
            TextView id = (TextView) view.findViewById(R.id.txt_id);
            TextView uri = (TextView) view.findViewById(R.id.txt_uri);
            mChecked_record.put(i, false);
            if (deleteid.contains(id.getText().toString())) {
                deleteid.remove(id.getText().toString());
            }
            if (checked_fileuri.contains(uri.getText().toString())) {
                checked_fileuri.remove(uri.getText().toString());
            }
            ((BaseAdapter) adapter).notifyDataSetChanged();
            list_All.setSelection(i);
        }
    }


    /**
     * Wires the filter form. The segmented buttons set amountType, the bank and party fields open
     * pickers that return results, both date fields open date dialogs limited to today, and the
     * search button runs search_record_complete. Before the views are wired, it also creates the
     * export folders and starts loading the ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.SetLocale(this);
        setContentView(R.layout.activity_search2);
        sessionManager = new SessionManager(this);

        loadAds();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's own title is hidden. tooltitle, a separate TextView, shows the title and
        // is hidden while the search box is open.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setVisibility(View.VISIBLE);

        segmented2 = (SegmentedGroup) findViewById(R.id.segmented);
        segmented2.setTintColor(androidx.core.content.ContextCompat.getColor(this, R.color.appcolor));
        // When folderDef is true, the stored export folders are reset to the defaults on every
        // start. In both cases the two folders are read from the preferences and created under
        // external storage if missing, so the exports can write into them later.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean folderDef = false;
        folderDef = settings.getBoolean("folderDef", false);
        if (folderDef) {
            settings.edit()
                    .putString("folder", "/DayBook/pdf/")
                    .putString("excelfolder", "/DayBook/excel/").apply();
        }
        folder = settings.getString("folder", "/DayBook/pdf/");
        excelfolder = settings.getString("excelfolder", "/DayBook/excel/");
        File file = new File(Environment.getExternalStorageDirectory() + folder);
        File excelfile = new File(Environment.getExternalStorageDirectory() + excelfolder);
        if (!excelfile.exists()) {
            excelfile.mkdirs();
        }

        if (!file.exists()) {
            file.mkdirs();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tooltitle = (TextView) findViewById(R.id.toolbar_title);
        no_data = (TextView) findViewById(R.id.nodata);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        _all = (RadioButton) findViewById(R.id.all_record);

        _bank = (RadioButton) findViewById(R.id.bank_record);
        _cash = (RadioButton) findViewById(R.id.cash_record);

        _bankName = findViewById(R.id.bank_name);
        txt_input_bank = (TextInputLayout) findViewById(R.id.txt_input_bank);
        txt_input_fdate = (TextInputLayout) findViewById(R.id.txt_input_fdate);
        txt_input_tdate = (TextInputLayout) findViewById(R.id.txt_input_tdate);
        txt_input_party = (TextInputLayout) findViewById(R.id.txt_input_party);

        _partyName = findViewById(R.id.party_name);

        amountType = 2;

        first_date = (EditText) findViewById(R.id.fdate);
        second_date = (EditText) findViewById(R.id.sdate);
        search = (Button) findViewById(R.id.search);
        tlayout = (LinearLayout) findViewById(R.id.ll);

        total_in = (TextView) findViewById(R.id.tincome);
        total_ex = (TextView) findViewById(R.id.texpense);
        total_bal = (TextView) findViewById(R.id.tbalance);

        tli = (TextView) findViewById(R.id.tli);
        tle = (TextView) findViewById(R.id.tle);
        tlb = (TextView) findViewById(R.id.tlb);

        chk_all = (CheckBox) findViewById(R.id.chk_all);

        // custom_font is loaded here, before the menu is inflated, because onCreateOptionsMenu
        // applies it to the title of the PDF item.
        custom_font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        tli.setTypeface(custom_font, Typeface.BOLD);
        tle.setTypeface(custom_font, Typeface.BOLD);
        tlb.setTypeface(custom_font, Typeface.BOLD);
        tooltitle.setTypeface(custom_font, Typeface.BOLD);


        // The party field starts as All with partyID -1, which leaves party_ID out of every query.
        _partyName.setText("All");
        partyID = -1;

        mSearchView = (SearchView) findViewById(R.id.serch);
        mSearchView.onActionViewCollapsed();
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);
        // Points the search box's private cursor drawable field at R.drawable.cursor by
        // reflection. Any exception is ignored, and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
        }


        Search_Button = (ImageView) mSearchView.findViewById(R.id.search_button);
        closeButton = (ImageView) mSearchView.findViewById(R.id.search_close_btn);

        // Expanding the search box hides the toolbar title while the box is open and sets the
        // query hint.
        Search_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltitle.setVisibility(View.GONE);
                mSearchView.onActionViewExpanded();
                mSearchView.setQueryHint(getString(R.string.search_here));
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        // Clearing the text fires onQueryTextChange with an empty query. Every field contains the
        // empty string, so the filter brings back all rows before the box collapses. The reset
        // item is then shown again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et = (EditText) mSearchView.findViewById(R.id.search_src_text);
                et.setText("");
                mSearchView.onActionViewCollapsed();
                mSearchView.clearFocus();
                reset_menu.setVisible(true);

                tooltitle.setVisibility(View.VISIBLE);
            }
        });
        mSearchView.setQueryHint("");


        // Each change of the query text reruns the adapter filter. The matching itself is in
        // Listadapter_search.getFilter, which also points the export lists and totals at the
        // matches through setd.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    closeButton.setVisibility(View.VISIBLE);
                    back_press = 0;
                }
                adp.getFilter().filter(newText);
                adp.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's own handling, since the
                // list is already filtered while the user types.
                return false;
            }
        });

        list_All = (ListView) findViewById(R.id.list_rec);

        // The All and Cash buttons clear and hide the bank field because only bank mode filters by
        // bank. amountType 2 drops the amount_ID condition, and 0 adds amount_ID = 0.
        _all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = 2;
                _bankName.setText("");
                _bankName.setVisibility(View.GONE);
                txt_input_bank.setVisibility(View.GONE);
            }
        });

        _cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = 0;
                _bankName.setText("");
                _bankName.setVisibility(View.GONE);
                txt_input_bank.setVisibility(View.GONE);
            }
        });

        // Bank mode shows the bank field. A bank name must be filled in before the search button
        // runs a search. The chosen bank is matched by bankID in the totals and by bank_Name in
        // the list query.
        _bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountType = 1;
                _bankName.setVisibility(View.VISIBLE);
                txt_input_bank.setVisibility(View.VISIBLE);
                _bankName.setLongClickable(false);
            }
        });

        // The bank is picked in AddBank, and its result with request code 2 is handled in
        // onActivityResult.
        _bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, AddBank.class);
                intent.putExtra("action", "yes");
                startActivityForResult(intent, 2);
            }
        });

        // The party is picked in AddParty and comes back with request code 3.
        _partyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, AddParty.class);
                intent.putExtra("type", "3");
                intent.putExtra("action", "yes");
                startActivityForResult(intent, 3);
            }
        });
        // myCalendar is shared by both date listeners. Both fields start with today's date in
        // dd-MM-yyyy, the format searchrecord parses.
        final Calendar myCalendar = Calendar.getInstance();
        pYear = myCalendar.get(Calendar.YEAR);
        pMonth = myCalendar.get(Calendar.MONTH);
        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        date = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime());

        first_date.setTypeface(custom_font);
        second_date.setTypeface(custom_font);

        first_date.setText(date);
        second_date.setText(date);
        // Opens a date dialog for the start date. updateDate runs after the constructor, so the
        // dialog opens on today whatever pYear, pMonth and pDay hold, and setMaxDate keeps future
        // days out.
        first_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen date is written in dd-MM-yyyy so searchrecord can parse it, and
                // pYear, pMonth and pDay keep it.
                DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        String dateFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                        String date = sdf.format(myCalendar.getTime());

                        first_date.setText(date);
                        pYear = myCalendar.get(Calendar.YEAR);
                        pMonth = myCalendar.get(Calendar.MONTH);
                        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                };

                DatePickerDialog pDialog = new DatePickerDialog(SearchActivity.this, pDateSetListener, pYear, pMonth, pDay);
                pDialog.getDatePicker().setMaxDate(new Date().getTime());
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                pDialog.updateDate(mYear, mMonth, mDay);
                pDialog.show();
            }
        });

        // Same dialog for the end date. Nothing compares it with the start date, and an end before
        // the start makes the BETWEEN condition match no rows.
        second_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        String dateFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                        String date = sdf.format(myCalendar.getTime());

                        second_date.setText(date);
                        pYear = myCalendar.get(Calendar.YEAR);
                        pMonth = myCalendar.get(Calendar.MONTH);
                        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                };

                DatePickerDialog pDialog = new DatePickerDialog(SearchActivity.this, pDateSetListener, pYear, pMonth, pDay);
                pDialog.getDatePicker().setMaxDate(new Date().getTime());
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                pDialog.updateDate(mYear, mMonth, mDay);
                pDialog.show();
            }
        });

        // In bank mode an empty bank name only sets an error on the field; in every other case the
        // search runs.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Bank = _bankName.getText().toString();

                if (amountType == 1 && Bank.equals("")) {
                    _bankName.setError("Select Bank");
                } else {
                    search_record_complete();
                }
            }
        });

        // While chk_all is checked, both date fields are disabled. searchrecord then leaves the
        // ie_Date condition out.
        chk_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                boolean ischeck;
                if (isChecked) {
                    ischeck = false;
                } else {
                    ischeck = true;
                }
                first_date.setEnabled(ischeck);
                second_date.setEnabled(ischeck);
            }
        });
    }

    /**
     * Handles the three pickers. Request 2 sets the bank name and bankID, request 3 the party name
     * and partyID, and SELECT_CATEGORY only cat_ID. Each branch reads the name from result and the
     * id from pos, with 0 as the default id. Nothing changes unless the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String newText = data.getStringExtra("result");
                bankID = data.getIntExtra("pos", 0);
                _bankName.setTypeface(custom_font);
                _bankName.setText(newText);
            }
        } else if (requestCode == 3) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String newText = data.getStringExtra("result");
                partyID = data.getIntExtra("pos", 0);
                _partyName.setTypeface(custom_font);
                _partyName.setText(newText);
            }
        } else if (requestCode == SELECT_CATEGORY) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String newText = data.getStringExtra("result");
                cat_ID = data.getIntExtra("pos", 0);
            }
        }
    }

    /**
     * Runs the search and swaps the filter form for the results. With rows, it shows the list, the
     * totals, the search box and the overflow menu; with none, it shows relativeLayout in their
     * place. Both paths show the reset item, which is the way back to the form.
     */
    private void search_record_complete() {
        searchrecord();
        if (searchh == 1) {
            first_date.setVisibility(View.GONE);
            second_date.setVisibility(View.GONE);
            chk_all.setVisibility(View.GONE);
            segmented2.setVisibility(View.GONE);
            _bankName.setVisibility(View.GONE);
            txt_input_bank.setVisibility(View.GONE);
            txt_input_fdate.setVisibility(View.GONE);
            txt_input_tdate.setVisibility(View.GONE);
            txt_input_party.setVisibility(View.GONE);
            _partyName.setVisibility(View.GONE);
            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.onActionViewCollapsed();
            mSearchView.clearFocus();
            list_All.setVisibility(View.VISIBLE);
            tlayout.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            showOverflowMenu(true);
            reset_menu.setVisible(true);
        } else {
            searchh = 0;
            reset_menu.setVisible(true);
            first_date.setVisibility(View.GONE);
            second_date.setVisibility(View.GONE);
            chk_all.setVisibility(View.GONE);
            segmented2.setVisibility(View.GONE);
            _bankName.setVisibility(View.GONE);
            txt_input_fdate.setVisibility(View.GONE);
            txt_input_tdate.setVisibility(View.GONE);
            txt_input_bank.setVisibility(View.GONE);
            txt_input_party.setVisibility(View.GONE);
            _partyName.setVisibility(View.GONE);
            list_All.setVisibility(View.GONE);
            tlayout.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            showOverflowMenu(false);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reruns the search after a delete. The current layout stays unless no rows remain; then the
     * list, totals, menu group and search box are hidden and relativeLayout is shown.
     */
    private void search_record_completed() {
        searchrecord();
        if (searchh == 0) {
            list_All.setVisibility(View.GONE);
            tlayout.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            showOverflowMenu(false);
            mSearchView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private String fdate;
    private String sdate;

    /**
     * Builds and runs two kinds of query. A pair of tbl_IE queries only feeds the income, expense
     * and balance totals. A join over six tables fills the parallel lists and the adapter. Each
     * condition is an AND of optional parts: party_ID when partyID is not -1, cat_ID when cat_ID
     * is not -1, and ie_Date BETWEEN unless chk_all is checked. That gives eight conditions per
     * account mode.
     */
    private void searchrecord() {
        // fdate and sdate keep the entered text; GoPDF and GoEXCEL reuse it in the default file
        // name.
        fdate = first_date.getText().toString();
        sdate = second_date.getText().toString();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        Date FormateDate_1 = null;
        Date FormateDate_2 = null;
        try {
            FormateDate_1 = dateFormatter.parse(fdate);
            FormateDate_2 = dateFormatter.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // ie_Date is compared as text, so the dd-MM-yyyy input is rewritten year first as
        // yyyy-MM-dd. In that form string order equals date order, and BETWEEN includes both end
        // days.
        SimpleDateFormat finaldate = new SimpleDateFormat("yyyy-MM-dd");
        String ffdate = finaldate.format(FormateDate_1);
        String fsdate = finaldate.format(FormateDate_2);

        DataBase db = new DataBase(this);
        db.open();

        // cursor1 collects income rows (type_ID 0) and cursor2 expense rows (type_ID 1). The same
        // type values decide in the adapter whether a tap opens AddIncome or AddExpense.
        Cursor cursor1 = null, cursor2 = null;

        String filter_all_income, filter_all_expence;
        // All-accounts mode: there is no amount_ID condition, so both cash and bank records count.
        if (amountType == 2) {
            if (partyID != -1) {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        filter_all_income = "type_ID = '0' AND party_ID = '" + partyID + "'";
                        filter_all_expence = "type_ID = '1' AND party_ID = '" + partyID + "'";
                    } else {
                        filter_all_income = "type_ID = '0' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "'";
                        filter_all_expence = "type_ID = '1' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "'";
                    }
                } else {

                    if (cat_ID == -1) {
                        filter_all_income = "type_ID = '0' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                        filter_all_expence = "type_ID = '1' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                    } else {
                        filter_all_income = "type_ID = '0' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "'" + " AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                        filter_all_expence = "type_ID = '1' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "'" + "AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                    }
                }
            } else {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        filter_all_income = "type_ID = '0'";
                        filter_all_expence = "type_ID = '1'";
                    } else {
                        filter_all_income = "type_ID = '0' AND cat_ID = '" + cat_ID + "'";
                        filter_all_expence = "type_ID = '1' AND cat_ID = '" + cat_ID + "'";

                    }

                } else {
                    if (cat_ID == -1) {
                        filter_all_income = "type_ID = '0' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                        filter_all_expence = "type_ID = '1' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";

                    } else {
                        filter_all_income = "type_ID = '0' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                        filter_all_expence = "type_ID = '1' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'";
                    }
                }
            }

            // Both cursors are read below with column 2 taken as the amount.
            cursor1 = db.fetch("tbl_IE", filter_all_income);
            cursor2 = db.fetch("tbl_IE", filter_all_expence);

        }
        String Filter_income_cash;
        String Filter_expence_cash;
        // Cash mode: the same eight conditions plus amount_ID equal to amountType, which is 0
        // here.
        if (amountType == 0) {
            if (partyID != -1) {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        Filter_income_cash = "type_ID = '0' AND party_ID = '" + partyID + "' AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND party_ID = '" + partyID + "' AND amount_ID='" + amountType + "'";
                    } else {
                        Filter_income_cash = "type_ID = '0' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "'" + " AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "'" + " AND amount_ID='" + amountType + "'";
                    }
                } else {
                    if (cat_ID == -1) {
                        Filter_income_cash = "type_ID = '0' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                    } else {
                        Filter_income_cash = "type_ID = '0' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND party_ID = '" + partyID + "' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                    }
                }
            } else {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        Filter_income_cash = "type_ID = '0' AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND amount_ID='" + amountType + "'";

                    } else {
                        Filter_income_cash = "type_ID = '0' AND cat_ID = '" + cat_ID + "'" + " AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND cat_ID = '" + cat_ID + "'" + " AND amount_ID='" + amountType + "'";
                    }

                } else {
                    if (cat_ID == -1) {
                        Filter_income_cash = "type_ID = '0' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";

                    } else {
                        Filter_income_cash = "type_ID = '0' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                        Filter_expence_cash = "type_ID = '1' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'";
                    }
                }
            }
            cursor1 = db.fetch("tbl_IE", Filter_income_cash);
            cursor2 = db.fetch("tbl_IE", Filter_expence_cash);
        }
        String Filter_income_bank;
        String Filter_expence_bank;
        // Bank mode adds amount_ID 1 and the bank_ID returned by AddBank.
        if (amountType == 1) {
            if (partyID != -1) {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        Filter_income_bank = "type_ID = '0' AND party_ID = '" + partyID + "'" + " AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND party_ID = '" + partyID + "'" + " AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    } else {
                        Filter_income_bank = "type_ID = '0' AND cat_ID = '" + cat_ID + "'" + " AND party_ID = '" + partyID + "'" + " AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND cat_ID = '" + cat_ID + "' AND party_ID = '" + partyID + "'" + " AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    }
                } else {
                    if (cat_ID == -1) {
                        Filter_income_bank = "type_ID = '0' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    } else {
                        Filter_income_bank = "type_ID = '0' AND cat_ID = '" + cat_ID + "' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND cat_ID = '" + cat_ID + "' AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    }
                }
            } else {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        Filter_income_bank = "type_ID = '0' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    } else {
                        Filter_income_bank = "type_ID = '0' AND cat_ID = '" + cat_ID + "'" + " AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND cat_ID = '" + cat_ID + "'" + " AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    }
                } else {
                    if (cat_ID == -1) {
                        Filter_income_bank = "type_ID = '0' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    } else {
                        Filter_income_bank = "type_ID = '0' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                        Filter_expence_bank = "type_ID = '1' AND cat_ID = '" + cat_ID + "' AND ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "' AND amount_ID='" + amountType + "'" + "  AND bank_ID='" + bankID + "'";
                    }
                }
            }
            cursor1 = db.fetch("tbl_IE", Filter_income_bank);
            cursor2 = db.fetch("tbl_IE", Filter_expence_bank);
        }
        // Sums column 2 of the income rows. Each amount goes through Float.parseFloat before it is
        // added to the double, so it is first rounded to float precision. For example, 10.10
        // becomes about 10.1000004, which the two-decimal format hides. An empty cursor shows
        // 0.00.
        double totalincome;
        if (cursor1.moveToFirst()) {
            totalincome = 0;
            do {
                totalincome += Float.parseFloat(cursor1.getString(2));
            } while (cursor1.moveToNext());
            String getincome = String.format("%.2f", totalincome);

            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(getincome);
        } else {
            String getincome = String.format("%.2f", 0.00f);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(getincome);
            totalincome = 0;
        }
        // The same sum for the expense rows, with the same float rounding and the same 0.00 when
        // the cursor is empty.
        double totalexpance;
        if (cursor2.moveToFirst()) {
            totalexpance = 0;
            do {
                totalexpance += Float.parseFloat(cursor2.getString(2));
            } while (cursor2.moveToNext());
            String getexpance = String.format("%.2f", totalexpance);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(getexpance);
        } else {
            String getexpance = String.format("%.2f", 0.00f);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(getexpance);
            totalexpance = 0;
        }

        // The balance is income minus expense, so 500.00 income and 620.50 expense show -120.50.
        String getbalance = String.format("%.2f", (totalincome - totalexpance));
        total_bal.setTypeface(custom_font, Typeface.BOLD);
        total_bal.setText(getbalance);
        // PDFTITLEDATE is the date text of the PDF header and of the Excel title row: ALL, or the
        // two entered dates.
        if (chk_all.isChecked())
            PDFTITLEDATE = "ALL";
        else
            PDFTITLEDATE = "From: " + fdate + " To: " + sdate;

        // Second query: an implicit join of tbl_IE with the category, amount type, type, bank and
        // party tables through the equality conditions in the filter. A record only appears if
        // each of those tables has its matching row.
        Cursor cursor = null;

        if (amountType == 2) {
            PDFTITLE = "Cash and Bank";
            String filter_both_all;
            if (partyID != -1) {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) filter_both_all = "ie.cat_ID = cat.cat_ID AND ie.party_ID = '"
                            + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";
                    else filter_both_all = "ie.cat_ID = '" + cat_ID + "'" + " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '"
                            + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";
                } else {
                    if (cat_ID == -1)
                        filter_both_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate
                                + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '"
                                + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";
                    else
                        filter_both_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate
                                + "' AND ie.cat_ID = '" + cat_ID + "'" + " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '"
                                + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";

                }

            } else {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1)
                        filter_both_all = "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";
                    else filter_both_all = "ie.cat_ID = '" + cat_ID + "'"
                            + " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";

                } else {

                    if (cat_ID == -1)
                        filter_both_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate
                                + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";
                    else
                        filter_both_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate
                                + "' AND ie.cat_ID = '" + cat_ID + "'"
                                + " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID";
                }
            }
            // The column string puts ie_ID at index 0 and img_path at index 13, and the reads
            // below use those indexes. ie_Date DESC is passed as the ordering, which lists the
            // newest records first.
            cursor = db.select("tblCategory" + " as cat ," + "tblAmounttype"
                            + " as am ," + "tblType"
                            + " as ty ," + "tblBankmaster" + " as bank ,"
                            + "tbl_IE"
                            + " as ie, " + "tblParty" + " as ip",
                    new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, filter_both_all, null,
                    null, "ie_Date DESC");
        }

        if (amountType == 0) {
            PDFTITLE = "Cash";
            String filter_cash_all;
            if (partyID != -1) {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        filter_cash_all = "ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "'"
                                + " AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    } else {
                        filter_cash_all = "ie.cat_ID = '" + cat_ID + "'"
                                + " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "'"
                                + " AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    }
                } else {
                    if (cat_ID == -1) {
                        filter_cash_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate
                                + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "'" +
                                " AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    } else {
                        filter_cash_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'" +
                                " AND ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "'"
                                + " AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    }
                }
            } else {
                if (chk_all.isChecked())
                    if (cat_ID == -1) {
                        filter_cash_all = "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";

                    } else {
                        filter_cash_all = "ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    }
                else {
                    if (cat_ID == -1) {
                        filter_cash_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate +
                                "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    } else {
                        filter_cash_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'" +
                                " AND ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "'";
                    }

                }
            }

            cursor = db.select("tblCategory" + " as cat ," + "tblAmounttype"
                            + " as am ," + "tblType"
                            + " as ty ," + "tblBankmaster" + " as bank ,"
                            + "tbl_IE"
                            + " as ie, " + "tblParty" + " as ip",
                    new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, filter_cash_all, null,
                    null, "ie_Date DESC");
        }
        if (amountType == 1) {
            String Bank = _bankName.getText().toString();
            // In bank mode the list query matches the bank by bank.bank_Name against the text in
            // the bank field, while the totals above match bank_ID.
            PDFTITLE = "Bank: " + Bank;
            String filter_bank_all;
            if (partyID != -1) {
                if (chk_all.isChecked())
                    if (cat_ID == -1) {
                        filter_bank_all = "ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID
                                + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";

                    } else {
                        filter_bank_all = "ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID
                                + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";
                    }
                else {
                    if (cat_ID == -1) {
                        filter_bank_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "'" +
                                " AND ie.party_ID = ip.party_ID AND " +
                                "ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";
                    } else {
                        filter_bank_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'" +
                                " AND ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "'" +
                                " AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";
                    }
                }
            } else {
                if (chk_all.isChecked()) {
                    if (cat_ID == -1) {
                        filter_bank_all = "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";
                    } else {
                        filter_bank_all = "ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";
                    }

                } else {
                    if (cat_ID == -1) {
                        filter_bank_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";

                    } else {
                        filter_bank_all = "ie.ie_Date BETWEEN '" + ffdate + "' AND '" + fsdate + "'" +
                                " AND ie.cat_ID = '" + cat_ID + "'" +
                                " AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID='" + amountType + "' AND bank.bank_Name='" + Bank + "'";
                    }
                }
            }

            cursor = db.select("tblCategory" + " as cat ," + "tblAmounttype"
                            + " as am ," + "tblType"
                            + " as ty ," + "tblBankmaster" + " as bank ,"
                            + "tbl_IE"
                            + " as ie, " + "tblParty" + " as ip",
                    new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, filter_bank_all, null,
                    null, "ie_Date DESC");
        }

        // The export lists and the search lists are emptied before rows are added. When the query
        // returns no rows, no new adapter is set.
        if (cursor != null) {
            clear();
            clearList();
            if (cursor.moveToFirst()) {
                // searchh becomes 1 only when at least one row comes back; a search with no rows
                // leaves the earlier value.
                searchh = 1;
                do {
                    String id = cursor.getString(0);
                    tid.add(id);

                    // Category, title and bank name are stored with $$ in place of 's and are
                    // turned back for display; the party name is used as stored.
                    String category = cursor.getString(1).replace("$$", "'s");
                    tcategory.add(category);

                    String title = cursor.getString(2).replace("$$", "'s");
                    ttile.add(title);

                    String date = cursor.getString(3);
                    tdate.add(date);

                    String amount = cursor.getString(4);
                    tamount.add(amount);

                    String type = cursor.getString(5);
                    ttype.add(type);

                    // The Cash/Bank label comes from column 7, bank.bank_Name, not from
                    // am.amount_type at index 6.
                    String amounttype = cursor.getString(7).replace("$$", "'s");
                    tamounttype.add(amounttype);

                    String time = cursor.getString(8);
                    ttime.add(time);

                    String party_id = cursor.getString(10);
                    pa_id.add(party_id);

                    String party_name = cursor.getString(12);
                    pa_name.add(party_name);

                    // This is the img_path of the record. delete_bills later skips entries equal
                    // to 0.
                    String uri = cursor.getString(13);
                    Log.i("fileuri", "" + uri);
                    fileuri.add(uri);
                } while (cursor.moveToNext());

                db.close();

                // From here on each pdf* list is the same ArrayList object as its t* counterpart,
                // not a copy. clear() at the start of the next search therefore empties ttile,
                // tdate and the others as well. pa_id, which clearList() does not list, is
                // emptied only through pdfpa_id.
                pdfdates = tdate;
                pdftitles = ttile;
                pdfcategory = tcategory;
                pdfcash_bank = tamounttype;
                pdfin_ex = ttype;
                pdfamount = tamount;
                pdfid = tid;
                pdftime = ttime;
                pdfpa_id = pa_id;
                pdfpa_name = pa_name;

                // A fresh adapter without checkboxes. It receives the same list objects, and its
                // text filter takes them as the originals on its first run.
                adp = new Listadapter_search(SearchActivity.this, ttile, tamount, tdate,
                        tcategory, ttype, tamounttype, tid, list_All, ttime, fill, pa_name, fileuri, false, false);
                list_All.setAdapter(adp);
            }
        }
    }


    /**
     * Caches the menu and the items that the static code needs. It hides the search_menu_group
     * until a search finds rows, and it hides reset and delete while the filter form is showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.search_menu, menu);
        showOverflowMenu(false);

        pdf = menu.findItem(R.id.pdf);
        applyFontToMenuItem(pdf);
        delete = menu.findItem(R.id.chk_delete);

        reset_menu = menu.findItem(R.id.reset);

        reset_menu.setVisible(false);
        delete.setVisible(false);

        selectall = menu.findItem(R.id.selectall);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The checks are separate ifs, so one tap runs every branch whose id matches; only the PDF and
     * select-all checks are chained with else.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reset returns to the filter form. The selection and the export lists are emptied and the
        // form widgets come back. In bank mode the bank field is shown empty, so a bank has to be
        // picked again.
        if (item.getItemId() == R.id.reset) {
            searchh = 0;
            deleteid.clear();
            mChecked_record.clear();
            vieww.clear();
            clear();
            relativeLayout.setVisibility(View.GONE);
            first_date.setVisibility(View.VISIBLE);
            second_date.setVisibility(View.VISIBLE);
            segmented2.setVisibility(View.VISIBLE);
            _bankName.setVisibility(View.GONE);
            chk_all.setVisibility(View.VISIBLE);

            txt_input_bank.setVisibility(View.GONE);

            _partyName.setVisibility(View.VISIBLE);

            tooltitle.setVisibility(View.VISIBLE);


            if (delete.isVisible()) {

                delete.setVisible(false);
            }
            // The search box stays hidden until the next search finds rows.
            mSearchView.setVisibility(View.GONE);

            if (amountType == 1) {
                _bankName.setText("");
                _bankName.setVisibility(View.VISIBLE);
                txt_input_bank.setVisibility(View.VISIBLE);
                _bankName.setLongClickable(false);
            } else {
                _bankName.setText("");
                _bankName.setVisibility(View.GONE);
                txt_input_bank.setVisibility(View.GONE);
            }
            list_All.setVisibility(View.GONE);
            tlayout.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            showOverflowMenu(false);

            reset_menu.setVisible(false);
            txt_input_fdate.setVisibility(View.VISIBLE);
            txt_input_tdate.setVisibility(View.VISIBLE);
            txt_input_party.setVisibility(View.VISIBLE);
        }

        // Delete first asks for confirmation. The positive button removes each selected ie_ID row
        // from tbl_IE, deletes the bill files of those rows, clears the selection and menu state,
        // and reruns the search.
        if (item.getItemId() == R.id.chk_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(R.string.delete_msg);

            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataBase db = new DataBase(SearchActivity.this);
                            db.open();
                            {
                                // Each selected id is deleted with its own statement on the one
                                // open database.
                                for (int i = 0; i<deleteid.size(); i++) {
                                    db.delete("tbl_IE", "ie_ID='" + deleteid.get(i) + "'", null);
                                }
                            }
                            db.close();
                            progressDialog = new ProgressDialog(SearchActivity.this);
                            progressDialog.setTitle("Please Wait");
                            progressDialog.setMessage("Deleting bills");
                            progressDialog.show();
                            // total and current have to be set before delete_bills, which recurses
                            // on current until it reaches total. delete_bills also dismisses the
                            // progress dialog opened here.
                            total = checked_fileuri.size();
                            current = 0;
                            delete_bills();

                            // The selection is cleared after delete_bills has used
                            // checked_fileuri; delete_bills empties that list itself.
                            deleteid.clear();
                            mChecked_record.clear();
                            vieww.clear();
                            item.setVisible(false);
                            showmenu = false;


                            selectall.setVisible(false);
                            delete.setVisible(false);
                            searchh = 0;
                            doubleBackToExitPressedOnce = true;
                            // Reruns the query so the deleted records leave the list; if none
                            // remain, the empty layout is shown.
                            search_record_completed();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.show();
            // The message view only exists once the dialog is shown, so the typeface is applied
            // after show.
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            messageText.setTypeface(custom_font);

        }
        // Exports are free for premium sessions and otherwise need at least PDFCOINN stored coins.
        // The coins are taken in createPDF. Without enough coins, the ad dialog is offered
        // instead.
        if (item.getItemId() == R.id.pdf) {
            if (sessionManager.isPremium()  ||
                    (sessionManager.getCoin() >= PrefKeys.PDFCOINN)) {

                GoPDF();
            } else {
                ShowAdsdialog("PDF");
            }
        } else if (item.getItemId() == R.id.selectall) {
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
        }

        // Same gate for Excel, with EXCELCOINN as the price.
        if (item.getItemId() == R.id.excel) {
            if (sessionManager.isPremium() ||
                    (sessionManager.getCoin() >= PrefKeys.EXCELCOINN)) {
                GoEXCEL();
            } else {
                ShowAdsdialog("EXCEL");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filled by LoadReward and replaced each time a rewarded ad closes. handler and runnable hold
     * the polling loop of ShowAdsdialog.
     */
    private com.google.android.gms.ads.d0.b rewardedAd;
    Handler handler;
    Runnable runnable;
    private SessionManager sessionManager;

    /**
     * Gives the templateView to AdsUtil.showNativeAd and starts loading the rewarded ad, so the ad
     * may already be there when the user lacks coins.
     */
    private void loadAds() {
        TemplateView template = findViewById(R.id.templateView);
        AdsUtil.showNativeAd(this, template);

        LoadReward();
    }

    /**
     * Replaces rewardedAd with the object from AdsUtil.showReward; it is called again from the
     * close callback in showAd.
     */
    private void LoadReward() {
        rewardedAd = AdsUtil.showReward(this);
    }

    /**
     * Offers three choices when coins are short: watch an ad, subscribe or cancel. autoDismiss is
     * off, so each button callback dismisses the dialog itself. action is PDF or EXCEL and is
     * passed on, so that the reward leads to the matching export.
     */
    private void ShowAdsdialog(String action) {
        MaterialDialog.Builder performSearchBuilder = new MaterialDialog.Builder(this);
        performSearchBuilder.title(R.string.add_coin_dialog_title);
        performSearchBuilder.content(R.string.add_coin_msg);
        performSearchBuilder.autoDismiss(false);
        performSearchBuilder.positiveText(R.string.watch);
        performSearchBuilder.neutralText(R.string.subscribe);
        performSearchBuilder.negativeText(R.string.cancel);

        performSearchBuilder.callback(
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        dialog.dismiss();

                        // With no rewardedAd object, only a toast is shown. Otherwise, if
                        // rewardedAd.a() returns false, a progress dialog stays up while the
                        // runnable re-posts itself every 3000 ms. When rewardedAd.a() returns
                        // true, it shows the ad and dismisses the dialog.
                        if (rewardedAd != null) {

                            if (rewardedAd.a()) {
                                showAd(action);
                            } else {

                                ProgressDialog progressDialog = new ProgressDialog(SearchActivity.this);
                                progressDialog.setTitle(R.string.please_wait);
                                progressDialog.show();

                                handler = new Handler();
                                runnable = new Runnable() {
                                    @Override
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
                            Toast.makeText(SearchActivity.this, "Try after some time",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Opens SubscriptionActivity, and the dialog closes as well.
                        startActivity(new Intent(SearchActivity.this,
                                SubscriptionActivity.class));
                        dialog.dismiss();
                        super.onNeutral(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                }
        );

        performSearchBuilder.build().show();
    }

    /**
     * The reward is added to the stored coins before GoPDF / GoEXCEL; the cost is taken in
     * createPDF / createExcel after a successful write. A new ad is loaded when this one closes.
     */
    private void showAd(String action) {

        // Callbacks passed to rewardedAd.c. Closing the ad loads the next one. Earning the reward
        // adds to the stored coins and leads straight to GoPDF when action is PDF, or to GoEXCEL
        // for any other action.
        com.google.android.gms.ads.d0.c descr = new com.google.android.gms.ads.d0.c() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError error) {
            }

            @Override
            public void onRewardedAdClosed() {
                LoadReward();
            }

            @Override
            public void onUserEarnedReward(com.google.android.gms.ads.d0.a reward) {

                // The new total is the stored coins plus reward.t(). With 5 stored and 10 from
                // reward.t(), the store holds 15, and createPDF or createExcel later subtracts the
                // price after a successful write. The non-PDF branch recomputes the same sum from
                // the same values.
                int coin_earned = sessionManager.getCoin() + reward.t();

                if (action.equalsIgnoreCase("PDF")) {
                    sessionManager.setCoin(coin_earned);

                    // FragmentDrawer.UpdateCoins is called after each coin change, here and in the
                    // create methods.
                    FragmentDrawer.UpdateCoins(SearchActivity.this);

                    GoPDF();
                } else {
                    coin_earned =  sessionManager.getCoin()
                            +reward.t();
                    sessionManager.setCoin(coin_earned);

                    FragmentDrawer.UpdateCoins(SearchActivity.this);

                    GoEXCEL();
                }
            }
        };

        rewardedAd.c(SearchActivity.this, descr);
    }

    /**
     * Switches the list into checkbox mode, entered by a long press. The selection is emptied
     * first, so the delete item is always hidden here, while select-all appears with an empty box.
     * The new adapter is built from the search lists, not the filtered ones, so an active text
     * filter no longer limits the rows shown. back_press and doubleBackToExitPressedOnce make back
     * leave this mode.
     */
    public void visible_check_box(Activity activity) {
        deleteid.clear();
        mChecked_record.clear();
        checked_fileuri.clear();
        vieww.clear();

        if (deleteid.isEmpty()) {
            delete.setVisible(false);
        } else {
            delete.setVisible(true);

        }
        selectall.setVisible(true);

        adp = new Listadapter_search(activity, ttile, tamount, tdate,
                tcategory, ttype, tamounttype, tid, list_All, ttime, fill,
                pa_name, fileuri, true, false);

        list_All.setAdapter(adp);
        back_press = 1;

        doubleBackToExitPressedOnce = false;

        selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
    }

    /**
     * Writes the exported rows into an A4 PDF at pdfFilePath. The page holds the app icon, a Day
     * Book Statement heading and one table with header rows, one row per record and a totals
     * footer. It returns true once the document is closed. Any exception is printed and returns
     * false, leaving whatever was already written.
     */
    private boolean convertToPdf(String pdfFilePath) {
        try {
            // Both totals restart at 0, so they cover only this export.
            totalincom = totalexpense = 0;

            File pdfFile = new File(pdfFilePath);
            // The file is created only when absent; the FileOutputStream below replaces its
            // content either way.
            if (!pdfFile.exists())
                pdfFile.createNewFile();

            Document document;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences.getBoolean("rotate", false)) {
                document = new Document(PageSize.A4);


            } else {
                document = new Document(PageSize.A4);
            }

            // The app icon drawable is compressed to PNG bytes because Image.getInstance(byte[])
            // takes encoded image data. scalePercent(5.0f) draws it at 5 % of its pixel size, and
            // alignment 1 + 4 is Image.MIDDLE combined with Image.TEXTWRAP.
            Drawable d = getResources().getDrawable(R.drawable.pdfappicon);
            BitmapDrawable bitDw = ((BitmapDrawable) d);
            Bitmap bmp = bitDw.getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(1 + 4);
            image.scalePercent(5.0f);

            // Style 1 is Font.BOLD. Black is used for the headings, red for a negative balance,
            // and green, RGB 48, 187, 57, for a zero or positive one.
            Font categoryFont = new Font(Font.TIMES_ROMAN, 12, 1, java.awt.Color.BLACK);
            Font categoryFont2 = new Font(Font.TIMES_ROMAN, 12, 1, java.awt.Color.RED);
            Font categoryFont1 = new Font(Font.TIMES_ROMAN, 12, 1, new java.awt.Color(48, 187, 57));

            // The writer must be attached before document.open, which starts the output to the
            // file.
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            document.open();


            initializeFonts();

            // With one party chosen, the party column is dropped, giving six relative widths
            // instead of seven. In the seven-column case the widths add up to 37, so Particulars,
            // at 10, gets about 27 % of the page width.
            PdfPTable table_pdf;
            if (partyID != -1) {
                table_pdf = new PdfPTable(new float[]{3.5F, 3.5F, 10, 5.5F, 5.5F, 5.5F});
            } else {
                table_pdf = new PdfPTable(new float[]{3.5F, 3.5F, 3.5F, 10, 5.5F, 5.5F, 5.5F});
            }

            table_pdf.setWidthPercentage(100);
            PdfPCell cell = new PdfPCell(new Phrase("Title", categoryFont));
            cell.setBorder(0);
            cell.setCellEvent(new MyCellEvent());
            cell.setFixedHeight(20f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
            table_pdf.addCell(cell);
            // For a single party, the party name replaces the account title in the header row.
            if (partyID != -1)
                PDFTITLE = _partyName.getText().toString();
            cell = new PdfPCell(new Phrase(PDFTITLE, categoryFont));
            if (partyID != -1)
                cell.setColspan(2);
            else
                cell.setColspan(3);
            cell.setFixedHeight(20f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
            table_pdf.addCell(cell);


            cell = new PdfPCell(new Phrase(PDFTITLEDATE, categoryFont));

            if (partyID != -1)
                cell.setColspan(3);
            else
                cell.setColspan(4);
            cell.setFixedHeight(20f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);

            // Second header row: Date, Party Name when every party is shown, Cash Bank,
            // Particulars, Income, Expense and Total. Border 6 is Rectangle.LEFT (4) plus
            // Rectangle.BOTTOM (2). Horizontal alignment 1 centres, 0 aligns left and 2 aligns
            // right.
            cell = new PdfPCell(new Phrase("Date", categoryFont));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);

            if (partyID == -1) {
                cell = new PdfPCell(new Phrase("Party\nName", categoryFont));
                cell.setFixedHeight(30f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(1);
                cell.setVerticalAlignment(5);
                table_pdf.addCell(cell);
            }

            cell = new PdfPCell(new Phrase("Cash\nBank", categoryFont));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);

            cell = new PdfPCell(new Phrase("Particulars", categoryFont));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);

            cell = new PdfPCell(new Phrase("Income", categoryFont));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);

            cell = new PdfPCell(new Phrase("Expense", categoryFont));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);

            cell = new PdfPCell(new Phrase("Total", categoryFont));
            cell.setFixedHeight(30f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table_pdf.addCell(cell);
            // setHeaderRows(1) repeats the table's first row at the top of each page when the
            // table runs over several pages.
            table_pdf.setHeaderRows(1);
            // The lists are in ie_Date DESC order, so walking from the last index down to 0 prints
            // the oldest record first.
            for (int i = pdfdates.size() - 1; i > -1; i--) {

                String date_pdf = pdfdates.get(i).toString();

                // Stored dates are yyyy-MM-dd. The pieces are reordered and the year is cut to its
                // last two digits, so the cell shows dd-MM-yy.
                String[] getfulldate = date_pdf.split("-");

                String year = getfulldate[0];
                String month = getfulldate[1];
                String day = getfulldate[2];

                year = year.substring(2);
                date_pdf = day + "-" + month + "-" + year;

                cell = new PdfPCell(new Phrase(date_pdf));
                cell.setMinimumHeight(18f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(0);
                cell.setVerticalAlignment(1);
                table_pdf.addCell(cell);

                if (partyID == -1) {
                    String p_name = pdfpa_name.get(i).toString();
                    cell = new PdfPCell(new Phrase(p_name));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(0);
                    cell.setVerticalAlignment(1);
                    table_pdf.addCell(cell);
                }
                String cash_bank = pdfcash_bank.get(i).toString();
                cell = new PdfPCell(new Phrase(cash_bank));
                cell.setMinimumHeight(18f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(0);
                cell.setVerticalAlignment(1);
                table_pdf.addCell(cell);

                String title_pdf = pdftitles.get(i).toString();
                String category_pdf = pdfcategory.get(i).toString();

                // The Particulars cell joins the title and the category as title : category.
                title_pdf += " : " + category_pdf;
                cell = new PdfPCell(new Phrase(title_pdf));
                cell.setMinimumHeight(18f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(0);
                cell.setVerticalAlignment(1);
                table_pdf.addCell(cell);


                String ie = pdfin_ex.get(i).toString();

                // Income amounts go in the Income column with a dash under Expense and are added
                // to totalincom. The type names are compared exactly, as Income and Expence, in
                // the form they come from ty.type_Name.
                if (ie.equals("Income")) {
                    double getamount = Double.parseDouble(pdfamount.get(i).toString());
                    totalincom += getamount;

                    String amount_pdf = String.format("%.2f", getamount);
                    cell = new PdfPCell(new Phrase(amount_pdf));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);

                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table_pdf.addCell(cell);

                    cell = new PdfPCell(new Phrase("-"));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table_pdf.addCell(cell);


                } else if (ie.equals("Expence")) {
                    double getamount = Double.parseDouble(pdfamount.get(i).toString());
                    totalexpense += getamount;

                    String amount_pdf = String.format("%.2f", getamount);
                    cell = new PdfPCell(new Phrase("-"));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table_pdf.addCell(cell);

                    cell = new PdfPCell(new Phrase(amount_pdf));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table_pdf.addCell(cell);

                }
                // The Total column repeats the row's own amount with two decimals; it is not a
                // running balance.
                double getamount = Double.parseDouble(pdfamount.get(i).toString());
                String amount_pdf = String.format("%.2f", getamount);
                cell = new PdfPCell(new Phrase(amount_pdf));
                cell.setMinimumHeight(18f);
                cell.setHorizontalAlignment(2);
                cell.setVerticalAlignment(1);
                table_pdf.addCell(cell);
            }

            // Footer: the label spans the columns before Income, followed by the income total, the
            // expense total and the balance. A balance of 0 or more is green, a negative one red,
            // and both get the dashed CellEvent outline. For example, 1000.00 income and 1250.50
            // expense give -250.50 in red.
            cell = new PdfPCell(new Phrase("Total Balance", categoryFont));
            if (partyID != -1)
                cell.setColspan(3);
            else
                cell.setColspan(4);
            cell.setFixedHeight(20f);
            cell.setBorder(38);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
            table_pdf.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format("%.2f", totalincom).toString(), categoryFont));
            cell.setFixedHeight(20f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(1);
            table_pdf.addCell(cell);

            cell = new PdfPCell(new Phrase(String.format("%.2f", totalexpense), categoryFont));
            cell.setFixedHeight(20f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(1);
            table_pdf.addCell(cell);

            double minustotal = totalincom - totalexpense;

            if (minustotal >= 0) {

                cell = new PdfPCell(new Phrase(String.format("%.2f", minustotal).toString(), categoryFont1));
                cell.setFixedHeight(20f);
                cell.setCellEvent(new CellEvent());
                cell.setHorizontalAlignment(2);
                cell.setVerticalAlignment(1);
                table_pdf.addCell(cell);

            }
            if (minustotal < 0) {
                cell = new PdfPCell(new Phrase(String.format("%.2f", minustotal).toString(), categoryFont2));
                cell.setFixedHeight(20f);
                cell.setCellEvent(new CellEvent());
                cell.setHorizontalAlignment(2);
                cell.setVerticalAlignment(1);
                table_pdf.addCell(cell);

            }
            // The icon, heading and table are added only once the table is complete, and close
            // writes the rest of the file.
            Paragraph paragraph = new Paragraph("Day Book Statement", categoryFont);
            paragraph.setAlignment(1);
            paragraph.setSpacingBefore(15f);
            paragraph.setSpacingAfter(28f);
            document.add(image);
            document.add(paragraph);
            document.add(table_pdf);


            document.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the exported rows into a one-sheet workbook at excelFilePath, in the binary .xls
     * format of HSSFWorkbook. Row 0 holds the title and row 1 the headers. One row per record
     * follows in list order, newest first, and then a total row and a balance row. Only
     * IOException is caught and turned into false.
     */
    private boolean convertToexcel(String excelFilePath) {
        try {
            File excelFile = new File(excelFilePath);
            if (!excelFile.exists())
                excelFile.createNewFile();

            Workbook wb = new HSSFWorkbook();
            // Header style: bold (weight 700), 14 point, with alignment 2, which in this POI API
            // means centred. income_cell and expense_cell differ from it mainly by a green or red
            // font and are used for the totals.
            org.apache.poi.ss.usermodel.CellStyle cs = wb.createCellStyle();
            cs.setFillForegroundColor((short) 50);
            cs.setFillPattern((short) 0);

            org.apache.poi.ss.usermodel.Font font = wb.createFont();
            font.setBoldweight((short) 700);
            font.setFontHeightInPoints((short) 14);
            cs.setFont(font);
            cs.setAlignment((short) 2);

            org.apache.poi.ss.usermodel.CellStyle income_cell = wb.createCellStyle();
            income_cell.setFillForegroundColor((short) 58);
            income_cell.setFillPattern((short) 0);

            org.apache.poi.ss.usermodel.Font font_IN = wb.createFont();
            font_IN.setBoldweight((short) 700);
            font_IN.setFontHeightInPoints((short) 14);
            font_IN.setColor(IndexedColors.GREEN.getIndex());
            income_cell.setFont(font_IN);

            income_cell.setAlignment((short) 2);

            org.apache.poi.ss.usermodel.CellStyle expense_cell = wb.createCellStyle();
            expense_cell.setFillForegroundColor((short) 16);
            expense_cell.setFillPattern((short) 0);

            org.apache.poi.ss.usermodel.Font font_EX = wb.createFont();
            font_EX.setBoldweight((short) 700);
            font_EX.setFontHeightInPoints((short) 14);
            font_EX.setColor(IndexedColors.RED.getIndex());
            expense_cell.setFont(font_EX);

            expense_cell.setAlignment((short) 2);

            org.apache.poi.ss.usermodel.CellStyle table_cell = wb.createCellStyle();
            org.apache.poi.ss.usermodel.Font tablecell_font = wb.createFont();
            tablecell_font.setFontHeightInPoints((short) 12);
            table_cell.setFont(tablecell_font);
            table_cell.setAlignment((short) 2);

            org.apache.poi.ss.usermodel.Sheet sheet1 = wb.createSheet("DayBook");

            // c is the cell being written, reused for each cell in turn.
            org.apache.poi.ss.usermodel.Cell c = null;
            Row row = sheet1.createRow(0);
            row.setHeightInPoints(18);

            c = row.createCell(0);
            // The title row repeats PDFTITLEDATE and adds the party name for a single party. It is
            // merged over columns 0 to 5 below.
            String title = "Date: " + PDFTITLEDATE;

            if (partyID != -1)
                title += " | Party: " + _partyName.getText().toString();
            c.setCellValue(title);
            c.setCellStyle(cs);

            // Eight header columns: Number, Date, Party Name, Title, Category, Cash / Bank,
            // Income, Expense.
            row = sheet1.createRow(1);
            row.setHeightInPoints(18);

            c = row.createCell(0);
            c.setCellValue("Number");
            c.setCellStyle(cs);

            c = row.createCell(1);
            c.setCellValue("Date");
            c.setCellStyle(cs);
            c = row.createCell(2);
            c.setCellValue("Party Name");
            c.setCellStyle(cs);
            c = row.createCell(3);
            c.setCellValue("Title");
            c.setCellStyle(cs);
            c = row.createCell(4);
            c.setCellValue("Category");
            c.setCellStyle(cs);
            c = row.createCell(5);
            c.setCellValue("Cash / Bank");
            c.setCellStyle(cs);
            c = row.createCell(6);
            c.setCellValue("Income");
            c.setCellStyle(cs);
            c = row.createCell(7);
            c.setCellValue("Expense");
            c.setCellStyle(cs);
            // Both totals restart at 0, so they cover only this export.
            totalincom = totalexpense = 0;
            // Record i goes to row i + 2 with a 1-based number. The date becomes dd-MM-yyyy with
            // the full year, unlike the two-digit year in the PDF.
            for (int i = 0; i < pdfdates.size(); i++) {
                row = sheet1.createRow(i + 2);
                row.setHeightInPoints(15);
                c = row.createCell(0);
                c.setCellValue(i + 1);
                c.setCellStyle(table_cell);
                String date_pdf = pdfdates.get(i).toString();
                String[] getfulldate = date_pdf.split("-");
                String year = getfulldate[0];
                String month = getfulldate[1];
                String day = getfulldate[2];

                date_pdf = day + "-" + month + "-" + year;
                c = row.createCell(1);
                c.setCellValue(date_pdf);
                c.setCellStyle(table_cell);
                c = row.createCell(2);
                c.setCellValue(pdfpa_name.get(i).toString());
                c.setCellStyle(table_cell);
                c = row.createCell(3);
                c.setCellValue(pdftitles.get(i).toString());
                c.setCellStyle(table_cell);
                c = row.createCell(4);
                c.setCellValue(pdfcategory.get(i).toString());
                c.setCellStyle(table_cell);
                c = row.createCell(5);
                c.setCellValue(pdfcash_bank.get(i).toString());
                c.setCellStyle(table_cell);
                // Record amounts are written as text strings, while the totals below are numeric
                // cells. A row whose type name is neither Income nor Expence gets no amount cells.
                String ie = pdfin_ex.get(i).toString();
                if (ie.equals("Income")) {
                    double getamount = Double.parseDouble(pdfamount.get(i).toString());
                    totalincom += getamount;
                    c = row.createCell(6);
                    c.setCellValue(pdfamount.get(i).toString());
                    c.setCellStyle(table_cell);
                    c = row.createCell(7);
                    c.setCellValue("-");
                    c.setCellStyle(table_cell);
                } else if (ie.equals("Expence")) {
                    double getamount = Double.parseDouble(pdfamount.get(i).toString());
                    totalexpense += getamount;
                    c = row.createCell(6);
                    c.setCellValue("-");
                    c.setCellStyle(table_cell);
                    c = row.createCell(7);
                    c.setCellValue(pdfamount.get(i).toString());
                    c.setCellStyle(table_cell);
                }
            }
            // The footer rows follow the records. With 4 records, those fill rows 2 to 5, the
            // total is row 6 and the balance row 7. Each label is merged over columns 0 to 5, and
            // the balance value over columns 6 and 7.
            row = sheet1.createRow(pdfdates.size() + 2);
            row.setHeightInPoints(18);
            c = row.createCell(0);
            c.setCellValue("Total");
            c.setCellStyle(cs);
            c = row.createCell(6);
            c.setCellValue(totalincom);
            c.setCellStyle(income_cell);
            c = row.createCell(7);
            c.setCellValue(totalexpense);
            c.setCellStyle(expense_cell);


            row = sheet1.createRow(pdfdates.size() + 3);
            row.setHeightInPoints(18);
            c = row.createCell(0);
            c.setCellValue("Total Balance");
            c.setCellStyle(cs);
            double minus_total_balance = (totalincom - totalexpense);

            c = row.createCell(6);
            c.setCellValue(minus_total_balance);

            // The balance takes the green style when it is 0 or more and the red one when it is
            // negative.
            if (minus_total_balance >= 0) {
                c.setCellStyle(income_cell);
            } else {
                c.setCellStyle(expense_cell);
            }

            sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(
                    0,
                    0,
                    0, 5));
            sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(
                    pdfdates.size() + 2,
                    pdfdates.size() + 2,
                    0, 5));
            sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(
                    pdfdates.size() + 3,
                    pdfdates.size() + 3,
                    0, 5));
            sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(
                    pdfdates.size() + 3,
                    pdfdates.size() + 3,
                    6, 7));
            // Column widths are in 1/256 of a character width, so 2500 is about 9.8 characters and
            // 7500 about 29.
            sheet1.setColumnWidth(0, 2500);

            sheet1.setColumnWidth(1, 3500);
            sheet1.setColumnWidth(2, 7500);
            sheet1.setColumnWidth(3, 5000);
            sheet1.setColumnWidth(4, 5000);
            sheet1.setColumnWidth(5, 3500);
            sheet1.setColumnWidth(6, 3500);
            sheet1.setColumnWidth(7, 3500);

            // With one party chosen, the Party Name column is hidden rather than removed, so the
            // other columns keep their indexes.
            if (partyID != -1)
                sheet1.setColumnHidden(2, true);

            // The whole workbook is written to the path at once, replacing any earlier content.
            FileOutputStream fileOut = new FileOutputStream(excelFilePath);
            wb.write(fileOut);
            fileOut.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the PDF to the path that GoPDF stored in the pathPDF preference. It then charges
     * PDFCOINN coins unless the session is premium and offers to open or share the file. A failed
     * write only shows a dialog with a cancel button, and no coins are taken.
     */
    private void createPDF() {
        progressDialog = new ProgressDialog(SearchActivity.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.pdf_expoer_msg));
        progressDialog.show();

        SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(this);
        title = home.getString("title", null);
        folder = home.getString("folder", "/DayBook/pdf/");
        String path = home.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");

        if (convertToPdf(path)) {
            progressDialog.dismiss();

            if (!sessionManager.isPremium()) {
                int coin = sessionManager.getCoin() - PrefKeys.PDFCOINN;
                sessionManager.setCoin(coin);

                FragmentDrawer.UpdateCoins(this);
            }

            MaterialDialog.Builder pdf = new MaterialDialog.Builder(this);
            pdf.title(R.string.pdf_created);
            pdf.content("PDF created select option to share or open pdf.");
            pdf.autoDismiss(false);
            pdf.positiveText(R.string.open);
            pdf.negativeText(R.string.cancel);
            pdf.neutralText(R.string.share);

            // Open and Share read the path from the preferences again. Sharing goes through
            // FileProvider with the package name plus .provider as the authority and grants read
            // permission, so the receiving app can read the file through the content URI.
            pdf.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {

                    SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                    folder = home.getString("folder", "/DayBook/pdf/");
                    title = home.getString("title", null);
                    String pathpdf = home.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File f = new File(pathpdf);
                    Helper.openFile(SearchActivity.this, f, "application/pdf", pdfdetail);
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                    folder = home.getString("folder", "/DayBook/pdf/");
                    title = home.getString("title", null);
                    String pathpdf = home.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File f = new File(pathpdf);

                    // Nothing is shared when the file does not exist, and the dialog closes either
                    // way.
                    if (f.exists()) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TEXT, title);
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SearchActivity.this,
                                getPackageName() + ".provider", f));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, getString(R.string.file_with)));
                    }
                    dialog.dismiss();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });

            pdf.build().show();
        } else {
            progressDialog.dismiss();
            MaterialDialog.Builder pdf = new MaterialDialog.Builder(this);
            pdf.title(R.string.pdf_not_created);
            pdf.autoDismiss(false);
            pdf.negativeText(R.string.cancel);

            pdf.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });

            pdf.build().show();
        }
    }

    /**
     * Makes sure the Excel folder exists and writes the workbook to the pathexcel preference. It
     * then charges EXCELCOINN unless the session is premium and offers open or share. On failure,
     * only a dialog with a cancel button is shown and no coins are taken.
     */
    private void createExcel() {

        SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(this);
        exceltitle = home.getString("exceltitle", null);
        excelfolder = home.getString("excelfolder", "/DayBook/excel/");

        String path = Environment.getExternalStorageDirectory() + excelfolder;

        File f1 = new File(path);
        // mkdirs also creates every missing parent of the Excel folder.
        if (!f1.exists()) {
            f1.mkdirs();
        }
        String pathExcel = home.getString("pathexcel", Environment.getExternalStorageDirectory()
                + excelfolder + exceltitle + ".csv");
        if (convertToexcel(pathExcel)) {
            if (!sessionManager.isPremium()) {
                int coin = sessionManager.getCoin() - PrefKeys.EXCELCOINN;
                sessionManager.setCoin(coin);

                FragmentDrawer.UpdateCoins(this);
            }

            MaterialDialog.Builder pdf = new MaterialDialog.Builder(this);
            pdf.title(R.string.excel_created);
            pdf.autoDismiss(false);
            pdf.positiveText(R.string.open);
            pdf.negativeText(R.string.cancel);
            pdf.neutralText(R.string.share);

            // The open and share buttons read the path from the preferences again and use the same
            // FileProvider route as the PDF dialog.
            pdf.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {

                    final SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                    excelfolder = home.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = home.getString("exceltitle", null);
                    String pathexcel = home.getString("pathexcel",
                            Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");

                    File f = new File(pathexcel);

                    Helper.openFile(SearchActivity.this, f, "application/vnd.ms-excel", pdfdetail);
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    final SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                    excelfolder = home.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = home.getString("exceltitle", null);
                    String pathexcel = home.getString("pathexcel", Environment.getExternalStorageDirectory()
                            + excelfolder + exceltitle + ".csv");

                    File f = new File(pathexcel);

                    if (f.exists()) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/vnd.ms-excel");
                        intent.putExtra(Intent.EXTRA_SUBJECT, exceltitle);
                        intent.putExtra(Intent.EXTRA_TEXT, exceltitle);
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SearchActivity.this,
                                getPackageName() + ".provider", f));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, getString(R.string.file_with)));
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });

            pdf.build().show();
        } else {

            MaterialDialog.Builder excel = new MaterialDialog.Builder(this);
            excel.title(R.string.excel_not_created);
            excel.autoDismiss(false);
            excel.negativeText(R.string.cancel);

            excel.callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });

            excel.build().show();
        }
    }

    /**
     * Proposes a file name and asks the user to confirm or edit it. The default is ALL, the two
     * dates joined by _to_, or the party name, followed by _ and System.currentTimeMillis(), so
     * exports started at different milliseconds get different names. The positive button saves the
     * chosen name and its .xls path in the preferences and calls createExcel.
     */
    private void GoEXCEL() {
        SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(this);
        excelfolder = home.getString("excelfolder", "/DayBook/excel/");
        String title_ = "";

        if (partyID == -1) {
            if (chk_all.isChecked()) {
                title_ = "ALL";
            } else {
                title_ = fdate + "_to_" + sdate;
            }
        } else {
            title_ = _partyName.getText().toString();
        }

        title = title_ + "_" + System.currentTimeMillis();
        // These preference values are provisional; the positive button writes exceltitle and
        // pathexcel again from the typed name.
        home.edit().putString("exceltitle", title)
                .putString("pathexcel", Environment.getExternalStorageDirectory() + folder + title + ".csv").apply();

        MaterialDialog.Builder excel = new MaterialDialog.Builder(SearchActivity.this);
        excel.title(R.string.excel_title);
        // The input callback does nothing; the typed name is read from getInputEditText when the
        // positive button is pressed.
        excel.input(getString(R.string.enter_ex_name), title, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
            }
        });

        excel.autoDismiss(false);
        excel.positiveText(R.string.add);
        excel.negativeText(R.string.cancel);
        excel.neutralText(R.string.date);

        excel.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                EditText edit = dialog.getInputEditText();
                // An empty name turns the dialog title into a prompt and keeps the dialog open. A
                // name whose .xls file already exists turns the title into a warning and also
                // keeps the dialog open.
                exceltitle = edit.getText().toString().trim();
                if (exceltitle.equals("")) {
                    dialog.setTitle(R.string.fill_ex_name);
                    edit.setText("");
                } else {

                    if (exceltitle != null) {
                        File f = new File(Environment.getExternalStorageDirectory()
                                + excelfolder + exceltitle + ".xls");
                        if (f.exists()) {

                            dialog.setTitle(R.string.ex_name_exist);
                        } else {

                            SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);

                            home.edit().putString("exceltitle", exceltitle).putString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls").apply();
                            // createExcel runs synchronously here, so the file is written before
                            // the copy below starts.
                            createExcel();
                            // Copies a file named after exceltitle with .csv from the storage root
                            // to the pathexcel path in 1024-byte blocks. Any exception is
                            // swallowed, including the one from a missing source file.
                            try {
                                SharedPreferences home1 = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                                exceltitle = home1.getString("exceltitle", null);
                                excelfolder = home1.getString("excelfolder", "/DayBook/excel/");
                                String path1 = home1.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + exceltitle + ".csv");
                                OutputStream out = new FileOutputStream(path1);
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
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                EditText ed_d = dialog.getInputEditText();
                Date newDate = new Date();
                String dateFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
                String date = sdf.format(newDate);

                ed_d.append(String.valueOf(date));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        });

        excel.build().show();
    }

    /**
     * PDF counterpart of GoEXCEL, with the same default name and the same checks against the .pdf
     * file. createPDF is posted 2000 ms later on a Handler, so the copy step and dialog.dismiss
     * run before the PDF is written.
     */
    private void GoPDF() {
        SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(this);
        folder = home.getString("folder", "/DayBook/pdf/");
        String title_ = "";

        if (partyID == -1) {
            if (chk_all.isChecked()) {
                title_ = "ALL";
            } else {

                title_ = fdate + "_to_" + sdate;
            }
        } else {
            title_ = _partyName.getText().toString();
        }

        title = title_ + "_" + System.currentTimeMillis();
        home.edit().putString("title", title)
                .putString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf").apply();

        MaterialDialog.Builder pdf = new MaterialDialog.Builder(this);
        pdf.title(R.string.pdf_title);
        pdf.input(getString(R.string.enter_pdf_name), title, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
            }
        });

        pdf.autoDismiss(false);
        pdf.positiveText(R.string.add);
        pdf.negativeText(R.string.cancel);
        pdf.neutralText(R.string.date);

        pdf.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                EditText edit = dialog.getInputEditText();
                pdftitle = edit.getText().toString().trim();
                if (pdftitle.equals("")) {
                    dialog.setTitle(R.string.fiil_pdf_name);
                    edit.setText("");
                } else {

                    if (pdftitle != null) {
                        File f = new File(Environment.getExternalStorageDirectory()
                                + folder + pdftitle + ".pdf");
                        if (f.exists()) {

                            dialog.setTitle(R.string.pdf_name_exist);
                        } else {

                            SharedPreferences home = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);

                            // title and pathPDF are saved before the delayed createPDF reads them.
                            home.edit().putString("title", pdftitle).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf").apply();
                            int SPLASH_TIME_OUT = 2000;
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    createPDF();
                                }
                            }, SPLASH_TIME_OUT);

                            // The same copy as in GoEXCEL, from the storage-root file named after
                            // title with .pdf to pathPDF; errors are swallowed.
                            try {
                                SharedPreferences home1 = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this);
                                title = home1.getString("title", null);
                                folder = home1.getString("folder", "/DayBook/pdf/");
                                String path1 = home1.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + title + ".pdf");
                                OutputStream out = new FileOutputStream(path1);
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
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                EditText ed_d = dialog.getInputEditText();
                Date newDate = new Date();
                String dateFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
                String date = sdf.format(newDate);

                ed_d.append(String.valueOf(date));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        });

        pdf.build().show();
    }

    /**
     * Called by the adapter's filter after each query change. The pdf* lists are pointed at the
     * filtered lists, so exports follow the visible rows, and the totals are recomputed from them;
     * pdfpa_id is not reassigned. For example, rows Income 100, Expence 30 and Income 20 show
     * 120.00, 30.00 and 90.00.
     */
    public static void setd(ArrayList<String> n_title, ArrayList<String> n_date, ArrayList<String> n_amount, ArrayList<String> n_category,
                            ArrayList<String> n_type, ArrayList<String> n_amounttype, ArrayList<String> n_time,
                            ArrayList<String> n_eiid, ArrayList<String> n_pcname) {
        pdfdates = n_date;
        pdftitles = n_title;
        pdfcategory = n_category;
        pdfcash_bank = n_amounttype;
        pdfin_ex = n_type;
        pdfamount = n_amount;
        pdftime = n_time;
        pdfid = n_eiid;
        pdfpa_name = n_pcname;

        // Only the exact names Income and Expence count, and any other type name adds to neither
        // total.
        float totalincome = 0, totalexpense = 0;


        for (int i = 0; i < n_title.size(); i++) {
            String ie = n_type.get(i);
            if (ie.equals("Income")) {
                totalincome += Float.parseFloat(n_amount.get(i).toString());
            } else if (ie.equals("Expence")) {
                totalexpense += Float.parseFloat(n_amount.get(i).toString());
            }
        }
        String getincome = String.format("%.2f", totalincome);
        String getexpance = String.format("%.2f", totalexpense);
        String getbalance = String.format("%.2f", (totalincome - totalexpense));

        total_in.setText(getincome);
        total_ex.setText(getexpance);
        total_bal.setText(getbalance);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empties the export lists in place. They share their objects with the search lists after a
     * search, or with the filtered lists after setd, so those are emptied as well.
     */
    public static void clear() {
        pdfdates.clear();
        pdftitles.clear();
        pdfcategory.clear();
        pdfcash_bank.clear();
        pdfin_ex.clear();
        pdfamount.clear();
        pdfid.clear();
        pdftime.clear();
        pdfpa_id.clear();
        pdfpa_name.clear();
    }

    /**
     * pa_id is not listed here; it is emptied through clear() once a search has made pdfpa_id
     * share it. pa_name is listed, since the quick filter points pdfpa_name at its own list.
     */
    private void clearList() {
        ttile.clear();
        tid.clear();
        tdate.clear();
        tamount.clear();
        tcategory.clear();
        ttype.clear();
        tamounttype.clear();
        ttime.clear();
        // Besides the search lists, this drops the focus of the search box, the selected bill
        // paths and fileuri, so no bill path from the previous result stays selected.
        mSearchView.clearFocus();
        checked_fileuri.clear();
        fileuri.clear();
        pa_name.clear();
    }

    /**
     * The menu is null until onCreateOptionsMenu has run, and calls made before that do nothing.
     */
    public void showOverflowMenu(boolean Visible) {
        if (menu == null) return;

        menu.setGroupVisible(R.id.search_menu_group, Visible);
    }

    /**
     * Creates the Helvetica-Bold base font with Cp1252 encoding, not embedded. On an error the
     * stack trace is printed and bfBold keeps its previous value.
     */
    private void initializeFonts() {
        try {
            bfBold = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
        } catch (com.lowagie.text.DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * clearList runs on every start, so the lists stay empty until a search fills them. After
     * returning from an editor opened from a row, searchh is still 1. The search text is then
     * cleared, the box collapsed and searchrecord rerun with the same filters, which shows any
     * edits.
     */
    @Override
    public void onStart() {
        super.onStart();

        clearList();

        if (searchh == 1) {
            et = (EditText) mSearchView.findViewById(R.id.search_src_text);
            et.setText("");
            mSearchView.onActionViewCollapsed();
            clearList();
            searchrecord();

        }
        if (showmenu) {
            delete.setVisible(false);
            showmenu = false;
        }
    }

    /**
     * Back either finishes the activity and hides the soft keyboard or, while checkboxes are
     * showing, leaves checkbox mode. Leaving drops the selection, hides the menu items and reruns
     * searchrecord, which attaches a plain adapter again when rows are found.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();

            View view = SearchActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            showmenu = false;
            clear();
            mSearchView.onActionViewCollapsed();

            tooltitle.setVisibility(View.VISIBLE);

            delete.setVisible(false);
            deleteid.clear();
            mChecked_record.clear();
            selectall.setVisible(false);
            vieww.clear();
            searchrecord();
            checked_fileuri.clear();
            doubleBackToExitPressedOnce = true;

        }
    }

    /**
     * Wraps the whole title in a CustomTypefaceSpan with custom_font, so the item is drawn in the
     * app's font.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", custom_font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * A new holder is built on every getView call and stored as the row's tag; it is not reused
     * between calls.
     */
    public static class ViewHolderItem {
        TextView title, date, category, amount, datemonth, time, currency, id, txt_uri;
        CheckBox chk_delet;
    }

    /**
     * List adapter over the parallel record lists, with a text filter. check_box true shows the
     * checkboxes used for selection, while false makes a tap open the record's editor. The lists
     * it is given stay shared with the activity until publishResults replaces them with filtered
     * lists.
     */
    public class Listadapter_search  extends BaseAdapter implements Filterable {
        ListView tl_list;
        ArrayList feid;
        private ArrayList<String> title, amount, date,
                category, type, amounttype, eiid, time, party_name, fileuris;
        int fill;
        boolean check_box, isselect;
        /**
         * Originals taken on the first filter run, so each later query searches the full result
         * rather than the previous matches.
         */
        public ArrayList orig,
                odate,
                ocate,
                oamount,
                oamotype,
                otype,
                otime,
                oeiid, opartyname, ofileuris;

        /**
         * The last filter results handed to publishResults; its elements are the String[] rows
         * built in performFiltering.
         */
        ArrayList<String> ss = new ArrayList<>();
        private Context context;


        /**
         * Stores references to the given lists without copying them, and keeps fill and isselect
         * as given.
         */
        public Listadapter_search(Context context, ArrayList<String> title,
                                  ArrayList<String> amount, ArrayList<String> date,
                                  ArrayList<String> category,
                                  ArrayList<String> type, ArrayList<String> amounttype,
                                  ArrayList<String> eiid, ListView tl_list,
                                  ArrayList<String> time, int fill, ArrayList<String> party_name,
                                  ArrayList<String> fileuris, boolean check_box, boolean isselect) {
            this.context = context;
            this.title = title;
            this.amount = amount;
            this.date = date;
            this.category = category;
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


        /**
         * The row count is title.size(). The other parallel lists need at least that many entries,
         * since getView reads each of them at the same position.
         */
        @Override
        public int getCount() {

            return title.size();
        }

        /**
         * No item objects or ids are exposed; rows are identified by the ie_ID written into
         * txt_id.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * Binds one record row. It restores the checkbox from mChecked_record and, for a checked
         * position, adds the record's id and bill path back into the selection. So getView itself
         * can change deleteid, checked_fileuri and the menu.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int layout;
                layout = R.layout.custom_all_today_list;
                rowView = inflater.inflate(layout, parent, false);
            }
            final ViewHolderItem viewHolder = new ViewHolderItem();

            viewHolder.title = (TextView) rowView.findViewById(R.id.atitle);

            viewHolder.date = (TextView) rowView.findViewById(R.id.date);
            viewHolder.category = (TextView) rowView.findViewById(R.id.acategory);
            viewHolder.datemonth = (TextView) rowView.findViewById(R.id.datemonth);

            viewHolder.amount = (TextView) rowView.findViewById(R.id.aamount);
            viewHolder.time = (TextView) rowView.findViewById(R.id.atime);
            viewHolder.currency = (TextView) rowView.findViewById(R.id.currency);
            viewHolder.chk_delet = (CheckBox) rowView.findViewById(R.id.check_delete);
            viewHolder.id = (TextView) rowView.findViewById(R.id.txt_id);
            viewHolder.txt_uri = (TextView) rowView.findViewById(R.id.txt_uri);

            // txt_id and txt_uri carry the record id and bill path inside the row view, and
            // setcheckedall and the click listeners read them back from there.
            viewHolder.id.setText(eiid.get(position));
            if (check_box) {
                viewHolder.chk_delet.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chk_delet.setVisibility(View.GONE);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                rowView.setBackgroundResource(R.drawable.ripplelist);

            // The typeface is recreated from the assets on each bind and stored in the activity's
            // custom_font field.
            custom_font = Typeface.createFromAsset(context.getAssets(), DataBaseField.FONT_NAME);
            viewHolder.title.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.date.setTypeface(custom_font);
            viewHolder.category.setTypeface(custom_font);
            viewHolder.datemonth.setTypeface(custom_font);
            viewHolder.amount.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.time.setTypeface(custom_font);
            viewHolder.currency.setTypeface(custom_font);

            try {
                TelephonyManager telephonyManager =
                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    viewHolder.currency.setText("₹");
                } else {
                    String CountryID = telephonyManager.getSimCountryIso();
                    Currency currency = Currency.getInstance(new Locale("", CountryID));
                    String currency1 = currency.getSymbol();
                    viewHolder.currency.setText(currency1);
                }
            } catch (Exception e) {
                viewHolder.currency.setText("₹");
            }

            viewHolder.currency.setText("₹");
            // The title line is the party name and the title joined by a dash, or the party name
            // alone when the title is empty.
            String title_ = title.get(position);
            if (title_.length() > 0) {
                viewHolder.title.setText(" " + party_name.get(position) + "-" + title_);
            } else {
                viewHolder.title.setText(" " + party_name.get(position));
            }

            // Amounts are stored as text and shown with two decimals after Float.parseFloat.
            String getamount = String.format("%.2f", Float.parseFloat(amount.get(position)));
            viewHolder.amount.setText(getamount);

            // ie_Date is yyyy-MM-dd. The month number minus 1 indexes the default locale's month
            // names, and the label is the first three letters, or both letters of a two-letter
            // name, followed by the year. Month 03 therefore gives monthname[2] shortened to three
            // letters.
            String date_ = date.get(position);
            String[] getfulldate = date_.split("-");
            String year = getfulldate[0];
            String month = getfulldate[1];
            String day = getfulldate[2];
            String[] monthname = new DateFormatSymbols().getMonths();

            String month_name = null;
            int number = Integer.parseInt(month) - 1;
            if (number >= 0 && number <= 11) {
                month_name = monthname[number];
            }
            String datemonth_ = null;
            if (month_name.length() == 2) {
                datemonth_ = month_name.substring(0, 2) + " - " + year;
            } else {
                datemonth_ = month_name.substring(0, 3) + " - " + year;
            }
            viewHolder.date.setText(day);
            viewHolder.datemonth.setText(datemonth_);

            viewHolder.category.setText(" " + category.get(position)
                    + " - " + amounttype.get(position));

            // Only the exact type name Income is drawn green (#30BB39); every other type is drawn
            // red.
            if (type.get(position).equals("Income"))
                viewHolder.amount.setTextColor(Color.parseColor("#30BB39")); // For Income
            else
                viewHolder.amount.setTextColor(Color.RED); // For Expense

            viewHolder.time.setText(time.get(position));

            rowView.setTag(R.id.atitle, viewHolder.title);
            rowView.setTag(R.id.check_delete, viewHolder.chk_delet);
            rowView.setTag(viewHolder);
            // A recycled row still has the listeners of the record it showed before. They are
            // removed before setChecked restores this position's state, so restoring the state
            // does not change another record's selection.
            viewHolder.chk_delet.setOnClickListener(null);
            viewHolder.chk_delet.setOnCheckedChangeListener(null);
            // SparseBooleanArray.get returns false for positions never stored, so new rows start
            // unchecked.
            viewHolder.chk_delet.setChecked(mChecked_record.get(position));
            Log.i("fileuris", "" + fileuris.get(position));
            viewHolder.txt_uri.setText(fileuris.get(position));
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In checkbox mode a tap flips the box. setChecked also fires the listener set
                    // further down, which updates deleteid and checked_fileuri as well. The
                    // contains checks here keep that second update from adding duplicates or
                    // removing a missing entry.
                    if (check_box) {
                        final String eid_get = String.valueOf(eiid.get(tl_list
                                .getPositionForView(v)));
                        if (viewHolder.chk_delet.isChecked()) {
                            viewHolder.chk_delet.setChecked(false);
                            if (deleteid.contains(viewHolder.id.getText()
                                    .toString())) {
                                deleteid.remove(viewHolder.id.getText()
                                        .toString()
                                );
                            }
                            if (checked_fileuri.contains(viewHolder.txt_uri.getText()
                                    .toString())) {
                                checked_fileuri.remove(viewHolder.txt_uri.getText()
                                        .toString()
                                );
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
                            vieww.remove(v);
                        } else {
                            viewHolder.chk_delet.setChecked(true);

                            if (!deleteid.contains(viewHolder.id.getText()
                                    .toString ())) {
                                deleteid.add(viewHolder.id.getText()
                                        .toString());
                            }
                            if (!checked_fileuri.contains(viewHolder.txt_uri
                                    .getText().toString())) {
                                checked_fileuri.add(viewHolder
                                        .txt_uri.getText().toString()
                                );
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
                            vieww.add(v);
                        }
                        // append stores the state for this position and accepts keys in any order,
                        // not only increasing ones.
                        mChecked_record.append(position, viewHolder.chk_delet.isChecked());

                    } else {
                        // Outside checkbox mode, a tap looks up type_ID and amount_ID of the
                        // record. It opens AddIncome for type 0 or AddExpense for type 1, passing
                        // update, amtype and eid; any other type opens nothing.
                        int type = 0, amounttype = 0;
                        final String eid_get = String.valueOf(eiid.get(position));
                        DataBase db = new DataBase(context);
                        db.open();
                        Cursor cursor = db.select("tbl_IE",
                                new String[]{"type_ID,amount_ID"},
                                "ie_ID='" + eid_get + "'",
                                null, null, null);
                        if (cursor.moveToFirst()) {
                            do {
                                type = Integer.parseInt(cursor.getString(0));
                                amounttype = Integer.parseInt(cursor.getString(1));
                            } while (cursor.moveToNext());
                        }

                        db.close();
                        Intent go = null;

                        if (type == 0) {
                            go = new Intent(context, AddIncome.class);
                        } else if (type == 1) {
                            go = new Intent(context, AddExpense.class);
                        } else {
                            return;
                        }
                        go.putExtra("update", "update");
                        go.putExtra("amtype", amounttype);
                        go.putExtra("eid", eid_get);
                        context.startActivity(go);
                    }

                }
            });

            // A long press switches to checkbox mode through visible_check_box, and any exception
            // there is ignored. Returning true consumes the press, so no click follows it.
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        vieww.clear();
                        Activity activity = (Activity) context;
                        visible_check_box(activity);
                        mChecked_record.clear();

                    } catch (Exception e) {
                    }
                    return true;
                }
            });
            // A position already marked checked, for example after setcheckedall or a filter
            // change, puts its id and bill path back into the selection and updates the menu.
            if (mChecked_record.get(position)) {
                if (!deleteid.contains(viewHolder.id.getText()
                        .toString())) {
                    deleteid.add(viewHolder.id.getText()
                            .toString());
                }
                if (!checked_fileuri.contains(viewHolder.txt_uri
                        .getText().toString())) {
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
            // When every listed record is selected, the delete item and the filled select-all icon
            // are shown, even if this row itself is not checked.
            if (deleteid.size() == tid.size()) {
                delete.setVisible(true);
                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                isselectall = true;
            }

            // Keeps the position map and the selection lists in step with the box. Unchecking
            // while deleteid is empty returns at once without touching the menu.
            viewHolder.chk_delet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    mChecked_record.append(position, isChecked);
                    if (isChecked) {

                        if (!deleteid.contains(viewHolder.id.getText()
                                .toString
                                        ())) {
                            deleteid.add(viewHolder.id.getText()
                                    .toString());
                        }
                        if (!checked_fileuri.contains(viewHolder.txt_uri.getText()
                                .toString())) {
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
                        if (deleteid.size() == 0) {
                            return;
                        }
                        if (deleteid.contains(viewHolder.id.getText()
                                .toString())) {
                            deleteid.remove(viewHolder.id.getText()
                                    .toString());
                        }
                        if (checked_fileuri.contains(viewHolder.txt_uri.getText()
                                .toString())) {
                            checked_fileuri.remove(viewHolder.txt_uri.getText()
                                    .toString());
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
            });

            return rowView;
        }

        /**
         * A new Filter is built on each call, so the original lists are kept on the adapter, not
         * on the Filter. As with Android's Filter, performFiltering runs on a worker thread and
         * publishResults on the main thread.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults oReturn = new FilterResults();
                    final ArrayList results = new ArrayList();
                    // The lists are taken once per adapter, and a new search creates a new adapter
                    // and so a new set. ofileuris takes the activity's fileuri list, not this
                    // adapter's fileuris.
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
                        ofileuris = SearchActivity.fileuri;
                    }
                    // A null query leaves values null, and publishResults then only refreshes the
                    // list.
                    if (constraint != null) {
                        // fields are compared in lower case, so the query is too
                        String query = constraint.toString().toLowerCase();
                        if (orig != null && orig.size() > 0) {
                            for (int i = 0; i < orig.size(); i++) {
                                // A record matches when the lower-case query is a substring of its
                                // title, type, category, date, Cash/Bank label or party name;
                                // amount and time are not searched. The query sal matches a title
                                // Salary.
                                if (orig.get(i).toString().toLowerCase().contains(query) ||
                                        otype.get(i).toString().toLowerCase().contains(query) ||
                                        ocate.get(i).toString().toLowerCase().contains(query) ||
                                        odate.get(i).toString().toLowerCase().contains(query) ||
                                        oamotype.get(i).toString().toLowerCase().contains(query) ||
                                        opartyname.get(i).toString().toLowerCase().contains(query)) {
                                    // Each match is packed in a fixed order: title, date, amount,
                                    // category, type, Cash/Bank, time, id, party name and bill
                                    // path. publishResults unpacks it by the same indexes.
                                    results.add(new String[]{orig.get(i).toString(),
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
                        oReturn.values = results;
                        oReturn.count = results.size();
                    }


                    return oReturn;
                }

                // Unpacks the matches into new lists and makes them the adapter's data, leaving
                // orig and the other originals as they are for the next query. It then passes the
                // filtered lists to setd for the totals and the exports.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList result_title = new ArrayList();
                    ArrayList result_date = new ArrayList();
                    ArrayList result_amount = new ArrayList();
                    ArrayList result_category = new ArrayList();
                    ArrayList result_type = new ArrayList();
                    ArrayList result_amountype = new ArrayList();
                    ArrayList result_time = new ArrayList();
                    ArrayList result_name = new ArrayList();
                    ArrayList<String> fileuris = new ArrayList<>();

                    feid = new ArrayList();
                    ArrayList finaldata = new ArrayList();
                    if (results.values != null) {
                        ss = (ArrayList<String>) results.values;

                        // The results are copied into finaldata, and each String[] is then split
                        // back into the separate lists.
                        for (int j = 0; j < ss.size(); j++) {
                            finaldata.add(j, ss.get(j));
                        }
                        for (int l = 0; l < finaldata.size(); l++) {
                            String[] arr = (String[]) finaldata.get(l);
                            String ti = arr[0];
                            result_title.add(ti);
                            String da = arr[1];
                            result_date.add(da);
                            String am = arr[2];
                            result_amount.add(am);
                            String ca = arr[3];
                            result_category.add(ca);
                            String ty = arr[4];
                            result_type.add(ty);
                            String amtype = arr[5];
                            result_amountype.add(amtype);
                            String tt = arr[6];
                            result_time.add(tt);
                            String ei = arr[7];
                            feid.add(ei);
                            String pa_name = arr[8];
                            result_name.add(pa_name);

                            String file_uris = arr[9];
                            fileuris.add(file_uris);

                        }

                        title = result_title;
                        date = result_date;
                        amount = result_amount;
                        category = result_category;
                        type = result_type;
                        amounttype = result_amountype;
                        time = result_time;
                        eiid = feid;
                        party_name = result_name;
                        Listadapter_search.this.fileuris = fileuris;
                        // The checked state is keyed by position, so it is set again for the
                        // new positions from the records selected (deleteid).
                        mChecked_record.clear();
                        for (int k = 0; k < feid.size(); k++) {
                            mChecked_record.put(k, deleteid.contains(feid.get(k)));
                        }
                        notifyDataSetChanged();
                        setd(title, date, amount, category, type, amounttype, time, eiid, party_name);
                    } else {
                        notifyDataSetChanged();
                    }
                }
            };
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }
    }

    // Deletes the attached bill files one by one, then closes the progress dialog.
    private void delete_bills() {
        // Each call handles checked_fileuri.get(current) and calls itself with current + 1, so the
        // recursion goes one level deeper per selected row. Once current equals total, the
        // progress dialog is dismissed and the list emptied.
        if (current != total) {
            Log.i("checked_fileuri", "" + checked_fileuri.get(current));
            // An entry equal to 0 is not treated as a file; it is only removed from fileuri.
            if (!checked_fileuri.get(current).equalsIgnoreCase("0")) {
                Log.i("checked_fileuri_not0", "" + checked_fileuri.get(current));

                // The stored value is parsed as a Uri and its path is used, so both file URIs and
                // plain paths give a file-system path.
                Uri image_path = Uri.parse(checked_fileuri.get(current));
                File file = new File(image_path.getPath());
                boolean isdelete = file.delete();
                Log.i("isdelete", "" + isdelete);
                // If the first delete left the file in place, the canonical path is tried next. An
                // IOException while resolving it skips to the next entry.
                if (file.exists()) {
                    Boolean deleted = null;
                    try {
                        deleted = file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (fileuri.contains(checked_fileuri.get(current))) {
                            fileuri.remove(checked_fileuri.get(current));
                        }
                        current++;
                        delete_bills();
                        return;
                    }
                    Log.i("isdelete2", "" + deleted);
                    if (file.exists()) {
                        // As a last attempt, Context.deleteFile is given only the file name, which
                        // it looks up in the app's private files directory. The entry is then
                        // dropped from fileuri below like any other.
                        getApplicationContext().deleteFile(file.getName());
                    } else {
                        if (fileuri.contains(checked_fileuri.get(current))) {
                            fileuri.remove(checked_fileuri.get(current));
                        }
                        current++;
                        delete_bills();
                        return;
                    }
                    file.exists();
                }
            }
            // The path is removed from fileuri, so the list no longer refers to the deleted bill.
            if (fileuri.contains(checked_fileuri.get(current))) {
                fileuri.remove(checked_fileuri.get(current));
            }
            current++;
            delete_bills();
        } else {
            progressDialog.dismiss();
            checked_fileuri.clear();
        }
    }
}
