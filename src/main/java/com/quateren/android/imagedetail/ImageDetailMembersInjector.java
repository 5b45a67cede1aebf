/*
 * Sets the fragment's presenter field; injectMembers always supplies a newly constructed
 * ImageDetailPresenter.
 */
package com.quateren.android.imagedetail;

import dagger.MembersInjector;

public final class ImageDetailMembersInjector implements MembersInjector<ImageDetailFragment> {
  public static void injectPresenter(ImageDetailFragment instance, ImageDetailPresenter presenter) {
    instance.presenter = presenter;
  }

  @Override
  public void injectMembers(ImageDetailFragment instance) {
    injectPresenter(instance, new ImageDetailPresenter());
  }
}
