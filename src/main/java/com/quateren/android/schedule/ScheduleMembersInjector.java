/*
 * Injects a ScheduleFragment by assigning a newly constructed SchedulePresenter to its
 * package-private presenter field.
 */
package com.quateren.android.schedule;

import dagger.MembersInjector;

public final class ScheduleMembersInjector implements MembersInjector<ScheduleFragment> {

    @Override
    public void injectMembers(ScheduleFragment instance) {
        // The presenter receives no view here; attachView happens later in setupView.
        injectPresenter(instance, new SchedulePresenter ());
    }

    public static void injectPresenter(ScheduleFragment instance, SchedulePresenter presenter){
        instance.presenter = presenter;
    }
}
