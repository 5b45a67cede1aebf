/*
 * Dagger members injector for SchoolProfileFragment: injectMembers takes a presenter from the
 * provider on each call and assigns it to the fragment's package-private presenter field through
 * the static injectPresenter helper.
 */
package com.quateren.android.schoolprofile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchoolProfileFragmentMembersInjector implements MembersInjector<SchoolProfileFragment> {

    private final Provider<SchoolProfilePresenter> presenterProvider;

    public SchoolProfileFragmentMembersInjector(Provider<SchoolProfilePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(SchoolProfileFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(SchoolProfileFragment instance, SchoolProfilePresenter presenter) {
        instance.presenter = presenter;
    }
}
