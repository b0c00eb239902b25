/*
 * A fragment that filters income and expense records by cash, bank or both, by party and by date
 * range, lists the matches with totals, and exports them to PDF or a spreadsheet or deletes the
 * selected ones. searchrecord queries the database, fills the static parallel t-lists and points
 * the pdf-lists at them. Listadapter_search shows those rows and narrows them by text, and its
 * filter pushes the narrowed rows back through setd. GoPDF and GoEXCEL store the chosen name and
 * path in default shared preferences; createPDF and createExcel read them back and charge coins
 * unless the user is premium. Row selection lives in the static deleteid, checked_fileuri and
 * mChecked_record, which the delete menu item consumes.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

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
import android.view.inputmethod.InputMethodManager;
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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.d0.b;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.AddBank;
import com.wellelin.cashbankaccountmanagerbook.activity.AddExpense;
import com.wellelin.cashbankaccountmanagerbook.activity.AddIncome;
import com.wellelin.cashbankaccountmanagerbook.activity.AddParty;
import com.wellelin.cashbankaccountmanagerbook.activity.FragmentDrawer;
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
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

/**
 * Implements the search box's text listener so the list can be narrowed as the user types. Much of
 * the state is static so that the inner adapter and the static helpers setcheckedall,
 * setuncheckedall and setd can reach it without holding a fragment instance.
 */
