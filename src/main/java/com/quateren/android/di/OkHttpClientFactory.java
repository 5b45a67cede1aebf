package com.quateren.android.di;

import g.d0;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Provider<d0> {
  private final NetworkModule module;

  public OkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
public d0 get() {
    return provideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(NetworkModule module) {
    return new OkHttpClientFactory(module);
  }

  public static d0 provideOkHttpClient(NetworkModule module) {
    return dagger.a.c_2.c(module.provideOkHttpClient());
  }
}
