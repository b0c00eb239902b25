/*
 * Shows up to fifty pinned income and expense entries, newest date first, in a searchable list,
 * and lets the user select several of them for deletion. FillTImeLine joins the entry table with
 * its category, amount type, type, bank and party tables and copies each row into parallel static
 * lists, which Listadapter_pinned reads by index. A long press rebuilds the adapter in checkbox
 * mode. From then on, row taps, checkbox changes and the select-all item keep deleteid,
 * checked_fileuri and mChecked_record in step and show or hide the delete and select-all menu
 * items. Deleting removes the chosen rows from the database, walks checked_fileuri to remove
 * attached files, and reloads the list.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class PinnedActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Parallel lists filled row by row in FillTImeLine: index i in each list describes the same
     * entry, so every add and clear has to touch all of them together to keep the indexes aligned.
     */
    static ArrayList<String> ptile = new ArrayList<String>();
    static ArrayList<String> pid = new ArrayList<String>();
    static ArrayList<String> pdate = new ArrayList<String>();
    static ArrayList<String> pamount = new ArrayList<String>();
    static ArrayList<String> pcategory = new ArrayList<String>();
    static ArrayList<String> ptype = new ArrayList<String>();
    static ArrayList<String> pamounttype = new ArrayList<String>();
    static ArrayList ptime = new ArrayList();
    static ArrayList<String> party_id = new ArrayList<>();
    static ArrayList<String> party_name = new ArrayList<>();
    /**
     * Attachment path of each loaded entry, read from img_path. delete_bills removes paths from
     * here as it handles them, and it does no file work for an entry equal to "0".
     */
    public static ArrayList<String> fileuri = new ArrayList<>();
    /**
     * Attachment paths of the selected rows, kept alongside deleteid. delete_bills reads this list
     * by index from current up to total and empties it when done.
     */
    public static ArrayList<String> checked_fileuri = new ArrayList<>();
    static TextView mTitle;
    Typeface myCustomFont, font, custom_font;
    /**
     * Set in onCreateOptionsMenu and then used from static methods and adapter callbacks, so the
     * options menu has to exist before any selection code runs.
     */
    public static MenuItem delete, selectall;
    private Toolbar mToolbar;
    public static int fill = 5;
    /**
     * ie_ID strings of the selected rows. Its size compared with pid.size() decides whether
     * select-all shows as checked, and the delete item is hidden while it is empty.
     */
    public static ArrayList deleteid = new ArrayList();
    /**
     * Row views added when a row is tapped on and removed when it is tapped off in checkbox mode;
     * cleared whenever selection mode starts or ends.
     */
    public static ArrayList view = new ArrayList();
    /**
     * 1 while the list is in checkbox mode, set by visible_check_box. While it is 1, onBackPressed
     * leaves selection mode instead of closing the screen.
     */
    public static int back_press = 0;
    public static boolean showmenu = false;
    /**
     * Mirrors the select-all icon; the select-all menu handler reads it to choose between checking
     * and unchecking every row.
     */
    public static boolean isselectall = false;
    int pYear, pMonth, pDay;
    String currentMonth;
    TextView no_data;
    /**
     * Progress through checked_fileuri for delete_bills. total is fixed to the list size before
     * deletion starts, and current moves up by one per path.
     */
    int total = 0;
    int current = 0;
    /**
     * Shown while attachment files are deleted; delete_bills dismisses it once current reaches
     * total.
     */
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd1;
    RelativeLayout relativeLayout;
    LinearLayout layout;
    SearchView mSearchView;
    Listadapter_pinned adp;
    static ListView pn_list;
    /**
     * Checked state keyed by adapter position, not by entry id. getView reads it to draw each
     * checkbox, and it is cleared when the list is reloaded or selection mode restarts.
     */
    static SparseBooleanArray mChecked_record = new SparseBooleanArray();


    /**
     * Reloads the pinned entries: empties the shared lists, queries up to 50 pinned rows joined
     * across six tables, and switches between the empty-state layout and the search-and-list
     * layout.
     */
    private void FillTImeLine() {
        clear();
        DataBase db = new DataBase(this);
        db.open();
        // The whole select list is passed as one string and the cursor columns are read by
        // position (0 valMonth, 1 ie_ID, 2 cat_Name, 3 ie_Title, 4 ie_Date, 5 ie_Amount, 6
        // type_Name, 7 amount_type, 8 bank_Name, 9 ie_Time, 11 ie.party_ID, 13 party_Name, 14
        // img_path). Inserting or reordering a column here shifts every getString index in the
        // loop below.
        String select = " strftime('%Y-%m', ie_Date) as valMonth,ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.ispinned,ie.party_ID,ip.party_ID,ip.party_Name,ie.img_path";
        // Comma-separated tables with aliases, joined by the where clause below. An entry whose
        // category, party, amount type, type or bank row is missing does not match and is left
        // out.
        String selected = "tblCategory" + " as cat ," + "tblAmounttype" + " as am ,"
                + "tblType" + " as ty ," + "tblBankmaster" + " as bank ,"
                + "tbl_IE" + " as ie, " + "tblParty" + " as ip";

        // Only rows with ispinned = '1' qualify. The order string carries LIMIT 50 after the
        // descending sort on ie_Date, so at most fifty of the newest entries load.
        Cursor cursor = db.select(selected, new String[]{select}, "ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.ispinned = '1' AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", null, null, "ie_Date DESC LIMIT 50");


        // No rows: the search bar, list and search line are hidden and the empty-state layout is
        // shown. The list is hidden rather than emptied, so the old adapter stays attached.
        if (cursor.getCount() == 0) {
            mSearchView.setVisibility(View.GONE);
            pn_list.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else if (cursor != null) {

            // Rows exist: the empty-state layout gives way to the search line and the list.
            relativeLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            pn_list.setVisibility(View.VISIBLE);

            // Each cursor row appends one value to every parallel list, so all of them stay the
            // same length as pid.
            if (cursor.moveToFirst()) {
                do {

                    String category = cursor.getString(2);
                    pcategory.add(category);

                    String id = cursor.getString(1);
                    pid.add(id);

                    String tlist = cursor.getString(3);
                    ptile.add(tlist);

                    String amount = cursor.getString(5);
                    pamount.add(amount);

                    String date = cursor.getString(4);
                    pdate.add(date);

                    String type = cursor.getString(6);
                    ptype.add(type);

                    // Index 8 in the select list is bank.bank_Name; that value is what goes into
                    // pamounttype and is shown after the category in each row.
                    String amounttype = cursor.getString(8);
                    pamounttype.add(amounttype);

                    String time = cursor.getString(9);
                    ptime.add(time);

                    String party = cursor.getString(11);
                    party_id.add(party);

                    String party_name_ = cursor.getString(13);
                    party_name.add(party_name_);

                    String uri = cursor.getString(14);
                    Log.i("fileuri", "" + uri);
                    fileuri.add(uri);

                } while (cursor.moveToNext());

                // The adapter is built only after the cursor has been fully read. It starts in
                // normal mode with checkboxes hidden, and it is handed these same list objects,
                // not copies.
                db.close();
                adp = new Listadapter_pinned(PinnedActivity.this, ptile, pamount, pdate, pcategory, ptype, pamounttype, pid, pn_list, ptime, fill, party_name, fileuri,false,false);
                pn_list.setAdapter(adp);
                pn_list.setTextFilterEnabled(true);
                // Runs on every reload that finds rows, so the query listener always points at
                // this activity.
                setupSearchView();
            }
        }
    }

    /**
     * Empties every list FillTImeLine fills. An adapter that has not filtered yet holds these same
     * list objects, so this also empties what it shows.
     */
    public static void clear() {
        ptile.clear();
        pid.clear();
        ptime.clear();
        pdate.clear();
        pamount.clear();
        pcategory.clear();
        ptype.clear();
        pamounttype.clear();
        party_id.clear();
        party_name.clear();
        fileuri.clear();
    }

    /**
     * Removes the attachment file of each selected entry, one index per call from current up to
     * total, then dismisses the progress dialog and empties checked_fileuri. For a path other than
     * "0" it first deletes the file at the URI's path. If the file still exists, it retries
     * through the canonical file, and after that asks the app context to delete a private file of
     * the same name. Every branch drops the path from fileuri and advances current before
     * recursing, so with total = 3 it makes four calls and the last one only finishes.
     */
    private void delete_bills() {
        if (current != total) {
            {
                Log.i("checked_fileuri", "" + checked_fileuri.get(current));
                // An entry of "0" skips all file work and falls through to the shared removal and
                // advance at the bottom.
                if (!checked_fileuri.get(current).equalsIgnoreCase("0"))
                {
                    Log.i("checked_fileuri_not0", "" + checked_fileuri.get(current));

                    // Uri.parse(...).getPath() turns a file URI string into a filesystem path; the
                    // result of this first delete is only logged.
                    File file = new File(Uri.parse(checked_fileuri.get(current)).getPath());
                    Log.i("isdelete", "" + file.delete());

                    // Still present after the first attempt: the delete is tried again through the
                    // canonical path, which resolves links and relative parts.
                    if (file.exists()) {
                        Boolean isdelete = null;
                        try {
                            isdelete = file.getCanonicalFile().delete();
                        } catch (IOException e) {
                            // When the canonical path cannot be resolved, the entry is marked as
                            // handled and the walk moves on. The early return keeps the shared
                            // tail below from advancing current a second time.
                            e.printStackTrace();

                            fileuri.remove(checked_fileuri.get(current));
                            current++;
                            delete_bills();
                            return;
                        }

                        Log.i("isdelete2", "" + isdelete);

                        // If the file survives both attempts, Context.deleteFile is tried with
                        // only the file name, which acts on the app's private files directory.
                        if (file.exists()) {
                            getApplicationContext().deleteFile(file.getName());
                        } else {
                            // The canonical delete removed the file: this index is finished, and
                            // the method returns so the code below does not advance current again.
                            fileuri.remove(checked_fileuri.get(current));
                            current++;
                            delete_bills();
                            return;
                        }

                        if (file.exists()) ;

                    }
                }
            }

            // Shared tail for the "0" case, for files that were already gone after the first
            // delete, and for files passed to deleteFile.
            fileuri.remove(checked_fileuri.get(current));
            current++;
            delete_bills();
        } else {
            // current == total, which happens at once when nothing was selected (total = 0): the
            // walk is over.
            progressDialog.dismiss();
            checked_fileuri.clear();
        }
    }

    /**
     * Adopts the caller's selection lists as the shared ones, shows the delete item and marks
     * select-all as checked without comparing any counts.
     */
    public static void doneselectall(ArrayList deleteid, ArrayList view) {
        PinnedActivity.deleteid = deleteid;
        PinnedActivity.view = view;

        delete.setVisible(true);
        selectall.setIcon(R.drawable.ic_check_box_white_24dp);
        isselectall = true;
    }

    /**
     * Adopts the given lists and syncs select-all: it shows checked only when the selection size
     * equals the number of loaded entries in pid. For example, 5 of 5 selected is checked and 4 of
     * 5 is not.
     */
    public static void getdeleteid(ArrayList deleteid, ArrayList view) {
        PinnedActivity.deleteid = deleteid;
        PinnedActivity.view = view;
        if (deleteid.size() == pid.size()) {
            isselectall = true;
            selectall.setIcon(R.drawable.ic_check_box_white_24dp);
        } else {
            isselectall = false;
            selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
        }
    }

    /**
     * Binds a banner to the layout's adView and keeps the interstitial that AdsUtil returns;
     * onBackPressed shows it only once it has loaded.
     */
    private void loadAds() {
        AdsUtil.showBannerAd(this, (AdView) findViewById(R.id.adView));
        interstitialAd1 = AdsUtil.showInterstitialAd(this);
    }

    /**
     * Marks every adapter row as selected. For each position it builds a throwaway row
     * (convertView null) and reads that row's id and attachment text from the views getView
     * filled. Ids and paths are added to deleteid and checked_fileuri, and the list is refreshed
     * after each row so visible checkboxes pick up the new state. setSelection scrolls through
     * each row in turn and leaves the list at the last one. Returns at once when no adapter is
     * set.
     */
    public static void setcheckedall(ListView listView, int flag) {
        ListAdapter myadapter = (ListAdapter) listView.getAdapter();
        if (myadapter == null) {
            return;
        }
        for (int i = 0; i < myadapter.getCount(); i++) {
            {
                View view = myadapter.getView(i, null, listView);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_delete);
                TextView id = (TextView) view.findViewById(R.id.txt_id);
                TextView txt_uri = (TextView) view.findViewById(R.id.txt_uri);

                // The checked state is stored by position; getView reads it back to draw the box
                // checked and to keep the row in the selection lists.
                mChecked_record.put(i, true);
                // The contains checks keep both selection lists free of duplicates when a row was
                // already selected by a tap.
                if (!deleteid.contains(id.getText().toString()))
                    deleteid.add(id.getText().toString());

                if (!checked_fileuri.contains(txt_uri.getText().toString()))
                    checked_fileuri.add(txt_uri.getText().toString());

                ((BaseAdapter) myadapter).notifyDataSetChanged();
                pn_list.setSelection(i);
            }
        }
    }

    /**
     * Mirror of setcheckedall: clears each position in mChecked_record and removes that row's id
     * and attachment path from the selection lists, scrolling through every row the same way.
     */
    public static void setuncheckedall(ListView listView, int flag) {
        ListAdapter myadapter = (ListAdapter) listView.getAdapter();
        if (myadapter == null) {
            return;
        }
        for (int i = 0; i < myadapter.getCount(); i++) {
            {
                View view = myadapter.getView(i, null, listView);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_delete);
                TextView id = (TextView) view.findViewById(R.id.txt_id);
                TextView txt_uri = (TextView) view.findViewById(R.id.txt_uri);

                mChecked_record.put(i, false);
                if (deleteid.contains(id.getText().toString()))
                    deleteid.remove(id.getText().toString());

                if (checked_fileuri.contains(txt_uri.getText().toString()))
                    checked_fileuri.remove(txt_uri.getText().toString());

                ((BaseAdapter) myadapter).notifyDataSetChanged();
                pn_list.setSelection(i);
            }
        }
    }

    /**
     * Keeps the search field expanded and sends query changes to onQueryTextChange, which filters
     * the adapter.
     */
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));
    }

    /**
     * Adopts the given selection lists, syncs select-all with whether every loaded entry is
     * selected, and shows the delete item only while at least one id is selected.
     */
    public static void visibledelete(ArrayList deleteid, ArrayList view) {
        PinnedActivity.deleteid = deleteid;
        PinnedActivity.view = view;

        if (deleteid.size() == pid.size()) {
            selectall.setIcon(R.drawable.ic_check_box_white_24dp);
            isselectall = true;
        } else {
            selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
            isselectall = false;
        }

        if (PinnedActivity.deleteid.size() == 0) {
            PinnedActivity.delete.setVisible(false);
        } else {
            PinnedActivity.delete.setVisible(true);
        }
    }

    /**
     * In selection mode (back_press == 1), back leaves the mode: it hides both menu items, drops
     * every selection record and reloads. Otherwise it shows the interstitial if it has loaded and
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (back_press == 1) {
            delete.setVisible(false);
            selectall.setVisible(false);
            showmenu = false;
            deleteid.clear();
            view.clear();
            checked_fileuri.clear();
            back_press = 0;
            mChecked_record.clear();
            view.clear();
            // When rows exist, the reload replaces the checkbox-mode adapter with a normal one, so
            // the checkboxes disappear.
            FillTImeLine();

        } else {
            if (interstitialAd1 != null && interstitialAd1.isLoaded())
                interstitialAd1.show();
            finish();
        }
    }

    /**
     * Helper.SetLocale runs before the layout is inflated. After that, the toolbar title, ads,
     * list, layouts and search view are wired up, and touching the list hides the keyboard. No
     * data loads here: onStart calls FillTImeLine, which needs mSearchView, pn_list, layout and
     * relativeLayout to have been found first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.SetLocale(this);
        setContentView(R.layout.activity_pinned);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        mTitle.setTypeface(font, Typeface.BOLD);
        mTitle.setText(getString(R.string.pinned));

        loadAds();

        pn_list = (ListView) findViewById(R.id.pinned_list);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        no_data = (TextView) findViewById(R.id.nodata);
        layout = (LinearLayout) findViewById(R.id.searchline);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        Calendar calendar = Calendar.getInstance();
        pYear = calendar.get(Calendar.YEAR);
        pMonth = calendar.get(Calendar.MONTH);
        pDay = calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        currentMonth = sdf.format(calendar.getTime());

        mSearchView = (SearchView) findViewById(R.id.searchView1);

        myCustomFont = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);

        // search_plate and search_src_text are views inside the AppCompat SearchView layout; the
        // plate gets a white background and the text field gets the app font.
        View searchplate = (View) mSearchView.findViewById(R.id.search_plate);
        TextView searchText = (TextView) mSearchView.findViewById(R.id.search_src_text);
        searchplate.setBackgroundColor(Color.WHITE);
        searchText.setTypeface(myCustomFont);

        // Returning false after hiding the keyboard lets the list still handle the same touch for
        // scrolling and clicks.
        pn_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Captures the delete and select-all items into the static fields the rest of the class uses;
     * delete starts hidden until something is selected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.multi_delete, menu);
        delete = menu.findItem(R.id.chk_delete);
        menu.findItem(R.id.summary);
        selectall = menu.findItem(R.id.selectall);

        delete.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home runs the back logic. Because there is no return after it, the switch below still runs,
     * and the home id reaches the default case.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        switch (item.getItemId()) {
            case R.id.selectall:
                // The position map is reset first. Then every row is checked or unchecked
                // depending on the current flag, and both the flag and the icon flip.
                mChecked_record.clear();
                if (isselectall == false) {
                    isselectall = true;
                    setcheckedall(pn_list, 1);
                    selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                } else {
                    isselectall = false;
                    setuncheckedall(pn_list, 1);
                    selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
                }
                return true;
            case R.id.summary:
                MainActivity.summary_call(1, PinnedActivity.this, true);
                finish();
                return true;
            case R.id.chk_delete:
                // With nothing selected, only an information dialog is shown and nothing is
                // deleted.
                if (deleteid.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PinnedActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle("No Record selected");
                    builder.setMessage("select checkbox to delete record..!");
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PinnedActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage(R.string.delete_msg);
                    builder.setPositiveButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirmed: each selected ie_ID is deleted from tbl_IE first,
                                    // then the attachment files are removed, then the list is
                                    // rebuilt.
                                    DataBase db = new DataBase(PinnedActivity.this);
                                    db.open();
                                    for (int i = 0; i < deleteid.size(); i++) {
                                        db.delete("tbl_IE", "ie_ID" + "='" + deleteid.get(i) + "'", null);
                                    }
                                    db.close();

                                    progressDialog = new ProgressDialog(PinnedActivity.this);
                                    progressDialog.setTitle("Please Wait");
                                    progressDialog.setMessage("Deleting bills");
                                    progressDialog.show();
                                    // total is fixed to the number of selected paths now.
                                    // delete_bills runs to completion on this thread, so by the
                                    // time it returns the dialog has already been dismissed and
                                    // checked_fileuri emptied.
                                    total = checked_fileuri.size();
                                    current = 0;
                                    delete_bills();
                                    // Selections are cleared before FillTImeLine so the reload
                                    // starts with no selected ids, and the new adapter has its
                                    // checkboxes hidden.
                                    deleteid.clear();
                                    view.clear();
                                    adp.notifyDataSetChanged();
                                    FillTImeLine();
                                    item.setVisible(false);
                                    showmenu = false;
                                    mChecked_record.clear();
                                    view.clear();
                                    selectall.setVisible(false);
                                    delete.setVisible(false);

                                }
                            }
                    );
                    builder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.show();
                    // The message view is looked up after show(), because the dialog's views are
                    // only created once it is shown.
                    TextView msgtxt = (TextView) alert.findViewById(android.R.id.message);
                    msgtxt.setTypeface(myCustomFont);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each change of the query filters the current adapter. An empty query matches every row,
     * because every string contains the empty string, and it resets back_press to 0, so a later
     * back press closes the screen instead of leaving selection mode.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            back_press = 0;
        }
        adp.getFilter().filter(newText);
        adp.notifyDataSetChanged();
        return true;
    }

    /**
     * Returning false leaves submit handling to SearchView's default action; filtering already
     * happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Draws one row per index of the parallel lists it was given. In checkbox mode, taps and
     * checkbox changes update the activity's shared selection state. Outside checkbox mode, a tap
     * looks up the entry's type and opens the matching edit screen. Filtering swaps its list
     * references for filtered copies and keeps the first lists it saw as the source for later
     * queries.
     */
    public class Listadapter_pinned extends BaseAdapter implements Filterable {
        private ArrayList<String> title;
        private ArrayList<String> amount;
        private ArrayList<String> category;
        private ArrayList<String> date;
        private ArrayList<String> type;
        private ArrayList<String> amounttype;
        private ArrayList<String> time;
        /**
         * Entry ids, written into each row's hidden txt_id view, which the selection handlers read
         * back.
         */
        private ArrayList<String> eiid;
        private ArrayList<String> fileuris;
        /**
         * Holds the latest filter results as handed to publishResults.
         */
        ArrayList<String> ss = new ArrayList<>();
        /**
         * Entry ids of the latest filter results; publishResults makes eiid point to this list.
         */
        ArrayList feid;
        boolean isselect;
        /**
         * True when rows show a checkbox and a tap toggles the selection instead of opening the
         * entry.
         */
        boolean check_box;
        int fill;
        ListView tl_list;
        private Context context;
        private ArrayList<String> party_name;

        public Listadapter_pinned(Context context, ArrayList<String> title, ArrayList<String> amount, ArrayList<String> date,
                                  ArrayList<String> category, ArrayList<String> type, ArrayList<String> amounttype,
                                  ArrayList<String> eiid, ListView tl_list, ArrayList<String> time, int fill, ArrayList<String> party_name,
                                  ArrayList<String> fileuris,boolean check_box,boolean isselect) {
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
         * The row count follows title, so every other parallel list has to be at least this long
         * at the same time.
         */
        @Override
        public int getCount() {
            return title.size();
        }

        /**
         * Rows are addressed by position into the lists rather than through getItem or getItemId.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Builds or reuses a row view, fills it from index position of every list, and installs
         * fresh click, long-click and checkbox listeners on each call, because a recycled row may
         * now stand for another entry.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View row = view;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.custom_all_today_list, parent, false);
            }

            // A new holder is built on every call and stored as the row's tag; no holder is read
            // back from a recycled row.
            ViewHolderItem viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) row.findViewById(R.id.atitle);
            viewHolder.date = (TextView) row.findViewById(R.id.date);
            viewHolder.category = (TextView) row.findViewById(R.id.acategory);
            viewHolder.datemonth = (TextView) row.findViewById(R.id.datemonth);
            viewHolder.amount = (TextView) row.findViewById(R.id.aamount);
            viewHolder.time = (TextView) row.findViewById(R.id.atime);
            viewHolder.currency = (TextView) row.findViewById(R.id.currency);
            viewHolder.chk_delet = (CheckBox) row.findViewById(R.id.check_delete);
            viewHolder.txt_uri = (TextView) row.findViewById(R.id.txt_uri);
            viewHolder.id = (TextView) row.findViewById(R.id.txt_id);
            // The hidden id view carries the ie_ID; the click and checkbox handlers read the id
            // from here rather than from eiid.
            viewHolder.id.setText(eiid.get(position));

            if (check_box)
                viewHolder.chk_delet.setVisibility(View.VISIBLE);
            else
                viewHolder.chk_delet.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                row.setBackgroundResource(R.drawable.ripplelist);
            }

            custom_font = Typeface.createFromAsset(context.getAssets(), DataBaseField.FONT_NAME);
            viewHolder.title.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.date.setTypeface(custom_font);
            viewHolder.category.setTypeface(custom_font);
            viewHolder.datemonth.setTypeface(custom_font);
            viewHolder.amount.setTypeface(custom_font, Typeface.BOLD);
            viewHolder.time.setTypeface(custom_font);
            viewHolder.currency.setTypeface(custom_font);

            // Chooses a symbol from the SIM's country code through Locale and Currency. It falls
            // back to the rupee sign when there is no SIM or the lookup throws, for example on an
            // empty or unknown country code.
            try {
                String countryId;
                String currencySymbol;
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    viewHolder.currency.setText("₹");
                } else {
                    countryId = tm.getSimCountryIso();
                    currencySymbol = Currency.getInstance(new Locale("", countryId)).getSymbol();
                    viewHolder.currency.setText(currencySymbol);
                }
            } catch (Exception e) {
                viewHolder.currency.setText("₹");
            }
            // The rupee sign is then set with no condition, so it is what the row finally shows.
            viewHolder.currency.setText("₹");
            String title_ = title.get(position);

            // A blank title shows only the party name; otherwise the party name and the title are
            // joined with a dash.
            if (title_.length() > 0)
                viewHolder.title.setText(" " + party_name.get(position) + "-" + title_);
            else
                viewHolder.title.setText(" " + party_name.get(position));


            // Amounts are stored as text and reformatted to two decimals, so "12.5" becomes
            // "12.50". String.format uses the default locale, so the decimal separator may be a
            // comma.
            String amt = String.format("%.2f", Float.parseFloat(amount.get(position)));
            viewHolder.amount.setText(amt);

            // The date text is split on dashes into year, month and day parts, in that order.
            String get_date = date.get(position);
            String year = get_date.split("-")[0];
            String month = get_date.split("-")[1];
            String day = get_date.split("-")[2];

            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            // Month text "01" maps to index 0 and "03" to index 2; a month outside 1 to 12 leaves
            // mon_name null.
            int mon_no = Integer.parseInt(month) - 1;
            String mon_name = null;
            if (mon_no >= 0 && mon_no <= 11) {
                mon_name = months[mon_no];
            }

            // Month names of two characters are kept whole and longer ones are cut to three. The
            // names come from the default locale, so in English March gives "Mar" and the row
            // shows "Mar - " followed by the year.
            if (mon_name.length() == 2) {
                month = mon_name.substring(0, 2);
            } else {
                month = mon_name.substring(0, 3);
            }

            month = month + " - " + year;

            // The large date view shows only the day; the month abbreviation and the year go into
            // datemonth.
            String set_date = day;
            viewHolder.date.setText(set_date);
            viewHolder.datemonth.setText(month);

            viewHolder.category.setText(" " + category.get(position) + " - " + amounttype.get(position));

            // Only the exact type name "Income" is drawn green; every other type is drawn red.
            if (type.get(position).equals("Income")) {
                viewHolder.amount.setTextColor(Color.parseColor("#30BB39"));
            } else {
                viewHolder.amount.setTextColor(Color.RED);
            }

            String time_ = time.get(position);
            viewHolder.time.setText(time_);

            row.setTag(R.id.atitle, viewHolder.title);
            row.setTag(R.id.check_delete, viewHolder.chk_delet);
            row.setTag(viewHolder);

            // Listeners are removed before setChecked, so restoring the saved state does not fire
            // a handler left over from the row's previous entry and change the selection lists.
            viewHolder.chk_delet.setOnClickListener(null);
            viewHolder.chk_delet.setOnCheckedChangeListener(null);
            viewHolder.chk_delet.setChecked(mChecked_record.get(position));
            Log.i("fileuris", "" + fileuris.get(position));
            // The attachment path is kept in a row view so that selection code can copy it into
            // checked_fileuri.
            viewHolder.txt_uri.setText(fileuris.get(position));

            final ViewHolderItem finalViewHolder = viewHolder;
            // In checkbox mode a tap toggles the box by hand. The change listener set further down
            // also fires on that setChecked and does the same bookkeeping, which is why every list
            // update is guarded with contains.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (check_box) {

                        int p = tl_list.getPositionForView(v);
                        String s = String.valueOf(eiid.get(p));
                        if (!finalViewHolder.chk_delet.isChecked()) {
                            finalViewHolder.chk_delet.setChecked(true);

                            if (!deleteid.contains(finalViewHolder.id.getText().toString()))
                                deleteid.add(finalViewHolder.id.getText().toString());

                            if (!checked_fileuri.contains(finalViewHolder.txt_uri.getText().toString()))
                                checked_fileuri.add(finalViewHolder.txt_uri.getText().toString());

                            // Select-all shows checked only when every loaded entry, counted by
                            // pid.size(), is selected.
                            if (deleteid.size() == pid.size()) {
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
                            PinnedActivity.view.add(v);
                        } else {
                            finalViewHolder.chk_delet.setChecked(false);
                            if (deleteid.contains(finalViewHolder.id.getText().toString()))
                                deleteid.remove(finalViewHolder.id.getText().toString());

                            if (checked_fileuri.contains(finalViewHolder.txt_uri.getText().toString()))
                                checked_fileuri.remove(finalViewHolder.txt_uri.getText().toString());

                            if (deleteid.size() == pid.size()) {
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
                            PinnedActivity.view.remove(v);
                        }
                        // SparseBooleanArray.append is tuned for keys larger than any already
                        // stored and falls back to put for others, so the state is recorded either
                        // way.
                        mChecked_record.append(position, finalViewHolder.chk_delet.isChecked());

                    } else {


                        // Normal mode: type_ID and amount_ID are looked up for this entry. Type 0
                        // opens AddIncome and type 1 opens AddExpense; any other type returns
                        // without opening anything. The intent carries an update marker, the
                        // amount type and the entry id.
                        String id = String.valueOf(eiid.get(position));
                        // If no row matches the id, type stays 0 and the income screen opens.
                        int type = 0, amttype = 0;

                        DataBase db = new DataBase(context);
                        db.open();
                        String select = "type_ID" + "," + "amount_ID";
                        // The two column names are passed as one select string and read back by
                        // position 0 and 1.
                        Cursor c = db.select("tbl_IE", new String[]{select}, "ie_ID" + "='" + id + "'", null, null, null);
                        if (c.moveToFirst()) {
                            do {
                                String record = c.getString(0);
                                type = Integer.parseInt(record);
                                String type1 = c.getString(1);
                                amttype = Integer.parseInt(type1);
                            } while (c.moveToNext());
                        }
                        db.close();

                        Intent intent = null;
                        switch (type) {
                            case 0:
                                intent = new Intent(context, AddIncome.class);
                                break;
                            case 1:
                                intent = new Intent(context, AddExpense.class);
                                break;
                            default:
                                return;
                        }

                        intent.putExtra("update", "update");
                        intent.putExtra("amtype", amttype);
                        intent.putExtra("eid", id);
                        context.startActivity(intent);
                    }
                }
            });
            // A long press enters checkbox mode through visible_check_box, which rebuilds the
            // adapter, then clears the position map so no row starts checked. Any exception, such
            // as a context that is not an Activity, is ignored, and returning true consumes the
            // press so no click follows.
            row.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    try {
                        PinnedActivity.view.clear();
                        final Activity activity = (Activity) context;
                        visible_check_box(activity);
                        mChecked_record.clear();
                    } catch (Exception ex) {
                    }
                    return true;
                }
            });
            // A row drawn at a position already marked checked puts its id and path back into the
            // selection lists, so selections made through setcheckedall survive the rows being
            // redrawn.
            if (mChecked_record.get(position)) {
                if (!deleteid.contains(finalViewHolder.id.getText().toString()))
                    deleteid.add(finalViewHolder.id.getText().toString());

                if (!checked_fileuri.contains(finalViewHolder.txt_uri.getText().toString()))
                    checked_fileuri.add(finalViewHolder.txt_uri.getText().toString());

                if (deleteid.size() == pid.size()) {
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
            // Whenever every loaded entry is already selected, drawing any row shows the delete
            // item and marks select-all as checked.
            if (deleteid.size() == pid.size()) {

                delete.setVisible(true);
                selectall.setIcon(R.drawable.ic_check_box_white_24dp);
                isselectall = true;
            }
            // Records the new state at this position, adds or removes the row's id and path, and
            // resyncs both menu items. Unchecking while nothing is selected returns early without
            // touching any list.
            finalViewHolder.chk_delet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mChecked_record.append(position, isChecked);
                    if (isChecked) {
                        if (!deleteid.contains(finalViewHolder.id.getText().toString()))
                            deleteid.add(finalViewHolder.id.getText().toString());

                        if (!checked_fileuri.contains(finalViewHolder.txt_uri.getText().toString()))
                            checked_fileuri.add(finalViewHolder.txt_uri.getText().toString());

                        if (deleteid.size() == pid.size()) {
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
                        else {
                            if (deleteid.contains(finalViewHolder.id.getText().toString()))
                                deleteid.remove(finalViewHolder.id.getText().toString());

                            if (checked_fileuri.contains(finalViewHolder.txt_uri.getText().toString()))
                                checked_fileuri.remove(finalViewHolder.txt_uri.getText().toString());

                            if (deleteid.size() == pid.size()) {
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
                        return;
                    }
                }
            });
            return row;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Views looked up once per getView call and shared by that row's listeners.
         */
        private class ViewHolderItem {
            TextView title;
            TextView date;
            TextView category;
            TextView datemonth;
            TextView amount;
            TextView time;
            TextView currency;
            CheckBox chk_delet;
            TextView txt_uri;
            TextView id;

        }

        /**
         * Snapshots of the list references passed in, taken on the first filter run. Every later
         * query on this adapter searches these full lists, not the filtered ones.
         */
        public ArrayList orig;
        public ArrayList odate, ocate, oamount, oamotype, otype, otime, oeiid,opartyname,ofileuris;

        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs on a worker thread. It lowercases the query, and for each source row whose
                // title, type, category, date, amount type or party name contains it, it packs ten
                // fields into a String array whose order publishResults depends on. A query of
                // "food" matches a row whose category is "Food"; amount and time are copied but
                // not searched. A null query returns results with no values.
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    final Filter.FilterResults oReturn = new Filter.FilterResults();
                    final ArrayList results = new ArrayList();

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
                        // The attachment source is the activity's static fileuri rather than this
                        // adapter's fileuris; for an adapter built from the shared lists, the two
                        // start as the same list.
                        ofileuris = PinnedActivity.fileuri;
                    }

                    if (constraint != null) {
                        constraint = constraint.toString().toLowerCase();
                        if (orig != null && orig.size() > 0) {
                            for (int i = 0; i < orig.size(); i++) {
                                // The row fields and the query are both lowercased, so case does
                                // not matter.
                                if (orig.get(i).toString().toLowerCase().contains(constraint.toString())
                                        || otype.get(i).toString().toLowerCase().contains(constraint.toString())
                                        || ocate.get(i).toString().toLowerCase().contains(constraint.toString())
                                        || odate.get(i).toString().toLowerCase().contains(constraint.toString())
                                        || oamotype.get(i).toString().toLowerCase().contains(constraint.toString())
                                        || opartyname.get(i).toString().toLowerCase().contains(constraint.toString())) {
                                    // Array order: 0 title, 1 date, 2 amount, 3 category, 4 type,
                                    // 5 amount type, 6 time, 7 id, 8 party name, 9 path.
                                    String[] objects = {orig.get(i).toString(), odate.get(i).toString(),
                                            oamount.get(i).toString(), ocate.get(i).toString(),
                                            otype.get(i).toString(), oamotype.get(i).toString(),
                                            otime.get(i).toString(), oeiid.get(i).toString(),opartyname.get(i).toString(),
                                            ofileuris.get(i).toString()
                                    };

                                    results.add(objects);
                                }
                            }

                        }
                        oReturn.values = results;
                        oReturn.count = results.size();
                    }
                    return oReturn;
                }

                // Runs on the main thread. It unpacks each array into fresh lists, points the
                // adapter's references at them and refreshes. A query that matches nothing leaves
                // every reference on an empty list, so getCount returns 0 and no rows are drawn.
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                    final ArrayList title1 = new ArrayList();
                    final ArrayList date1 = new ArrayList();
                    final ArrayList amount1 = new ArrayList();
                    final ArrayList category1 = new ArrayList();
                    final ArrayList type1 = new ArrayList();
                    final ArrayList amounttype1 = new ArrayList();
                    final ArrayList time1 = new ArrayList();
                    final ArrayList<String> party_name1 = new ArrayList<>();
                    final ArrayList<String> uris = new ArrayList<>();
                    feid = new ArrayList();

                    ArrayList values = new ArrayList();

                    // Only a null constraint (no values) leaves the shown lists as they are.
                    if (results.values != null) {

                        // The values list holds String arrays, one per matching row, though the
                        // cast names String as the element type.
                        ss = (ArrayList<String>) results.values;
                        for (int i = 0; i < ss.size(); i++) {
                            values.add(i, ss.get(i));
                        }
                        for (int i = 0; i < values.size(); i++) {
                            String[] strtype = (String[]) values.get(i);
                            String titlestring = strtype[0];
                            title1.add(titlestring);
                            String string2 = strtype[1];
                            date1.add(string2);
                            String string3 = strtype[2];
                            amount1.add(string3);
                            String string4 = strtype[3];
                            category1.add(string4);
                            String string5 = strtype[4];
                            type1.add(string5);
                            String string6 = strtype[5];
                            amounttype1.add(string6);
                            String string7 = strtype[6];
                            time1.add(string7);
                            String ieid = strtype[7];
                            feid.add(ieid);
                            // This local pid holds the party name from index 8 and hides the
                            // activity's static pid only inside this loop.
                            String pid = strtype[8];
                            party_name1.add(pid);
                            String uri = strtype[9];
                            uris.add(uri);
                        }

                        title = title1;
                        date = date1;
                        amount = amount1;
                        category = category1;
                        type = type1;
                        amounttype = amounttype1;
                        time = time1;
                        // eiid now holds only the matching ids, so the row ids and the tap lookups
                        // follow the filtered order.
                        eiid = feid;
                        party_name = party_name1;
                        // Only the adapter's references, its fileuris included, are replaced.
                        // pid keeps the full count, so "all selected" checks still compare against
                        // every loaded row.
                        Listadapter_pinned.this.fileuris = uris;
                    }

                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Keeps the keyboard hidden when the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Reloads on every start, so changes saved in the screens opened from a row are picked up on
     * return. clearFocus stops the search field from raising the keyboard.
     */
    @Override
    public void onStart() {

        super.onStart();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSearchView.clearFocus();
        FillTImeLine();
    }

    /**
     * Enters selection mode: it empties the selection lists, shows select-all with an empty-box
     * icon, and replaces the adapter with one that shows checkboxes over the same shared lists.
     * back_press = 1 lets onBackPressed undo this. Because deleteid has just been cleared, the
     * delete item ends up hidden, and the fresh adapter starts unfiltered with no snapshot taken.
     */
    public void visible_check_box(Activity activity) {
        deleteid.clear();
        view.clear();
        checked_fileuri.clear();
        if (deleteid.isEmpty()) {
            delete.setVisible(false);
        } else {
            delete.setVisible(true);
        }
        selectall.setVisible(true);
        adp = new Listadapter_pinned(activity, ptile, pamount, pdate, pcategory, ptype, pamounttype, pid, pn_list, ptime, fill, party_name, fileuri,true,false);
        pn_list.setAdapter(adp);
        back_press = 1;
        selectall.setIcon(R.drawable.ic_check_box_outline_blank_white_24dp);
    }
}
