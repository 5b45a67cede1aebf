/*
 * Dagger module that exposes the Application passed to its constructor as both Application and
 * Context, so both bindings are the same object.
 */
package com.quateren.android.di;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
    private Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    public Application provideApplication() {
        return application;
    }

    @Provides
    public Context provideContext() {
        return application;
    }
}
