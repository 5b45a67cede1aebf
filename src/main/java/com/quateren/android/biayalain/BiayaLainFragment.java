/*
 * Displays the stored LocalBiayaLain entries in a list and hands each user action to
 * BiayaLainPresenter, which answers through the BiayaLainView callbacks implemented here.
 * setupView injects the presenter, attaches this view and binds the widgets. Each onResume starts
 * a load with the shimmer and reinstalls the click and refresh listeners, and onDestroyView
 * detaches the presenter. Row taps go to the presenter with the dataLoaded and isLoadingMore
 * flags, while the button opens the presenter's collected selection as a detail fragment.
 * scrollPosition is shared between the tap handler, which records it, and showLocalBiayaLain,
 * which restores and resets it when the list is rebuilt.
 */
package com.quateren.android.biayalain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.ModelDetailBiayaLain;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.BiayaLainAdapter;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.squareup.picasso.Picasso;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BiayaLainFragment extends BaseFragment implements BiayaLainView, ChatItemListener {

    @Inject
    BiayaLainPresenter presenter;
    BiayaLainAdapter adapter;
    LinearLayoutManager layoutManager;

    RecyclerView biayaRecycler;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout loadingLayout;
    RelativeLayout noDataLayout;
    RelativeLayout rootLayout;
    ShimmerFrameLayout shimmerView;

    ImageView noDataImage;
    TextView noDataText;
    Button lanjutButton;
    TextView noDataDescription;

    /**
     * Set once a list has been shown and cleared on swipe refresh; the presenter uses it to choose
     * between opening details and toggling a row.
     */
    boolean dataLoaded;
    /**
     * Only ever assigned false in this class, so on its own it never steers a tap away from the
     * detail path.
     */
    boolean isLoadingMore = false;
    /**
     * Captures the first visible row on a tap; the next rebuild of the list restores it and then
     * resets it to 0.
     */
    int scrollPosition = 0;
    /**
     * Copied from the presenter's noActif flag in showLocalBiayaLain; the presenter passes true
     * when LocalBiayaLain.findByaktif returned null.
     */
    boolean noActiveUser = true ;
    Fragment detailFragment;

    FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_biaya_lain;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // Injection must come before attachView, which calls the injected presenter. bindViews
        // must run before the loads started in onResume reach the widgets.
        injectDependencies();
        attachView();
        bindViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop with the same receiver instance, so
        // broadcast reloads reach the fragment only while it is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    public void injectDependencies(){
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectBiayaLain(this);
    }

    @Override
    public void showMessage(String message) {
        // The dialog cannot be cancelled; confirming asks the presenter to restore or pick a
        // student session.
        LogoutDialog modalDialog = new LogoutDialog(getActivity(), "logout", message);
        modalDialog.setCancelable(false);
        modalDialog.show();
        modalDialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String message) {
                presenter.showStudentSelector(getActivity());
            }
        });
   }

    @Override
    public void showConnectionError() {
        String infoMessage;
           // A languageKey preference of 1 selects the English text; any other value, including
           // the default 0, selects the Indonesian text, as in the other messages and labels here.
           if (Prefs.getInt(PreferenceKeys.languageKey,0) == 1)
           {infoMessage = "Please check your connection";}
           else {infoMessage = "Periksa kembali jaringan internet Anda ";}
        EduHelper.getInstance().makeToast(getContext(),infoMessage).show();
    }

    public void attachView(){
        presenter.attachView(this);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        // Ends all three loading indicators, whichever of them setButtonsState started.
        swipeRefresh.setRefreshing(false);
        shimmerView.stopShimmer();
    }

    public void detachPresenter(){
        presenter.detachView();
    }

    @Override
    public void showError() {
        String infoMessage;
        if (Prefs.getInt(PreferenceKeys.languageKey,0) == 1)
        {infoMessage = "There is an error";}
        else {infoMessage = "Terjadi Kesalahan";}
        EduHelper.getInstance().showSnackbar(rootLayout,infoMessage).show();
    }

    @Override
    public void showNoInternet() {
        String infoMessage;
        if (Prefs.getInt(PreferenceKeys.languageKey,0) == 1)
        {infoMessage = "No internet connection";}
        else {infoMessage = "Tidak ada koneksi"; }
        EduHelper.getInstance().makeToast(getContext(),infoMessage).show();
    }

    @Override
    public void showLocalBiayaLain(List<LocalBiayaLain> localBiayaLain,boolean noActif) {
        biayaRecycler.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // A new adapter and layout manager are built on every call, so the list shows exactly the
        // rows passed in. The scroll position saved by the last tap is then applied and cleared,
        // so later rebuilds start at the top.
        adapter = new BiayaLainAdapter(getActivity(),localBiayaLain);
        layoutManager = new LinearLayoutManager(getActivity());
        biayaRecycler.setLayoutManager(layoutManager);
        biayaRecycler.setAdapter(adapter);
        adapter.setListener(this);
        biayaRecycler.getLayoutManager().scrollToPosition(scrollPosition);
        scrollPosition = 0;
        noActiveUser = noActif;
        dataLoaded = true;

    }

    @Override
    public void showSelection(int resource) {
        // Redraws every row so the selection flags just saved on the entries become visible, then
        // colors the button with the drawable the presenter chose.
        adapter.notifyDataSetChanged();
        lanjutButton.setBackground(getResources().getDrawable(resource));
    }

    @Override
    public void showNoData() {
        biayaRecycler.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBiayaLain(ArrayList<ModelDetailBiayaLain> selectedDetails) {

        Bundle mBundle = new Bundle();
        fragmentManager = getActivity().getSupportFragmentManager();
        // A different class with the same simple name, from the view subpackage; it receives the
        // selected rows in its arguments bundle.
        detailFragment = new com.quateren.android.biayalain.view.BiayaLainFragment();
        mBundle.putParcelableArrayList(PreferenceKeys.detailOtherCostKey, selectedDetails);
        detailFragment.setArguments(mBundle);
        // Adding the transaction to the back stack makes back return to this list instead of
        // leaving the activity.
        fragmentManager.beginTransaction().addToBackStack("detailBiayaLain").replace(R.id.main_container,detailFragment,"detailBiayaLain").commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the detail screen, showing the shimmer
        // rather than the swipe indicator.
        loadInitialData();
    }

    private void loadInitialData() {
        presenter.loadBiayaLain(false,true);
        // Listeners are set again on each resume; each setter replaces the previous listener, so
        // they do not pile up.
        initListeners();
    }

    private void initListeners() {
        setupRefresh();
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state layout retries the same shimmer load.
                presenter.loadBiayaLain(false,true);
            }
        });

        setupDetailButton();
    }

    private void setupDetailButton(){
        lanjutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDetailList();
            }
        });
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.biaya_lain_fragment);
        biayaRecycler = view.findViewById(R.id.biayalain_recyler);
        swipeRefresh = view.findViewById(R.id.biayalain_swiper);
        noDataLayout = view.findViewById(R.id.biaya_lain_no_data);
        noDataImage = noDataLayout.findViewById(R.id.no_data_img);
        noDataText = noDataLayout.findViewById(R.id.no_data_text);
        noDataDescription = noDataLayout.findViewById(R.id.no_data_keterangan);
        lanjutButton = view.findViewById(R.id.biaya_lain_button_lanjut);
        lanjutButton.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Billing Details" : "Detail Tagihan");
        noDataText.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.biaya_lain_kosong_eng : R.string.biaya_lain_kosong);
        noDataDescription.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pemberitahuna_biaya_lain_kosong_eng : R.string.pemberitahuna_biaya_lain_kosong);
        Picasso.get().load(R.drawable.ic_nodata_biaya).into(noDataImage);
        loadingLayout = view.findViewById(R.id.biaya_lain_loading);
        shimmerView = view.findViewById(R.id.shimmer_view_container);
    }

    private void setupRefresh()
    {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Because these flags are reset before the reload, taps made while the refresh
                // runs reach the presenter's toggle branch rather than the detail branch.
                dataLoaded = false;
                isLoadingMore = false;
                scrollPosition = 0;
                // Passing refresh true makes setButtonsState show only the swipe indicator.
                presenter.loadBiayaLain(true,false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenter();
    }

    @Override
    public void setButtonsState(boolean refreshing, boolean withShimmer) {
        // With both flags false, as in broadcast and activity-result reloads, no indicator is
        // shown and the load runs silently.
        if (refreshing) {
            swipeRefresh.setRefreshing(true);
        }
        else if (withShimmer) {
            shimmerView.startShimmer();
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The presenter is told first, and then the first visible row is stored so the list can
        // return to it when it is rebuilt.
        presenter.onItemClicked(position,dataLoaded,isLoadingMore);
        scrollPosition = ((LinearLayoutManager) biayaRecycler.getLayoutManager()).findFirstVisibleItemPosition();
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both accepted feedLoadKey values trigger the same silent reload; any other value, or
            // a missing extra, is ignored.
            if (intent.getStringExtra(PreferenceKeys.feedLoadKey)!=null && intent.getStringExtra(PreferenceKeys.feedLoadKey).equals("pembayaran_biaya_lain"))
            {
                presenter.loadBiayaLain(false,false);
            }
            else if (intent.getStringExtra(PreferenceKeys.feedLoadKey) != null && intent.getStringExtra(PreferenceKeys.feedLoadKey).equals("biaya_lain_add"))
            {

                presenter.loadBiayaLain(false,false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads silently only when both the request code and the result code match these exact
        // values.
        if (requestCode == 567 && resultCode == 5555) {

            presenter.loadBiayaLain(false,false);
        }
    }
}
