/*
 * Shows a list of announcements whose loading and paging are driven by an injected presenter,
 * which calls back into the view methods here. setupView must run first, because it injects and
 * attaches the presenter before any load. After that, onResume loads with the fragment arguments,
 * a swipe reloads with null arguments and the refresh flag set, and a local broadcast received
 * between onStart and onStop reloads with both unset. A tapped row reaches openDetail through the
 * presenter, which swaps in a detail fragment; shouldReload is shared across these paths and is
 * handed to the presenter on each click.
 */
package com.quateren.android.announcement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.adapter.PengumumanAdapter;
import com.quateren.android.announcementdetail.AnnouncementDetailFragment;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;

import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the presenter's view and also as the adapter's click and paging listener, so the adapter
 * built in showPengumuman reports back to this same instance.
 */
public class AnnouncementFragment extends BaseFragment implements PengumumanView, ChatItemListener, PengumumanAdapter.PagingListener {
    @Inject
    PengumumanPresenter presenter;

    /**
     * Replaced by a new instance on every showPengumuman call; addPengumuman depends on one
     * already existing.
     */
    PengumumanAdapter adapter;

    Fragment detailFragment;
    FragmentManager fragmentManager;


    ShimmerFrameLayout shimmerLayout;
    RecyclerView announcementList;
    ProgressBar progressBar;
    RelativeLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyTitle;
    TextView emptyDescription;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout loadingLayout;
    LinearLayoutManager layoutManager;
    /**
     * Set to true on each resume and after a request-161 RESULT_OK result, and to false once a
     * detail is opened; its value at click time goes to presenter.openDetail.
     */
    boolean shouldReload = true;

    /**
     * Re-arms the reload flag, then passes the fragment arguments, which may be null, to the
     * presenter as a non-refresh load.
     */
    private void loadAnnouncements() {
        shouldReload = true;
        Bundle extra = getArguments();
        presenter.loadPengumuman(extra, false);
    }

    private void bindViews(View view) {
        shimmerLayout = view.findViewById(R.id.shimmer_view_container);
        announcementList = view.findViewById(R.id.fragment_pengumuman_recylcer);
        progressBar = view.findViewById(R.id.fragment_pengumuman_progressbar);

        emptyLayout = view.findViewById(R.id.pengumuman_no_data);
        emptyImage = emptyLayout.findViewById(R.id.no_data_img);
        emptyTitle = emptyLayout.findViewById(R.id.no_data_text);
        emptyDescription = emptyLayout.findViewById(R.id.no_data_keterangan);
        // Language preference 1 selects the English strings; any other value, including the
        // default 0 when unset, keeps the default ones.
        emptyTitle.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1? R.string.pengumuman_kosong_eng : R.string.pengumuman_kosong);
        emptyDescription.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1? R.string.pemeberitahuan_pengumuman_kosong_eng : R.string.pemeberitahuan_pengumuman_kosong);
        Picasso.get().load(R.drawable.ic_noda_pengumuman).into(emptyImage);

        swipeRefresh = view.findViewById(R.id.fragment_pengumuman_swiper);
        loadingLayout = view.findViewById(R.id.pengumuman_loading);
    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh load ignores the fragment arguments and passes true as the
                // refresh argument, unlike the onResume and broadcast loads.
                presenter.loadPengumuman(null, true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshContent();
    }

    @Override
    public void onEndReached(String id) {
        // The id reported by the adapter at the end of the list is forwarded unchanged to
        // fetchOldPengumuman.
        presenter.fetchOldPengumuman(id);
    }

    @Override
    public void onItemClick(int position, View v) {
        // Forwards only the tapped position with the current shouldReload value; the item id that
        // openDetail needs is not known here.
        presenter.openDetail(position, shouldReload);
    }

    @Override
    public void showPengumuman(List<LocalPengumuman> data) {
        // Builds a fresh adapter and layout manager for each delivered list, so the adapter holds
        // only this list, and registers this fragment on it for clicks and paging.
        adapter = new PengumumanAdapter(getActivity(), data);
        layoutManager = new LinearLayoutManager(getActivity());
        announcementList.setLayoutManager(layoutManager);
        announcementList.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setPagingListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAnnouncements();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pengumuman;
    }

    @Override
    protected void setupView(Bundle bundle, View view) {
        injectDependencies();
        attachPresenter();
        bindViews(view);
        setupRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so broadcasts trigger reloads only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder().appComponent(EduPongoApplication.getAppComponent()).fragmentModule(new FragmentModule(this))
                .build().injectAnnouncement(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    @Override
    public void showMessage(String message) {
        // The dialog cannot be cancelled away; confirming it hands the host activity to the
        // presenter's openActiveSiswaDialog.
        LogoutDialog dialog = new LogoutDialog(getActivity(),"logout",message);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener((String title) -> {
            presenter.openActiveSiswaDialog(getActivity());
        });
    }

    public void refreshContent(){
        onDetach();
    }

    /**
     * Reloads with no arguments and no refresh flag whenever the filtered local broadcast arrives.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadPengumuman(null, false);
        }
    };

    @Override
    public void showEmpty() {
        // Shows a no-connection toast in the selected language; the list and empty layouts keep
        // their current visibility.
        String message = Prefs.getInt(PreferenceKeys.languageKey, 0) == 1? "No internet connection" : "Tidak ada koneksi";
        EduHelper.getInstance().makeToast(getContext(), message).show();
    }

    /**
     * Any visibility other than View.GONE shows the empty layout and hides the list. Both branches
     * stop and hide the shimmer, hide the loading layout and end the swipe-refresh spinner.
     */
    @Override
    public void setListVisibility(int visibility, String source) {
        // GONE hides the empty state and shows the list
        if (visibility == View.GONE) {
            shimmerLayout.startShimmer();
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            announcementList.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        } else {
            shimmerLayout.startShimmer();
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
            announcementList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Only shows and starts the shimmer; setListVisibility is what hides it again.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);

        // Only request code 161 with RESULT_OK re-arms shouldReload; any other result leaves it
        // unchanged.
        if (reqCode == 161 && resCode == Activity.RESULT_OK) {
            shouldReload = true;
        }
    }

    @Override
    public void addPengumuman(LocalPengumuman data) {
        // Appends to the current adapter, so showPengumuman must already have run; the full-data
        // notify rebinds every visible row.
        adapter.addItem(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openDetail(int position, String id) {
        try {
            // Cleared before navigating, so a later click passes false unless onResume or an
            // activity result sets it again.
            shouldReload = false;
            presenter.markAsRead(id);

            detailFragment = new AnnouncementDetailFragment();
            Bundle args = new Bundle();
            args.putString("id", id);
            detailFragment.setArguments(args);
            // Uses the activity's fragment manager, so the detail replaces whatever occupies
            // main_container, and the back-stack entry lets Back return to this list.
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .addToBackStack("detailPengumuman")
                    .replace(R.id.main_container, detailFragment, "detailPengumuman")
                    .commit();
        } catch (Exception e) {
            // Any exception along the way, for example from getActivity() returning null, is
            // logged through EduHelper instead of propagating.
            EduHelper.getInstance().sendLog(e.getMessage(), "", "dari");
        }
    }
}
