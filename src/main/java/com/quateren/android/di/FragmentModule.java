package com.quateren.android.di;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the fragment, plus a Context taken from fragment.getContext(), for fragment-scoped bindings.
 */
@Module
public class FragmentModule {
    private Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    public Fragment provideFragment(){
        return fragment;
    }

    @Provides
    public Context provideContext(){
        return fragment.getContext();
    }
}
