/*
 * Sets the fragment's presenter field; injectMembers supplies a new AttendancePresenter on each
 * call.
 */
package com.quateren.android.attendance;

import dagger.MembersInjector;

public final class AttendanceFragment_MembersInjector implements MembersInjector<AttendanceFragment> {

    public static void injectPresenter(AttendanceFragment instance, AttendancePresenter presenter) {
        instance.presenter = presenter;
    }

    @Override
    public void injectMembers(AttendanceFragment instance) {
        injectPresenter(instance, new AttendancePresenter());
    }
}
