/*
 * Provider for BaseAPI that first takes a Retrofit from retrofitProvider and then has
 * NetworkModule build the API from it, rejecting a null result with checkNotNull.
 */
package com.quateren.android.di;

import com.quateren.android.BaseAPI;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BaseApiFactory implements Provider<BaseAPI> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BaseApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
public BaseAPI get() {
    return provideBaseApi(module, retrofitProvider.get());
  }

  public static BaseApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new BaseApiFactory(module, retrofitProvider);
  }

  /**
   * Usable without a Provider when the caller already holds a Retrofit; it performs the same null
   * check as get.
   */
  public static BaseAPI provideBaseApi(NetworkModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideBaseApi(retrofit));
  }
}
