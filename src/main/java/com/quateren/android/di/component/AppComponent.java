/*
 * Declares the singleton-scoped root Dagger component over ApplicationModule and NetworkModule; it
 * exposes the application Context, and ActivityComponent and FeatureComponent depend on it.
 */
package com.quateren.android.di.component;

import android.app.Application;
import android.content.Context;

import dagger.Component;

import javax.inject.Singleton;

import com.quateren.android.di.ApplicationModule;
import com.quateren.android.di.NetworkModule;

@Singleton
@Component(
        modules = {
                ApplicationModule.class,
                NetworkModule.class
        }

)
public interface AppComponent {
    void inject(Application application);
    Context getContext();
}
