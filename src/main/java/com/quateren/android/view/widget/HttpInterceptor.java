/*
 * An OkHttp interceptor whose only step is chain.proceed on the chain's current request, returning
 * that response untouched.
 */
package com.quateren.android.view.widget;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Added to every API client by BaseAPI.ServiceFactory; passes each request on unchanged.
 */
public class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
