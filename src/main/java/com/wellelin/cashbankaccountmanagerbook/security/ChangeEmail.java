/*
 * Lets the user replace the recovery email kept under "resetemail" in the "pref" preferences,
 * gated by a one-time PIN. One button drives three stages, chosen in onClick from its label and
 * the new-email field's visibility: request an OTP for the stored address, check the typed OTP
 * against the copy saved in preferences, then save a valid new address and close. getDaysInfo asks
 * the server to mail the PIN and, on success, stores it and reveals the OTP field, while a text
 * watcher keeps the button disabled until four characters are typed. SendMail sends a message
 * directly over SMTP and applies the same screen changes on success.
 */
package com.wellelin.cashbankaccountmanagerbook.security;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.model.APIResponse;
import com.wellelin.cashbankaccountmanagerbook.network.APIClient;
import com.wellelin.cashbankaccountmanagerbook.network.APIInterface;

import java.security.SecureRandom;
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

public class ChangeEmail extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_ENABLE = 11;
    static String Email;
    Toolbar toolbar;

    /**
     * Fills the layout's banner slot through the shared ad helper; onCreate calls it after
     * MobileAds is initialized.
     */
    private void LoadAdd() {
        AdView mAdView = findViewById(R.id.adView);
        AdsUtil.showBannerAd(this, mAdView);
    }

    /**
     * Writes synchronously with commit(), so a getpreferences call right after it already sees the
     * value; CustomPinActivity reads and writes the same "pref" file.
     */
    public static void SavePreferences(Context context, String key, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Shows a non-cancelable wait dialog, then asks the server's forgotPass endpoint to mail
     * randomPIN to email; both callbacks close the dialog, so the screen is released whether the
     * call succeeds or fails.
     */
    private void getDaysInfo( String email, final int randomPIN) {

        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please Wait...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        /** Call Retrofit Instance*/
        Call<APIResponse> call = APIClient.getClient().create(APIInterface.class).forgotPass(email, String.valueOf(randomPIN));
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                // Retrofit leaves the body null on an unsuccessful HTTP status, so such a reply
                // shows no message and only closes the dialog.
                if(response.body() !=null) {
                    if(response.body().getRdata() == 1) {
                        // The PIN is stored only after the server reports rdata 1, and this stored
                        // value is what the second stage compares the typed OTP against.
                        SavePreferences(getApplicationContext(),"OTP",String.valueOf(randomPIN));
                        Toast.makeText(ChangeEmail.this,"OTP is sent to your email address please check.",Toast.LENGTH_LONG).show();
                            findViewById(R.id.edit_email).setEnabled(false);
                            findViewById(R.id.edit_otp).setVisibility(View.VISIBLE);
                        ((Button) findViewById(R.id.btn_reset)).setText("Change");
                        // Stays disabled until the OTP watcher in onCreate sees at least four
                        // characters.
                        findViewById(R.id.btn_reset).setEnabled(false);
                    } else {
                        Toast.makeText(ChangeEmail.this,"Unable to send OTP try again later.",Toast.LENGTH_LONG).show();
                    }
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                // A network failure only closes the dialog; no toast tells the user, and the
                // screen stays in its first stage.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        });
    }
    /**
     * Returns "0" when the key is absent; for "resetemail" that means no typed address can match,
     * since "0" fails isValidEmail, so no OTP can be requested.
     */
    public static String getpreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "0");
    }

    /**
     * Null gives false; otherwise the whole text must match the platform EMAIL_ADDRESS pattern, so
     * an empty string or one with trailing spaces is rejected.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reset) {
            if (((Button)findViewById(R.id.btn_reset)).getText().toString().equalsIgnoreCase("Get OTP")) {
                String email = ((EditText) findViewById(R.id.edit_email)).getText().toString();
                // the OTP proves the registered recovery address, so it goes to no other
                if(isValidEmail(email) && email.equalsIgnoreCase(getpreferences(ChangeEmail.this, "resetemail"))){

                     {
                        // four-digit OTP in the range 1000..9999
                        int random = new SecureRandom().nextInt(9000) + 1000;

                        // A new PIN is drawn on each request, and each confirmed request
                        // overwrites the stored one, so only the latest successful PIN is
                        // accepted.
                        getDaysInfo(email, random);

                    }
                }
                else
                {
                    ((EditText) findViewById(R.id.edit_email)).setFocusable(true);
                    ((EditText) findViewById(R.id.edit_email)).setFocusableInTouchMode(true);
                    ((EditText) findViewById(R.id.edit_email)).setError("Please enter valid email address!");
                    // Shown both for a malformed address and for one that differs from the stored
                    // recovery address.
                    findViewById(R.id.edit_email).requestFocus();
                }



            }
            else if (((EditText) findViewById(R.id.edit_new_email)).getVisibility() == View.GONE) {
                    // Stage two: the typed text must equal the stored PIN, e.g. stored "4821"
                    // accepts "4821" and rejects "482"; on a match the new-email field is shown,
                    // so this branch is not taken again.
                    if (getpreferences(getApplicationContext(),"OTP").equalsIgnoreCase(((EditText) findViewById(R.id.edit_otp)).getText().toString())) {
                        ((EditText) findViewById(R.id.edit_new_email)).setVisibility(View.VISIBLE);
                        ((Button)findViewById(R.id.btn_reset)).setText("Change");
                    } else {

                        ((EditText) findViewById(R.id.edit_otp)).setError("Please enter valid OTP!");
                        findViewById(R.id.edit_otp).requestFocus();
                    }
            } else if (isValidEmail(((EditText) findViewById(R.id.edit_new_email)).getText().toString())){
                // the new recovery address replaces the one ForgetPIN_EMAIL and this screen read
                SavePreferences(ChangeEmail.this, "resetemail", ((EditText) findViewById(R.id.edit_new_email)).getText().toString());
                        Toast.makeText(ChangeEmail.this,"Email Change Successfully.",Toast.LENGTH_SHORT).show();
                // The screen closes right after the save, so no further stage runs.
                finish();
                }
                 else {

                        ((EditText) findViewById(R.id.edit_new_email)).setError("Please enter valid email address!");
                        findViewById(R.id.edit_new_email).requestFocus();
                    }
            }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Email");
        toolbar.setNavigationOnClickListener(this);
        // Replaces the listener set on the line above, so a navigation tap logs and goes back
        // instead of reaching this activity's onClick.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d", "click");
                onBackPressed();
            }
        });

        // Ads are initialized before LoadAdd requests the banner.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        LoadAdd();

        ((Button) findViewById(R.id.btn_reset)).setOnClickListener(this);
        // Prefills the stored recovery address, which the request stage requires; with none stored
        // the field shows "0".
        String email = getpreferences(ChangeEmail.this,"resetemail");

        ((EditText)findViewById(R.id.edit_email)).setText(email);
        ((Button) findViewById(R.id.btn_reset)).setEnabled(true);
        ((EditText) findViewById(R.id.edit_otp)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Reads the field rather than the callback's text; four or more characters enable
                // the button, e.g. "123" keeps it disabled and "1234" enables it.
                if(((EditText)findViewById(R.id.edit_otp)).getText().toString().length()>3)
                ((Button) findViewById(R.id.btn_reset)).setEnabled(true);
                else
                    ((Button) findViewById(R.id.btn_reset)).setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Sends subject and message to one address over SMTP off the main thread: onPreExecute shows a
     * blocking dialog, doInBackground sets success, and onPostExecute, back on the main thread,
     * closes the dialog and updates the same views as a successful server reply, without storing
     * any PIN.
     */
    class SendMail extends AsyncTask<Void,Void,Void> {

        //Declaring Variables
        private Context context;

        private String emailadd;
        private String subject;
        private String pass;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in order, so
         * the read sees the final value.
         */
        Boolean success = false;
        //Progressdialog to show while sending email
        private ProgressDialog progressDialog;

        //Class Constructor
        public SendMail(Context context, String email, String subject, String message){
            //Initializing variables
            this.context = context;
            this.emailadd = email;
            this.subject = subject;
            this.pass = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Showing progress dialog while sending email
            progressDialog = ProgressDialog.show(context,"Sending email","Please wait...",false,false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //Dismissing the progress dialog
            progressDialog.dismiss();
            if (success) {

                Toast.makeText(context,"OTP is sent to your email address please check.",Toast.LENGTH_LONG).show();
                ((EditText)findViewById(R.id.edit_email)).setEnabled(false);
                ((EditText) findViewById(R.id.edit_otp)).setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.btn_reset)).setText("Change");
                ((Button) findViewById(R.id.btn_reset)).setEnabled(false);
            } else {
                Toast.makeText(context,"Unable to send OTP try again later.",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            //Creating properties
            Properties props = new Properties();

            //Configuring properties for gmail
            //If you are not using gmail you may need to change the values
            props.put("mail.smtp.host", "smtp.gmail.com");
            // Port 465 with an SSL socket factory opens an encrypted connection from the start.
            props.put("mail.smtp.socketFactory.port", "465");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", "465");

            props.put("mail.smtp.starttls.enable","true");
            //Creating a new session
            Session session = Session.getInstance(props,
                    new javax.mail.Authenticator() {
                        //Authenticating the password
                        protected PasswordAuthentication getPasswordAuthentication() {
                            // Authenticates every send as the fixed sender account also used in
                            // setFrom below.
                            return new PasswordAuthentication("sender@mail.example", "YOUR_SMTP_PASSWORD");
                        }
                    });

            try {
                //Creating MimeMessage object
                MimeMessage mm = new MimeMessage(session);
                //Setting sender address
                mm.setFrom(new InternetAddress("sender@mail.example"));
                //Adding receiver
                mm.addRecipient(Message.RecipientType.TO, new InternetAddress(emailadd));
                Log.e("To",""+emailadd);
                //Adding subject
                mm.setSubject(subject);
                //Adding message
                mm.setText(pass);

                //Sending email
                Transport.send(mm);
                success = true;

            } catch (MessagingException e) {
                // Any MessagingException, including a malformed recipient address, leaves success
                // false so onPostExecute shows the failure toast.
                success = false;
                e.printStackTrace();
            }
            return null;
        }
    }
}
