/*
 * Creates or edits one row of tbl_IE: the date, title, amount, category, party, cash-or-bank
 * source, pin flag and an optional bill image. onCreate reads the "update" extra. With "update" it
 * calls updates(), which loads the row named by "eid", fills the form read-only and wires a save
 * that updates that row. Without it, it calls init(), which wires a blank form whose save goes
 * through insertIntoDB. Category, bank and party are chosen on separate picker screens that return
 * a name and an id to onActivityResult. The bill is taken by camera or gallery and cropped with
 * UCrop into a file whose Uri is stored as img_path, with "0" meaning no image. Fields are shared
 * between the two modes: fileUri and old_uri track the bill, amounttype chooses cash (0) or bank
 * (1), and mode drives which menu items show.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.yalantis.ucrop.UCrop;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The protected hooks entryType, layoutRes and adCounterKey are the only points a subclass can
 * change. The rest of the add, edit and delete flow is private and shared.
 */
public class AddIncome extends AppCompatActivity {
    /**
     * "0" is the no-image marker written to img_path. updates() compares against it before showing
     * a thumbnail, and the remove-image dialog resets to it.
     */
    private Uri fileUri = Uri.parse("0");
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Static because the static getOutputMediaFile reads it. onCreate assigns it to a dot-prefixed
     * folder name built from the launch_name string before any image click can run.
     */
    static String IMAGE_DIRECTORY_NAME;

    /**
     * img_pinned shows the pin state, img_bill the bill thumbnail and img_close removes the bill.
     * lyout_cap holds the capture controls and lyout_bill the thumbnail, and the two are swapped
     * whenever a bill is set or removed.
     */
    ImageView img_pinned, img_bill, img_close;
    RelativeLayout lyout_camera, lyout_gallery, lyout_cap, lyout_bill;
    Menu actionMenu;
    Toolbar toolbar;
    /**
     * cat_ID, party_id and bank_ID hold the ids returned by the pickers and go straight into the
     * saved row. amounttype is 0 for cash and 1 for bank. ispinned is 0 or 1 and is flipped by the
     * pin icon.
     */
    int cat_ID = 0, party_id = 0, bank_ID, amounttype = 0,ispinned=0;
    RadioButton r_b, r_c;
    SegmentedGroup segmented;
    /**
     * Year, zero-based month and day used to seed the date picker. onDateSet updates them after
     * each pick.
     */
    int pYear, pMonth, pDay;
    EditText i_date, i_title, i_rs, i_cat, i_party, i_bank;
    Typeface font;
    /**
     * localTime is the "h:mm a" time captured once in init() and saved as ie_Time by insertIntoDB
     * only. delete_id is the ie_ID from the "eid" extra, used by the delete action and passed to
     * updates().
     */
    String localTime = null, delete_id;
    TextInputLayout bank_e;
    Button in_save;
    /**
     * Set once in onCreate from checkupdate, so it is never null when onBackPressed unboxes it. It
     * is true when the screen edits an existing row.
     */
    Boolean check;
    /**
     * 0 after init() and 1 after updates(). onCreateOptionsMenu reads it to choose which menu
     * items to show.
     */
    int mode;
    String up = "update";
    /**
     * The Uri of the current bill. Between capture and crop it is the MediaStore entry the camera
     * writes. It is the file deleted when the bill is replaced, removed, abandoned on exit or the
     * row is deleted.
     */
    private Uri old_uri = null;

    InterstitialAd interstitialAd1;
    /**
     * Request code for the gallery pick. It differs from the picker codes 1–9 and the camera code
     * 100, so onActivityResult can tell the results apart.
     */
    private int PICK_IMAGE_REQUEST = 200;

    /** The tbl_IE type_ID this screen writes and the category type it picks from: 0 is income. */
    protected int entryType() {
        return 0;
    }

    /**
     * Passed to setContentView in onCreate. Every view id that onCreate looks up must exist in the
     * layout it returns.
     */
    protected int layoutRes() {
        return R.layout.activity_add_income;
    }

