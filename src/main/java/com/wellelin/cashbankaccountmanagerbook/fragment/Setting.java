/*
 * Settings screen for the account book: it binds each settings row to the screen it opens, keeps
 * two on/off switches in a private preferences file and lets the user pick the app language.
 * onCreateView finds every view, restores the saved switch states and language label, and attaches
 * the listeners. onResume then calls savedata, which counts categories, parties and banks from the
 * database and files in the external DayBook/pdf folder, and writes those counts into the labels.
 * savedata relies on onCreateView having bound the labels first, which the fragment lifecycle
 * ensures. Choosing a language stores it in SessionManager and in the "Sai" preferences, then
 * recreates the activity.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.kyleduo.switchbutton.SwitchButton;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.AddBank;
import com.wellelin.cashbankaccountmanagerbook.activity.AddCategory;
import com.wellelin.cashbankaccountmanagerbook.activity.AddParty;
import com.wellelin.cashbankaccountmanagerbook.activity.BackupDrive;
import com.wellelin.cashbankaccountmanagerbook.activity.List_pdf_file;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.security.ChangeEmail;
import com.wellelin.cashbankaccountmanagerbook.security.CustomPinActivity;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;
import com.wellelin.cashbankaccountmanagerbook.util.language.LocaleHelper;

import java.io.File;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class Setting extends Fragment {
    /**
     * Count strings filled by savedata and shown in the count labels; splang_name holds the
     * language label read from the "Sai" preferences.
     */
    String cnt,excnt,bankcnt,partycnt,splang_name;
    /**
     * Row containers looked up in onCreateView; each one gets its own click listener there.
     */
    LinearLayout set1,set2,set3,set4,set10,set9,setpswd,setemail,setparty,setprivacy;
    TextView ecount, Ltitle, ldes, bcount, privact;
    TextView btitle;
    TextView ititle, pdf_count, etitle, icount;
    TextView party_title, party_count, cn_pswd, cn_email;
    TextView txt_onoff, txt_noti_onoff;
    TextView backup_title;
    TextView pdf_title;
    /**
     * Restored from the "pref" file under the keys "password" and "notification", and written back
     * whenever the user toggles them.
     */
    SwitchButton switch_password,switch_notification;
    /**
     * Loaded once per onCreateView from the asset named by DataBaseField.FONT_NAME and applied in
     * bold to every label.
     */
    Typeface custom_font;

    public Setting() {

    }

    /**
     * Stores one boolean in the private "pref" file; commit writes synchronously on the calling
     * thread. Needs the fragment attached, because it goes through getActivity().
     */
    private void SavePreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);

        editor.commit();
    }

    /**
     * Returns the stored boolean, or data when the key has never been written. Both switches pass
     * true, so on a first run they both start checked.
     */
    private Boolean getpreferences(String key, Boolean data) {
        SharedPreferences pref = getActivity().getSharedPreferences("pref",Context.MODE_PRIVATE);
        Boolean tmp = pref.getBoolean(key, data);
        return tmp;
    }


    /**
     * Modal alert whose only button is OK; setCancelable(false) means a back press or an outside
     * tap does not dismiss it. The backup row shows it when isNetworkAvailable reports no
     * connection.
     */
    private void internet_error() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setTitle(R.string.internet_err_title);
        alertDialogBuilder.setMessage(R.string.Internet_err_msg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        alertDialogBuilder.show();
    }

    //----- Returns true if any network is connected, else false
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Checks every network the manager reports and returns on the first one in the
            // CONNECTED state; a network that is only CONNECTING does not count.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hands the layout's banner AdView to AdsUtil; requireContext throws IllegalStateException if
     * the fragment is not attached.
     */
    private void loadAds(View view) {
        AdView adView = view.findViewById(R.id.adView);
        AdsUtil.showBannerAd(requireContext(), adView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so whatever Helper.SetLocale applies to the activity is done before
        // onCreateView inflates the layout.
        Helper.SetLocale(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the counts on every resume, so returning from AddCategory, AddBank, AddParty
        // or the PDF list shows up-to-date numbers.
        savedata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Keeps the soft keyboard hidden when this screen takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        loadAds(rootView);

        set1 = rootView.findViewById(R.id.l1);
        set2 = rootView.findViewById(R.id.l2);
        set3 = rootView.findViewById(R.id.l3);
        set4 = rootView.findViewById(R.id.l4);
        set9 = rootView.findViewById(R.id.l9);
        set10 = rootView.findViewById(R.id.l10);
        setparty = rootView.findViewById(R.id.lparty);
        setpswd = rootView.findViewById(R.id.lchangepswd);
        setemail = rootView.findViewById(R.id.lchange_email);
        setprivacy = rootView.findViewById(R.id.lprivacy);

        // Ripple backgrounds are set only on API 21 and later; older devices keep the background
        // defined in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set1.setBackgroundResource(R.drawable.ripplelist);
            set2.setBackgroundResource(R.drawable.ripplelist);
            set3.setBackgroundResource(R.drawable.ripplelist);
            set4.setBackgroundResource(R.drawable.ripplelist);
            set9.setBackgroundResource(R.drawable.ripplelist);
            set10.setBackgroundResource(R.drawable.ripplelist);
            setparty.setBackgroundResource(R.drawable.ripplelist);
            setpswd.setBackgroundResource(R.drawable.ripplelist);
            setemail.setBackgroundResource(R.drawable.ripplelist);
            setprivacy.setBackgroundResource(R.drawable.ripplelist);
        }
        ititle = rootView.findViewById(R.id.intitle);
        icount = rootView.findViewById(R.id.incount);
        etitle = rootView.findViewById(R.id.extitle);
        ecount = rootView.findViewById(R.id.excount);
        btitle = rootView.findViewById(R.id.banktitle);
        bcount = rootView.findViewById(R.id.bankcount);
        Ltitle = rootView.findViewById(R.id.langtitle);
        privact = rootView.findViewById(R.id.privacytitle);
        ldes = rootView.findViewById(R.id.langdesc);
        party_title = rootView.findViewById(R.id.partytitle);
        party_count = rootView.findViewById(R.id.partycount);
        cn_pswd = rootView.findViewById(R.id.cnpswdtitle);
        cn_email = rootView.findViewById(R.id.cnemailtitle);
        txt_onoff = rootView.findViewById(R.id.onoff_title);
        txt_noti_onoff = rootView.findViewById(R.id.onoff_title_noti);
        backup_title = rootView.findViewById(R.id.backuptitle);
        pdf_title = rootView.findViewById(R.id.pdftitle);
        pdf_count = rootView.findViewById(R.id.pdfcount);
        switch_password = rootView.findViewById(R.id.switch_password);
        switch_notification = rootView.findViewById(R.id.switch_password_noti);

        // "lang_us" is the index of the chosen entry in R.array.items (default 0) and "langtext"
        // is its label (default "English"). lang_i becomes the preselected choice in the language
        // dialog.
        SharedPreferences ma = getActivity().getSharedPreferences("Sai", Context.MODE_PRIVATE);
        lang_i = ma.getInt("lang_us", 0);
        splang_name = ma.getString("langtext", "English");
        ldes.setText(splang_name);

        // Checked states are restored before the change listeners are attached, so restoring them
        // does not call SavePreferences.
        switch_password.setChecked(getpreferences("password", true));
        switch_notification.setChecked(getpreferences("notification", true));

        // Opens AddCategory with type "0"; savedata counts the tblCategory rows with type_ID '0'
        // into icount, the label for this row.
        set1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AddCategory.class);
                i.putExtra("type", "0");
                i.putExtra("action", "no");
                startActivity(i);
            }
        });

        // Same screen with type "1", matching the type_ID '1' count that savedata writes into
        // ecount.
        set2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AddCategory.class);
                i.putExtra("type", "1");
                i.putExtra("action", "no");
                startActivity(i);
            }
        });

        // AddBank receives only the action extra and no type.
        set3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AddBank.class);
                i.putExtra("action", "no");
                startActivity(i);
            }
        });


        setparty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AddParty.class);
                i.putExtra("type", "0");
                i.putExtra("action", "no");
                startActivity(i);
            }
        });

        // Shows a single-choice language dialog preselected at lang_i; picking an item applies the
        // language at once.
        set4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
                dialog.title(R.string.select_language)
                        .cancelable(true)
                        .items(R.array.items)
                        .itemsCallbackSingleChoice(lang_i, (dialog1, view1, lang_i1, sequence) -> {
                            String country_iso_name[] = getResources().getStringArray(R.array.country_iso_name);
                            SessionManager sessionManager = new SessionManager(getContext());
                            sessionManager.setLanguageISO(country_iso_name[lang_i1]);
                            sessionManager.setLanguage(sequence.toString());
                            LocaleHelper.setLocale(getContext(), country_iso_name[lang_i1]);
                            // The lines after this call still run, saving the new index and label
                            // that onCreateView reads back on the rebuilt screen.
                            setLangRecreate(country_iso_name[lang_i1]);
                            lang_i = lang_i1;
                            ldes.setText(sequence);
                            // The label is read back from ldes, so the stored "langtext" is
                            // exactly the text the row shows.
                            String st = ldes.getText().toString();
                            Log.e("language", " ---- " + st);
                            SharedPreferences ma = getActivity().getSharedPreferences("Sai", Context.MODE_PRIVATE);
                            SharedPreferences.Editor e = ma.edit();
                            e.putInt("lang_us", lang_i);
                            e.putString("langtext", st);
                            // apply writes in the background, unlike the synchronous commit in
                            // SavePreferences.
                            e.apply();
                            return true;
                        })
                        .positiveText(R.string.select)
                        .negativeText(R.string.cancel);
                // show() returns the dialog, and the font is set on its title and content views
                // only after it is displayed.
                com.afollestad.materialdialogs.MaterialDialog m = dialog.show();
                TextView titleView = (TextView) m.findViewById(R.id.md_title);
                titleView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME));
                TextView messageView = (TextView) m.findViewById(R.id.md_content);
                messageView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME));
            }
        });

        set9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backup opens only when some network is connected; otherwise the user gets the
                // internet alert.
                if (isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), BackupDrive.class);
                    startActivity(intent);
                } else {
                    internet_error();
                }
            }
        });

        set10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), List_pdf_file.class);
                startActivity(intent);
            }
        });

        setpswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), CustomPinActivity.class);
                // type is sent here as the int 2, while the other rows send string extras, so
                // CustomPinActivity has to read it as an int.
                i.putExtra("type", 2);
                startActivity(i);
            }
        });

        setemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ChangeEmail.class);
                startActivity(i);
            }
        });

        setprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy address comes from a string resource and is opened by whatever app
                // handles ACTION_VIEW for that URI.
                String url = getString(R.string.privacy_link);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Each toggle is saved straight away; getpreferences reads the value back the next time
        // the view is created.
        switch_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences("password", isChecked);
            }
        });

        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SavePreferences("notification", isChecked);
            }
        });

        // set custom fonts here
        custom_font = Typeface.createFromAsset(getContext().getAssets(), DataBaseField.FONT_NAME);
        // The same Typeface object is reused for all eighteen labels, each in bold style.
        ititle.setTypeface(custom_font, Typeface.BOLD);
        txt_onoff.setTypeface(custom_font, Typeface.BOLD);
        txt_noti_onoff.setTypeface(custom_font, Typeface.BOLD);
        icount.setTypeface(custom_font, Typeface.BOLD);
        etitle.setTypeface(custom_font, Typeface.BOLD);
        ecount.setTypeface(custom_font, Typeface.BOLD);
        btitle.setTypeface(custom_font, Typeface.BOLD);
        bcount.setTypeface(custom_font, Typeface.BOLD);
        Ltitle.setTypeface(custom_font, Typeface.BOLD);
        ldes.setTypeface(custom_font, Typeface.BOLD);
        backup_title.setTypeface(custom_font, Typeface.BOLD);
        pdf_title.setTypeface(custom_font, Typeface.BOLD);
        pdf_count.setTypeface(custom_font, Typeface.BOLD);
        party_title.setTypeface(custom_font, Typeface.BOLD);
        party_count.setTypeface(custom_font, Typeface.BOLD);
        cn_pswd.setTypeface(custom_font, Typeface.BOLD);
        cn_email.setTypeface(custom_font, Typeface.BOLD);
        privact.setTypeface(custom_font, Typeface.BOLD);

        return rootView;
    }

    /**
     * Opens the database, counts rows through four queries, closes the cursors and the database,
     * then counts the PDF folder entries and writes all five numbers into the labels. For example,
     * five categories with type_ID '0' show as "5" in icount.
     */
    private void savedata()
    {
        DataBase myDb = new DataBase(getActivity());
        myDb.open();
        // The three strings are WHERE clauses passed to fetch and select; bank_ID != 0 leaves the
        // row with id 0 out of the bank count.
        String scont = "type_ID ='0'";
        String sco = "type_ID ='1'";
        String bcont = "bank_ID != 0";
        Cursor cur = myDb.fetch("tblCategory", scont);
        // If getCount throws, cnt keeps its previous value, which is null on the very first run.
        try {
            int countin = cur.getCount();
            cnt = String.valueOf(countin);
        } catch (Exception e) {

        }

        Cursor cur1 = myDb.fetch("tblCategory", sco);
        int countex = cur1.getCount();
        excnt = String.valueOf(countex);

        // A null condition fetches every row of tblParty.
        Cursor cur2 = myDb.fetch("tblParty", null);
        int countparty = cur2.getCount();
        partycnt = String.valueOf(countparty);

        Cursor curbank = myDb.select("tblBankmaster", new String[]{"bank_Name"}, bcont, null, null, null);

        int bank_count = curbank.getCount();
        bankcnt = String.valueOf(bank_count);
        // All the counts are read before any cursor is closed, and the cursors are closed before
        // the database is closed.
        cur.close();
        cur1.close();
        cur2.close();
        curbank.close();
        myDb.close();

        // Counts every entry directly inside DayBook/pdf on external storage, subfolders included;
        // with three PDFs there, pdf_count shows "3".
        File f = new File(Environment.getExternalStorageDirectory() + "/DayBook/pdf/");
        File[] files = f.listFiles();


        int pdflist = 0;
        // listFiles() returns null when the folder does not exist yet
        if (files == null || files.length == 0) {
            pdflist = 0;
        } else {
            pdflist = files.length;
        }

        String pdf_list = String.valueOf(pdflist);


        // These labels were bound in onCreateView, which always runs before onResume calls this
        // method.
        icount.setText(cnt);
        party_count.setText(partycnt);
        ecount.setText(excnt);
        bcount.setText(bankcnt);
        pdf_count.setText(pdf_list);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds a Locale from the ISO code, makes it the JVM default, pushes it into the resource
     * configuration and recreates the activity, so every view is inflated again with strings for
     * the new language.
     */
    private void setLangRecreate(String code) {
        Configuration config = getContext().getResources().getConfiguration();
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
        getActivity().recreate();
    }

    /**
     * Index of the current language: loaded in onCreateView, used to preselect the dialog, and
     * replaced when the user makes a choice.
     */
    int lang_i = 0;
}
