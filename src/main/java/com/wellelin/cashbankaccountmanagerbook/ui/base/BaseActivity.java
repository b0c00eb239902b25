package com.wellelin.cashbankaccountmanagerbook.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellelin.cashbankaccountmanagerbook.model.Helper;

/**
 * Base of the purchase screens: applies the chosen language, and calls setContent() as soon as the
 * subclass has set its layout, so that setContent() can bind the views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setContent();
    }

    protected abstract void setContent();
}
