/*
 * Intro slide that picks a recovery email and stores it under "resetemail" in the "pref"
 * SharedPreferences. Account names shaped like email addresses are collected into mail, both when
 * the view is built and on every resume. One address is filled in and saved at once, several make
 * a select button open a chooser, and none leaves the field open for typing. canMoveFurther checks
 * the field again and saves its text, so the stored value is whatever the field held at the last
 * attempt to move on.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.wellelin.cashbankaccountmanagerbook.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Wellcome_slide5 extends SlideFragment {
    String Email;
    /**
     * Root view from onCreateView. getEmail, the chooser and canMoveFurther all find the email
     * field through it, so they must not run before the view is built.
     */
    View inflate;
    /**
     * Distinct email-shaped account names. The list is never cleared, so repeated scans only
     * append addresses not yet present.
     */
    ArrayList<String> mail = new ArrayList<>();

    public Wellcome_slide5() {
    }

    public static void SavePreferences(Context context, String key, String value) {
        // Mode 4 is MODE_MULTI_PROCESS. commit writes synchronously, so the value is stored when
        // the call returns.
        SharedPreferences preferences = context.getSharedPreferences("pref", 4);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void getEmail() {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        for (Account account : AccountManager.get(getActivity()).getAccounts()) {
            if (pattern.matcher(account.name).matches()) {
                Email = account.name;
                Log.i("Email", "" + Email);
                Log.i("Email", "" + mail.contains(Email));
                // The contains check keeps mail free of duplicates even though onCreateView and
                // each onResume scan the same accounts.
                if (!mail.contains(Email))
                    mail.add(Email);
            }
        }
        // Exactly one address is filled in, saved and announced. With more, the select button is
        // shown and the user picks one in the chooser.
        if (mail.size() == 1) {
            for (int i = 0; i < mail.size(); i++) {
                ((EditText)inflate.findViewById(R.id.edit_email)).setText(mail.get(i));
                SavePreferences(getActivity(), "resetemail", "" + (String) mail.get(i));
                Toast.makeText(getActivity(), "Your Registered Email Is " + '"' + (String) mail.get(i) + '"', 0).show();
            }
        } else if (mail.size() > 0) {
            ((Button)inflate.findViewById(R.id.btn_select)).setVisibility(View.VISIBLE);
        }
    }

    public void ShowAlertDialogWithListview() {
        // A snapshot of mail. The click listener reads the chosen entry by index from this array.
        CharSequence[] emails = mail.toArray(new String[mail.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Email");
        // The dialog cannot be cancelled, so it closes only once an address is picked.
        builder.setCancelable(false);
        builder.setItems(emails, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String SelectedItem = emails[which].toString();
                Wellcome_slide5.SavePreferences(Wellcome_slide5.this.getActivity(), "resetemail", "" + SelectedItem);
                ((EditText)Wellcome_slide5.this.inflate.findViewById(R.id.edit_email)).setText(SelectedItem);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public int backgroundColor() {
        return R.color.bg_screen5;
    }

    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @TargetApi(23)
    public boolean canMoveFurther() {
        boolean bool = false;

        try {
            InputMethodManager im;
            // The keyboard is hidden first so it does not cover the error message or the next
            // slide. Any exception here is ignored, and the checks below still run.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }

        // An empty field blocks moving on without saving anything.
        if (((EditText)inflate.findViewById(R.id.edit_email)).getText().toString().length() == 0) {
            return false;
        }

        // Only text matching Patterns.EMAIL_ADDRESS is saved and lets the user pass. Text without
        // an @ sign returns false and leaves the stored value as it was.
        if (Patterns.EMAIL_ADDRESS.matcher(((EditText)inflate.findViewById(R.id.edit_email)).getText().toString()).matches()) {
            SavePreferences(getActivity(), "resetemail", "" + ((EditText)inflate.findViewById(R.id.edit_email)).getText().toString());
            Toast.makeText(getActivity(), "Your Registered Email Is " + '"' + ((EditText)inflate.findViewById(R.id.edit_email)).getText().toString() + '"', 0).show();
            bool = true;
        }
        return bool;
    }

    public String cantMoveFurtherErrorMessage() {
        return "Select Email For Recovery";
    }

    @TargetApi(23)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_wellcome_slide5, container, false);
        Pattern email = Patterns.EMAIL_ADDRESS;
        // Without GET_ACCOUNTS the select button starts visible so the user can scan again. The
        // list checks below can still change this.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.GET_ACCOUNTS") != 0) {
            ((Button)inflate.findViewById(R.id.btn_select)).setVisibility(View.VISIBLE);
        }
        ((Button)inflate.findViewById(R.id.btn_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list triggers a new scan, several addresses open the chooser, and
                // exactly one is put back into the field.
                if (Wellcome_slide5.this.mail.size() == 0) {
                    Wellcome_slide5.this.getEmail();
                } else if (Wellcome_slide5.this.mail.size() > 1) {
                    Wellcome_slide5.this.ShowAlertDialogWithListview();
                } else {
                    ((EditText)Wellcome_slide5.this.inflate.findViewById(R.id.edit_email)).setText(Wellcome_slide5.this.mail.get(0));
                }
            }
        });
        for (Account account : AccountManager.get(getActivity()).getAccounts()) {
            if (email.matcher(account.name).matches()) {
                Email = account.name;
                Log.i("Email", "" + Email);
                Log.i("Email", "" + mail.contains(Email));
                if (!mail.contains(Email))
                    mail.add(Email);
            }
        }
        // Unlike getEmail, this branch handles an empty list: it hides the button and makes the
        // field focusable so an address can be typed by hand.
        if (mail.size() == 1) {
            for (int i = 0; i < mail.size(); i++) {
                ((EditText)inflate.findViewById(R.id.edit_email)).setText(mail.get(i));
                SavePreferences(getActivity(), "resetemail", "" + (String) mail.get(i));
                Toast.makeText(getActivity(), "Your Registered Email Is " + '"' + (String) mail.get(i) + '"', 0).show();
            }
        } else if (mail.size() > 0) {
            ((Button)inflate.findViewById(R.id.btn_select)).setVisibility(View.VISIBLE);
        } else {
            ((Button)inflate.findViewById(R.id.btn_select)).setVisibility(View.GONE);
            ((EditText)inflate.findViewById(R.id.edit_email)).setFocusableInTouchMode(true);
            ((EditText)inflate.findViewById(R.id.edit_email)).setFocusable(true);
        }
        return inflate;
    }

    public void onResume() {
        // The scan repeats on every resume, so accounts that become readable later are picked up.
        // With exactly one address, that address is saved and announced again each time.
        getEmail();
        super.onResume();
    }
}
