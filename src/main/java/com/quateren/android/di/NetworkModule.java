/*
 * Dagger module that builds the network stack as a chain. It makes an OkHttpClient with 10-second
 * connect, read and write timeouts, then a Retrofit on that client with Gson conversion and RxJava
 * 2 call adapters, then the BaseAPI service from that Retrofit. Each is @Singleton, so within one
 * component each is built once.
 */
package com.quateren.android.di;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.AppConfig;
import com.quateren.android.BaseAPI;
import com.quateren.android.service.PreferenceKeys;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

//network class
@Module
public class NetworkModule {

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .client(okHttpClient)

                .baseUrl(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

    }

    @Provides
    @Singleton
    public BaseAPI provideBaseApi(Retrofit retrofit) {
        return retrofit.create(BaseAPI.class);
    }
}
