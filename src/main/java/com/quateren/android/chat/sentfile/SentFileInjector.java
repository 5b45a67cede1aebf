/*
 * Sets SentFileFragment's presenter field directly; injectMembers supplies a newly constructed
 * SentFilePresenter on each call.
 */
package com.quateren.android.chat.sentfile;

import dagger.MembersInjector;

public final class SentFileInjector implements MembersInjector<SentFileFragment> {

    public static void injectPresenter(SentFileFragment instance, SentFilePresenter presenter) {
        instance.presenter = presenter;
    }

    @Override
    public void injectMembers(SentFileFragment instance) {
        injectPresenter(instance, new SentFilePresenter());
    }
}