    /** Preference key of the counter that steps on each leave (see onBackPressed). */
    protected String adCounterKey() {
        return "in_cntct";
    }
    /**
     * Writes one string into the private "pref" file. commit() is synchronous, so a counter saved
     * by onBackPressed is stored before the activity goes away.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Hands the photo to any camera app that answers ACTION_IMAGE_CAPTURE and shows a toast when
     * none does. The photo goes into a new MediaStore entry, not a file path. old_uri keeps that
     * entry so onActivityResult can pass it to cropImage when the camera returns with request code
     * 100.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Reserve a MediaStore entry the camera writes the photo into
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            // insert() returns the Uri of an empty image row. EXTRA_OUTPUT tells the camera to
            // write the photo there, and the grant flags let it open that Uri for writing.
            old_uri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,old_uri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // start the image capture Intent
            startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } else {
            Toast.makeText(this,"Unable to take picture",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * True only for the exact text "update". A missing extra arrives as null and gives false,
     * because equals is called on the field and not on the argument.
     */
    private Boolean checkupdate(String updates) {
        if(up.equals(updates)) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Starts the UCrop screen from sourceUri to a new timestamped file in the bills folder. The
     * cropped result comes back to onActivityResult as UCrop.REQUEST_CROP, and that branch swaps
     * fileUri over to the new file.
     */
    private void cropImage(Uri sourceUri) {
        Uri destination = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (destination == null) {
            // The bills folder could not be created, so there is nowhere to write the crop.
            Toast.makeText(this, "Sorry! Unable to save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Colours the crop screen's toolbar, status bar, active widgets and frame with one green,
        // and sets white toolbar icons and a fixed title.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.parseColor("#30BB39"));
        options.setStatusBarColor(Color.parseColor("#30BB39"));
        options.setActiveWidgetColor(Color.parseColor("#30BB39"));
        options.setCropFrameColor(Color.parseColor("#30BB39"));
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        options.setToolbarTitle("Crop Image");
        UCrop crop = UCrop.of(sourceUri, destination);
        crop.withOptions(options);
        crop.start(this);
    }

    /**
     * Builds, but does not create, a path of the form IMG_<yyyyMMdd_HHmmss>.jpg inside
     * IMAGE_DIRECTORY_NAME under external storage. It returns null when the folder cannot be made,
     * or when type is anything other than MEDIA_TYPE_IMAGE. Callers must check for null.
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStorageDirectory(),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }
    /**
     * Reads a string from "pref" with "0" as the default. The first read of a counter that was
     * never written therefore parses to 0 in onBackPressed.
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");
    }

    /**
     * Wires the blank add form: the cash and bank toggles, today's date and time, the three picker
     * fields, the date dialog, the save button and the pin toggle. It uses request codes 1, 2 and
     * 7, which onActivityResult maps to category, bank and party.
     */
    private void init() {
        mode = 0;
        // Choosing cash clears bank_ID to 0 and empties the bank text, so a bank picked earlier is
        // neither saved nor checked. With amounttype 0, insertIntoDB skips the bank-name check.
        r_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amounttype = 0;
                bank_ID = 0;
                i_bank.setText("");
                i_bank.setVisibility(View.GONE);
                bank_e.setVisibility(View.GONE);
            }
        });

        // Choosing bank shows the bank field but keeps any bank_ID already picked. Saving then
        // requires a non-empty bank name.
        r_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amounttype = 1;
                i_bank.setVisibility(View.VISIBLE);
                bank_e.setVisibility(View.VISIBLE);
            }
        });
        // Pre-fills today's date as dd-MM-yyyy. Calendar.MONTH is zero-based while MM prints
        // one-based, so pMonth 2 appears as "03" in the field.
        Calendar c = Calendar.getInstance();
        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
        String strDt = simpleDate.format(c.getTime());
        i_date.setText(strDt);
        Date currentLocalTime = c.getTime();
        // Taken when the form opens, not when it is saved, and stored as ie_Time on insert.
        DateFormat date = new SimpleDateFormat("h:mm a");
        localTime = date.format(currentLocalTime);
        // The entry type goes as a string extra so the category picker can match it. The result
        // returns with request code 1.
        i_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddIncome.this, AddCategory.class);
                i.putExtra("type", String.valueOf(entryType()));
                i.putExtra("action", "yes");
                startActivityForResult(i, 1);
            }
        });
        i_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AddIncome.this, AddParty.class);
                // Party picks always pass type "0", whatever entryType() returns.
                i.putExtra("type", "0");
                i.putExtra("action", "yes");
                startActivityForResult(i, 7);
            }
        });

        i_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddIncome.this, AddBank.class);
                i.putExtra("action", "yes");
                startActivityForResult(i, 2);
            }
        });
        // Held by the date listener below, so each onDateSet call changes this same Calendar
        // before reading the fields back out of it.
        Calendar myCalendar = Calendar.getInstance();
        pYear = myCalendar.get(Calendar.YEAR);
        pMonth = myCalendar.get(Calendar.MONTH);
        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        i_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Copies the picked date into the field and into pYear, pMonth and pDay.
                        // The field text is what insertIntoDB parses.
                        myCalendar.set(year, month, dayOfMonth);
                        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                        String dt = simpleDate.format(myCalendar.getTime());
                        i_date.setText(dt);
                        pYear = myCalendar.get(Calendar.YEAR);
                        pMonth = myCalendar.get(Calendar.MONTH);
                        pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddIncome.this, myDateListener, pYear, pMonth, pDay);
                // Dates after now cannot be picked. updateDate then moves the dialog to today each
                // time it opens, replacing the pYear, pMonth and pDay passed to the constructor.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                Calendar c = Calendar.getInstance();
                datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        in_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertIntoDB();
            }
        });

        // Flips ispinned between 0 and 1 and swaps the icon to match. The value is written as
        // "ispinned" on save.
        img_pinned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ispinned==1){
                    img_pinned.setImageResource(R.drawable.ic_unpinned);
                    ispinned=0;
                }else{
                    img_pinned.setImageResource(R.drawable.ic_pinned_green);
                    ispinned=1;
                }
            }
        });

    }

    /**
     * Validates the fields and inserts one tbl_IE row, then closes the screen. Checks run in a
     * fixed order: party, amount, bank name (bank only), then category. The first empty one gets
     * an error and nothing is written. The title has single quotes removed, then its first letter
     * raised and the rest lowered: " my SALARY " trims to "my SALARY" and becomes "My salary".
     */
    private void insertIntoDB() {
        String tit = i_title.getText().toString().trim();
        tit=tit.replace("'","");
        String cat = i_cat.getText().toString();
        String party = i_party.getText().toString();
        String amount = i_rs.getText().toString();
        String dat = i_date.getText().toString();
        String bank_name = i_bank.getText().toString();

        String currentTime = localTime;
        // Turns the dd-MM-yyyy text shown in the form into yyyy-MM-dd for ie_Date. updates() does
        // the reverse when loading.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date dd = null;
        try {
            dd = sdf.parse(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
        // In the yyyy-MM-dd form, text order and date order agree, because every part has a fixed
        // width.
        String newstring = smp.format(dd);
        if (party.equals("")) {
            i_party.setError(getResources().getString(R.string.enter_party));
        } else {
            if (amount.equals("")) {
                i_rs.setError(getResources().getString(R.string.enter_amount));
                i_rs.requestFocus();
            } else {
                if (amounttype == 1 && bank_name.equals("")) {
                    i_bank.setError(getResources().getString(R.string.enter_bank_name));
                } else {
                    if (cat.equals("")) {
                        i_cat.setError(getResources().getString(R.string.enter_category));
                    } else {
                        // The guard matters because substring(0, 1) throws on an empty title.
                        // Empty titles are saved as "".
                        if(!tit.equals("")) {
                            tit = tit.substring(0, 1).toUpperCase() + tit.substring(1).toLowerCase();
                        }
                        // Opens the database, inserts the row and closes it again within this
                        // call. No connection is kept by the activity.
                        DataBase dbb = new DataBase(this);
                        dbb.open();
                        ContentValues cv = new ContentValues();
                        cv.put("ie_Date", newstring);
                        cv.put("ie_Title", tit);
                        cv.put("ie_Amount", amount);
                        cv.put("cat_ID", cat_ID);
                        // The entry type (0 here, 1 in AddExpense) matches the type it passes to
                        // the category picker.
                        cv.put("type_ID", entryType());
                        // amount_ID stores the cash/bank choice. For cash, bank_ID is 0 because
                        // the field defaults to 0 and choosing cash resets it.
                        cv.put("amount_ID", amounttype);
                        cv.put("bank_ID", bank_ID);
                        // Only the insert writes ie_Time. The edit saves leave the stored time as
                        // it was.
                        cv.put("ie_Time", currentTime);
                        cv.put("party_ID", party_id);
                        cv.put("ispinned",ispinned);
                        // Saved as text: "0" when no bill was attached, otherwise the Uri of the
                        // cropped file.
                        cv.put("img_path", String.valueOf(fileUri));
                        dbb.insert("tbl_IE", cv);
                        dbb.close();
                        // Hides the soft keyboard from whichever view has focus before finish().
                        // When nothing has focus there is nothing to hide.
                        View view = AddIncome.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) AddIncome.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        finish();
                    }
                }
            }
        }
    }
    /**
     * True when the device reports FEATURE_CAMERA. The camera click checks this before
     * captureImage runs.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    /**
     * Shows a native ad in templateView and keeps the interstitial ad returned by AdsUtil in
     * interstitialAd1. It runs right after setContentView, because templateView must already be in
     * the layout.
     */
    private void loadAds(){
        TemplateView templateView=(TemplateView)findViewById(R.id.templateView);
        AdsUtil.showNativeAd(this,templateView);
        interstitialAd1=AdsUtil.showInterstitialAd(this);
    }
    /**
     * Gives each of the three action-bar items a long-click listener that returns false. Each is
     * posted to the main-thread Handler, so the item views are looked up only after the current
     * layout pass. An item whose view is not found, for example one that is hidden, is skipped by
     * the null check.
     */
    private void removeToast() {
        new Handler().post(new Runnable() {
            public void run() {
                View menuView = findViewById(R.id.menu_edite);
                if (menuView != null) {
                    menuView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
        new Handler().post(new Runnable() {
            public void run() {
                View menuView = findViewById(R.id.menu_close);
                if (menuView != null) {
                    menuView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
        new Handler().post(new Runnable() {
            public void run() {
                View menuView = findViewById(R.id.menu_delete);
                if (menuView != null) {
                    menuView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }
    /**
     * Asks before leaving an add form that has input. "Yes" removes the bill file at old_uri, so
     * an image that was never saved does not stay on disk, and then finishes. "No" only dismisses
     * the dialog.
     */
    private void sendDialog() {
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle("Exit?");
            builder.setMessage("Are you sure want to exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion is tried three ways, stopping once the file is gone: the plain
                    // File, its canonical path, then Context.deleteFile with the bare name in the
                    // app's private files folder.
                    if (old_uri != null) {
                        File file = new File(old_uri.getPath());
                        file.delete();
                        if (file.exists()) {
                            try {
                                file.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (file.exists()) {
                                getApplicationContext().deleteFile(file.getName());
                            }
                        }
                    }
                    finish();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            androidx.appcompat.app.AlertDialog d = builder.show();
            // After show(), the message view exists and gets the asset font loaded in onCreate.
            TextView tv = (TextView) d.findViewById(android.R.id.message);
            tv.setTypeface(font);
        }
    }
    /**
     * Loads row eiid into the form for viewing and editing. ichecked comes from the "amtype"
     * extra: 0 runs a cash query, 1 runs a bank query joined with tblBankmaster, and any other
     * value leaves the form empty and disabled. It rewires every listener with codes 3–6, 8 and 9,
     * and its save updates the row rather than inserting one.
     */
    private void updates(final String eiid, int ichecked) {
        mode = 1;

        Cursor cu;
        String cat_name, date, party_name = "", tittle, amounts, cat_iid, party_iid, pinned;

        // Every input starts disabled and save is hidden. The Edit menu item turns them back on.
        r_c.setEnabled(false);
        r_b.setEnabled(false);
        i_date.setEnabled(false);
        i_title.setEnabled(false);
        i_rs.setEnabled(false);
        in_save.setVisibility(View.INVISIBLE);
        i_cat.setEnabled(false);
        i_party.setEnabled(false);
        img_pinned.setEnabled(false);
        i_bank.setEnabled(false);
        lyout_gallery.setEnabled(false);
        lyout_camera.setEnabled(false);
        img_close.setEnabled(false);
        if (ichecked==0){
           r_c.setChecked(true);

            DataBase dbb = new DataBase(this);
            dbb.open();
            String eid = eiid;

            // Joins the entry with its category. It matches on ie_ID and requires amount_ID 0, so
            // a bank entry opened with amtype 0 finds no row.
            cu = dbb.select("tblCategory as cat ,tbl_IE as ie ", new String[]{
                            "cat.cat_Name as name,ie.cat_ID,ie.ie_Date,ie.ie_Title,ie.ie_Amount,ie.amount_ID,ie.party_ID,ie.ispinned,ie.img_path"
                    }, "ie.cat_ID = cat.cat_ID AND ie.amount_ID='" + 0 + "' AND ie.ie_ID='" + eid + "'"
                    , null, null, null);
            if (cu != null && cu.moveToFirst()) {
                // With more than one matching row, the loop keeps the last row's values.
                do {
                    cat_name = cu.getString(0);
                    cat_iid = cu.getString(1);
                    date = cu.getString(2);
                    tittle = cu.getString(3);
                    amounts = cu.getString(4);
                    cu.getString(5);
                    party_iid = cu.getString(6);
                    pinned=cu.getString(7);
                    // Both Uris start from img_path. Setting old_uri lets a later crop, removal or
                    // delete remove the existing bill file.
                    fileUri = Uri.parse(cu.getString(8));
                    old_uri = Uri.parse(cu.getString(8));

                } while (cu.moveToNext());
                cu.close();
            }
            else{
                // No matching row: the cursor and database are closed and the method returns,
                // leaving the form blank and disabled.
                cu.close();
                dbb.close();
                return;
            }

            // Looks up the party's name by id. If no party matches, party_name stays "" and the
            // party field shows empty.
            Cursor cc = dbb.fetch("tblParty", "party_ID = '" + party_iid + "'");
            if (cc != null && cc.moveToFirst()) {
                do {
                    party_name = cc.getString(cc.getColumnIndex("party_Name"));
                } while (cc.moveToNext());
            }
            cc.close();

            dbb.close();
            // Converts the stored yyyy-MM-dd back to the dd-MM-yyyy form that the save handler
            // parses.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dd = null;
            try {
                dd = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat smp = new SimpleDateFormat("dd-MM-yyyy");
            String newstring = smp.format(dd);

            // The ids come back as strings from the cursor and are parsed so the save writes them
            // as integers.
            cat_ID = Integer.parseInt(cat_iid);

           party_id=Integer.parseInt(party_iid);
          // Sets ispinned from the stored value and chooses the icon in the same step: 0 shows
          // unpinned, anything else shows pinned.
          if((ispinned=Integer.parseInt(pinned))==0){
            img_pinned.setImageResource(R.drawable.ic_unpinned);
        }else {
            img_pinned.setImageResource(R.drawable.ic_pinned_green);
        }
            // Only a stored value other than "0" counts as a bill. In that case the thumbnail is
            // shown and the capture controls are hidden.
            if (!fileUri.toString().equalsIgnoreCase("0")) {
                img_bill.setImageURI(fileUri);
                lyout_bill.setVisibility(View.VISIBLE);
                lyout_cap.setVisibility(View.GONE);
            }
            i_cat.setText(cat_name);
            i_party.setText(party_name);
            i_rs.setText(amounts);
            i_title.setText(tittle);
            i_date.setText(newstring);
            // In edit mode init() never ran, so these are the first listeners on these views. The
            // codes 3, 8 and 4 used below reach the same handling in onActivityResult as 1, 7 and
            // 2.
            r_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amounttype = 0;
                    bank_ID = 0;
                    i_bank.setText("");
                    i_bank.setVisibility(View.GONE);
                    bank_e.setVisibility(View.GONE);
                }
            });

            r_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amounttype = 1;
                    i_bank.setVisibility(View.VISIBLE);
                    bank_e.setVisibility(View.VISIBLE);
                }
            });
            i_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddIncome.this, AddCategory.class);
                    i.putExtra("type", String.valueOf(entryType()));
                    i.putExtra("action", "yes");
                    startActivityForResult(i, 3);
                }
            });
            i_party.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(AddIncome.this, AddParty.class);
                    i.putExtra("type", "0");
                    i.putExtra("action", "yes");
                    startActivityForResult(i, 8);
                }
            });
            i_bank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddIncome.this, AddBank.class);
                    i.putExtra("action", "yes");
                    startActivityForResult(i, 4);
                }
            });


            img_pinned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ispinned==1){
                        img_pinned.setImageResource(R.drawable.ic_unpinned);
                        ispinned=0;
                    }else{
                        img_pinned.setImageResource(R.drawable.ic_pinned_green);
                        ispinned=1;
                    }
                }
            });
            // This Calendar is shared with the listener below in the same way as in init().
            Calendar myCalendar = Calendar.getInstance();
            pYear = myCalendar.get(Calendar.YEAR);
            pMonth = myCalendar.get(Calendar.MONTH);
            pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
            i_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            myCalendar.set(year, month, dayOfMonth);

                            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                            String dt = simpleDate.format(myCalendar.getTime());
                            i_date.setText(dt);
                            pYear = myCalendar.get(Calendar.YEAR);
                            pMonth = myCalendar.get(Calendar.MONTH);
                            pDay = myCalendar.get(Calendar.DAY_OF_MONTH);


                        }
                    };
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AddIncome.this, myDateListener, pYear, pMonth, pDay);
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    Calendar c = Calendar.getInstance();
                    datePickerDialog.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
            // The edit save checks amount, bank name, category, then party, an order different
            // from insertIntoDB. It writes the same columns except ie_Time to row eiid and closes
            // the screen. Title cleanup and date conversion match the insert path.
            in_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tit = i_title.getText().toString().trim();
                    tit=tit.replace("'","");
                    String cat = i_cat.getText().toString();
                    String party = i_party.getText().toString();
                    String amount = i_rs.getText().toString();
                    String dat = i_date.getText().toString();
                    String bank_name = i_bank.getText().toString();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date dd = null;
                    try {
                        dd = sdf.parse(dat);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
                    String newstring = smp.format(dd);


                    if (amount.equals("")) {
                        i_rs.setError(getResources().getString(R.string.enter_amount));
                        i_rs.requestFocus();
                    } else {
                        if (amounttype == 1&&bank_name.equals("")) {
                            i_bank.setError(getResources().getString(R.string.enter_bank_name));
                        } else {

                            if (cat.equals("")) {
                                i_cat.setError(getResources().getString(R.string.enter_category));
                            } else {
                                if (party.equals("")) {
                                    i_party.setError(getResources().getString(R.string.enter_party));
                                } else {
                                    if (!tit.equals("")) {
                                        tit = tit.substring(0, 1).toUpperCase() + tit.substring(1).toLowerCase();
                                    }
                                    DataBase dbb = new DataBase(AddIncome.this);
                                    dbb.open();
                                    ContentValues cv = new ContentValues();
                                    cv.put("ie_Date", newstring);
                                    cv.put("ie_Title", tit);
                                    cv.put("ie_Amount", amount);
                                    cv.put("cat_ID", cat_ID);
                                    cv.put("type_ID", entryType());
                                    cv.put("amount_ID", amounttype);
                                    cv.put("bank_ID", bank_ID);
                                    cv.put("party_ID", party_id);
                                    cv.put("ispinned", ispinned);
                                    cv.put("img_path", String.valueOf(fileUri));
                                    // Logs the full ContentValues under the tag "values" before
                                    // the update.
                                    Log.i("values",""+cv.toString());
                                    // Updates only the row whose ie_ID equals eiid. If the fields
                                    // are unchanged, the row is rewritten with the same values.
                                    dbb.update("tbl_IE", cv, "ie_ID='" + eiid + "'");
                                    dbb.close();
                                    View view = AddIncome.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) AddIncome.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    finish();
                                }
                            }
                        }
                    }
                }
            });
        } else if(ichecked==1){
            // Bank branch: amounttype and the bank field are set directly, because the r_b click
            // handler has not run.
            r_b.setChecked(true);
            i_bank.setVisibility(View.VISIBLE);
            bank_e.setVisibility(View.VISIBLE);

            String bank_iid, bank_name;
            amounttype=1;


            DataBase dbb = new DataBase(this);

            dbb.open();
            String eid = eiid;

            // Joins entry, category and bank. An entry whose bank_ID has no row in tblBankmaster
            // returns nothing and the method returns early.
            cu = dbb.select("tblCategory as cat ,tbl_IE as ie,tblBankmaster as bank"
                    , new String[]{
                            "cat.cat_Name as name,ie.cat_ID,ie.ie_Date,ie.ie_Title,ie.ie_Amount,ie.amount_ID,ie.bank_ID,bank.bank_Name,ie.party_ID,ie.ispinned,ie.img_path"
                    },
                    "ie.cat_ID = cat.cat_ID AND " +
                            "ie.bank_ID = bank.bank_ID AND " +
                            "ie.amount_ID='" + 1 + "' AND " +
                            "ie.ie_ID='" + eid + "'"
                    , null, null, null);
            if (cu != null && cu.moveToFirst()) {
                do {
                    cat_name = cu.getString(0);
                    cat_iid = cu.getString(1);
                    date = cu.getString(2);
                    tittle = cu.getString(3);
                    amounts = cu.getString(4);
                    cu.getString(5);
                    bank_iid = cu.getString(6);
                    bank_name = cu.getString(7);
                    party_iid=cu.getString(8);
                    pinned=cu.getString(9);
                    // Column 10 is img_path in this query, two places later than in the cash query
                    // because of the bank columns.
                    fileUri = Uri.parse(cu.getString(10));
                    old_uri = Uri.parse(cu.getString(10));


                } while (cu.moveToNext());
                cu.close();
            }
            else{
                cu.close();
                dbb.close();
                return;
            }
            Cursor cc = dbb.fetch("tblParty", "party_ID = '" + party_iid + "'");
            if (cc != null && cc.moveToFirst()) {
                do {
                    party_name = cc.getString(cc.getColumnIndex("party_Name"));
                } while (cc.moveToNext());
            }
            cc.close();

            dbb.close();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dd = null;
            try {
                dd = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat smp = new SimpleDateFormat("dd-MM-yyyy");
            String newstring = smp.format(dd);

            cat_ID = Integer.parseInt(cat_iid);
            party_id=Integer.parseInt(party_iid);
            // Keeps the stored bank, so saving without a new pick writes the same bank_ID back.
            bank_ID = Integer.parseInt(bank_iid);
            if((ispinned=Integer.parseInt(pinned))==0){
                img_pinned.setImageResource(R.drawable.ic_unpinned);
            }else {
                img_pinned.setImageResource(R.drawable.ic_pinned_green);
            }
            if (!fileUri.toString().equalsIgnoreCase("0")) {
                img_bill.setImageURI(fileUri);
                lyout_bill.setVisibility(View.VISIBLE);
                lyout_cap.setVisibility(View.GONE);
            }
            i_cat.setText(cat_name);
            i_party.setText(party_name);
            i_rs.setText(amounts);
            i_title.setText(tittle);
            i_date.setText(newstring);
            // The bank name fills the field. With amounttype 1, the save requires that field to be
            // non-empty.
            i_bank.setText(bank_name);


            // Switching this entry to cash clears bank_ID, so the next save writes amount_ID 0
            // with bank_ID 0.
            r_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amounttype = 0;
                    bank_ID = 0;
                    i_bank.setText("");
                    i_bank.setVisibility(View.GONE);
                    bank_e.setVisibility(View.GONE);
                }
            });

            r_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amounttype = 1;
                    i_bank.setVisibility(View.VISIBLE);
                    bank_e.setVisibility(View.VISIBLE);
                }
            });
            i_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddIncome.this, AddCategory.class);
                    i.putExtra("type", String.valueOf(entryType()));
                    i.putExtra("action", "yes");
                    startActivityForResult(i, 5);
                }
            });

            i_party.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(AddIncome.this, AddParty.class);
                    i.putExtra("type", "0");
                    i.putExtra("action", "yes");
                    startActivityForResult(i, 9);
                }
            });
            i_bank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AddIncome.this, AddBank.class);
                    i.putExtra("action", "yes");
                    startActivityForResult(i, 6);
                }
            });

            img_pinned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ispinned==1){
                        img_pinned.setImageResource(R.drawable.ic_unpinned);
                        ispinned=0;
                    }else{
                        img_pinned.setImageResource(R.drawable.ic_pinned_green);
                        ispinned=1;
                    }
                }
            });
            Calendar myCalendar = Calendar.getInstance();
            pYear = myCalendar.get(Calendar.YEAR);
            pMonth = myCalendar.get(Calendar.MONTH);
            pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
            i_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            myCalendar.set(year, month, dayOfMonth);

                            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                            String dt = simpleDate.format(myCalendar.getTime());
                            i_date.setText(dt);
                            pYear = myCalendar.get(Calendar.YEAR);
                            pMonth = myCalendar.get(Calendar.MONTH);
                            pDay = myCalendar.get(Calendar.DAY_OF_MONTH);


                        }
                    };
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AddIncome.this, myDateListener, pYear, pMonth, pDay);
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    Calendar c = Calendar.getInstance();
                    datePickerDialog.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                }
            });
            // Same validation and update as the cash branch's save, including the bank check when
            // amounttype is 1.
            in_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tit = i_title.getText().toString().trim();
                    tit=tit.replace("'","");
                    String cat = i_cat.getText().toString();
                    String party = i_party.getText().toString();
                    String amount = i_rs.getText().toString();
                    String dat = i_date.getText().toString();
                    String bank_name = i_bank.getText().toString();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date dd = null;
                    try {
                        dd = sdf.parse(dat);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
                    String newstring = smp.format(dd);


                    if (amount.equals("")) {
                        i_rs.setError(getResources().getString(R.string.enter_amount));
                        i_rs.requestFocus();
                    } else {
                        if (amounttype == 1&&bank_name.equals("")) {
                            i_bank.setError(getResources().getString(R.string.enter_bank_name));
                        } else {

                            if (cat.equals("")) {
                                i_cat.setError(getResources().getString(R.string.enter_category));
                            } else {
                                if (party.equals("")) {
                                    i_party.setError(getResources().getString(R.string.enter_party));
                                } else {
                                    if (!tit.equals("")) {
                                        tit = tit.substring(0, 1).toUpperCase() + tit.substring(1).toLowerCase();
                                    }
                                    DataBase dbb = new DataBase(AddIncome.this);
                                    dbb.open();
                                    ContentValues cv = new ContentValues();
                                    cv.put("ie_Date", newstring);
                                    cv.put("ie_Title", tit);
                                    cv.put("ie_Amount", amount);
                                    cv.put("cat_ID", cat_ID);
                                    cv.put("type_ID", entryType());
                                    cv.put("amount_ID", amounttype);
                                    cv.put("bank_ID", bank_ID);
                                    cv.put("party_ID", party_id);
                                    cv.put("ispinned", ispinned);
                                    cv.put("img_path", String.valueOf(fileUri));
                                    Log.i("values",""+cv.toString());
                                    dbb.update("tbl_IE", cv, "ie_ID='" + eiid + "'");
                                    dbb.close();

                                    View view = AddIncome.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) AddIncome.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    finish();
                                }
                            }
                        }
                    }
                }
            });

        }

    }
    /** Null when getOutputMediaFile gives no path. */
    public Uri getOutputMediaFileUri(int type) {
        // The result is a file: Uri. The share action later takes its path again to build a
        // FileProvider Uri.
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }
    /**
     * Picker results: codes 1, 3 and 5 set the category, 2, 4 and 6 the bank, and 7, 8 and 9 the
     * party. Each reads the name from "result" and the id from "pos", with 0 as the default id.
     * Any result code other than RESULT_OK leaves the fields unchanged. The image results are
     * handled in a separate chain below, whose codes do not overlap with these.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String cat_n = data.getStringExtra("result");
                cat_ID = data.getIntExtra("pos", 0);
                i_cat.setText(cat_n);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String bank_n = data.getStringExtra("result");
                bank_ID = data.getIntExtra("pos", 0);
                i_bank.setText(bank_n);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String cat_n = data.getStringExtra("result");
                cat_ID = data.getIntExtra("pos", 0);
                i_cat.setText(cat_n);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String bank_n = data.getStringExtra("result");
                bank_ID = data.getIntExtra("pos", 0);
                i_bank.setText(bank_n);
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                String cat_n = data.getStringExtra("result");
                cat_ID = data.getIntExtra("pos", 0);
                i_cat.setText(cat_n);
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                String bank_n = data.getStringExtra("result");
                bank_ID = data.getIntExtra("pos", 0);
                i_bank.setText(bank_n);
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                String party_n = data.getStringExtra("result");
                party_id = data.getIntExtra("pos", 0);
                i_party.setText(party_n);
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                String party_n = data.getStringExtra("result");
                party_id = data.getIntExtra("pos", 0);
                i_party.setText(party_n);
            }
        }else if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                String party_n = data.getStringExtra("result");
                party_id = data.getIntExtra("pos", 0);
                i_party.setText(party_n);
            }
        }
        // Camera result: on success the MediaStore entry the camera filled is sent to cropping. A
        // cancel and a failure show different toasts.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = old_uri;
                cropImage(uri);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {


            // The picked image is not copied. The crop reads straight from this Uri, and old_uri
            // keeps the bill before it until the crop result replaces it.
            Log.i("fileuri", "" + fileUri);
            cropImage(data.getData());
        }
        else if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP ){
            if(old_uri != null)
            {
                File file= new File(old_uri.getPath());
                file.delete();
                if(file.exists()){
                    try {
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(file.exists()){
                        getApplicationContext().deleteFile(file.getName());
                    }
                }
            }
            // The Uri returned here is the destination that cropImage chose, a file in the bills
            // folder.
            fileUri = UCrop.getOutput(data);
            old_uri = fileUri;
            img_bill.setImageURI(fileUri);
            lyout_bill.setVisibility(View.VISIBLE);
            lyout_cap.setVisibility(View.GONE);

        }else if(resultCode== UCrop.RESULT_ERROR){
            // crop error result
            UCrop.getError(data);
        }

    }
    /**
     * In add mode, any input sends the user to the exit dialog and back is not passed on. Input
     * means amount, category, party, title, an image, or a bank name when bank is chosen.
     * Otherwise, and always in edit mode, the adCounterKey() counter steps before leaving.
     */
    @Override
    public void onBackPressed() {
        // The ad counter goes "0", "1", "2", then back to "0". At "1" it parses to 1 and becomes
        // "2", and at "2" it resets.
        if (!check) {
            String a = i_rs.getText().toString();
            String b = i_cat.getText().toString();
            String c = i_party.getText().toString();
            String d = i_title.getText().toString();
            // These checks read the raw field text, so a title made only of spaces still counts as
            // input and brings up the exit dialog.
            if (a.equalsIgnoreCase("") && b.equalsIgnoreCase("") && c.equalsIgnoreCase("") && d.equalsIgnoreCase("")&&old_uri==null) {
                // Cash entries leave at once. For bank entries a chosen bank name also counts as
                // input.
                if(amounttype!=1) {

                    if (getpreferences(adCounterKey()).equalsIgnoreCase("2")) {

                        SavePreferences(adCounterKey(), "0");
                    } else {
                        SavePreferences(adCounterKey(), String.valueOf(Integer.parseInt(getpreferences(adCounterKey())) + 1));
                    }
                }else{
                    String e = i_bank.getText().toString();
                    if (e.equalsIgnoreCase("")) {

                        if (getpreferences(adCounterKey()).equalsIgnoreCase("2")) {

                            SavePreferences(adCounterKey(), "0");
                        } else {
                            SavePreferences(adCounterKey(), String.valueOf(Integer.parseInt(getpreferences(adCounterKey())) + 1));
                        }
                    }else {
                        sendDialog();
                        return;
                    }

                }
            } else {
                sendDialog();
                return;
            }
        }
        else{
            if(getpreferences(adCounterKey()).equalsIgnoreCase("2")){

                SavePreferences(adCounterKey(),"0");
            }else {
                SavePreferences(adCounterKey(), String.valueOf(Integer.parseInt(getpreferences(adCounterKey())) + 1));
            }

        }

        // Reached only when no exit dialog was shown, after the counter has been stepped.
        super.onBackPressed();


    }


    /**
     * The order matters: setContentView must run before loadAds and every findViewById. init() or
     * updates() must run after all the views are looked up, since both use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(this);
        setContentView(layoutRes());
loadAds();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The home arrow reaches onOptionsItemSelected as android.R.id.home and goes through
        // onBackPressed, so it gets the same exit checks.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        segmented = (SegmentedGroup) findViewById(R.id.segmented);
        // Tints the cash/bank segmented control with the app colour.
        segmented.setTintColor(androidx.core.content.ContextCompat.getColor(this, R.color.appcolor));

        r_c = (RadioButton) findViewById(R.id.cash);
        r_b = (RadioButton) findViewById(R.id.bank);

        i_date = (EditText) findViewById(R.id.idate);
        // Long click is turned off on each input field.
        i_date.setLongClickable(false);
        i_title = (EditText) findViewById(R.id.ititle);
        i_title.setLongClickable(false);
        bank_e = (TextInputLayout) findViewById(R.id.bank_e);
        i_rs = (EditText) findViewById(R.id.iamount);
        i_rs.setLongClickable(false);
        in_save = (Button) findViewById(R.id.isave);
        i_cat = (EditText) findViewById(R.id.icate);
        i_cat.setLongClickable(false);
        i_party = (EditText) findViewById(R.id.iparty);
        i_party.setLongClickable(false);
        // Loaded once and used only for the message text of the exit and delete dialogs.
        font = Typeface.createFromAsset(getAssets(),
                DataBaseField.FONT_NAME);
        i_bank = (EditText) findViewById(R.id.ibank_name);
        i_bank.setLongClickable(false);
        img_pinned = (ImageView) findViewById(R.id.img_pinned);
        img_bill = (ImageView) findViewById(R.id.img_bill);
        img_close = (ImageView) findViewById(R.id.img_close);
        lyout_camera = (RelativeLayout) findViewById(R.id.lyout_camera);
        lyout_gallery = (RelativeLayout) findViewById(R.id.lyout_gallery);
        lyout_cap = (RelativeLayout) findViewById(R.id.lyout_cap);
        lyout_bill = (RelativeLayout) findViewById(R.id.lyout_bill);


        // The caller supplies three extras: "update" chooses the mode, "eid" names the row, and
        // "amtype" chooses the cash or bank query.
        Intent i = getIntent();
        String update = i.getStringExtra("update");

        delete_id = i.getStringExtra("eid");
        // Defaults to 0, the cash query, when the caller does not pass it.
        int a = i.getIntExtra("amtype", 0);
        check = checkupdate(update);
        if (check) {
            updates(delete_id, a);
        } else {
            init();
        }

        // Assigned after init() or updates(). Nothing reads it until an image is cropped, which
        // needs a user action first.
        IMAGE_DIRECTORY_NAME = "." + getString(R.string.launch_name) + "_Bills";
        // The camera option checks for camera hardware, then calls captureImage. In edit mode it
        // stays disabled until Edit is chosen.
        lyout_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                      if (!isDeviceSupportCamera()) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! Your device doesn't support camera",
                                Toast.LENGTH_LONG).show();

                    } else {

                        captureImage();
                    }
                }

        });

        lyout_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens the system picker over external images. The chosen Uri comes back as
                // PICK_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });
        // After confirmation, removes the bill: the file at old_uri is deleted, old_uri becomes
        // null and fileUri goes back to "0". The next save therefore writes "0", and the capture
        // controls return.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddIncome.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage("Are you sure want to remove image?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(old_uri != null)
                            {
                                File file= new File(old_uri.getPath());
                                file.delete();
                                if(file.exists()){
                                    try {
                                        file.getCanonicalFile().delete();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if(file.exists()){
                                        getApplicationContext().deleteFile(file.getName());
                                    }
                                }
                            }
                            old_uri=null;
                            fileUri=Uri.parse("0");
                            // Any exception from clearing the thumbnail is ignored, so the layouts
                            // are still swapped.
                            try{
                                img_bill.setImageURI(null);
                            }catch (Exception e){
                            }
                            lyout_bill.setVisibility(View.GONE);
                            lyout_cap.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }

            }
        });
        // Shows the bill full size in a dialog with Cancel and Share. Share builds a FileProvider
        // Uri under the authority of the package name plus ".provider" from fileUri's path, grants
        // read access, and adds text made of the app name and a store link built from the package
        // name.
        img_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddIncome.this);

                builder1.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/JPEG");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sent By: " + getString(R.string.launch_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AddIncome.this,
                                getPackageName() + ".provider", new File(fileUri.getPath())));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share image using"));
                        dialog.dismiss();


                    }
                });

                AlertDialog alert1 = builder1.create();
                // The full-size image is a separate inflated view, so the thumbnail in img_bill is
                // left unchanged.
                View view1 = getLayoutInflater().inflate(R.layout.full_image_dialog, null);
                alert1.setView(view1);
                alert1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                ImageView imgv1 = (ImageView) view1.findViewById(R.id.img_full);
                Log.i("fileUri",""+String.valueOf(fileUri));
                imgv1.setImageURI(fileUri) ;
                alert1.show();

            }
        });
    }
    /**
     * In edit mode, Edit and Delete show and Close is hidden. In add mode all three are hidden.
     * removeToast runs only in edit mode, when the items are visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.context_main, menu);
        actionMenu = menu;
        if (mode == 1) {
            MenuItem edit = actionMenu.findItem(R.id.menu_edite);
            MenuItem close = actionMenu.findItem(R.id.menu_close);
            MenuItem delete = actionMenu.findItem(R.id.menu_delete);
            edit.setVisible(true);
            close.setVisible(false);
            delete.setVisible(true);
            removeToast();
        } else if (mode == 0) {
            MenuItem edit = actionMenu.findItem(R.id.menu_edite);
            MenuItem close = actionMenu.findItem(R.id.menu_close);
            MenuItem delete = actionMenu.findItem(R.id.menu_delete);
            edit.setVisible(false);
            close.setVisible(false);
            delete.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home is routed to onBackPressed first. Because home matches no case, it then reaches default
     * and the super call.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        MenuItem edit;

        switch (item.getItemId()) {
            // Close undoes Edit: the inputs are disabled again, save is hidden, and Close is
            // swapped back for Edit. Any text typed so far stays in the fields and is not saved.
            case R.id.menu_close:
                r_c.setEnabled(false);
                r_b.setEnabled(false);
                i_date.setEnabled(false);
                i_title.setEnabled(false);
                i_rs.setEnabled(false);
                in_save.setVisibility(View.INVISIBLE);
                i_cat.setEnabled(false);
                i_party.setEnabled(false);
                img_pinned.setEnabled(false);
                i_bank.setEnabled(false);
                lyout_gallery.setEnabled(false);
                lyout_camera.setEnabled(false);
                img_close.setEnabled(false);
                item.setVisible(false);
                actionMenu.findItem(R.id.menu_close).setVisible(false);
                edit = actionMenu.findItem(R.id.menu_edite);
                edit.setVisible(true);
                break;
            // After confirmation, deletes the row with delete_id, then the bill file at old_uri
            // with the same three-way removal, and finishes. Cancel only dismisses the dialog.
            case R.id.menu_delete:

                AlertDialog.Builder builder = new AlertDialog.Builder(AddIncome.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(R.string.delete_msg);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DataBase dbb = new DataBase(AddIncome.this);
                        dbb.open();
                        // The row goes first, so the file is removed only after the entry that
                        // refers to it has been deleted.
                        dbb.delete("tbl_IE", "ie_ID='" + delete_id + "'", null);
                        dbb.close();
                        if(old_uri != null)
                        {
                            File file= new File(old_uri.getPath());
                            file.delete();
                            if(file.exists()){
                                try {
                                    file.getCanonicalFile().delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if(file.exists()){
                                    getApplicationContext().deleteFile(file.getName());
                                }
                            }
                        }

                        finish();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                androidx.appcompat.app.AlertDialog d = builder.show();
                TextView tv = (TextView) d.findViewById(android.R.id.message);
                tv.setTypeface(font);
                break;
            // Edit turns every input and the image controls back on, shows save, and swaps Edit
            // for Close. From this point the save wired in updates() can run.
            case R.id.menu_edite:

                r_c.setEnabled(true);
                r_b.setEnabled(true);
                i_date.setEnabled(true);
                i_title.setEnabled(true);
                i_rs.setEnabled(true);
                in_save.setVisibility(View.VISIBLE);
                i_cat.setEnabled(true);
                i_party.setEnabled(true);
                img_pinned.setEnabled(true);
                i_bank.setEnabled(true);
                lyout_gallery.setEnabled(true);
                lyout_camera.setEnabled(true);
                img_close.setEnabled(true);

                item.setVisible(false);
                actionMenu.findItem(R.id.menu_edite).setVisible(false);
                edit = actionMenu.findItem(R.id.menu_close);
                edit.setVisible(true);
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        // Runs again after each handled item, because the set of visible menu items has just
        // changed.
        removeToast();
        return true;
    }


}
