/*
 * Dagger members injector for BiodataFragment. injectMembers takes a BiodataPresenter from the
 * provider on each call and assigns it to the fragment's package-private presenter field. That
 * field must stay non-private for this assignment to compile.
 */
package com.quateren.android.ui.feature.biodata;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BiodataFragmentMembersInjector implements MembersInjector<BiodataFragment> {

    private final Provider<BiodataPresenter> presenterProvider;

    public BiodataFragmentMembersInjector(Provider<BiodataPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(BiodataFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(
            BiodataFragment instance, BiodataPresenter biodataPresenter) {
        instance.presenter = biodataPresenter;
    }
}