public class allFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Adapter currently attached to list_All. searchrecord and visible_check_box replace it, and
     * onQueryTextChange calls its filter; setupSearchView registers that text listener only after
     * searchrecord has set this field.
     */
    static Listadapter_search adp;
    /**
     * Menu items looked up in onCreateOptionsMenu. They stay null until the options menu exists,
     * and the adapter, Reset and the delete flow change their visibility.
     */
    public static MenuItem delete;
    public static MenuItem reset_menu;
    /**
     * Which records a search keeps: 2 for cash and bank together, 0 for cash, 1 for one bank. The
     * queries compare amount_ID with this value, so 0 and 1 must equal the amount type IDs stored
     * in tbl_IE.
     */
    int amountType = 2;
    static ListView list_All;
    /**
     * Public static flag: set to 1 when selection mode starts, and to 0 on reset or when the
     * search text becomes empty.
     */
    public static int back_press;
    /**
     * The raw dd-MM-yyyy texts of the two date fields as read by the last searchrecord; GoPDF and
     * GoEXCEL build their default file names from them.
     */
    String fdate, sdate;
    TextView no_data;
    EditText _bankName, _partyName, first_date, second_date, pdfdetail;
    CheckBox chk_all;
    RelativeLayout relativeLayout;
    /**
     * Set to 1 by searchrecord when its row query returned at least one row. onStart reruns the
     * search in that case, and search_record_complete picks the result or empty layout from it.
     */
    int searchh = 0;
    Menu menu;
    private static TextView total_in, total_ex, total_bal, tli, tle, tlb;
    Button search;
    String date;
    Toolbar toolbar;
    TextView tooltitle;
    ImageView Search_Button, closeButton;
    /**
     * The t-lists together with pa_id, pa_name and fileuri are parallel: index i across all of
     * them describes one record, in query order with the newest date first. The adapter and the
     * exports read them by index, so every list must grow and shrink together.
     */
    private static ArrayList ttile = new ArrayList<String>();
    private static ArrayList tid = new ArrayList<String>();
    private static ArrayList tdate = new ArrayList<String>();
    private static ArrayList tamount = new ArrayList<String>();
    private static ArrayList tcategory = new ArrayList<String>();
    private static ArrayList ttype = new ArrayList<String>();
    private static ArrayList tamounttype = new ArrayList<String>();
    private static ArrayList ttime = new ArrayList<String>();
    private static ArrayList pa_id = new ArrayList<String>();
    private static ArrayList pa_name = new ArrayList<String>();
    /**
     * Stored img_path of each listed record, parallel to the t-lists; delete_bills removes one
     * entry for each path it processes.
     */
    public static ArrayList<String> fileuri = new ArrayList<String>();
    /**
     * img_path values of the selected rows, kept without duplicates, so several selected rows
     * sharing one path, such as "0", give a single entry here.
     */
    public static ArrayList<String> checked_fileuri = new ArrayList<String>();
    /**
     * Rows written by the PDF and spreadsheet exports. searchrecord and setd assign these fields
     * to other lists instead of copying them, so after a search they are the same objects as the
     * t-lists and after text filtering they are the adapter's filtered lists.
     */
    private static ArrayList pdfdates = new ArrayList<String>();
    private static ArrayList pdftitles = new ArrayList<String>();
    private static ArrayList pdfcategory = new ArrayList<String>();
    private static ArrayList pdfcash_bank = new ArrayList<String>();
    private static ArrayList pdfin_ex = new ArrayList<String>();
    private static ArrayList pdfamount = new ArrayList<String>();
    private static ArrayList pdfid = new ArrayList<String>();
    private static ArrayList pdftime = new ArrayList<String>();
    private static ArrayList pdfpa_id = new ArrayList<String>();
    private static ArrayList pdfpa_name = new ArrayList<String>();
    LinearLayout tlayout, lyout_search;
    /**
     * Checked state by list position. A position never stored reads as false, so clearing the
     * array shows every box unchecked.
     */
    static SparseBooleanArray mChecked_record = new SparseBooleanArray();
    /**
     * Row views the user has ticked by clicking; emptied whenever selection starts or ends.
     */
    static ArrayList vieww = new ArrayList();
    public static MenuItem selectall;
    /**
     * Public static flag set false when selection mode starts and true after a delete completes.
     */
    public static boolean doubleBackToExitPressedOnce = true;
    Typeface custom_font;
    private SessionManager sessionManager;
    /**
     * Whether the select-all item shows its checked icon; the adapter recomputes it whenever the
     * selection size is compared with the size of tid.
     */
    public static boolean isselectall = false;
    public static ArrayList views = new ArrayList();
    MenuItem pdf;
    MenuItem excel;
    private String title, exceltitle, excelfolder;
    private String folder;
    /**
     * Shared by createPDF and the delete flow; delete_bills dismisses whichever dialog this field
     * holds when it reaches the end of its list.
     */
    ProgressDialog progressDialog;
    private String pdftitle;
    /**
     * Used by ShowAdsdialog: runnable checks rewardedAd again every 3000 ms and posts itself
     * through handler until the check passes.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Progress of delete_bills: total is the size of checked_fileuri when the delete starts and
     * current is the index being processed.
     */
    int total = 0;
    int current = 0;

    //radioGroup and radio buttons
    RadioButton _all, _cash, _bank;
    TextInputLayout txt_input_bank, txt_input_fdate, txt_input_tdate, txt_input_party;

    /**
     * Set by searchrecord. PDFTITLE names the cash or bank filter ("Cash and Bank", "Cash" or
     * "Bank: name") and PDFTITLEDATE is "ALL" or the From/To range; both exports print them in
     * their heading rows.
     */
    String PDFTITLE, PDFTITLEDATE;
    /**
     * ie_ID texts of the selected rows, kept without duplicates; confirming the delete removes
     * each one from tbl_IE.
     */
    public static ArrayList deleteid = new ArrayList();
    /**
     * Running sums that convertToPdf and convertToexcel both reset to zero and rebuild from the
     * pdf-lists on each export.
     */
    double totalincom = 0, totalexpense = 0;
    public boolean showmenu = false;
    /**
     * Passed through unchanged to every Listadapter_search this fragment creates.
     */
    public static int fill = 2;
    /**
     * Set from the "pos" extra returned by the bank picker; searchrecord uses it in the bank-mode
     * total queries.
     */
    int bankID;
    /**
     * -1 means all parties, set in onCreateView, and removes the party condition from every query;
     * otherwise it is the "pos" extra from the party picker.
     */
    int partyID;
    View view;
    EditText et;
    /**
     * The last date chosen in either picker; the start and end pickers both write these same three
     * fields.
     */
    int pDay;
    int pMonth;
    int pYear;
    SegmentedGroup segmented2;
    private SearchView mSearchView;
    /**
     * Set by LoadReward from AdsUtil.showReward; ShowAdsdialog and showAd call into it, and it is
     * replaced again after each ad closes.
     */
    private b rewardedAd;
    /**
     * Assigned by initializeFonts, which convertToPdf calls after opening the document.
     */
    private BaseFont bfBold;
    InterstitialAd interstitialAd1;

    /**
     * Rebuilds the list each time the fragment starts: the lists are emptied first and, when the
     * previous search had rows, searchrecord runs again so a record changed in AddIncome or
     * AddExpense shows its new values on return. clearList touches mSearchView, which relies on
     * onCreateView having run before onStart in the fragment lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        clearList();

        if (searchh == 1) {
            clearList();
            searchrecord();
        }

        if (showmenu) {
            delete.setVisible(false);
            showmenu = false;
        }

        mSearchView.clearFocus();
    }

    /**
     * Applies the app locale through Helper.SetLocale before any view exists, and opts into the
     * options menu; without setHasOptionsMenu, onCreateOptionsMenu is not called and delete,
     * selectall and reset_menu stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(getActivity());

        sessionManager = new SessionManager(getActivity());
        setHasOptionsMenu(true);
    }

    /**
     * Enters selection mode: any previous selection is dropped, then a fresh adapter over the same
     * t-lists is attached with check_box true so every row shows its box. Because deleteid has
     * just been emptied, the delete item is hidden until a box is ticked. A row's long click calls
     * this.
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
        // With check_box true, getView shows each row's box and turns a row click into a toggle
        // instead of opening the record.
        adp = new Listadapter_search(activity, ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, pa_name, fileuri, true, false);
        list_All.setAdapter(adp);
        back_press = 1;
        doubleBackToExitPressedOnce = false;
        selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);

    }

    /**
     * Empties the display lists and both path lists. After a search the pdf-lists point at these
     * same objects, so this also empties what the exports would write.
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
        pa_id.clear();
        pa_name.clear();
        checked_fileuri.clear();
        fileuri.clear();
        mSearchView.clearFocus();
    }

    /**
     * Static reset of the export lists; fileuri is emptied both here and in clearList. While the
     * pdf-lists alias the t-lists, this also empties the rows the adapter shows.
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
        fileuri.clear();
    }

    /**
     * Replaces the menu item's title with a SpannableString carrying custom_font over its whole
     * length, so the item is drawn in the app font.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", custom_font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Shown when an export is requested by a non-premium user without enough coins. Subscribe
     * opens SubscriptionActivity; Watch plays the rewarded ad and passes action on so the reward
     * continues into the chosen export. autoDismiss is off, so each button closes the dialog
     * itself.
     */
    private void ShowAdsdialog(String action) {
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder.title(R.string.add_coin_dialog_title);
        builder.content(R.string.add_coin_msg);
        builder.autoDismiss(false);
        builder.positiveText(R.string.watch);
        builder.neutralText(R.string.subscribe);
        builder.negativeText(R.string.cancel);
        builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
            @Override
            public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                startActivity(new Intent(getActivity(), SubscriptionActivity.class));
                dialog.dismiss();
                super.onNeutral(dialog);
            }

            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {

                dialog.dismiss();
                // If rewardedAd.a() already returns true, showAd runs at once. Otherwise a
                // progress dialog stays up while the runnable checks a() again every 3000 ms,
                // calling showAd and dismissing that dialog once it returns true. A null
                // rewardedAd only produces a short toast.
                if (rewardedAd != null) {
                    if (rewardedAd.a()) {
                        showAd(action);
                    } else {

                        ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setTitle(R.string.please_wait);
                        progressDialog.show();
                        handler = new Handler();
                        // poll every 3 seconds until the rewarded ad is ready
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (rewardedAd.a()) {
                                    showAd(action);
                                    progressDialog.dismiss();
                                } else handler.postDelayed(runnable, 3000);
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                    }
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(getActivity(), "Try after some time", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                dialog.dismiss();
            }
        });
        com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Shows the rewarded ad with a callback that reloads the next ad when this one closes. When a
     * reward is earned, rewardItem.t() is added to the stored coins, the drawer count is
     * refreshed, and the flow continues with GoPDF for "PDF" in any letter case or with GoEXCEL
     * for any other action.
     */
    private void showAd(String action) {
        com.google.android.gms.ads.d0.c rewardedAdCallback = new com.google.android.gms.ads.d0.c() {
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
            public void onUserEarnedReward(final com.google.android.gms.ads.d0.a rewardItem) {
                // User earned reward.
                int cCount = sessionManager.getCoin() + rewardItem.t();
                // The reward is only added here. createPDF / createExcel take the cost after the
                // file is written, unless the user is premium.
                if (action.equalsIgnoreCase("PDF")) {
                    sessionManager.setCoin(cCount);
                    FragmentDrawer.UpdateCoins(getActivity());

                    GoPDF();
                } else {

                    sessionManager.setCoin(cCount);
                    FragmentDrawer.UpdateCoins(getActivity());
                    GoEXCEL();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // Ad failed to display
            }
        };
        rewardedAd.c(getActivity(), rewardedAdCallback);
    }

    /**
     * Asks for the PDF name. The default is "ALL_<millis>" when all dates are chosen,
     * "<fdate>_to_<sdate>_<millis>" for a range, or "<party>_<millis>" for one party, so fdate and
     * sdate must come from an earlier searchrecord. The title and path are written to default
     * shared preferences, and createPDF reads them back instead of taking arguments.
     */
    private void GoPDF() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        folder = sp.getString("folder", "/DayBook/pdf/");
        if (partyID == -1) {
            if (chk_all.isChecked())
                title = "ALL_" + System.currentTimeMillis();
            else
                title = fdate + "_to_" + sdate + "_" + System.currentTimeMillis();

        } else
            title = _partyName.getText().toString() + "_" + System.currentTimeMillis();

        sp.edit()
                .putString("title", title)
                .putString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf")
                .apply();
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
            public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                // Appends today's date in dd-MM-yyyy to whatever name is already typed; the
                // progress dialog field is dismissed if it holds one.
                EditText editText = dialog.getInputEditText();
                Date d = new Date();
                String s = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(d);
                editText.append(String.valueOf(s));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                EditText editText = dialog.getInputEditText();
                // The typed name is trimmed. A blank name keeps the dialog open with a prompt
                // title, and a name whose .pdf already exists under the storage root plus folder
                // keeps it open with the exists title, so an existing file is not replaced from
                // here.
                pdftitle = editText.getText().toString().trim();
                if (pdftitle.equals("")) {
                    dialog.setTitle(R.string.fiil_pdf_name);
                    editText.setText("");
                } else if (pdftitle != null) {
                    File file = new File(Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf");
                    if (file.exists()) {
                        dialog.setTitle(R.string.pdf_name_exist);
                    } else {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sp.edit()
                                .putString("title", pdftitle)
                                .putString("pathPDF", Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf")
                                .apply();
                        // createPDF runs 2000 ms later through a Handler on this thread, so
                        // everything after this in the callback, including dialog.dismiss(),
                        // finishes before the file is written.
                        Handler dd = new Handler();
                        dd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                createPDF();
                            }
                        }, 2000);

                        try {
                            SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            title = sp1.getString("title", null);
                            folder = sp1.getString("folder", "/DayBook/pdf/");
                            String string = sp1.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                            InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + title + ".pdf");
                            OutputStream out = new FileOutputStream(string);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            in.close();

                            // Flushing output
                            out.flush();
                            out.close();
                        } catch (Exception ignored) {
                        }
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                dialog.dismiss();
            }
        });
        com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Writes the pdf-lists as one table on A4 pages to path and returns true, or prints the stack
     * trace and returns false on any exception. The table has six columns for one party and seven
     * when partyID is -1, the extra one being Party Name. Rows, totals and heading text all come
     * from fields set earlier by searchrecord or setd.
     */
    private boolean convertToPdf(String path) {
        try {
            // The totals are reset here because they are fields shared with convertToexcel and
            // would otherwise add onto the previous export.
            totalexpense = 0;
            totalincom = 0;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            Document document;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean isrotated = sp.getBoolean("rotate", false);
            if (isrotated)
                document = new Document(PageSize.A4);
            else
                document = new Document(PageSize.A4);

            // The app icon drawable is compressed to PNG bytes at quality 100 so iText can load it
            // as an Image, then scaled to 5 percent of its size.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pdfappicon)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image png = Image.getInstance(stream.toByteArray());
            png.setAlignment(5);
            png.scalePercent(5f);
            Font normal_font = new Font(Font.TIMES_ROMAN, 12f, 1, java.awt.Color.BLACK);

            Font nagative_font = new Font(Font.TIMES_ROMAN, 12f, 1, java.awt.Color.RED);

            // This green matches the #30BB39 income colour used in the list; it and the red font
            // mark a balance that is zero or above, or below zero.
            Font custom = new Font(Font.TIMES_ROMAN, 12f, 1, new java.awt.Color(0x30, 0xbb, 0x39));
            // The writer has to be attached before document.open(), and the file is only complete
            // once document.close() runs at the end.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            initializeFonts();
            // For a single party, the title cell shows the party name in place of the cash or bank
            // text set by searchrecord.
            if (partyID != -1)
                PDFTITLE = _partyName.getText().toString();
            // Relative column widths. The 10 is Particulars; the seven-column set adds a 3.5 in
            // second place for Party Name.
            float[] columnWidths = new float[]{3.5f, 3.5f, 10, 5.5f, 5.5f, 5.5f};
            float[] columnWidths1 = new float[]{3.5f, 3.5f, 3.5f, 10, 5.5f, 5.5f, 5.5f};
            PdfPTable table;
            if (partyID != -1)
                table = new PdfPTable(columnWidths);
            else
                table = new PdfPTable(columnWidths1);
            table.setWidthPercentage(100);

            PdfPCell cell = new PdfPCell(new Phrase("Title", normal_font));
            cell.setBorder(0);
            cell.setCellEvent(new SearchActivity.MyCellEvent());
            cell.setFixedHeight(20f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
            table.addCell(cell);
            if (partyID != -1)
                cell = new PdfPCell(new Phrase(PDFTITLE, normal_font));
            else
                cell = new PdfPCell(new Phrase(PDFTITLE, normal_font));
            if (partyID != -1)
                cell.setColspan(2);
            else
                cell.setColspan(3);
            cell.setFixedHeight(20f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(PDFTITLEDATE, normal_font));
            if (partyID != -1)
                cell.setColspan(3);
            else
                cell.setColspan(4);
            cell.setFixedHeight(20f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);

            // Column heading row. Party Name is added only when all parties are listed, matching
            // the seven-width table.
            cell = new PdfPCell(new Phrase("Date", normal_font));

            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);
            if (partyID == -1) {
                cell = new PdfPCell(new Phrase("Party\nName", normal_font));
                cell.setFixedHeight(30f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(1);
                cell.setVerticalAlignment(5);
                table.addCell(cell);
            }
            cell = new PdfPCell(new Phrase("Cash\nBank", normal_font));

            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Particulars", normal_font));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Income", normal_font));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Expense", normal_font));
            cell.setFixedHeight(30f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Total", normal_font));
            cell.setFixedHeight(30f);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            table.addCell(cell);

            // The first row added, the title row, is marked as the header, so iText repeats it at
            // the top of each page the table spills onto.
            table.setHeaderRows(1);
            // Walks the lists backwards. searchrecord fetches newest date first, so the PDF lists
            // the oldest record first. Each stored date is yyyy-MM-dd and is printed as dd-MM-yy
            // by dropping the first two digits of the year; a date without two dashes throws, and
            // the method returns false.
            for (int i = pdfdates.size() - 1; i > -1; i--) {

                String[] split = pdfdates.get(i).toString().split("-");
                String year = split[0];
                String month = split[1];
                String day = split[2];
                String date = day + "-" + month + "-" + year.substring(2);

                cell = new PdfPCell(new Phrase(date));
                cell.setMinimumHeight(18f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(0);
                cell.setVerticalAlignment(1);
                table.addCell(cell);
                if (partyID == -1) {
                    String partyName = pdfpa_name.get(i).toString();
                    cell = new PdfPCell(new Phrase(partyName));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(0);
                    cell.setVerticalAlignment(1);
                    table.addCell(cell);
                }
                // pdfcash_bank comes from column 7 of the search query, bank.bank_Name.
                String cat = pdfcash_bank.get(i).toString();
                cell = new PdfPCell(new Phrase(cat));
                cell.setMinimumHeight(18f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(0);
                cell.setVerticalAlignment(1);
                table.addCell(cell);

                // Particulars joins title and category; title "Rent" with category "Home" prints
                // "Rent : Home".
                String txtTitle = pdftitles.get(i).toString() + " : " + pdfcategory.get(i).toString();
                cell = new PdfPCell(new Phrase(txtTitle));
                cell.setMinimumHeight(18f);
                cell.setBorder(6);
                cell.setHorizontalAlignment(0);
                cell.setVerticalAlignment(1);
                table.addCell(cell);

                // The type text picks the column: "Income" fills Income and puts "-" under
                // Expense, "Expence" (matched with that spelling) does the reverse, and each
                // amount is also added to its running total.
                String type = pdfin_ex.get(i).toString();
                if (type.equals("Income")) {
                    double total = Double.parseDouble(pdfamount.get(i).toString());
                    totalincom = totalincom + total;  // updating total income
                    String amount = String.format("%.2f", total);
                    cell = new PdfPCell(new Phrase(amount));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table.addCell(cell);
                    cell = new PdfPCell(new Phrase("-"));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table.addCell(cell);
                } else if (type.equals("Expence")) {
                    double total = Double.parseDouble(pdfamount.get(i).toString());
                    totalexpense = totalexpense + total;    //updating total expense
                    String amount = String.format("%.2f", total);
                    cell = new PdfPCell(new Phrase("-"));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table.addCell(cell);
                    cell = new PdfPCell(new Phrase(amount));
                    cell.setMinimumHeight(18f);
                    cell.setBorder(6);
                    cell.setHorizontalAlignment(2);
                    cell.setVerticalAlignment(1);
                    table.addCell(cell);
                }

                // The Total column repeats this row's own amount to two decimals; "1250.5" prints
                // 1250.50.
                double total = Double.parseDouble(pdfamount.get(i).toString());
                String amount = String.format("%.2f", total);
                cell = new PdfPCell(new Phrase(amount));
                cell.setMinimumHeight(18f);
                cell.setHorizontalAlignment(2);
                cell.setVerticalAlignment(1);
                table.addCell(cell);
            }

            // Footer: the label spans the columns before Income, three or four of them, followed
            // by the two summed totals and the balance.
            cell = new PdfPCell(new Phrase("Total Balance", normal_font));
            if (partyID != -1)
                cell.setColspan(3);
            else
                cell.setColspan(4);
            cell.setFixedHeight(20f);
            cell.setBorder(38);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
            table.addCell(cell);

            double total = totalincom;
            String amount = String.format("%.2f", total);
            cell = new PdfPCell(new Phrase(amount, normal_font));
            cell.setFixedHeight(20f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(1);
            table.addCell(cell);

            total = totalexpense;
            amount = String.format("%.2f", total);
            cell = new PdfPCell(new Phrase(amount, normal_font));
            cell.setFixedHeight(20f);
            cell.setBorder(6);
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(1);
            table.addCell(cell);

            // The balance is income minus expense printed with String.valueOf rather than %.2f, so
            // 300.0 - 120.5 prints "179.5". Zero or more uses the green font, below zero the red
            // one.
            double tt = totalincom - totalexpense;
            if (tt >= 0.0) {
                cell = new PdfPCell(new Phrase(String.valueOf(tt), custom));
                cell.setFixedHeight(20f);
                cell.setCellEvent(new SearchActivity.CellEvent());
                cell.setHorizontalAlignment(2);
                cell.setVerticalAlignment(1);
                table.addCell(cell);
            }
            if (tt < 0.0) {
                cell = new PdfPCell(new Phrase(String.valueOf(tt), nagative_font));
                cell.setFixedHeight(20f);
                cell.setCellEvent(new SearchActivity.CellEvent());
                cell.setHorizontalAlignment(2);
                cell.setVerticalAlignment(1);
                table.addCell(cell);
            }
            // Logo, heading paragraph and table are added in that order.
            Paragraph p = new Paragraph("Day Book Statement", normal_font);
            p.setAlignment(1);
            p.setSpacingBefore(15);
            p.setSpacingAfter(28);

            document.add(png);
            document.add(p);
            document.add(table);
            document.close();
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Writes the pdf-lists to an HSSFWorkbook at path, whatever extension the path has, and
     * returns true, or false when an IOException occurs; other exceptions reach the caller. Unlike
     * the PDF it keeps list order, newest first, and always creates a Party Name column, which is
     * hidden for a single party.
     */
    private boolean convertToexcel(String path) {
        try {
            File f = new File(path);

            if (!f.exists()) {
                f.createNewFile();
            }

            // Four styles: header for labels, cs2 green and cs3 red for totals that are zero or
            // above and below zero, and cs4 for plain data cells.
            org.apache.poi.ss.usermodel.Workbook wb = new HSSFWorkbook();
            org.apache.poi.ss.usermodel.CellStyle header = wb.createCellStyle();
            header.setFillForegroundColor((short) 50);
            header.setFillPattern((short) 0);
            org.apache.poi.ss.usermodel.Font font = wb.createFont();
            font.setBoldweight((short) 700);
            font.setFontHeightInPoints((short) 14);
            header.setFont(font);
            header.setAlignment((short) 2);

            org.apache.poi.ss.usermodel.CellStyle cs2 = wb.createCellStyle();
            cs2.setFillForegroundColor((short) 58);
            cs2.setFillPattern((short) 0);
            org.apache.poi.ss.usermodel.Font font1 = wb.createFont();
            font1.setBoldweight((short) 700);
            font1.setFontHeightInPoints((short) 14);
            font1.setColor(IndexedColors.GREEN.getIndex());
            cs2.setFont(font1);
            cs2.setAlignment((short) 2);

            org.apache.poi.ss.usermodel.CellStyle cs3 = wb.createCellStyle();
            cs3.setFillForegroundColor((short) 16);
            cs3.setFillPattern((short) 0);
            org.apache.poi.ss.usermodel.Font font2 = wb.createFont();
            font2.setBoldweight((short) 700);
            font2.setFontHeightInPoints((short) 14);
            font2.setColor(IndexedColors.RED.getIndex());
            cs3.setFont(font2);
            cs3.setAlignment((short) 2);
            org.apache.poi.ss.usermodel.CellStyle cs4 = wb.createCellStyle();
            org.apache.poi.ss.usermodel.Font font3 = wb.createFont();
            font3.setFontHeightInPoints((short) 12);
            cs4.setFont(font3);
            cs4.setAlignment((short) 2);
            org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet("DayBook");

            // Row 0 carries the date range, plus the party name when one party is chosen; it is
            // later merged over columns 0 to 5.
            Row row0 = sheet.createRow(0);
            row0.setHeightInPoints(18);
            org.apache.poi.ss.usermodel.Cell headCell = row0.createCell(0);
            if (partyID == -1)
                headCell.setCellValue("Date: " + PDFTITLEDATE);
            else
                headCell.setCellValue("Date: " + PDFTITLEDATE + " | Party: " + _partyName.getText().toString());
            headCell.setCellStyle(header);

            // Row 1 holds the eight column headings, so data starts on row 2.
            row0 = sheet.createRow(1);
            row0.setHeightInPoints(18);
            headCell = row0.createCell(0);
            headCell.setCellValue("Number");
            headCell.setCellStyle(header);
            headCell = row0.createCell(1);
            headCell.setCellValue("Date");
            headCell.setCellStyle(header);
            headCell = row0.createCell(2);
            headCell.setCellValue("Party Name");
            headCell.setCellStyle(header);
            headCell = row0.createCell(3);
            headCell.setCellValue("Title");
            headCell.setCellStyle(header);
            headCell = row0.createCell(4);
            headCell.setCellValue("Category");
            headCell.setCellStyle(header);
            headCell = row0.createCell(5);
            headCell.setCellValue("Cash / Bank");
            headCell.setCellStyle(header);

            headCell = row0.createCell(6);
            headCell.setCellValue("Income");
            headCell.setCellStyle(header);

            headCell = row0.createCell(7);
            headCell.setCellValue("Expense");
            headCell.setCellStyle(header);

            // noOfRow is raised before each row is created, so with three records the data lands
            // on rows 2 to 4, "Total" on row 5 and "Total Balance" on row 6.
            int noOfRow = 1;
            totalincom = 0.0d;
            totalexpense = 0.0d;
            for (int i = 0; i < pdfdates.size(); i++) {
                noOfRow++;
                Row row = sheet.createRow(noOfRow);
                row.setHeightInPoints(15);
                org.apache.poi.ss.usermodel.Cell cell0 = row.createCell(0);
                // Column 0 numbers the rows from 1 in list order.
                cell0.setCellValue(i + 1);
                cell0.setCellStyle(cs4);

                // Dates are rewritten from yyyy-MM-dd to dd-MM-yyyy, keeping all four year digits,
                // unlike the PDF.
                String[] split = pdfdates.get(i).toString().split("-");
                String year = split[0];
                String month = split[1];
                String day = split[2];
                String date = day + "-" + month + "-" + year;
                cell0 = row.createCell(1);
                cell0.setCellValue(date);
                cell0.setCellStyle(cs4);

                cell0 = row.createCell(2);
                cell0.setCellValue(pdfpa_name.get(i).toString());
                cell0.setCellStyle(cs4);

                cell0 = row.createCell(3);
                cell0.setCellValue(pdftitles.get(i).toString());
                cell0.setCellStyle(cs4);
                cell0 = row.createCell(4);
                cell0.setCellValue(pdfcategory.get(i).toString());
                cell0.setCellStyle(cs4);
                cell0 = row.createCell(5);
                cell0.setCellValue(pdfcash_bank.get(i).toString());
                cell0.setCellStyle(cs4);
                // Amounts go into the sheet as text exactly as stored, while the footer totals are
                // numeric cells. A type other than "Income" or "Expence" leaves columns 6 and 7
                // empty and adds to neither total.
                String type = pdfin_ex.get(i).toString();
                if (type.equals("Income")) {
                    String amount = pdfamount.get(i).toString();
                    double total = Double.parseDouble(amount);
                    totalincom = totalincom + total;  // updating total income

                    cell0 = row.createCell(6);
                    cell0.setCellValue(pdfamount.get(i).toString());
                    cell0.setCellStyle(cs4);
                    cell0 = row.createCell(7);
                    cell0.setCellValue("-");
                    cell0.setCellStyle(cs4);
                } else if (type.equals("Expence")) {
                    String amount = pdfamount.get(i).toString();
                    double total = Double.parseDouble(amount);
                    totalexpense = totalexpense + total;    //updating total expense

                    cell0 = row.createCell(6);
                    cell0.setCellValue("-");
                    cell0.setCellStyle(cs4);
                    cell0 = row.createCell(7);
                    cell0.setCellValue(pdfamount.get(i).toString());
                    cell0.setCellStyle(cs4);
                }

            }
            noOfRow++;
            Row footrow = sheet.createRow(noOfRow);
            footrow.setHeightInPoints(18);
            org.apache.poi.ss.usermodel.Cell footrowcell = footrow.createCell(0);
            footrowcell.setCellValue("Total");
            footrowcell.setCellStyle(header);
            footrowcell = footrow.createCell(6);
            footrowcell.setCellValue(totalincom);
            footrowcell.setCellStyle(cs2);
            footrowcell = footrow.createCell(7);
            footrowcell.setCellValue(totalexpense);
            footrowcell.setCellStyle(cs3);

            noOfRow++;
            footrow = sheet.createRow(noOfRow);
            footrow.setHeightInPoints(18);
            footrowcell = footrow.createCell(0);
            footrowcell.setCellValue("Total Balance");
            footrowcell.setCellStyle(header);
            // The balance is a numeric cell in column 6, merged with column 7 below; green when
            // zero or above, red otherwise.
            double tt = totalincom - totalexpense;
            footrowcell = footrow.createCell(6);
            footrowcell.setCellValue(tt);
            if (tt >= 0.0)
                footrowcell.setCellStyle(cs2);
            else footrowcell.setCellStyle(cs3);
            // merged regions: first row, the "Total" row, the "Total Balance" row and its amount cells
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(0, 0, 0, 5));
            // noOfRow now points at the Total Balance row, so noOfRow - 1 is the Total row; with
            // three records these are rows 5 and 6.
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(noOfRow - 1, noOfRow - 1, 0, 5));
            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(noOfRow, noOfRow, 0, 5));

            sheet.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(noOfRow, noOfRow, 6, 7));

            // column widths
            sheet.setColumnWidth(0, 2500);
            sheet.setColumnWidth(1, 3500);
            sheet.setColumnWidth(2, 7500);
            sheet.setColumnWidth(3, 5000);
            sheet.setColumnWidth(4, 5000);
            sheet.setColumnWidth(5, 3500);
            sheet.setColumnWidth(6, 3500);
            sheet.setColumnWidth(7, 3500);
            // Column 2 is Party Name. A single-party export hides it rather than leaving it out,
            // so every column index above stays the same in both cases.
            if (partyID != -1)
                sheet.setColumnHidden(2, true);


            // The file is opened for writing, replacing any content, only after the whole sheet
            // has been built in memory.
            FileOutputStream file = new FileOutputStream(path);
            wb.write(file);
            file.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads the built-in Helvetica-Bold font with Cp1252 encoding, not embedded, into bfBold; a
     * failure is printed and leaves bfBold as it was.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Stores the menu so showOverflowMenu can toggle search_menu_group, which stays hidden until a
     * search has rows. The delete, reset and select-all items go into static fields because the
     * adapter and the static helpers change their visibility and icons.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.search_menu, menu);
        showOverflowMenu(false);
        pdf = menu.findItem(R.id.pdf);
        excel = menu.findItem(R.id.excel);
        applyFontToMenuItem(pdf);
        applyFontToMenuItem(excel);
        delete = menu.findItem(R.id.chk_delete);
        reset_menu = menu.findItem(R.id.reset);
        reset_menu.setVisible(false);
        delete.setVisible(false);
        selectall = menu.findItem(R.id.selectall);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Marks every row as checked. getView is called with a null view, so each call inflates a
     * fresh row and binds its ie_ID and img_path into txt_id and txt_uri, which are read back here
     * and added to deleteid and checked_fileuri without duplicates. The list scrolls to each
     * position in turn, ending on the last row. Nothing happens when the list has no adapter.
     */
    public static void setcheckedall(ListView l, int i) {
        ListAdapter listAdapter = l.getAdapter();
        if (listAdapter == null) {
            return;
        }
        View view = null;
        for (int j = 0; j < listAdapter.getCount(); j++) {
            view = listAdapter.getView(j, null, l);
            CheckBox delete_check = (CheckBox) view.findViewById(R.id.check_delete);
            TextView txt_id = (TextView) view.findViewById(R.id.txt_id);
            TextView txt_uri = (TextView) view.findViewById(R.id.txt_uri);

            mChecked_record.put(j, true);
            if (!deleteid.contains(txt_id.getText().toString()))
                deleteid.add(txt_id.getText().toString());
            if (!checked_fileuri.contains(txt_uri.getText().toString()))
                checked_fileuri.add(txt_uri.getText().toString());

            ((BaseAdapter) listAdapter).notifyDataSetChanged();
            list_All.setSelection(j);

        }
    }

    /**
     * Reverse of setcheckedall: every position is stored false and its id and path are removed.
     * Because checked_fileuri holds each path once, a path shared by several rows is gone after
     * the first of them.
     */
    public static void setuncheckedall(ListView l, int i) {
        ListAdapter listAdapter = l.getAdapter();
        if (listAdapter == null) {
            return;
        }
        View view_uncheck = null;
        for (int k = 0; k < listAdapter.getCount(); k++) {
            view_uncheck = listAdapter.getView(k, null, l);
            CheckBox delete_check = (CheckBox) view_uncheck.findViewById(R.id.check_delete);
            TextView txt_id = (TextView) view_uncheck.findViewById(R.id.txt_id);
            TextView txt_uri = (TextView) view_uncheck.findViewById(R.id.txt_uri);

            mChecked_record.put(k, false);
            if (deleteid.contains(txt_id.getText().toString()))
                deleteid.remove(txt_id.getText().toString());
            if (checked_fileuri.contains(txt_uri.getText().toString()))
                checked_fileuri.remove(txt_uri.getText().toString());

            ((BaseAdapter) listAdapter).notifyDataSetChanged();
            list_All.setSelection(k);
        }
    }

    /**
     * Inflates the form and result views, loads both kinds of ad, makes sure the two export
     * folders exist and wires the filter controls. The controls start at all amounts (amountType
     * 2), party "All" with partyID -1 and both dates set to today, so an unchanged search lists
     * today's records for every party.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search2, container, false);

        getActivity().getWindow().setSoftInputMode(2);
        LoadReward();
        loadAds();

        segmented2 = (SegmentedGroup) view.findViewById(R.id.segmented);

        segmented2.setTintColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.appcolor));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When "folderDef" is set, both export folders are reset to DayBook/pdf and DayBook/excel
        // under the external storage root before being read.
        // Reset means removed: the exports put the storage root before a stored folder themselves.
        boolean isdeafaultfolder = sp.getBoolean("folderDef", false);
        if (isdeafaultfolder)
            sp.edit()
                    .remove("folder")
                    .remove("excelfolder")
                    .apply();
        // The folders read here are created right away. GoPDF, createPDF, GoEXCEL and createExcel
        // read the same keys again with defaults that leave out the storage root, and put the root
        // in front themselves.
        folder = sp.getString("folder", Environment.getExternalStorageDirectory() + "/DayBook/pdf/");
        excelfolder = sp.getString("excelfolder", Environment.getExternalStorageDirectory() + "/DayBook/excel/");

        File directory = new File(folder);
        File Exceldirectory = new File(excelfolder);
        if (!Exceldirectory.exists())
            Exceldirectory.mkdirs();
        if (!directory.exists())
            directory.mkdirs();


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        tooltitle = (TextView) view.findViewById(R.id.toolbar_title);
        no_data = (TextView) view.findViewById(R.id.nodata);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);

        //radio button
        _all = (RadioButton) view.findViewById(R.id.all_record);
        _bank = (RadioButton) view.findViewById(R.id.bank_record);
        _cash = (RadioButton) view.findViewById(R.id.cash_record);

        _bankName = (EditText) view.findViewById(R.id.bank_name);
        txt_input_bank = (TextInputLayout) view.findViewById(R.id.txt_input_bank);
        txt_input_fdate = (TextInputLayout) view.findViewById(R.id.txt_input_fdate);
        txt_input_tdate = (TextInputLayout) view.findViewById(R.id.txt_input_tdate);
        txt_input_party = (TextInputLayout) view.findViewById(R.id.txt_input_party);
        _partyName = (EditText) view.findViewById(R.id.party_name);
        amountType = 2;
        first_date = (EditText) view.findViewById(R.id.fdate);
        second_date = (EditText) view.findViewById(R.id.sdate);

        search = (Button) view.findViewById(R.id.search);

        tlayout = (LinearLayout) view.findViewById(R.id.ll);
        total_in = (TextView) view.findViewById(R.id.tincome);
        total_ex = (TextView) view.findViewById(R.id.texpense);
        total_bal = (TextView) view.findViewById(R.id.tbalance);
        tli = (TextView) view.findViewById(R.id.tli);
        tle = (TextView) view.findViewById(R.id.tle);
        tlb = (TextView) view.findViewById(R.id.tlb);
        lyout_search = (LinearLayout) view.findViewById(R.id.lyout_search);
        mSearchView = (SearchView) view.findViewById(R.id.searchView1);

        chk_all = (CheckBox) view.findViewById(R.id.chk_all);

        custom_font = Typeface.createFromAsset(getActivity().getAssets(), DataBaseField.FONT_NAME);
        tli.setTypeface(custom_font, Typeface.BOLD);
        tle.setTypeface(custom_font, Typeface.BOLD);
        tlb.setTypeface(custom_font, Typeface.BOLD);
        tooltitle.setTypeface(custom_font, Typeface.BOLD);
        _partyName.setText("All");
        partyID = -1;

        // search_plate and search_src_text are the SearchView's own inner views; the plate is
        // painted white and the query text is given the app font.
        View v = mSearchView.findViewById(R.id.search_plate);
        TextView t = (TextView) mSearchView.findViewById(R.id.search_src_text);

        v.setBackgroundColor(Color.WHITE);
        t.setTypeface(custom_font);

        list_All = (ListView) view.findViewById(R.id.list_rec);
        // Touching the list hides the keyboard; returning false lets the list still handle the
        // touch for scrolling and clicks.
        list_All.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return false;
            }
        });

        // The three radio buttons set amountType to 2, 0 or 1. Only the bank choice shows the bank
        // field, and choosing all or cash clears any chosen bank name.
        _all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountType = 2;
                _bankName.setText("");
                _bankName.setVisibility(View.GONE);
                txt_input_bank.setVisibility(View.GONE);

            }
        });

        _cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountType = 0;
                _bankName.setText("");
                _bankName.setVisibility(View.GONE);
                txt_input_bank.setVisibility(View.GONE);

            }
        });

        _bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountType = 1;
                _bankName.setVisibility(View.VISIBLE);
                txt_input_bank.setVisibility(View.VISIBLE);
                _bankName.setLongClickable(false);

            }
        });

        // The bank field is not typed into: a click starts AddBank for a result with request code
        // 2, which onActivityResult turns into the field text and bankID.
        _bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddBank.class);
                intent.putExtra("action", "yes");
                startActivityForResult(intent, 2);
            }
        });

        // The party field works the same way with AddParty and request code 3, whose result sets
        // partyID and the field text.
        _partyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddParty.class);
                intent.putExtra("type", "3");
                intent.putExtra("action", "yes");
                startActivityForResult(intent, 3);
            }
        });

        Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);

        // Both date fields start at today in the dd-MM-yyyy form that searchrecord parses.
        date = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
        first_date.setTypeface(custom_font);
        second_date.setTypeface(custom_font);
        first_date.setText(date);
        second_date.setText(date);

        // The picker allows today or earlier. updateDate moves it to today, so it opens on the
        // current date whatever was picked before; the chosen day is written to the field as
        // dd-MM-yyyy and to pYear, pMonth and pDay.
        first_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                        String dateStr = sdf1.format(myCalendar.getTime());
                        first_date.setText(dateStr);
                        pYear = myCalendar.get(Calendar.YEAR);
                        pMonth = myCalendar.get(Calendar.MONTH);
                        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                };

                DatePickerDialog dialogDate = new DatePickerDialog(getActivity(), date, pYear, pMonth, pDay);
                dialogDate.getDatePicker().setMaxDate(new Date().getTime());
                final Calendar prevDateCal = Calendar.getInstance();

                dialogDate.updateDate(
                        prevDateCal.get(Calendar.YEAR),
                        prevDateCal.get(Calendar.MONTH),
                        prevDateCal.get(Calendar.DATE)
                );
                dialogDate.show();
            }
        });

        // The same picker for the end date; it writes the same pYear, pMonth and pDay fields as
        // the start picker.
        second_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                        String dateStr = sdf1.format(myCalendar.getTime());
                        second_date.setText(dateStr);
                        pYear = myCalendar.get(Calendar.YEAR);
                        pMonth = myCalendar.get(Calendar.MONTH);
                        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                };

                DatePickerDialog dialogDate = new DatePickerDialog(getActivity(), date, pYear, pMonth, pDay);
                dialogDate.getDatePicker().setMaxDate(new Date().getTime());
                final Calendar prevDateCal = Calendar.getInstance();

                dialogDate.updateDate(
                        prevDateCal.get(Calendar.YEAR),
                        prevDateCal.get(Calendar.MONTH),
                        prevDateCal.get(Calendar.DATE)
                );
                dialogDate.show();
            }
        });

        // In bank mode a search needs a bank name: the error is set on the field and no query runs
        // until one has been picked.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bank = _bankName.getText().toString();
                if ((amountType == 1) && bank.equals("")) {
                    _bankName.setError("Select Bank");
                } else {
                    search_record_complete();
                }
            }
        });

        // Ticking the all box disables both date fields, and searchrecord then leaves out the date
        // range condition.
        chk_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                first_date.setEnabled(!b);
                second_date.setEnabled(!b);
            }
        });

        return view;
    }

    private void loadAds() {
        interstitialAd1 = AdsUtil.showInterstitialAd(requireContext());
    }

    /**
     * Called from onCreateView and again after each rewarded ad closes, so rewardedAd is replaced
     * with what AdsUtil.showReward returns each time.
     */
    private void LoadReward() {
        rewardedAd = AdsUtil.showReward(getActivity());
    }

    /**
     * Builds the workbook at the stored pathexcel and, only when that returns true, takes
     * PrefKeys.EXCELCOINN coins from a non-premium user and refreshes the drawer count. Success
     * offers Open and Share; failure shows a dialog with only Cancel. Open and Share read the
     * preferences again, so they use whatever name GoEXCEL stored last.
     */
    private void createExcel() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        exceltitle = sp.getString("exceltitle", null);
        excelfolder = sp.getString("excelfolder", "/DayBook/excel/");
        String string = Environment.getExternalStorageDirectory() + excelfolder;

        File directory = new File(string);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        if (convertToexcel(sp.getString("pathexcel", string + exceltitle + ".csv"))) {
            if (!sessionManager.isPremium()) {

                int coin = sessionManager.getCoin() - PrefKeys.EXCELCOINN;
                sessionManager.setCoin(coin);
                FragmentDrawer.UpdateCoins(getActivity());
            }

            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(R.string.excel_created);
            builder.autoDismiss(false);
            builder.positiveText(R.string.open);
            builder.negativeText(R.string.cancel);
            builder.neutralText(R.string.share);
            builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    excelfolder = sp.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = sp.getString("exceltitle", null);
                    String pathtosave = sp.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File file = new File(pathtosave);

                    // Opens the file through Helper.openFile with the spreadsheet MIME type;
                    // autoDismiss is off and this button does not dismiss, so the dialog stays up
                    // behind the opened file.
                    Helper.openFile(getActivity(), file, "application/vnd.ms-excel", pdfdetail);


                }

                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    excelfolder = sp.getString("excelfolder", "/DayBook/excel/");

                    exceltitle = sp.getString("exceltitle", null);
                    String pathtosave = sp.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File file = new File(pathtosave);

                    // Sharing uses a FileProvider URI under the package name plus ".provider",
                    // with read permission granted to the receiving app; nothing happens when the
                    // file is missing.
                    if (file.exists()) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("application/vnd.ms-excel");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, exceltitle);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, exceltitle);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + ".provider", file));
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.file_with)));
                    }
                }

            });
            com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
            dialog.show();

        } else {
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(R.string.excel_not_created);
            builder.autoDismiss(false);
            builder.negativeText(R.string.cancel);
            builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                }

                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });
            com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * Writes the PDF to the stored pathPDF behind a progress dialog and charges PrefKeys.PDFCOINN
     * coins to a non-premium user only after convertToPdf returns true, then offers Open, Share or
     * Cancel. convertToPdf runs on the calling thread, between showing and dismissing the progress
     * dialog.
     */
    private void createPDF() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.pdf_expoer_msg));
        progressDialog.show();


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        title = sp.getString("title", null);
        folder = sp.getString("folder", "/DayBook/pdf/");
        if (convertToPdf(sp.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf"))) {
            if (!sessionManager.isPremium()) {

                int coin = sessionManager.getCoin() - PrefKeys.PDFCOINN;
                sessionManager.setCoin(coin);
                FragmentDrawer.UpdateCoins(getActivity());
            }
            progressDialog.dismiss();
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(R.string.pdf_created);
            builder.content("PDF created select option to share or open pdf.");
            builder.autoDismiss(false);
            builder.positiveText(R.string.open);
            builder.negativeText(R.string.cancel);
            builder.neutralText(R.string.share);
            builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    folder = sp.getString("folder", "/DayBook/pdf/");

                    title = sp.getString("title", null);
                    String pathtosave = sp.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File file = new File(pathtosave);

                    Helper.openFile(getActivity(), file, "application/pdf", pdfdetail);

                    dialog.dismiss();

                }

                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

                    folder = sp.getString("folder", "/DayBook/pdf/");

                    title = sp.getString("title", null);
                    String pathtosave = sp.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File file = new File(pathtosave);
                    if (file.exists()) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("application/pdf");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, title);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(),
                                getContext().getPackageName() + ".provider", file));
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.file_with)));
                    }
                    dialog.dismiss();
                }
            });
            com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
            dialog.show();
        } else {
            progressDialog.dismiss();
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(R.string.pdf_not_created);
            builder.autoDismiss(false);
            builder.negativeText(R.string.cancel);
            builder.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                }

                @Override
                public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                    dialog.dismiss();
                }
            });
            com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * The same naming flow as GoPDF for the spreadsheet: a default name from the dates or the
     * party, the chosen name rejected when blank or when its .xls already exists, then stored as
     * exceltitle and pathexcel. Unlike GoPDF, createExcel runs straight away inside the positive
     * button instead of after a delay.
     */
    private void GoEXCEL() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        excelfolder = sp.getString("excelfolder", "/DayBook/excel/");

        if (partyID == -1) {
            if (chk_all.isChecked())
                title = "ALL_" + System.currentTimeMillis();
            else
                title = fdate + "_to_" + sdate + "_" + System.currentTimeMillis();

        } else
            title = _partyName.getText().toString() + "_" + System.currentTimeMillis();
        sp.edit()
                .putString("exceltitle", title)
                .putString("pathexcel", Environment.getExternalStorageDirectory() + folder + title + ".csv")
                .apply();

        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder.title(R.string.excel_title);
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
            public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                EditText editText = dialog.getInputEditText();
                Date d = new Date();
                String s = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(d);
                editText.append(String.valueOf(s));
            }

            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                EditText editText = dialog.getInputEditText();
                exceltitle = editText.getText().toString().trim();
                if (exceltitle.equals("")) {
                    dialog.setTitle(R.string.fill_ex_name);
                    editText.setText("");
                } else if (exceltitle != null) {
                    // The existence check and the stored pathexcel both use storage root plus
                    // excelfolder plus name plus ".xls", so the file createExcel writes is the one
                    // checked here.
                    File file = new File(Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls");
                    if (file.exists()) {
                        dialog.setTitle(R.string.ex_name_exist);
                    } else {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sp.edit()
                                .putString("exceltitle", exceltitle)
                                .putString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".xls")
                                .apply();
                        createExcel();
                        try {
                            SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            exceltitle = sp1.getString("exceltitle", null);
                            excelfolder = sp1.getString("excelfolder", "/DayBook/excel/");
                            String string = sp1.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                            InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + exceltitle + ".csv");
                            OutputStream out = new FileOutputStream(string);
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            in.close();

                            // Flushing output
                            out.flush();
                            out.close();
                        } catch (Exception ignored) {
                        }
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                dialog.dismiss();
            }
        });
        com.afollestad.materialdialogs.MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Returning false leaves submit to the SearchView's own handling; filtering already happens as
     * the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Every change refilters adp. An empty query matches every row, since each text contains "",
     * and also resets back_press to 0. Filter work is done asynchronously, so the list and totals
     * change after this returns.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            adp.getFilter().filter(newText);
            back_press = 0;
        } else {
            adp.getFilter().filter(newText);
        }
        adp.notifyDataSetChanged();
        return true;// filter list when text is changed
    }

    /**
     * Returns to the filter form: the selection and export lists are emptied, which through the
     * aliasing set up by searchrecord also empties the listed rows, the form fields are shown and
     * the result views and extra menu items hidden. When the last mode was bank, the bank field
     * comes back with empty text, so a bank must be picked again.
     */
    private void Reset() {
        searchh = 0;
        deleteid.clear();
        mChecked_record.clear();
        vieww.clear();
        clear();
        relativeLayout.setVisibility(View.GONE);
        first_date.setVisibility(View.VISIBLE);
        chk_all.setVisibility(View.VISIBLE);
        second_date.setVisibility(View.VISIBLE);
        segmented2.setVisibility(View.VISIBLE);
        _bankName.setVisibility(View.GONE);
        txt_input_bank.setVisibility(View.GONE);
        _partyName.setVisibility(View.VISIBLE);
        tooltitle.setVisibility(View.VISIBLE);
        if (delete.isVisible()) {
            delete.setVisible(false);
        }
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
        lyout_search.setVisibility(View.GONE);
        tlayout.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
        showOverflowMenu(false);
        reset_menu.setVisible(false);
        txt_input_fdate.setVisibility(View.VISIBLE);
        txt_input_tdate.setVisibility(View.VISIBLE);
        txt_input_party.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the query and swaps the form for the results when rows were found; otherwise it hides
     * both the form and the results and shows relativeLayout. In both cases the reset item is made
     * visible so the user can return to the form; an exception from it, such as a menu not created
     * yet, is swallowed.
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
            mSearchView.clearFocus();
            list_All.setVisibility(View.VISIBLE);
            lyout_search.setVisibility(View.VISIBLE);
            tlayout.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            showOverflowMenu(true);
            try {
                reset_menu.setVisible(true);

            } catch (Exception e) {
            }
        } else {
            searchh = 0;
            try {
                reset_menu.setVisible(true);
            } catch (Exception e) {

            }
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
            lyout_search.setVisibility(View.GONE);
            tlayout.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            showOverflowMenu(false);
            relativeLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Used after a delete: reruns the query in place and only changes the layout when nothing is
     * left, showing relativeLayout instead of the list.
     */
    private void search_record_completed() {
        searchrecord();
        if (searchh == 0) {
            list_All.setVisibility(View.GONE);
            lyout_search.setVisibility(View.GONE);
            tlayout.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            showOverflowMenu(false);
            mSearchView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads both date fields, then builds two kinds of query from amountType, partyID and the all
     * box: sums over tbl_IE for the income and expense totals, and a joined select for the rows.
     * The totals go to the three total views; the rows fill the t-lists, the pdf-lists are pointed
     * at them and a new adapter is attached.
     */
    private void searchrecord() {

        fdate = first_date.getText().toString();
        sdate = second_date.getText().toString();
        SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy");
        Date date1 = null, date2 = null;

        try {
            date1 = formater.parse(fdate);
            date2 = formater.parse(sdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dates are stored as yyyy-MM-dd in the database
        SimpleDateFormat formater2 = new SimpleDateFormat("yyyy-MM-dd");
        // BETWEEN compares these as text; with the year first, text order equals date order, and
        // both end dates are included.
        String startDate = formater2.format(date1);
        String endDate = formater2.format(date2);
        DataBase dataBase = new DataBase(getActivity());
        dataBase.open();
        Cursor cursor = null, cursor4 = null;

        // Total queries chosen by amountType: type_ID 0 rows go to cursor as income and type_ID 1
        // rows to cursor4 as expense. 2 adds no amount condition, 0 and 1 add amount_ID =
        // amountType, and 1 also adds bank_ID = bankID. A party other than -1 adds party_ID, and
        // the all box removes the date range.
        if (amountType == 2) {
            if (partyID != -1) {
                String select, select4;
                if (chk_all.isChecked()) {
                    select = "type_ID = " + "'" + 0 + "'" + " AND party_ID = '" + partyID + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND party_ID = '" + partyID + "'";
                } else {
                    select = "type_ID = " + "'" + 0 + "'" + " AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "'";
                }
                cursor = dataBase.fetch("tbl_IE", select);
                cursor4 = dataBase.fetch("tbl_IE", select4);
            } else {
                String select, select4;
                if (chk_all.isChecked()) {
                    select = "type_ID = " + "'" + 0 + "'";
                    select4 = "type_ID = " + "'" + 1 + "'";
                } else {
                    select = "type_ID = " + "'" + 0 + "'" + " AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "'";
                }
                cursor = dataBase.fetch("tbl_IE", select);
                cursor4 = dataBase.fetch("tbl_IE", select4);
            }
        }
        if (amountType == 0) {
            if (partyID != -1) {
                String select, select4;
                if (chk_all.isChecked()) {
                    select = "type_ID = " + "'" + 0 + "'" + " AND party_ID = '" + partyID + "' AND amount_ID=" + "'" + amountType + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND party_ID = '" + partyID + "' AND amount_ID=" + "'" + amountType + "'";
                } else {
                    select = "type_ID = " + "'" + 0 + "'" + " AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'";
                }
                cursor = dataBase.fetch("tbl_IE", select);
                cursor4 = dataBase.fetch("tbl_IE", select4);
            } else {
                String select, select4;
                if (chk_all.isChecked()) {
                    select = "type_ID = " + "'" + 0 + "'" + " AND amount_ID=" + "'" + amountType + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND amount_ID=" + "'" + amountType + "'";
                } else {
                    select = "type_ID = " + "'" + 0 + "'" + " AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'";
                }
                cursor = dataBase.fetch("tbl_IE", select);
                cursor4 = dataBase.fetch("tbl_IE", select4);
            }
        }

        if (amountType == 1) {
            if (partyID != -1) {
                String select, select4;
                if (chk_all.isChecked()) {
                    select = "type_ID = " + "'" + 0 + "'" + " AND party_ID = '" + partyID + "' AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND party_ID = '" + partyID + "' AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                } else {
                    select = "type_ID = " + "'" + 0 + "'" + " AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND party_ID = '" + partyID + "' AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                }
                cursor = dataBase.fetch("tbl_IE", select);
                cursor4 = dataBase.fetch("tbl_IE", select4);
            } else {
                String select, select4;
                if (chk_all.isChecked()) {
                    select = "type_ID = " + "'" + 0 + "'" + " AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                } else {
                    select = "type_ID = " + "'" + 0 + "'" + " AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                    select4 = "type_ID = " + "'" + 1 + "'" + " AND ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND amount_ID=" + "'" + amountType + "'" + "  AND bank_ID=" + "'" + bankID + "'";
                }
                cursor = dataBase.fetch("tbl_IE", select);
                cursor4 = dataBase.fetch("tbl_IE", select4);
            }
        }

        double total_income = 0;
        // Column 2 of each fetched row is parsed as a number and summed; rows of 100 and 250.5
        // show 350.50. With no rows the total shows 0.00.
        if (cursor.moveToFirst()) {
            do {
                total_income = total_income + Double.parseDouble(cursor.getString(2));

            } while (cursor.moveToNext());
            String total_incomes = String.format("%.2f", total_income);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(total_incomes);
        } else {
            String total_incomes = String.format("%.2f", (float) total_income);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(total_incomes);
        }

        double total_expense = 0;
        if (cursor4.moveToFirst()) {
            do {
                total_expense = total_expense + Double.parseDouble(cursor4.getString(2));

            } while (cursor4.moveToNext());
            String total_exs = String.format("%.2f", total_expense);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(total_exs);
        } else {
            String total_exs = String.format("%.2f", (float) total_expense);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(total_exs);
        }
        // The balance may be negative and uses the same %.2f form; 350.5 - 400 shows -49.50.
        double total_balance = total_income - total_expense;

        String total_balances = String.format("%.2f", total_balance);

        total_bal.setTypeface(custom_font, Typeface.BOLD);
        total_bal.setText(total_balances);

        // Heading text for the exports: "ALL" when every date is included, otherwise "From:
        // <first> To: <second>" built from the field texts.
        if (chk_all.isChecked())
            PDFTITLEDATE = "ALL";
        else
            PDFTITLEDATE = "From: " + fdate + " To: " + sdate;

        // Row query: an inner join over category, amount type, type, bank, record and party
        // tables, ordered ie_Date DESC, with the same party, date and cash or bank conditions as
        // the totals, except that bank mode matches bank.bank_Name to the field text instead of
        // bankID. A record whose ids have no match in a joined table is left out. Columns are read
        // by index: 0 ie_ID, 1 cat_Name, 2 ie_Title, 3 ie_Date, 4 ie_Amount, 5 type_Name, 7
        // bank_Name, 8 ie_Time, 10 ie.party_ID, 12 party_Name, 13 img_path.
        Cursor cursor2 = null;
        if (amountType == 2) {
            PDFTITLE = "Cash and Bank";
            if (partyID != -1) {
                if (chk_all.isChecked())
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null, null, "ie_Date DESC");
                else
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null, null, "ie_Date DESC");

            } else {
                if (chk_all.isChecked())
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null, null, "ie_Date DESC");
                else
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null, null, "ie_Date DESC");
            }
        }
        if (amountType == 0) {
            PDFTITLE = "Cash";
            if (partyID != -1) {
                if (chk_all.isChecked())
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "'", null, null, "ie_Date DESC");
                else
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "'", null, null, "ie_Date DESC");

            } else {
                if (chk_all.isChecked())
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "'", null, null, "ie_Date DESC");
                else
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "'", null, null, "ie_Date DESC");

            }
        }
        if (amountType == 1) {
            String bankname = _bankName.getText().toString();
            PDFTITLE = "Bank: " + bankname;
            if (partyID != -1) {
                if (chk_all.isChecked())
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "' AND bank.bank_Name='" + bankname + "'", null, null, "ie_Date DESC");
                else
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = '" + partyID + "' AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "' AND bank.bank_Name='" + bankname + "'", null, null, "ie_Date DESC");

            } else {
                if (chk_all.isChecked())
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "' AND bank.bank_Name='" + bankname + "'", null, null, "ie_Date DESC");
                else
                    cursor2 = dataBase.select("tblCategory" + " as cat ," + "tblAmounttype" + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip",
                            new String[]{"ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,am.amount_ID,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path"}, "ie.ie_Date BETWEEN '" + startDate + "' AND '" + endDate + "' AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID AND am.amount_ID=" + "'" + amountType + "' AND bank.bank_Name='" + bankname + "'", null, null, "ie_Date DESC");

            }
        }

        // The lists are emptied before reading, so a query with no rows leaves the list empty.
        // searchh is only ever set to 1 here; callers that need 0 set it themselves.
        if (cursor2 != null) {
            clear();
            clearList();
            if (cursor2.moveToFirst()) {
                searchh = 1;

                do {
                    String idd = cursor2.getString(0);
                    tid.add(idd);
                    // "$$" in category, title and bank name is shown as "'s", so a stored "Owner$$
                    // share" reads "Owner's share".
                    String tc = cursor2.getString(1).replace("$$", "'s");
                    tcategory.add(tc);
                    String title = cursor2.getString(2).replace("$$", "'s");
                    ttile.add(title);
                    String date = cursor2.getString(3);
                    tdate.add(date);
                    String amount = cursor2.getString(4);
                    tamount.add(amount);
                    String type = cursor2.getString(5);
                    ttype.add(type);
                    String ta = cursor2.getString(7).replace("$$", "'s");
                    tamounttype.add(ta);
                    String time = cursor2.getString(8);
                    ttime.add(time);
                    String pid = cursor2.getString(10);
                    pa_id.add(pid);
                    String pname = cursor2.getString(12);
                    pa_name.add(pname);
                    String fileuris = cursor2.getString(13);
                    Log.i("fileuri", "" + fileuris);
                    fileuri.add(fileuris);
                } while (cursor2.moveToNext());
                dataBase.close();

                // Assignment, not copy: from here the export lists are the display lists, so a
                // change to either shows in both until setd points the export lists at filtered
                // lists.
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
                // A new adapter with check_box false over the fresh lists; setupSearchView then
                // connects the search box, which is why text filtering only becomes possible after
                // a search with rows.
                adp = new Listadapter_search(getActivity(), ttile, tamount, tdate, tcategory, ttype, tamounttype, tid, list_All, ttime, fill, pa_name, fileuri, false, false);
                list_All.setAdapter(adp);// attach adapter to listview

                setupSearchView();
            }
        }
    }

    // Deletes the bill files of the checked records one after another, then closes the progress dialog.
    private void delete_bills() {
        // The recursion moves current from 0 to total, one call per selected path, so stack depth
        // grows with the number of selected paths. A path of "0" is not touched on disk. Otherwise
        // the file at the URI's path is deleted, then its canonical file if it still exists, then
        // an app-private file of the same name; each processed path is removed once from fileuri.
        if (current != total) {
            Log.i("checked_fileuri", "" + checked_fileuri.get(current));
            if (!checked_fileuri.get(current).equalsIgnoreCase("0")) {
                Log.i("checked_fileuri_not0", "" + checked_fileuri.get(current));
                File file = new File(Uri.parse(checked_fileuri.get(current)).getPath());
                Log.i("isdelete", "" + file.delete());
                if (file.exists()) {
                    Boolean deleted = null;
                    try {
                        deleted = file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileuri.remove(checked_fileuri.get(current));
                        current++;
                        delete_bills();
                        return;
                    }
                    Log.i("isdelete2", "" + deleted);
                    if (file.exists()) {
                        getActivity().deleteFile(file.getName());
                    } else {
                        fileuri.remove(checked_fileuri.get(current));
                        current++;
                        delete_bills();
                        return;
                    }
                    file.exists();
                }
            }
            fileuri.remove(checked_fileuri.get(current));
            current++;
            delete_bills();
        } else {
            progressDialog.dismiss();
            checked_fileuri.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -1 is Activity.RESULT_OK. Both pickers return the chosen name in "result"
        // and its id in "pos", read as 0 when absent; a cancelled pick leaves the fields
        // unchanged.
        if (requestCode == 2 && resultCode == -1) {

            String result = data.getStringExtra("result");
            bankID = data.getIntExtra("pos", 0);
            _bankName.setTypeface(custom_font);
            _bankName.setText(result);
        } else if (requestCode == 3 && resultCode == -1) {

            String result = data.getStringExtra("result");
            partyID = data.getIntExtra("pos", 0);
            _partyName.setTypeface(custom_font);
            _partyName.setText(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset returns to the filter form and also clears back_press.
        if (item.getItemId() == R.id.reset) {
            Reset();
            back_press = 0;
        }

        // After confirmation every selected ie_ID is deleted from tbl_IE, then delete_bills
        // removes the bill files before the selection lists are cleared, since it reads
        // checked_fileuri. delete_bills runs to its end inside this click, so its progress dialog
        // is dismissed before the list is rebuilt. searchh is set to 0 so search_record_completed
        // shows the empty view unless the query still finds rows.
        if (item.getItemId() == R.id.chk_delete) {
            final MenuItem menuItem = item;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(R.string.delete_msg);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    DataBase dataBase = new DataBase(getActivity());
                    dataBase.open();

                    for (int i = 0; i < deleteid.size(); i++) {
                        dataBase.delete("tbl_IE", "ie_ID='" + deleteid.get(i) + "'", null);
                    }
                    dataBase.close();

                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setMessage("Deleting bills");
                    progressDialog.show();
                    // total and current must be set before delete_bills starts, because it
                    // compares them to decide when to stop.
                    total = checked_fileuri.size();
                    current = 0;
                    delete_bills();
                    deleteid.clear();
                    mChecked_record.clear();
                    vieww.clear();

                    menuItem.setVisible(false);
                    showmenu = false;
                    selectall.setVisible(false);
                    delete.setVisible(false);
                    searchh = 0;
                    doubleBackToExitPressedOnce = true;

                    search_record_completed();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The message view only exists once builder.show() has run, so the font is applied
            // afterwards.
            androidx.appcompat.app.AlertDialog d = builder.show();
            TextView textView = (TextView) d.findViewById(android.R.id.message);
            textView.setTypeface(custom_font);
        }
        // The export runs straight away for premium users or when the coins cover
        // PrefKeys.PDFCOINN; otherwise the ad dialog offers a reward that then continues into
        // GoPDF.
        if (item.getItemId() == R.id.pdf) {

            if (sessionManager.isPremium() || sessionManager.getCoin() >= PrefKeys.PDFCOINN)
                GoPDF();
            else
                ShowAdsdialog("PDF");

        } else if (item.getItemId() == R.id.selectall) {

            // Toggles select-all: the first press checks every row and sets the checked icon, the
            // next unchecks them all; mChecked_record is emptied first in both cases and rebuilt
            // by the helper.
            mChecked_record.clear();
            if (isselectall == false) {
                isselectall = true;
                setcheckedall(list_All, 1);
                selectall.setIcon(R.drawable.ic_check_box_white_24dp);

            } else {
                isselectall = false;
                setuncheckedall(list_All, 1);
                selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);

            }

        }
        // The same gate for the spreadsheet, checked against PrefKeys.EXCELCOINN.
        if (item.getItemId() == R.id.excel) {
            if (sessionManager.isPremium() || sessionManager.getCoin() >= PrefKeys.EXCELCOINN)
                GoEXCEL();
            else
                ShowAdsdialog("EXCEL");
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Keeps the search box expanded and makes this fragment its text listener, so
     * onQueryTextChange drives adp's filter.
     */
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));
    }

    /**
     * Shows or hides every item in search_menu_group; a call before the menu exists does nothing,
     * and onCreateOptionsMenu applies the hidden state itself.
     */
    public void showOverflowMenu(boolean showMenu) {

        if (menu == null)
            return;

        menu.setGroupVisible(R.id.search_menu_group, showMenu);
    }

    /**
     * Called from the adapter's filter with the narrowed lists: it points the export lists at
     * them, so exports then hold only the matching rows, and recomputes the three totals. pdfpa_id
     * keeps its old value. Sums use float: Income 100.5 and Expence 40.25 show "100.50", "40.25"
     * and "60.25"; other types count toward neither.
     */
    public static void setd(ArrayList<String> title, ArrayList<String> date, ArrayList<String> amount, ArrayList<String> category, ArrayList<String> type, ArrayList<String> amounttype, ArrayList<String> time, ArrayList<String> id, ArrayList<String> pa_name) {

        pdfdates = date;
        pdftitles = title;
        pdfcategory = category;
        pdfcash_bank = amounttype;
        pdfin_ex = type;
        pdfamount = amount;
        pdftime = time;
        pdfid = id;
        pdfpa_name = pa_name;

        float plus = 0, minus = 0;
        for (int i = 0; i < title.size(); i++) {
            String type1 = type.get(i);
            if (type1.equals("Income")) {
                float total = Float.parseFloat(pdfamount.get(i).toString());
                plus = plus + total;  // updating total income
            } else if (type1.equals("Expence")) {
                float total = Float.parseFloat(pdfamount.get(i).toString());
                minus = minus + total;    //updating total expense
            }
        }
        String totalincome = String.format("%.2f", plus);
        String totalexpense = String.format("%.2f", minus);
        String totalbalance = String.format("%.2f", plus - minus);

        total_in.setText(totalincome);
        total_ex.setText(totalexpense);
        total_bal.setText(totalbalance);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adapter over parallel string lists, one row per index, that also drives row selection for
     * deleting and narrows the rows by text. It reads and writes the outer fragment's static
     * deleteid, checked_fileuri, mChecked_record and menu items rather than fields of its own.
     */
    public class Listadapter_search extends BaseAdapter implements Filterable {
        private Context context;
        private ArrayList<String> title;
        private ArrayList<String> amount;
        private ArrayList<String> date;
        private ArrayList<String> category;
        private ArrayList<String> type;
        private ArrayList<String> amounttype;
        private ArrayList<String> eiid;
        private ArrayList<String> time;
        /**
         * Result list from the last filter pass, one String[] per matching row.
         */
        ArrayList<String> ss = new ArrayList<String>();
        ListView tl_list;
        int fill;
        boolean check_box;
        boolean isselect;
        private ArrayList<String> party_name;
        private ArrayList<String> fileuris;
        /**
         * ie_IDs of the rows from the last filter pass.
         */
        ArrayList feid;
        /**
         * Unfiltered lists captured on the first filter pass; every later pass searches these, so
         * typing more or less text starts from the full set of rows.
         */
        public ArrayList orig, odate, ocate, oamount, oamotype, otype, otime, oeiid, opartyname, ofileuris;

        /**
         * Keeps references to the given lists without copying them; eiid, party_name, fileuris and
         * the other lists must match title by index.
         */
        public Listadapter_search(Context context, ArrayList<String> title, ArrayList<String> amount, ArrayList<String> date, ArrayList<String> category, ArrayList<String> type, ArrayList<String> amounttype, ArrayList<String> eiid, ListView tl_list, ArrayList<String> time, int fill, ArrayList<String> party_name, ArrayList<String> fileuris, boolean check_box, boolean isselect) {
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
         * The row count follows title, so every other list must be at least as long.
         */
        @Override
        public int getCount() {
            return title.size();
        }

        /**
         * Items and ids are not provided through the adapter; row data is reached through the
         * lists and the id text bound into each row.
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
         * Binds one row. A new holder is built on every call, and the row's ie_ID and img_path are
         * written into txt_id and txt_uri, which the selection code reads back. In selection mode
         * a click toggles the box; otherwise it opens AddIncome or AddExpense for the record. A
         * long click switches the whole list into selection mode.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View v = view;
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.custom_all_today_list, parent, false);
            }
            final ViewHolderItem viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) v.findViewById(R.id.atitle);
            viewHolder.date = (TextView) v.findViewById(R.id.date);
            viewHolder.category = (TextView) v.findViewById(R.id.acategory);
            viewHolder.datemonth = (TextView) v.findViewById(R.id.datemonth);
            viewHolder.amount = (TextView) v.findViewById(R.id.aamount);
            viewHolder.time = (TextView) v.findViewById(R.id.atime);
            viewHolder.currency = (TextView) v.findViewById(R.id.currency);
            viewHolder.chk_delet = (CheckBox) v.findViewById(R.id.check_delete);

            viewHolder.txt_uri = (TextView) v.findViewById(R.id.txt_uri);
            viewHolder.id = (TextView) v.findViewById(R.id.txt_id);
            viewHolder.id.setText(eiid.get(position));

            // check_box fixes the mode for this adapter; visible_check_box attaches a new adapter
            // to change it.
            if (check_box) {
                viewHolder.chk_delet.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chk_delet.setVisibility(View.GONE);
            }

            // 21 is the first version that has Ripple Effects
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                v.setBackgroundResource(R.drawable.ripplelist);
            }


            // The typeface is loaded from assets on every bind and stored in the fragment's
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
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    viewHolder.currency.setText("₹");
                } else {
                    String mSimCountryIso = tm.getSimCountryIso();

                    // currency symbol for the SIM's country
                    final Currency currency = Currency.getInstance(new Locale("", mSimCountryIso));
                    String symbol = currency.getSymbol();
                    viewHolder.currency.setText(symbol);
                }
            } catch (Exception e) {
                viewHolder.currency.setText("₹");
            }

            viewHolder.currency.setText("₹");
            // The title reads " party-title", or " party" alone when the title is empty.
            String t = title.get(position);
            if (t.length() > 0)
                viewHolder.title.setText(" " + party_name.get(position) + "-" + t);
            else
                viewHolder.title.setText(" " + party_name.get(position));

            // The amount text is parsed as a float and shown with two decimals; "1250.5" shows
            // 1250.50.
            float amounts = Float.parseFloat(amount.get(position));
            String total_amount = String.format("%.2f", amounts);
            viewHolder.amount.setText(total_amount);

            // Stored dates are yyyy-MM-dd. The day goes in the large field, and the month plus
            // year goes below as the first three letters of the default locale's month name, " - "
            // and the year; month "03" gives index 2, the third name.
            String[] split = date.get(position).split("-");
            String year = split[0];
            String month = split[1];
            String day = split[2];
            String[] month_name = new DateFormatSymbols().getMonths();
            int monthnumber = Integer.parseInt(month) - 1;
            String m = null;
            if (monthnumber >= 0 && monthnumber <= 11) {
                m = month_name[monthnumber];
            }
            String sm = m.substring(0, m.length() == 2 ? 2 : 3); //get first three letters

            String dates = sm + " - " + year;
            viewHolder.date.setText(day);
            viewHolder.datemonth.setText(dates);

            viewHolder.category.setText(" " + category.get(position) + " - " + amounttype.get(position));


            // Only "Income" is shown green; every other type text is shown red.
            if (type.get(position).equals("Income")) {
                viewHolder.amount.setTextColor(Color.parseColor("#30BB39"));

            } else {

                viewHolder.amount.setTextColor(Color.RED);
            }

            viewHolder.time.setText(time.get(position));


            // The title and check box are also tagged on the row view under their ids, and the
            // holder as the main tag.
            v.setTag(R.id.atitle, viewHolder.title);
            v.setTag(R.id.check_delete, viewHolder.chk_delet);
            v.setTag(viewHolder);

            // Listeners are removed before setChecked so restoring the stored state on a reused
            // view does not fire the listener left from the row it showed before.
            viewHolder.chk_delet.setOnClickListener(null);
            viewHolder.chk_delet.setOnCheckedChangeListener(null);


            // mChecked_record returns false for positions never stored.
            viewHolder.chk_delet.setChecked(mChecked_record.get(position));
            Log.i("fileuris", "" + fileuris.get(position));
            viewHolder.txt_uri.setText(fileuris.get(position));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode the click changes the box, which also fires the box
                    // listener set below; both add or remove the same id and path, and the
                    // contains checks keep the lists free of duplicates. The select-all icon turns
                    // checked when the selection size equals tid's size, and the delete item shows
                    // while anything is selected.
                    if (check_box) {
                        int lsot_pos = tl_list.getPositionForView(v);
                        String s = eiid.get(lsot_pos);

                        if (!viewHolder.chk_delet.isChecked()) {

                            viewHolder.chk_delet.setChecked(true);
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

                            } else
                                delete.setVisible(true);
                            vieww.add(v);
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
                            } else
                                delete.setVisible(true);

                            vieww.remove(v);
                        }

                        // Stores the box's new state for this row's position; append acts like put
                        // when the key is already present.
                        mChecked_record.append(position, viewHolder.chk_delet.isChecked());
                    } else {
                        // Outside selection mode the record's type_ID and amount_ID are read from
                        // tbl_IE. Type 0 opens AddIncome and 1 opens AddExpense; any other type
                        // returns without starting anything, and a record that is not found leaves
                        // typeid at 0, which opens AddIncome.
                        String upid = String.valueOf(eiid.get(position));
                        int amounttypeid = 0;
                        int typeid = 0;

                        DataBase dataBase = new DataBase(context);
                        dataBase.open();

                        Cursor cursor = dataBase.select("tbl_IE", new String[]{"type_ID,amount_ID"}, "ie_ID='" + upid + "'", null, null, null);
                        Intent intent = null;
                        if (cursor.moveToFirst()) {
                            do {
                                typeid = Integer.parseInt(cursor.getString(0));
                                amounttypeid = Integer.parseInt(cursor.getString(1));

                            } while (cursor.moveToNext());
                        }
                        dataBase.close();

                        if (typeid == 0) {
                            intent = new Intent(context, AddIncome.class);
                        } else if (typeid == 1) {
                            intent = new Intent(context, AddExpense.class);
                        } else return;
                        // The editor gets "update", the amount type and the ie_ID; when the user
                        // comes back, onStart reruns the search so the edited values show.
                        intent.putExtra("update", "update");
                        intent.putExtra("amtype", amounttypeid);
                        intent.putExtra("eid", upid);
                        context.startActivity(intent);
                    }
                }
            });

            // Returning true consumes the long press so it is not also handled as a click; any
            // exception, such as a context that is not an Activity, is swallowed.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        vieww.clear();

                        Activity activity = (Activity) context;
                        visible_check_box(activity);
                        mChecked_record.clear();

                    } catch (Exception ex) {

                    }
                    return true;
                }
            });

            // When this position is stored as checked, its id and path are added back, which keeps
            // the selection lists in step when a checked row is bound again; the icon and delete
            // item are then brought in line with the count.
            if (mChecked_record.get(position) == true) {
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
                } else delete.setVisible(true);
            }

            // With every row selected, the delete item is forced visible and the icon checked,
            // even when this particular row is not marked.
            if (deleteid.size() == tid.size()) {
                delete.setVisible(true);
                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                isselectall = true;
            }

            // Box listener: stores the new state by position and updates the lists, icon and
            // delete item like the click path. When a box is unticked while nothing is selected,
            // it returns right after storing the state.
            viewHolder.chk_delet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    mChecked_record.append(position, b);

                    if (b) {
                        if (!deleteid.contains(viewHolder.id.getText().toString())) {
                            deleteid.add(viewHolder.id.getText().toString());
                        }
                        if (!checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                            checked_fileuri.add(viewHolder.txt_uri.getText().toString());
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
                        if (deleteid.size() == 0)
                            return;
                        if (deleteid.contains(viewHolder.id.getText().toString())) {
                            deleteid.remove(viewHolder.id.getText().toString());
                        }
                        if (checked_fileuri.contains(viewHolder.txt_uri.getText().toString()))
                            checked_fileuri.remove(viewHolder.txt_uri.getText().toString());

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

            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Builds a new Filter on each call. performFiltering runs off the main thread and matches
         * lower-cased text against title, type, category, stored date, bank name and party name,
         * but not amount or time; publishResults runs on the main thread and replaces the
         * adapter's lists.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Unpacks each matching String[] into new parallel lists in the order
                    // performFiltering built them, swaps them into the adapter, refreshes and
                    // hands them to setd so the totals and exports follow the filter. A null
                    // result, from a null constraint, only refreshes.
                    ArrayList<String> ftle = new ArrayList<String>();
                    ArrayList<String> fdate = new ArrayList<String>();
                    ArrayList<String> famount = new ArrayList<String>();
                    ArrayList<String> fcate = new ArrayList<String>();
                    ArrayList<String> ftype = new ArrayList<String>();
                    ArrayList<String> ftime = new ArrayList<String>();
                    ArrayList<String> famotype = new ArrayList<String>();
                    feid = new ArrayList<String>();
                    ArrayList<String> fpartyname = new ArrayList<String>();
                    ArrayList<String> ffileuris = new ArrayList<String>();

                    ArrayList s2 = new ArrayList();
                    if (results.values != null) {
                        ss = (ArrayList) results.values;

                        for (int i = 0; i < ss.size(); i++) {
                            s2.add(i, ss.get(i));

                        }

                        for (int i = 0; i < s2.size(); i++) {
                            // Index order inside each array: 0 title, 1 date, 2 amount, 3
                            // category, 4 type, 5 bank name, 6 time, 7 id, 8 party name, 9 file
                            // path; it must stay the same as the array built in performFiltering.
                            String[] split = (String[]) s2.get(i);
                            String ff = split[0];
                            ftle.add(ff);
                            String gg = split[1];
                            fdate.add(gg);
                            String hh = split[2];
                            famount.add(hh);
                            String ii = split[3];
                            fcate.add(ii);
                            String jj = split[4];
                            ftype.add(jj);
                            String kk = split[5];
                            famotype.add(kk);
                            String ll = split[6];
                            ftime.add(ll);
                            String mm = split[7];
                            feid.add(mm);
                            String ppartyname = split[8];
                            fpartyname.add(ppartyname);
                            String fileuris = split[9];
                            ffileuris.add(fileuris);

                        }

                        title = ftle;
                        date = fdate;
                        amount = famount;
                        category = fcate;
                        type = ftype;
                        amounttype = famotype;
                        time = ftime;
                        eiid = feid;
                        party_name = fpartyname;
                        fileuris = ffileuris;
                        notifyDataSetChanged();
                        setd(title, date, amount, category, type, amounttype, time, eiid, party_name);

                    } else {
                        notifyDataSetChanged();
                    }
                }

                @Override
                protected FilterResults performFiltering(
                        CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    final ArrayList<String[]> s2 = new ArrayList<String[]>();

                    // keep the unfiltered data on first use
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
                        // ofileuris takes the outer static fileuri, the same list searchrecord and
                        // visible_check_box pass in as fileuris.
                        ofileuris = fileuri;
                    }


                    // Each saved row is tested with contains on lower-cased text, so the query
                    // "RENT" becomes "rent" and matches a title "House rent". Matching rows are
                    // packed into one String[] each, in their original order.
                    if (constraint != null) {
                        constraint = constraint.toString().toLowerCase();
                        if (orig != null && orig.size() > 0) {

                            for (int i = 0; i < orig.size(); i++) {

                                if (orig.get(i).toString().toLowerCase().contains(constraint.toString()) || otype.get(i).toString().toLowerCase().contains(constraint.toString()) || ocate.get(i).toString().toLowerCase().contains(constraint.toString()) || odate.get(i).toString().toLowerCase().contains(constraint.toString()) || oamotype.get(i).toString().toLowerCase().contains(constraint.toString()) || opartyname.get(i).toString().toLowerCase().contains(constraint.toString())) {
                                    s2.add(new String[]{orig.get(i).toString(), odate.get(i).toString(), oamount.get(i).toString(), ocate.get(i).toString(), otype.get(i).toString(), oamotype.get(i).toString(), otime.get(i).toString(), oeiid.get(i).toString(), opartyname.get(i).toString(), ofileuris.get(i).toString()});
                                }
                            }
                        }
                        results.values = s2;
                        results.count = s2.size();
                    }
                    return results;

                }
            };

            return filter;
        }

        /**
         * View references for one row, filled in getView.
         */
        private class ViewHolderItem {
            TextView title, date, category, amount, time, datemonth, currency;
            CheckBox chk_delet;
            TextView id;
            TextView txt_uri;

        }

    }

}
