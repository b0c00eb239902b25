/*
 * Third slide of the intro screen: it inflates its own layout and supplies its background and
 * button color resource ids.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellelin.cashbankaccountmanagerbook.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Wellcome_slide3 extends SlideFragment {


    // Required empty public constructor
    public Wellcome_slide3() {
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wellcome_slide3, container, false);
    }

    @Override
    public int backgroundColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.bg_screen3;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean canMoveFurther() {
        // Always true, so the user can move past this slide at any time.
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // Message meant for when canMoveFurther returns false, which never happens on this slide.
        return "Grant Overlay permission to move further";
    }
}
