/*
 * Fills a SekolahProfileFragment's presenter field: injectMembers creates a new
 * SekolahProfilePresenter on every call and assigns it through injectPresenter.
 */
package com.quateren.android.sekolahprofile;

import dagger.MembersInjector;

public final class SekolahProfileFragmentMembersInjector implements MembersInjector<SekolahProfileFragment> {
  @Override
  public void injectMembers(SekolahProfileFragment instance) {
    injectPresenter(instance, new SekolahProfilePresenter());
  }

  public static void injectPresenter(SekolahProfileFragment instance, SekolahProfilePresenter presenter) {
    instance.presenter = presenter;
  }
}
