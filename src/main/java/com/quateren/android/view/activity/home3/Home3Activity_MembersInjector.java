/*
 * Injects the presenter into Home3Activity: injectMembers takes a HomePresenter from the provider
 * on each call, and injectPresenter writes it into the package-visible field, which this class can
 * reach because it shares the package.
 */
package com.quateren.android.view.activity.home3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Home3Activity_MembersInjector implements MembersInjector<Home3Activity> {

    private final Provider<HomePresenter> instancePresenter;

    public Home3Activity_MembersInjector(Provider<HomePresenter> instancePresenter) {
        this.instancePresenter = instancePresenter;
    }

    @Override
    public void injectMembers(Home3Activity instance) {
        injectPresenter(instance, instancePresenter.get());
    }

    public static void injectPresenter(Home3Activity instance, HomePresenter presenter) {
        instance.presenter = presenter;
    }
}
