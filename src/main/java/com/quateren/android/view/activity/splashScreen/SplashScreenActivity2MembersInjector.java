/*
 * Sets the activity's presenter field from a provider: injectMembers asks the provider for a
 * SplashPresenter on each call and passes it to the static injectPresenter, which assigns the
 * package-private field directly.
 */
package com.quateren.android.view.activity.splashScreen;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SplashScreenActivity2MembersInjector implements MembersInjector<SplashScreenActivity2> {
    private final Provider<SplashPresenter> presenterProvider;

    public SplashScreenActivity2MembersInjector(Provider<SplashPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(SplashScreenActivity2 instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(SplashScreenActivity2 instance, SplashPresenter presenter) {
        instance.presenter = presenter;
    }
}
