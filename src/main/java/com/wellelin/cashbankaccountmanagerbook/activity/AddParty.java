/*
 * Lists every party from tblParty in a searchable list and lets the user add or rename parties
 * through input dialogs. onCreate reads the "type" and "action" extras, loads ads, styles the
 * toolbar and search view, and calls fillList, which rebuilds allparty and the adapter; both
 * dialogs call fillList again after writing. Unlike categories, parties are not filtered by type:
 * type only decides, when it equals "3", whether an "All" entry is listed first. With action
 * "yes", a tap returns the name and its party_ID to the caller, or -1 for "All".
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class AddParty extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Passed in by the caller; in this screen it only controls whether fillList puts "All" at the
     * top.
     */
    String type;
     String action;
    Typeface custom_font;
    TextView tool_title;
    ListView partylist;
    /**
     * Names shown in the list, rebuilt by fillList. It may start with the "All" entry, which is
     * not a table row, and the add dialog also checks new names against it.
     */
    ArrayList allparty;
    Toolbar toolbar;
    private SearchView mSearchView;
    /**
     * Assigned only when the party query returns at least one row.
     */
    ArrayAdapter adp;
    InterstitialAd interstitialAd1;

    /**
     * Gives the add action view a long-click listener returning false, posted through a Handler so
     * the lookup runs after the toolbar has had a chance to create that view; a null view is
     * skipped.
     */
    private void removeToast() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                final View view = findViewById(R.id.add);
                if(view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the banner into adView and keeps the interstitial for onBackPressed; it must run after
     * setContentView so that adView exists.
     */
    private void loadAds() {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdsUtil.showBannerAd(this, adView);
        interstitialAd1 = AdsUtil.showInterstitialAd(this);
    }

    /**
     * Shows the interstitial only if it has loaded, then always leaves through super.
     */
    public void onBackPressed() {
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    /**
     * Scans every party, regardless of type, and reports whether column 1 equals the name while
     * ignoring case; the scan stops at the first match.
     */
    private Boolean checkdb(String txt) {
        Boolean c = false;
        DataBase db = new DataBase(this);
        db.open();
        Cursor c1 = db.fetchAll("tblParty");
        if (c1 != null && c1.moveToFirst()) {
            do {
                String catName = c1.getString(1);
                if (catName.equalsIgnoreCase(txt)) {
                    c = true;
                    break;
                }
            } while (c1.moveToNext());
        }
        if (c1 != null)
            c1.close();
        db.close();

        return c;
    }

    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));

    }

    /**
     * Submitting does nothing extra, because onQueryTextChange already filters on each change.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Hides the keyboard when the query is emptied, then filters the list asynchronously. The
     * listener is only set in setupSearchView, which fillList calls after adp has been assigned.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (TextUtils.isEmpty(s)) {
            //IF NO TEXT THEN CLOSE KEYBOARD
            View view = AddParty.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager mgr = (InputMethodManager) AddParty.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        adp.getFilter().filter(s);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        //SET THE LANGUAGE
       Helper.SetLocale(this);
        setContentView(R.layout.activity_add_party);
        loadAds();



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tool_title = (TextView) findViewById(R.id.t_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent i = getIntent();
        type = i.getStringExtra("type");
        action=i.getStringExtra("action");

        // When the screen is not picking, type must parse as an integer, or parseInt throws
        // NumberFormatException here.
        if(!action.equals("yes")) {
            Integer.parseInt(type);
        }
        // The title is the same in both modes.
        tool_title.setText(R.string.enter_party);
        partylist = (ListView) findViewById(R.id.party_list);
        mSearchView = (SearchView) findViewById(R.id.search_view);

        custom_font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        tool_title.setTypeface(custom_font, Typeface.BOLD);
        // Finds the search view's inner plate and query text by appcompat ids, so the plate can
        // turn white and the text can use the custom font.
        int plateId = mSearchView
                .findViewById(R.id.search_plate)
                .getId();
        View plate = (View) mSearchView.findViewById(plateId);

        int textId = mSearchView
                .findViewById(R.id.search_src_text)
                .getId();
        TextView textView = (TextView) mSearchView.findViewById(textId);

        int closeid = mSearchView
                .findViewById(R.id.search_close_btn)
                .getId();
        ImageView imageView = (ImageView) mSearchView.findViewById(closeid);

        plate.setBackgroundColor(Color.WHITE);
        textView.setTypeface(custom_font);


        // Any touch on the list hides the keyboard; returning false lets scrolling and clicks
        // continue.
        partylist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
// Hide the soft keyboard
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return false;
            }
        });

        fillList();
        partylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                if (action.equals("yes")) {

                    String result;
                    result = (String) l.getItemAtPosition(position);
                    // "All" maps to pos -1 without a database lookup. Any other name gets the
                    // party_ID (column 0) of the last row with that name, or 0 if no row matches.
                    int editpos = -1;
                    if (!result.equalsIgnoreCase("All")) {

                    editpos = 0;
                    DataBase db = new DataBase(AddParty.this);
                    db.open();
                    Cursor c = db.fetch("tblParty", "party_Name = '" + result + "'");
                    if (c != null && c.moveToFirst()) {
                        do {
                            editpos = Integer.parseInt(c.getString(0));
                        } while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                }
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    intent.putExtra("pos", editpos);
                    setResult(RESULT_OK, intent);
                    finish();

                }


            }

        });
        registerForContextMenu(partylist);
    }

    /**
     * Reloads all party names, sorted without regard to case. For type "3" the list starts with
     * "All", so rows "bob" and "Alice" give ["All", "Alice", "bob"]. The adapter and search
     * listener are set only when the table has at least one row, so with an empty table even "All"
     * is not shown.
     */
    private void fillList() {
        DataBase db = new DataBase(this);
        db.open();
        Cursor c=null;
        c = db.select("tblParty", new String[]{"party_Name"}, null, null, null, "party_Name COLLATE NOCASE ASC");
        if (c != null) {
            allparty = new ArrayList();
            if (type.equalsIgnoreCase("3")) {
                allparty.add("All");
            }

            if (c.moveToFirst()) {
                do {
                    String name = c.getString(0);
                    allparty.add(name);
                } while (c.moveToNext());

                adp = new ArrayAdapter(this, R.layout.custom_cat_bank, allparty) {
                    // Applies the custom font and a fixed text color to each row's custom_tv view
                    // from the custom_cat_bank layout.
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(R.id.custom_tv);
                        //Set the font and color
                        textView.setTypeface(custom_font);
                        textView.setTextColor(Color.parseColor("#30BB39"));
                        return view;
                    }
                };

                partylist.setAdapter(adp);
                setupSearchView();
            }
            c.close();
        }
        db.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Only the party list gets a menu: its header is the pressed name, and its single item id
        // 1 is what onContextItemSelected checks.
        switch (v.getId()) {
            case R.id.party_list:
                menu.setHeaderTitle((CharSequence) partylist.getItemAtPosition(info.position));
                menu.add(0, 1, 0, R.string.edit);
                break;
        }
    }

    /**
     * Opens a rename dialog prefilled with the pressed name; the party_ID is looked up first and
     * captured for the callback. Long-pressing "All" finds no row, so editpos stays 0.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int back = item.getItemId();
        if (back == 1) {
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String partyName = (String) partylist.getItemAtPosition(info.position);
            int editpos = 0;
            DataBase db = new DataBase(this);
            db.open();
            Cursor c = db.fetch("tblParty", "party_Name = '" + partyName + "'");
            if (c != null && c.moveToFirst()) {
                do {
                    editpos = Integer.parseInt(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
            db.close();

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.add_party);
            builder.input(this.getString(R.string.enter_party_name), partyName, false,
                    new MaterialDialog.InputCallback() {
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                        }
                    });
            // With autoDismiss off the dialog stays open, so errors can replace the title while
            // the user retries; every success or cancel path dismisses it explicitly.
            builder.autoDismiss(false);
            builder.positiveText(R.string.add);
            builder.negativeText(R.string.cancel);
            final int finalEditpos = editpos;
            builder.callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    EditText et = dialog.getInputEditText();
                    // Trims the input and removes apostrophes, for example "  Joe's shop " becomes
                    // "Joes shop"; input made only of those characters ends up empty and is
                    // rejected.
                    String party = et.getText().toString().trim().replace("'", "");
                    if (party.equals("")) {
                        dialog.setTitle(R.string.party_eror);
                        et.setText("");
                    } else if (party != null) {
                        // checkdb also matches the row being edited, so resubmitting the current
                        // name in any letter case shows party_error.
                        if (!checkdb(party)) {
                            // Renamed parties are stored with the first letter in upper case and
                            // the rest in lower case, so "north STORE" becomes "North store"; the
                            // empty check above guarantees that substring(0, 1) has a character.
                            party = party.substring(0, 1).toUpperCase() + party.substring(1).toLowerCase();
                            DataBase db = new DataBase(AddParty.this);
                            db.open();
                            ContentValues val = new ContentValues();
                            val.put("party_Name", party);
                            db.update("tblParty", val, "party_ID='" + finalEditpos + "'");
                            db.close();
                            dialog.dismiss();
                            fillList();

                        } else {
                            dialog.setTitle(R.string.party_error);
                            et.setText("");
                        }
                    }
                }
            });

            MaterialDialog mdialog = builder.build();
            mdialog.show();
        }
        // Falls through to super even after item 1 has been handled.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the add_cat_bank menu, which must contain the add item that removeToast looks
        // for.
        getMenuInflater().inflate(R.menu.add_cat_bank, menu);
        removeToast();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed so the interstitial can show first.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.add) {


            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.add_party);
            builder.input(this.getString(R.string.enter_party_name), null, false,
                    new MaterialDialog.InputCallback() {
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                        }
                    });
            builder.autoDismiss(false);
            builder.positiveText(R.string.add);
            builder.negativeText(R.string.cancel);
            builder.callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    EditText et = dialog.getInputEditText();
                    String party = et.getText().toString().trim().replace("'", "");
                    if (party.equals("")) {
                        dialog.setTitle(R.string.party_eror);
                        et.setText("");
                    } else if (party != null) {
                        // After the table check, the name is compared again, ignoring case,
                        // against allparty, which also holds "All" when type is "3". A match only
                        // shows a toast and keeps the dialog open. New names are inserted as
                        // typed, without the capitalization applied when renaming.
                        if (!checkdb(party)) {
                            boolean checkname=false;
                            for (int i = 0; i <allparty.size(); i++) {

                                if (party.equalsIgnoreCase(allparty.get(i).toString())) {
                                    checkname = true;
                                    break;
                                }
                            }
                            if(checkname){
                                Toast.makeText(AddParty.this,"This party Already added",Toast.LENGTH_LONG).show();

                            }else{
                                DataBase db = new DataBase(AddParty.this);
                                db.open();
                                ContentValues val = new ContentValues();
                                val.put("party_Name", party);
                                // Only party_Name is written; the table assigns party_ID, which
                                // the pick and rename paths later look up by name.
                                db.insert("tblParty", val);
                                db.close();
                                dialog.dismiss();
                                fillList();
                            }

                        } else {
                            dialog.getMaxProgress();
                            dialog.setTitle(R.string.party_error);
                            et.setText("");
                        }
                    }
                }
            });

            MaterialDialog mdialog = builder.build();
            mdialog.show();
            removeToast();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
