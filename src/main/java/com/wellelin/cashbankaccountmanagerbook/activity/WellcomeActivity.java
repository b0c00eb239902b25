/*
 * Builds the intro slides for MaterialIntroActivity. Slides 1 to 3 always appear. Slide 4 is added
 * on M and later only if any of four permissions is not granted, and slide 5 only while the
 * "resetemail" preference is unset. Slide 6 always comes last. When the user finishes, the
 * password preference row in DataBase is set to "unknown", "appstart" is saved as "1", and
 * MainActivity opens.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.fragment.Wellcome_slide1;
import com.wellelin.cashbankaccountmanagerbook.fragment.Wellcome_slide2;
import com.wellelin.cashbankaccountmanagerbook.fragment.Wellcome_slide3;
import com.wellelin.cashbankaccountmanagerbook.fragment.Wellcome_slide4;
import com.wellelin.cashbankaccountmanagerbook.fragment.Wellcome_slide5;
import com.wellelin.cashbankaccountmanagerbook.fragment.Wellcome_slide6;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

public class WellcomeActivity extends MaterialIntroActivity{
    DataBase db_password;

    /**
     * commit writes to the "pref" file synchronously, so the value is stored before the next step
     * runs.
     */
    private void  SavePreferences(String key, String value){
        SharedPreferences mysharedpreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mysharedpreferences.edit();
        editor.putString(key, value);

        editor.commit();
    }

    /**
     * Reads the same "pref" file. A missing key yields "0", so the check in onCreate treats an
     * absent value the same as "0".
     */
    public static String getpreferences(Context context,String key){
        SharedPreferences prefs = context.getSharedPreferences("pref",
                Context.MODE_MULTI_PROCESS);
        String Pass = prefs.getString(key, "0");//"0" is the default value.
        return Pass;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Helper.SetLocale(this);

        addSlide(new Wellcome_slide1());
        addSlide(new Wellcome_slide2());
        addSlide(new Wellcome_slide3());


        // Runtime permission checks apply only from M onward, so older devices never see slide 4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {

                addSlide(new Wellcome_slide4());

            }
        }

        if (getpreferences(WellcomeActivity.this,"resetemail").equalsIgnoreCase("0")) {

            addSlide(new Wellcome_slide5());
        }



        addSlide(new Wellcome_slide6());
    }

    @Override
    public void onFinish() {

        // Any database error is swallowed so the intro still finishes and opens the main screen.
        try {
            db_password =new DataBase(getApplicationContext());
            db_password.open();
            db_password.UpdatePref("password", "unknown");
            db_password.close();
        } catch(Exception e) {
        }

        SavePreferences("appstart","1");

        Intent intent =new Intent(WellcomeActivity.this,MainActivity.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so back from MainActivity does not
        // return to it.
        finish();
    }



}
