package com.quateren.android.di;

import android.content.Context;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Provider<Context> {
  /**
   * Static entry that hands out the Context from the given ApplicationModule.
   */
  public static Context provideContext(ApplicationModule module) {
    return dagger.a.c_2.c(module.provideContext());
  }
}
