package com.quateren.android.biayalain;

import dagger.MembersInjector;

/**
 * injectMembers gives the instance a new presenter. The presenter is set through injectPresenter,
 * which relies on the field being package-private.
 */
public final class BiayaLainFragmentInjector implements MembersInjector<BiayaLainFragment> {

    @Override
    public void injectMembers(BiayaLainFragment instance) {
        injectPresenter(instance, new BiayaLainPresenter());
    }

    public static void injectPresenter(BiayaLainFragment instance, BiayaLainPresenter presenter) {
        instance.presenter = presenter;
    }
}
