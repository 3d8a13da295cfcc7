package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Stand-in for Stetho's network inspector interceptor (a debug tool, not served): passes every request on unchanged. */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reports nothing, unlike Stetho's interceptor, which sends each exchange to an attached
        // DevTools session.
        return chain.proceed(chain.request());
    }
}
