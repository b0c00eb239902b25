/*
 * Declares one Retrofit call that posts email and otp as form fields to mailsend, relative to the
 * base URL, with the reply parsed as APIResponse.
 */
package com.wellelin.cashbankaccountmanagerbook.network;

import com.wellelin.cashbankaccountmanagerbook.model.APIResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIInterface {

    @FormUrlEncoded
    @POST("mailsend")
    Call<APIResponse> forgotPass(@Field("email") String emailId, @Field("otp") String otp);
}
