package com.quateren.android.di;

import g.d0;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Each get() pulls a client from okHttpClientProvider and builds a new Retrofit with it, so single
 * instances depend on both providers being cached.
 */
public final class RetrofitFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  private final Provider<d0> okHttpClientProvider;

  public RetrofitFactory(NetworkModule module, Provider<d0> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
public Retrofit get() {
    return provideRetrofit(module, okHttpClientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module, Provider<d0> okHttpClientProvider) {
    return new RetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(NetworkModule module, d0 okHttpClient) {
    return dagger.a.c_2.c(module.provideRetrofit(okHttpClient));
  }
}
