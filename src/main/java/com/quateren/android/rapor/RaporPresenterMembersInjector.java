/*
 * Sets RaporFragment's presenter field, either to a newly built RaporPresenter (injectMembers) or
 * to a given instance (injectPresenter).
 */
package com.quateren.android.rapor;

import dagger.MembersInjector;

public final class RaporPresenterMembersInjector implements MembersInjector<RaporFragment> {

    @Override
    public void injectMembers(RaporFragment instance) {
        instance.presenter = new RaporPresenter();
    }

    public static void injectPresenter(RaporFragment instance, RaporPresenter presenter) {
        instance.presenter = presenter;
    }
}
