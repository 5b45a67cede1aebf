/*
 * Provider that asks ApplicationModule for its Context on each get; Preconditions.checkNotNull
 * throws NullPointerException if the module returns null.
 */
package com.quateren.android.di;

import android.content.Context;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Provider<Context> {
  private final ApplicationModule module;

  public ApplicationContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static Context provideContext(ApplicationModule module) {
    return dagger.internal.Preconditions.checkNotNull(module.provideContext());
  }
}
