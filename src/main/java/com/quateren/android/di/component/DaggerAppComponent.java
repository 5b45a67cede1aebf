/*
 * Implements AppComponent. Its builder requires an ApplicationModule and supplies a NetworkModule,
 * and the constructor sets up three chained providers: an OkHttpClient, a Retrofit made from that
 * client provider, and a BaseAPI made from that Retrofit provider.
 */
package com.quateren.android.di.component;

import android.app.Application;
import android.content.Context;

import com.quateren.android.BaseAPI;
import com.quateren.android.di.ApplicationContextFactory;
import com.quateren.android.di.ApplicationModule;
import com.quateren.android.di.BaseApiFactory;
import com.quateren.android.di.NetworkModule;
import com.quateren.android.di.OkHttpClientFactory;
import com.quateren.android.di.RetrofitFactory;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<BaseAPI> apiProvider;

  private final ApplicationModule appModule;

  private final DaggerAppComponent self = this;

  private DaggerAppComponent(ApplicationModule appModuleParam,NetworkModule networkModuleParam) {

    this.appModule = appModuleParam;
    initialize(appModuleParam,networkModuleParam);

  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  private void initialize(final ApplicationModule applicationModuleParam,
      final NetworkModule networkModuleParam) {
    // DoubleCheck wraps each factory so its value is made on the first get and reused by this
    // component afterwards; the client provider is set up first because the Retrofit factory takes
    // it, just as the BaseAPI factory takes the Retrofit one.
    this.okHttpClientProvider =
       dagger.internal.DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam));
       this.retrofitProvider=dagger.internal.DoubleCheck.provider(RetrofitFactory.create(networkModuleParam,okHttpClientProvider));
    this.apiProvider=dagger.internal.DoubleCheck.provider(BaseApiFactory.create(networkModuleParam,retrofitProvider));
  }

  @Override
  public void inject(Application application) {

  }

  @Override
  public Context getContext() {
    // Calls ApplicationContextFactory on each request with the stored module; nothing here caches
    // the result.
    return ApplicationContextFactory.provideContext(appModule);
  }

  public static final class AppComponentBuilder {
    private ApplicationModule appModule;

    private NetworkModule networkModule;

    private AppComponentBuilder() {
    }

    public AppComponentBuilder appModule(ApplicationModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, ApplicationModule.class);
      // The builder has no setter for networkModule, so this branch always runs and build always
      // uses a new NetworkModule.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(appModule,networkModule);
    }
  }
}
