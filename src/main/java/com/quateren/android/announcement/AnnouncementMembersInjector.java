/*
 * Injects an AnnouncementFragment by giving it a freshly constructed PengumumanPresenter through
 * its package-private field.
 */
package com.quateren.android.announcement;

import dagger.MembersInjector;

public final class AnnouncementMembersInjector implements MembersInjector<AnnouncementFragment> {

    @Override
    public void injectMembers(AnnouncementFragment instance) {
        // Creates a new presenter on each call; attaching the view is still done in setupView.
        injectPresenter(instance, new PengumumanPresenter ());
    }

    public static void injectPresenter(AnnouncementFragment instance, PengumumanPresenter presenter){
        instance.presenter = presenter;
    }
}
