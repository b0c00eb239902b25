package com.wellelin.cashbankaccountmanagerbook.network;

import com.wellelin.cashbankaccountmanagerbook.model.APIResponse;

import m.a0.c;
import m.a0.e_2;
import m.a0.o;
import m.d_2;

public interface APIInterface {

    @e_2
    @o("mailsend")
    d_2<APIResponse> forgotPass(@c("email") String emailId, @c("otp") String otp);
}
