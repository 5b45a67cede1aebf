/*
 * Base for fragments that inflate getLayoutId and configure the result in setupView, which
 * onViewCreated calls with the view just created. Inflation only happens when the fragment is
 * added and has an activity; otherwise onCreateView returns the rootView kept from before, which
 * is null the first time. Every subclass gets an options menu.
 */
package com.quateren.android.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (isAdded() && getActivity() != null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            setHasOptionsMenu(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    protected abstract int getLayoutId();

    protected abstract void setupView(@Nullable Bundle savedInstanceState, View rootView);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(savedInstanceState, view);
    }

}
