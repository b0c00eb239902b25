package com.wellelin.cashbankaccountmanagerbook.network;

import j.c0;
import j.l0.a;

import m.u;

public class APIClient {

    private static u retrofit = null;

    public static u getClient() {

        a loggingInterceptor = new a();
        loggingInterceptor.d(a.a_2.BODY);

        c0.a okHttpClient =   new c0.a();
        okHttpClient.a(loggingInterceptor);
        c0 client = okHttpClient.b();


        u.b builder = new u.b();
        builder.b("http://backend.example/api/");
        builder.a(m.z.a.a.f());

        builder.f(client);

        retrofit = builder.d();

        return retrofit;
    }
}
