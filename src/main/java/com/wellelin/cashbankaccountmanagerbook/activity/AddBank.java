/*
 * Lists the names in tblBankmaster (except bank_ID 0) with a search filter and lets the user add a
 * bank or rename one through its context menu. Both dialogs trim the input, strip single quotes,
 * reject empty or case-insensitive duplicate names, and store the name with only its first letter
 * in upper case, then call fillList to reload the adapter. When the launching intent has the extra
 * "action" set to "yes", tapping a row returns the name and its bank_ID to the caller.
 * Interstitial and banner ads come from AdsUtil.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class AddBank extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Public static count of rows shown after the last fillList that found at least one bank; it
     * is left unchanged when the table has none.
     */
    public static int tbcount;
    /**
     * "yes" puts the screen in picker mode; any other value only lists and edits banks.
     */
    String action;
    Toolbar toolbar;
    InterstitialAd interstitialAd1;
    ListView catlist;
    ArrayAdapter adp;
    TextView tool_title;
    ArrayList allcate;
    private SearchView mSearchView;
    Typeface custom_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(AddBank.this);
        setContentView(R.layout.activity_add_bank);
        AdView mAdView = findViewById(R.id.adView);
        AdsUtil.showBannerAd(this, mAdView);
        interstitialAd1 = AdsUtil.showInterstitialAd(AddBank.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tool_title = findViewById(R.id.bank_title);
        Intent iin = getIntent();
        action = iin.getStringExtra("action");

        action = iin.getStringExtra("action");
        // The caller must supply the "action" extra, since equals is called on it directly.
        if (action.equals("yes"))
            tool_title.setText(R.string.select_bank);
        else
            tool_title.setText(R.string.bank_name);


        catlist = findViewById(R.id.cat_list);
        mSearchView = findViewById(R.id.search_view);
        View searchPlate = mSearchView.findViewById(R.id.search_plate);
        TextView searchText = mSearchView.findViewById(R.id.search_src_text);
        searchPlate.setBackgroundColor(Color.WHITE);
        custom_font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        searchText.setTypeface(custom_font);

        catlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Hides the keyboard when the list is touched; returning false lets the list still
                // scroll and handle clicks.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return false;
            }
        });

        fillList();
        registerForContextMenu(catlist);
        catlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (action.equals("yes")) {
                    String result = (String) parent.getItemAtPosition(pos);
                    int edit_pos = 0;
                    DataBase _db = new DataBase(AddBank.this);
                    _db.open();

                    // Looks up the row by exact name and takes column 0 as its bank_ID; if several
                    // rows match, the last one wins, and if none match, pos stays 0.
                    Cursor al = _db.fetch("tblBankmaster", "bank_Name" + " = " + "'" + result + "'");
                    if (al != null && al.moveToFirst()) {
                        do {

                            edit_pos = Integer.parseInt(al.getString(0));

                        } while (al.moveToNext());
                    }
                    al.close();
                    _db.close();

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", result);
                    resultIntent.putExtra("pos", edit_pos);
                    setResult(AppCompatActivity.RESULT_OK, resultIntent);
                    finish();
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial only if it has finished loading, then leaves the screen either
        // way.
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }


    private void removeToast() {
        // Posted to the main-thread queue so it runs after the menu item views exist; the null
        // check covers the case where the "add" view is still not found.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {

                View view = findViewById(R.id.add);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_cat_bank, menu);
        removeToast();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar Up arrow goes through onBackPressed, so it can also show the interstitial.
        if (id == android.R.id.home)
            onBackPressed();

        //function for add record to database

        if (item.getItemId() == R.id.add) {


            final MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);

            dialog.title(R.string.add_bank);

            dialog.input(getString(R.string.enter_bank), null, false,
                    new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                        }
                    });

            // Keeps the dialog open after a button press so validation errors can be shown; each
            // successful branch and Cancel dismiss it themselves.
            dialog.autoDismiss(false);
            dialog.positiveText(R.string.add);

            dialog.negativeText(R.string.cancel);

            dialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    EditText input = dialog.getInputEditText();
                    // Single quotes are removed because names are later placed between quotes in
                    // the WHERE clauses of fetch and update.
                    String input_tag = input.getText().toString().trim().replace("'", "");

                    // An empty name only changes the dialog title to the error text and leaves the
                    // dialog open.
                    if (input_tag.equals(""))
                        dialog.setTitle(R.string.bank_eror);
                    else if (input_tag == null)
                        return;
                    else if (checkdb(input_tag)) {
                        // checkdb compares case-insensitively, so "hdfc" is refused when "Hdfc"
                        // already exists.
                        dialog.getMaxProgress();
                        dialog.setTitle(R.string.bank_error);
                    } else {
                        // The input is at least one character here; for example "hDFC bank" is
                        // stored as "Hdfc bank".
                        String uppercasestr = input_tag.substring(0, 1).toUpperCase() + input_tag.substring(1).toLowerCase();
                        DataBase _db = new DataBase(AddBank.this);
                        _db.open();

                        ContentValues _cv = new ContentValues();   // Create Object for ContentValues
                        _cv.put("bank_Name", uppercasestr);

                        _db.insert("tblBankmaster", _cv);

                        _db.close();
                        dialog.dismiss();
                        // Reloads the list so the new bank appears in sorted order.
                        fillList();
                        return;
                    }
                    // Reached only after the duplicate error; clears the field for a new attempt.
                    input.setText("");
                }
            });

            dialog.build().show();
            removeToast();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Scans every row and compares column 1 (the name) ignoring case, closing the cursor and
     * database before the early return.
     */
    private Boolean checkdb(String valu) {
        DataBase _db = new DataBase(AddBank.this);
        _db.open();
        Cursor al = _db.fetchAll("tblBankmaster");
        if (al != null && al.moveToFirst()) {
            do {
                String name = al.getString(1);
                if (name.equalsIgnoreCase(valu)) {
                    al.close();
                    _db.close();
                    return true;
                }
            } while (al.moveToNext());
        }
        if (al != null)
            al.close();
        _db.close();
        return false;
    }

    private void fillList() {
        DataBase _db = new DataBase(AddBank.this);
        _db.open();
        // Skips the row with bank_ID 0 and sorts names alphabetically regardless of case.
        Cursor al = _db.select("tblBankmaster", new String[]{"bank_Name"}, "bank_ID != 0", null, null, "bank_Name" + " COLLATE NOCASE ASC");

        if (al != null) {
            allcate = new ArrayList<String>();
            if (al.moveToFirst()) {

                do {
                    String name;
                    name = al.getString(0);

                    allcate.add(name);

                } while (al.moveToNext());

                // The adapter and search view are set up only when at least one row exists; with
                // an empty table the list keeps its previous adapter.
                adp = new ArrayAdapter(this, R.layout.custom_cat_bank, allcate) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = view.findViewById(R.id.custom_tv);
                        tv.setTypeface(custom_font);
                        // Each row is drawn with the asset font and green text.
                        tv.setTextColor(Color.parseColor("#30BB39"));
                        return view;
                    }
                };

                catlist.setAdapter(adp);
                tbcount = catlist.getCount();
                setupSearchView();
            }
            al.close();

        }
        _db.close();
    }

    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the query also hides the keyboard; the filter is applied for every change,
        // including the empty string, which shows all names again.
        if (TextUtils.isEmpty(newText)) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
        adp.getFilter().filter(newText);
        // Returning false leaves the search view's default handling in place.
        return false;
    }

    /**
     * Adds a single "edit" entry with id 1 and uses the long-pressed bank name as the menu header.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        //creating the context menu
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (v.getId() == R.id.cat_list) {
            //setting the header title of the context menu
            menu.setHeaderTitle((String) catlist.getItemAtPosition(info.position));
            //adding context menu items
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.edit);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // item 1 is the edit entry of the context menu
        if (item.getItemId() == 1) {

            // Resolves the selected name to its bank_ID in the same way as picker mode, defaulting
            // to 0 when no row matches.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int edit_pos = 0;
            int pos = info.position;
            String bank_tag = (String) catlist.getItemAtPosition(pos);

            DataBase _db = new DataBase(AddBank.this);
            _db.open();

            Cursor al = _db.fetch("tblBankmaster", "bank_Name" + " = " + "'" + bank_tag + "'");
            if (al != null && al.moveToFirst()) {
                do {
                    edit_pos = Integer.parseInt(al.getString(0));

                } while (al.moveToNext());
            }
            al.close();
            _db.close();


            final MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
            dialog.title(R.string.add_bank);

            // Pre-fills the input with the current name so the user edits it in place.
            dialog.input(getString(R.string.enter_bank), bank_tag, false,
                    new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                        }
                    });
            dialog.autoDismiss(false);
            dialog.positiveText(R.string.add);
            dialog.negativeText(R.string.cancel);

            // Copied into a final variable so the button callback can use the looked-up id.
            final int finalEditpos = edit_pos;
            dialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    EditText input = dialog.getInputEditText();

                    String input_tag = input.getText().toString().trim().replace("'", "");
                    if (input_tag.equals(""))
                        dialog.setTitle(R.string.bank_eror);
                    else if (input_tag == null)
                        return;

                    else if (checkdb(input_tag)) {
                        // checkdb also matches the row being edited, so submitting its current
                        // name in any letter case takes this error branch.
                        dialog.getMaxProgress();
                        dialog.setTitle(R.string.bank_error);
                    } else {
                        String uppercasestr = input_tag.substring(0, 1).toUpperCase() + input_tag.substring(1).toLowerCase();
                        DataBase _db = new DataBase(AddBank.this);
                        _db.open();

                        ContentValues _cv = new ContentValues();   // Create Object for ContentValues
                        _cv.put("bank_Name", uppercasestr);

                        // Renames only the row with the captured bank_ID, applying the same
                        // capitalization as the add dialog.
                        _db.update("tblBankmaster", _cv, "bank_ID" + "=" + "'" + finalEditpos + "'");

                        _db.close();
                        dialog.dismiss();
                        fillList();
                        return;
                    }
                    input.setText("");
                }
            });

            dialog.build().show();

        }


        // Menu items other than id 1 are left to the default handling.
        return super.onContextItemSelected(item);

    }

}
