/*
 * Builds Retrofit instances that decode JSON with Gson and hand back RxJava 2 Observables. Both
 * getters build a fresh instance from the current BASE_URL.
 */
package com.dalriria.Api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The backend's host root; by default this machine, where the backend replacement listens. */
    public static String BASE_URL = "http://127.0.0.1:8095/";
    /**
     * A new Retrofit is built on every call, so a change to BASE_URL applies to the next getClient
     * or getClient1.
     */
    private static Retrofit build(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit getClient() {
        return build(BASE_URL);
    }

    public static Retrofit getClient1() {
        return build(BASE_URL);
    }
}
