/*
 * Injects a HomeFragment by assigning it a newly constructed HomePresenter, which bypasses any
 * other dependency graph.
 */
package com.quateren.android.home;

import dagger.MembersInjector;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {

    @Override
    public void injectMembers(HomeFragment instance) {
        injectPresenter(instance, new HomePresenter());
    }

    public static void injectPresenter(HomeFragment instance, HomePresenter presenter) {
        instance.presenter = presenter;
    }


}
