/*
 * Builds the Retrofit client for the backend, whose base URL comes from the backend.url system
 * property or falls back to a fixed default. Each getClient call creates a fresh OkHttp client
 * that logs full request and response bodies, stores the new Retrofit in the static field and
 * returns it.
 */
package com.wellelin.cashbankaccountmanagerbook.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpClient =   new OkHttpClient.Builder();
        okHttpClient.addInterceptor(loggingInterceptor);
        OkHttpClient client = okHttpClient.build();


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty("backend.url", "http://backend.example/api/"));
        builder.addConverterFactory(GsonConverterFactory.create());

        builder.client(client);

        retrofit = builder.build();

        return retrofit;
    }
}
