package com.quateren.android.biayalain;

import dagger.MembersInjector;

/**
 * injectMembers does nothing. The presenter is set only through injectPresenter, which relies on
 * the field being package-private.
 */
public final class BiayaLainFragmentInjector implements MembersInjector<BiayaLainFragment> {

    @Override
    public void injectMembers(BiayaLainFragment instance) {
    }

    public static void injectPresenter(BiayaLainFragment instance, BiayaLainPresenter presenter) {
        instance.presenter = presenter;
    }
}
