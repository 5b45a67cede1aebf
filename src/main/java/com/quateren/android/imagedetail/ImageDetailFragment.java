/*
 * Shows a single image. setupView injects the presenter, attaches this fragment, binds the
 * ImageView and passes the "imageurl" argument to the presenter. The presenter builds the full URL
 * and calls showImage, and onDestroyView detaches from it.
 */
package com.quateren.android.imagedetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.view.base.BaseFragment;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ImageDetailFragment extends BaseFragment implements ImageDetailView {

    @Inject
    ImageDetailPresenter presenter;
    ImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_image;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // The presenter must be injected and attached, and the ImageView bound, before
        // loadImageUrl, because the presenter calls showImage synchronously.
        injectDependencies();
        attachView();
        bindViews(view);
        loadImageUrl();
    }

    public void attachView() {
        presenter.attachView(this);
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectImageDetail(this);
    }

    public void detachView() {
        presenter.detachView();

    }

    private void loadImageUrl() {
        // The fragment must be created with arguments that include "imageurl"; the presenter reads
        // that path without a null check.
        Bundle args = getArguments();
        String url = args.getString("imageurl");
        presenter.loadImageUrl(url);
    }

    private void bindViews(View view) {
        imageView = view.findViewById(R.id.image_prev_image);
    }

    @Override
    public void showImage(String url) {
        // Picasso loads the image asynchronously; if the load fails, it shows no_image_icon in its
        // place.
        Picasso.get()
                .load(url)
                .error(R.drawable.no_image_icon)
                .into(imageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachView();
    }


}
