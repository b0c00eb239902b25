/*
 * Runs the passcode reset screen. The user confirms the recovery address stored under "resetemail"
 * in the "pref" preferences, and a four-digit one-time code is sent with that address to a server
 * call. On success the screen switches to an OTP field. One button drives both steps: its label
 * decides which branch onClick takes, and the OTP text watcher turns it on. A matching code clears
 * the lollipin passcode, marks the stored password "unknown" and opens CustomPinActivity for a
 * result; only RESULT_OK ends the reset and returns to MainActivity. The static preference helpers
 * use the same "pref" file the notification services read.
 */
package com.wellelin.cashbankaccountmanagerbook.security;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.model.APIResponse;
import com.wellelin.cashbankaccountmanagerbook.network.APIClient;
import com.wellelin.cashbankaccountmanagerbook.network.APIInterface;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPIN_EMAIL extends AppCompatActivity implements View.OnClickListener {


    private String Eaddress;
    private String Eaddress1;
    Toolbar toolbar;
    /**
     * Addresses offered by ShowAlertDialogWithListview; the chooser shows exactly what this list
     * holds, so an empty list gives an empty dialog.
     */
    ArrayList<String> mail = new ArrayList<String>();
    static String Email;

    /**
     * Tags the CustomPinActivity launch so onActivityResult acts only on the result of that
     * request.
     */
    private static final int REQUEST_CODE_ENABLE = 11;

    /**
     * Stores one string in the "pref" file with commit(), so the value is written before the call
     * returns; the saved OTP and the reset flags read back later go through here.
     */
    public static void SavePreferences(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * Prefills the address field with the stored recovery address and enables the button; with no
     * address stored the field shows "0", the getpreferences fallback, which then fails the email
     * check in onClick.
     */
    private void checkpermission() {
        ((EditText) findViewById(R.id.edit_email)).setText(getpreferences(ForgetPIN_EMAIL.this, "resetemail"));
        ((Button) findViewById(R.id.btn_reset)).setEnabled(true);
    }

    /**
     * Sends the address and the code, as a string, to the forgotPass endpoint and blocks the
     * screen with a non-cancelable progress dialog until Retrofit calls back on the main thread.
     */
    private void getDaysInfo(String email, int OTP) {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        Call<APIResponse> call = apiService.forgotPass(email, String.valueOf(OTP));
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                // A response without a body, as Retrofit gives for an HTTP error status, changes
                // nothing on screen and shows no message; only the dialog is closed below.
                if (response.body() != null) {
                    if (response.body().getRdata() == 1) {
                        // The code is saved only when the server answers with rdata 1, and this
                        // saved value is what the second click compares the typed OTP against.
                        SavePreferences(getApplicationContext(), "OTP", String.valueOf(OTP));
                        Toast.makeText(ForgetPIN_EMAIL.this, "OTP is sent to your email address please check.", Toast.LENGTH_LONG).show();
                        ForgetPIN_EMAIL.this.findViewById(R.id.edit_email).setEnabled(false);
                        ForgetPIN_EMAIL.this.findViewById(R.id.edit_otp).setVisibility(View.VISIBLE);
                        ((Button) ForgetPIN_EMAIL.this.findViewById(R.id.btn_reset)).setText("Change");
                        // With the label no longer "Get OTP", onClick takes the verify branch; the
                        // button stays disabled until the text watcher sees at least four
                        // characters in the OTP field.
                        ForgetPIN_EMAIL.this.findViewById(R.id.btn_reset).setEnabled(false);

                    } else {
                        Toast.makeText(ForgetPIN_EMAIL.this, "Unable to send OTP try again later.", Toast.LENGTH_LONG).show();
                    }
                }
                // Runs for every response, accepted or not, so the dialog never stays up after an
                // answer arrives.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();

            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                // A network failure only closes the dialog and shows nothing; the button keeps its
                // "Get OTP" label so the user can tap it again.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.cancel();
            }
        });

    }

    /**
     * Reads a string from the shared "pref" file and returns "0" when the key is missing; both the
     * recovery address and the saved OTP come through here.
     */
    public static String getpreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "0");

    }

    public static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Picking an address copies it into the field and enables the button, but onClick still
     * requires it to equal the stored recovery address.
     */
    public void ShowAlertDialogWithListview()
    {
        String [] namesArr = mail.toArray(new String[mail.size()]);
        final CharSequence[] Emails = namesArr;

        // Creating alert Dialog with a list of emails
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ForgetPIN_EMAIL.this);

        // Setting Dialog Title
        alertDialogBuilder.setTitle("Choose Email");



        alertDialogBuilder.setItems(Emails, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String eemail = Emails[item].toString();
                ((EditText)findViewById(R.id.edit_email)).setText(eemail);
                ((Button) findViewById(R.id.btn_reset)).setEnabled(true);
            }
        });

        androidx.appcompat.app.AlertDialog alert11 = alertDialogBuilder.create();

        // Showing the dialog
        alert11.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only a new PIN that was set and confirmed (RESULT_OK) completes the reset
        if (requestCode == REQUEST_CODE_ENABLE && resultCode == RESULT_OK) {
            // Reached only for RESULT_OK; any other outcome leaves the password pref at "unknown",
            // set before the PIN screen opened, and keeps this screen open. Here it becomes "1",
            // and the two flags below mark the PIN as set and the forgot flow as over.
            final DataBase base = new DataBase(this.getApplicationContext());
            Toast.makeText(ForgetPIN_EMAIL.this, "Passcode Reset successfully.", Toast.LENGTH_SHORT).show();
            base.open();
            base.UpdatePref("password", "1");
            base.close();
            SavePreferences(ForgetPIN_EMAIL.this, "pinsuccess", "1");
            SavePreferences(ForgetPIN_EMAIL.this, "forgot", "0");
            Intent intent2 = new Intent(this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the task, and
            // finish() drops this screen so back does not return to it.
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            finish();
        }

    }



    @Override
    public void onBackPressed() {
        // Clears the forgot flag before leaving, so backing out also ends the reset flow; the
        // toolbar's up arrow is routed here too.
        SavePreferences(ForgetPIN_EMAIL.this,"forgot","0");
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.btn_reset) {

            // The label selects the step: "Get OTP" in any letter case requests a code, and every
            // other label verifies the typed one.
            if(((Button) findViewById(R.id.btn_reset)).getText().toString().equalsIgnoreCase("Get OTP")) {

                Eaddress1 = ((EditText) findViewById(R.id.edit_email)).getText().toString();
                boolean validEamil = isValidEmail(Eaddress1);
                // the code goes only to the registered recovery address, not to one typed in its place
                validEamil = validEamil && Eaddress1.equalsIgnoreCase(getpreferences(ForgetPIN_EMAIL.this, "resetemail"));
                if (validEamil) {
                    // Four-digit OTP in the range 1000..9999
                    int n = 1000 + new SecureRandom().nextInt(9000);

                    getDaysInfo(Eaddress1,n);
                } else {
                    Toast.makeText(ForgetPIN_EMAIL.this, "Email is not valid.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // The code saved after the server accepted it, or "0" if none was saved.
                String otp=getpreferences(getApplicationContext(),"OTP");

                // The whole strings must match, so a stored "4821" accepts only "4821"; an added
                // space makes the check fail and shows the error.
                if(otp.equalsIgnoreCase(((EditText)findViewById(R.id.edit_otp)).getText().toString())) {
                    // lollipin keeps the passcode in its AppLock, which exists once a lock screen ran in this process
                    if (LockManager.getInstance().getAppLock() != null) LockManager.getInstance().getAppLock().setPasscode(null);
                    DataBase base = new DataBase(this);
                    base.open();
                    // Marks the password unknown until CustomPinActivity reports a new PIN, after
                    // which onActivityResult sets it to "1".
                    base.UpdatePref("password", "unknown");
                    SavePreferences(ForgetPIN_EMAIL.this, "finish", "0");
                    Intent intent1 = new Intent(this, CustomPinActivity.class);
                    intent1.putExtra("type", 0);
                    // Started for a result so that onActivityResult receives the outcome under
                    // REQUEST_CODE_ENABLE.
                    startActivityForResult(intent1, REQUEST_CODE_ENABLE);
                    base.close();
                }
                else
                {
                    ((EditText)findViewById(R.id.edit_otp)).setError("Please enter valid OTP!");
                    ((EditText)findViewById(R.id.edit_otp)).requestFocus();
                }
            }


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pin__email);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reset Passcode");
        // The listener set next replaces this one, so a navigation tap calls onBackPressed rather
        // than this activity's onClick.
        toolbar.setNavigationOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d","click");
                ForgetPIN_EMAIL.this.onBackPressed();
            }
        });

        ((Button) findViewById(R.id.btn_reset)).setOnClickListener(this);

        // Called after the click listener is attached, so the prefilled address can be submitted
        // at once.
        checkpermission();

        ((EditText) ForgetPIN_EMAIL.this.findViewById(R.id.edit_otp)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables the button at four or more characters: "123" leaves it off, "1234" turns
                // it on, and deleting back to three turns it off again.
                if(((EditText) ForgetPIN_EMAIL.this.findViewById(R.id.edit_otp)).getText().toString().length() >3)
                {
                    ((Button) ForgetPIN_EMAIL.this.findViewById(R.id.btn_reset)).setEnabled(true);
                }
                else
                {
                    ((Button) ForgetPIN_EMAIL.this.findViewById(R.id.btn_reset)).setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Sends a message by SMTP on a background thread: onPreExecute shows a dialog, doInBackground
     * sends and records success, and onPostExecute updates the same views as the server success
     * path. It labels the button "Reset Passcode", which onClick also treats as the verify step.
     */
    class SendMail extends AsyncTask<Void, Void, Void> {

        //Declaring Variables
        private Context context;
        private ProgressDialog progressDialog;

        //Information to send email
        private String emailadd;
        private String subject;
        private String pass;
        /**
         * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        Boolean success;

        //Class Constructor
        public SendMail(Context context, String emailadd, String subject, String pass) {
            //Initializing variables
            this.success=false;
            this.context = context;
            this.emailadd = emailadd;
            this.subject = subject;
            this.pass = pass;
        }

        //Show dialog before sending email
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Showing progress dialog while sending email
            progressDialog = ProgressDialog.show(context, "Sending email", "Please wait...", false, false);
        }

        //Dismiss the dialog once the mail is sent
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the branch, so the dialog closes whether or not sending succeeded.
            progressDialog.dismiss();

            if(success) {
                Toast.makeText(context, "OTP is sent to your email address please check.", Toast.LENGTH_LONG).show();
                ((EditText) ForgetPIN_EMAIL.this.findViewById(R.id.edit_email)).setEnabled(false);
                ((EditText) ForgetPIN_EMAIL.this.findViewById(R.id.edit_otp)).setVisibility(View.VISIBLE);
                ((Button) ForgetPIN_EMAIL.this.findViewById(R.id.btn_reset)).setText("Reset Passcode");
            }
            else
            {
                Toast.makeText(context, "Unable to send OTP try again later.", Toast.LENGTH_LONG).show();
            }

        }

        //Sending email
        @Override
        protected Void doInBackground(Void... params) {
            //Creating properties
            Properties props = new Properties();

            //Configuring properties for gmail
            //If you are not using gmail you may need to change the values
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.socketFactory.port", "465");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            // Turning on SMTP authentication makes the session ask the Authenticator below for the
            // account credentials.
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", "587");
            props.put("mail.smtp.starttls.enable", "true");


            //Creating a new session
            Session session = Session.getInstance(props,
                    new javax.mail.Authenticator() {
                        //Authenticating the password
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication("support@mailer.example", "SMTP_PASSWORD_PLACEHOLDER");
                        }
                    });

            try {
                //Creating MimeMessage object
                MimeMessage mm = new MimeMessage(session);

                //Setting sender address
                mm.setFrom(new InternetAddress("support@mailer.example"));
                //Adding receiver
                mm.addRecipient(Message.RecipientType.TO, new InternetAddress(emailadd));
                Log.e("To",""+emailadd);
                //Adding subject
                mm.setSubject(subject);
                //Adding message
                mm.setText(pass);

                //Sending email
                Transport.send(mm);
                // Reached only when Transport.send returns without throwing.
                success = true;

            } catch (MessagingException e) {
                // A malformed recipient address also ends here, since AddressException is a
                // MessagingException; other exception types are not caught.
                success = false;
                e.printStackTrace();
            }
            return null;
        }
    }
}
