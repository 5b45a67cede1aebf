/*
 * Dagger members injector for PostIzinActivity: injectMembers assigns a newly constructed
 * PostIzinPresenter to the fragment's package-private presenter field.
 */
package com.quateren.android.izin.post;

import dagger.MembersInjector;

public final class PostIzinActivity_MembersInjector
    implements MembersInjector<PostIzinActivity> {
  public static void injectPresenter(PostIzinActivity instance,
      PostIzinPresenter presenter) {
    instance.presenter = presenter;
  }

  @Override
  public void injectMembers(PostIzinActivity instance) {
    injectPresenter(instance, new PostIzinPresenter());
  }
}
