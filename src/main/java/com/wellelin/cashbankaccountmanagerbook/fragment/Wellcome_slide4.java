/*
 * Intro slide that will not let the user move on until write-external-storage, network-state and
 * boot-completed permissions are all granted. Its grant button asks the system for all three at
 * once. The intro screen calls canMoveFurther to decide whether the user may pass.
 */
package com.wellelin.cashbankaccountmanagerbook.fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.wellelin.cashbankaccountmanagerbook.R;

public class Wellcome_slide4 extends SlideFragment {
    public Wellcome_slide4() {
    }

    public int backgroundColor() {
        return R.color.bg_screen4;
    }

    public int buttonsColor() {
        return R.color.tut_btn;
    }

    public boolean canMoveFurther() {
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) for a granted permission. All three
        // must be 0, so one denied permission keeps the slide closed.
        boolean granted = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_NETWORK_STATE") == 0 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.RECEIVE_BOOT_COMPLETED") == 0;
        return granted;
    }

    public String cantMoveFurtherErrorMessage() {
        return "Allow permission to move further";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wellcome_slide4, container, false);
        Button btn = view.findViewById(R.id.btn_grant);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Request code 7 marks this request in the hosting activity's result callback. The
                // slide checks the grants again itself when the user tries to move on.
                androidx.core.app.ActivityCompat.requestPermissions(Wellcome_slide4.this.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.RECEIVE_BOOT_COMPLETED"}, 7);
            }
        });
        return view;
    }
}
