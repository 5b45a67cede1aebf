/*
 * Sets the fragment's presenter field. injectMembers always builds a new presenter with its
 * no-argument constructor, so each injected fragment gets its own instance.
 */
package com.quateren.android.announcementdetail;

import dagger.MembersInjector;

public final class AnnouncementDetailMembersInjector implements MembersInjector<AnnouncementDetailFragment> {
  public static void injectPresenter(AnnouncementDetailFragment instance,
      AnnouncementDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  @Override
  public void injectMembers(AnnouncementDetailFragment instance) {
    injectPresenter(instance, new AnnouncementDetailPresenter());
  }
}
