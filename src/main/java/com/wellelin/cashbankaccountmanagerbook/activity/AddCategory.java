/*
 * Shows the categories of one type from tblCategory in a searchable list, and lets the user add or
 * rename them through input dialogs. onCreate reads the "type" and "action" extras, styles the
 * toolbar and search view, and then calls fillList to load the names and install the adapter and
 * search listener. The add dialog and the edit dialog each write to the table and then call
 * fillList again, so the list follows the table. When action is "yes" the screen works as a
 * picker: tapping a name returns it and its row id to the caller through setResult. Both dialogs
 * reject empty names and names that checkdb finds already present for the same type.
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

public class AddCategory extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Category type from the "type" extra, kept as a string; it is quoted into every tblCategory
     * filter and parsed to an int whenever a row is written.
     */
    String type;
    /**
     * "yes" turns item taps into pick-and-return; any other value leaves taps doing nothing.
     */
    String action;
    Typeface custom_font;
    TextView tool_title;
    ListView catlist;
    /**
     * Names currently shown, rebuilt by each fillList call; the adapter and its filter work over
     * this list.
     */
    ArrayList allcate;
    Toolbar toolbar;
    private SearchView mSearchView;
    /**
     * Adapter over allcate; it is only assigned when the query returns at least one row.
     */
    ArrayAdapter adp;
    /**
     * Interstitial requested in onCreate and shown, if it has loaded, when the user leaves.
     */
    InterstitialAd interstitialAd1;

    /**
     * Shows the interstitial only if it has finished loading, and always finishes through super
     * afterwards, so leaving never waits on the ad.
     */
    public void onBackPressed() {
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    /**
     * Gives the add action view a long-click listener that returns false, so the long press is not
     * consumed here. Posting to a Handler defers the lookup until the current message finishes, by
     * which time the toolbar may have built the menu view; the null check covers the case where it
     * still does not exist.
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
     * Reports whether a category with this name already exists for the current type, comparing
     * column 1 of each row while ignoring case; for example an existing "Food" makes "FOOD" return
     * true. The scan stops at the first match.
     */
    private Boolean checkdb(String txt) {
        Boolean c = false;
        DataBase db = new DataBase(this);
        db.open();
        Cursor c1 = db.fetch("tblCategory", "type_ID = '" + type + "'");
        if (c1 != null && c1.moveToFirst()) {
            do {
                String catName = c1.getString(1);
                if (catName.equalsIgnoreCase(txt)) {
                    c = true;
                    break;
                }
            } while (c1.moveToNext());
        }
        c1.close();
        db.close();

        return c;
    }

    /**
     * Reloads the names for the current type, sorted without regard to case, so "apple" comes
     * before "Banana". The adapter and the search listener are installed only when at least one
     * row comes back, so onQueryTextChange can only run after adp has been set.
     */
    private void fillList() {
        DataBase db = new DataBase(this);
        db.open();
        Cursor c = db.select("tblCategory", new String[]{"cat_Name"},
                "type_ID = '" + type + "'", null, null, "cat_Name COLLATE NOCASE ASC");
        if (c != null) {
            allcate = new ArrayList();
            if (c.moveToFirst()) {
                do {
                    String name = c.getString(0);
                    allcate.add(name);
                } while (c.moveToNext());

                adp = new ArrayAdapter(this, R.layout.custom_cat_bank,allcate)
                {
                    // Applies the screen font and a fixed text color to each row's custom_tv view,
                    // which the custom_cat_bank layout must contain.
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView textView=(TextView) view.findViewById(R.id.custom_tv);
                        //Set the font and color
                        textView.setTypeface(custom_font);
                        textView.setTextColor(Color.parseColor("#30BB39"));
                        return view;
                    }
                };

                catlist.setAdapter(adp);
                setupSearchView();
            }
            c.close();
        }
        db.close();
    }

    /**
     * The order matters here: the layout must be set before any findViewById, and custom_font must
     * exist before fillList, because the adapter's getView reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        //SET THE LANGUAGE
        Helper.SetLocale(this);
        setContentView(R.layout.activity_add_category);
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdsUtil.showBannerAd(this, adView);
        interstitialAd1 = AdsUtil.showInterstitialAd(this);


        toolbar = findViewById(R.id.toolbar);
        tool_title = findViewById(R.id.t_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent i = getIntent();
        type = i.getStringExtra("type");
        action = i.getStringExtra("action");

        // In picker mode the title asks for a category; otherwise type 0 selects in_cate and any
        // other number selects ex_cate. parseInt throws NumberFormatException on a non-numeric
        // type, but only when action is not "yes".
        if(action.equals("yes")) {
            tool_title.setText(R.string.enter_category);
        }else if (Integer.parseInt(type)==0) {
            tool_title.setText(R.string.in_cate);
        }else{
            tool_title.setText(R.string.ex_cate);
        }
        catlist = (ListView) findViewById(R.id.cat_list);
        mSearchView = (SearchView) findViewById(R.id.search_view);

        custom_font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        tool_title.setTypeface(custom_font, Typeface.BOLD);
        // Looks up the search view's inner plate, text and close views by their appcompat ids, so
        // the plate can get a white background and the query text can use the custom font.
        int plateId = mSearchView
                .findViewById(R.id.search_plate)
                .getId();
        View plate=(View)mSearchView.findViewById(plateId);

        int textId = mSearchView
                .findViewById(R.id.search_src_text)
                .getId();
        TextView textView=(TextView) mSearchView.findViewById(textId);

        int closeid = mSearchView
                .findViewById(R.id.search_close_btn)
                .getId();
        ImageView imageView=(ImageView) mSearchView.findViewById(closeid);

        plate.setBackgroundColor(Color.WHITE);
        textView.setTypeface (custom_font);


        // Hides the keyboard on any touch of the list; returning false leaves the event
        // unconsumed, so scrolling and item clicks still work.
        catlist.setOnTouchListener(new View.OnTouchListener()

        {
            @Override
            public boolean onTouch(View v, MotionEvent event)

            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
// Hide the soft keyboard
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                return false;
            }
        });

        fillList();
        catlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Looks up cat_ID (column 0) for the tapped name within the current type. If
                // several rows match, the last one wins; if none match, pos stays 0.
                if (action.equals("yes")) {

                    String result;
                    result = (String) l.getItemAtPosition(position);

                    int editpos = 0;
                    DataBase db = new DataBase(AddCategory.this);
                    db.open();
                    Cursor c = db.fetch("tblCategory", "cat_Name = '" + result + "' AND type_ID = '" + type + "'");
                    if (c != null && c.moveToFirst()) {
                        do {
                            editpos = Integer.parseInt(c.getString(0));
                        } while (c.moveToNext());
                    }
                    c.close();
                    db.close();

                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    intent.putExtra("pos", editpos);
                    setResult(RESULT_OK, intent);
                    finish();

                }

            }

        });
        // Enables the long-press menu that onCreateContextMenu builds.
        registerForContextMenu(catlist);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Only the category list gets a menu. Its header is the pressed name and its single item
        // has id 1, which onContextItemSelected checks.
        switch (v.getId()) {
            case R.id.cat_list:
                menu.setHeaderTitle((CharSequence) catlist.getItemAtPosition(info.position));
                menu.add(0, 1, 0, R.string.edit);
                break;
        }
    }

    /**
     * Opens a rename dialog for the long-pressed category. The row id is looked up by name and
     * type first, then captured as finalEditpos so the positive callback updates that row.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int back = item.getItemId();
        if (back == 1) {
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String catName = (String) catlist.getItemAtPosition(info.position);
            int editpos = 0;
            DataBase db = new DataBase(this);
            db.open();
            Cursor c = db.fetch("tblCategory", "cat_Name = '" + catName + "' AND type_ID = '" + type + "'");
            if (c != null && c.moveToFirst()) {
                do {
                    editpos = Integer.parseInt(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
            db.close();

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.add_category);
            builder.input(this.getString(R.string.enter_category_name), catName, false,
                    new MaterialDialog.InputCallback() {
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                        }
                    });
            // With autoDismiss off, the dialog stays open on a button press, so validation errors
            // can show in the title while the user retries; each path must dismiss it explicitly.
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
                    // Trims the input and strips apostrophes, so "  Kid's toys " becomes "Kids
                    // toys". The empty check runs on the result, so input made only of spaces or
                    // apostrophes is rejected.
                    String cate = et.getText().toString().trim().replace("'", "");
                    if (cate.equals("")) {
                        dialog.setTitle(R.string.cate_eror);
                        et.setText("");
                    } else if (cate != null) {
                        // checkdb also matches the row being renamed, so submitting the current
                        // name in any letter case shows cate_error instead of saving.
                        if (!checkdb(cate)) {
                            DataBase db = new DataBase(AddCategory.this);
                            db.open();
                            ContentValues val = new ContentValues();
                            val.put("cat_Name", cate);
                            val.put("type_ID", Integer.parseInt(type));
                            // type_ID is written again with the current type, so the renamed
                            // category stays in this list.
                            db.update("tblCategory", val, "cat_ID='" + finalEditpos + "'");
                            db.close();
                            dialog.dismiss();
                            fillList();

                        } else {
                            dialog.setTitle(R.string.cate_error);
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
        // The menu must contain an item with id add; removeToast is posted now so that it runs
        // once that item's view exists.
        getMenuInflater().inflate(R.menu.add_cat_bank, menu);
        removeToast();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed, so the interstitial gets its chance to show before the
        // screen closes.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.add) {


            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.add_category);
            builder.input(this.getString(R.string.enter_category_name), null, false,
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
                    String cate = et.getText().toString().trim().replace("'", "");
                    if (cate.equals("")) {
                        dialog.setTitle(R.string.cate_eror);
                        et.setText("");
                    } else if (cate != null) {
                        if (!checkdb(cate)) {
                            DataBase db = new DataBase(AddCategory.this);
                            db.open();
                            ContentValues val = new ContentValues();
                            val.put("cat_Name", cate);
                            val.put("type_ID", Integer.parseInt(type));
                            // The new row takes the current type, and the table assigns its id.
                            db.insert("tblCategory", val);
                            db.close();
                            dialog.dismiss();
                            fillList();

                        } else {
                            dialog.getMaxProgress();
                            dialog.setTitle(R.string.cate_error);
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
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_here));

    }

    /**
     * Submitting does nothing extra, since filtering already follows each change of the text.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Hides the keyboard when the query is cleared, then filters the adapter. The filter runs
     * asynchronously, and an empty string restores every name. Returning false leaves the default
     * handling in place.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (TextUtils.isEmpty(s)) {
            //IF NO TEXT THEN CLOSE KEYBOARD
            View view = AddCategory.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager mgr = (InputMethodManager) AddCategory.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        adp.getFilter().filter(s);
        return false;
    }
}
