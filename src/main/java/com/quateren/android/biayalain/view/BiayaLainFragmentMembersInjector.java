/*
 * Sets the fragment's presenter field, either to a newly built OtherFeePresenter (injectMembers)
 * or to a given instance (injectPresenter).
 */
package com.quateren.android.biayalain.view;

import dagger.MembersInjector;

public final class BiayaLainFragmentMembersInjector implements MembersInjector<BiayaLainFragment> {
    @Override
    public void injectMembers(BiayaLainFragment instance) {
        instance.presenter = new OtherFeePresenter();
    }

    public static void injectPresenter(BiayaLainFragment instance, OtherFeePresenter presenter) {
        instance.presenter = presenter;
    }
}
