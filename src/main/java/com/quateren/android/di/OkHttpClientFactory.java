/*
 * Provider that calls NetworkModule.provideOkHttpClient on each get, rejecting a null result with
 * checkNotNull; the static methods offer the same results without calling the constructor.
 */
package com.quateren.android.di;

import okhttp3.OkHttpClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  public OkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static OkHttpClientFactory create(NetworkModule module) {
    return new OkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule module) {
    return Preconditions.checkNotNull(module.provideOkHttpClient());
  }
}
