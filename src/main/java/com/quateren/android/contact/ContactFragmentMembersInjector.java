/*
 * Supplies ContactFragment's presenter by assigning the field directly; each injectMembers call
 * creates a new ContactPresenter, so fragments never share one.
 */
package com.quateren.android.contact;

import dagger.MembersInjector;

/**
 * Writes the field directly, so ContactFragment.presenter must stay non-private.
 */
public final class ContactFragmentMembersInjector implements MembersInjector<ContactFragment> {

    @Override
    public void injectMembers(ContactFragment instance) {
        injectPresenter(instance, new ContactPresenter());
    }

    public static void injectPresenter(ContactFragment instance, ContactPresenter presenter) {
        instance.presenter = presenter;
    }
}
