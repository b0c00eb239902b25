/*
 * Last intro slide, showing a static layout. canMoveFurther always returns true, so this slide
 * never holds the user back through that check.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellelin.cashbankaccountmanagerbook.R;

public class Wellcome_slide6 extends SlideFragment {
    public Wellcome_slide6() {
    }

    public int backgroundColor() {
        return R.color.bg_screen6;
    }

    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @TargetApi(23)
    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "Grant Overlay permission to move further";
    }

    @TargetApi(23)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_wellcome_slide6, container, false);
    }
}
