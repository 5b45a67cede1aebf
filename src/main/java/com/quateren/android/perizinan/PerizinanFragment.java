/*
 * Runs the screen that lists izin requests and hands every decision to PerizinanPresenter, which
 * calls back through the PerizinanView methods to show the list, the empty state, toasts, a logout
 * dialog or the post and chat screens. setupView must inject before attaching the presenter.
 * onStart and onStop register and unregister the EventBus subscriber and the local broadcast
 * receiver, so upload events and status broadcasts reach the presenter only while the fragment is
 * started. onResume loads data and flags leftover uploads. onDestroyView detaches the presenter
 * and deletes the attachments stored under section "izin".
 */
package com.quateren.android.perizinan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pixplicity.easyprefs.library.Prefs;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.holder.MutableText;
import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.PerizinanAdapter;
import com.quateren.android.chat.ChatFragment;
import com.quateren.android.izin.post.PostIzinActivity;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PerizinanFragment extends BaseFragment implements PerizinanView, View.OnClickListener, ChatItemListener {

    /**
     * Null until injectDependencies runs, so every presenter call depends on setupView having run
     * first.
     */
    @Inject PerizinanPresenter presenter;

    /**
     * Created only in showList, so addPerizinan and showUploadResult rely on showList having
     * already run.
     */
    private PerizinanAdapter adapter;
    private RecyclerView listView;
    private FloatingActionButton addButton;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout noDataLayout;
    ImageView noDataImage;
    TextView noDataDescription;
    TextView noDataText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_permohonan_izin;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // The order matters: attachPresenter dereferences the injected presenter, and setupRefresh
        // puts a listener on swipeRefresh, which bindViews assigns.
        injectDependencies();
        attachPresenter();
        bindViews(view);
        setupRefresh();
    }

    private void setupRefresh() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs a full fetch, which replaces the local table on success; showList or
                // showNoData later stops the spinner.
                presenter.fetchPerizinan();
            }
        });
    }

    private void bindViews(View view) {
        listView = (RecyclerView) view.findViewById(R.id.izin_list_izin);
        addButton = (FloatingActionButton) view.findViewById(R.id.izin_floating_btn);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.izin_no_data);
        noDataImage = noDataLayout.findViewById(R.id.no_data_img);
        noDataDescription = noDataLayout.findViewById(R.id.no_data_keterangan);
        noDataText = noDataLayout.findViewById(R.id.no_data_text);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.izin_swiper);
        // Taps go to onClick, which passes only the view id on to the presenter.
        addButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching cancels pending requests and turns a row still marked "send" into "send1", so
        // the next onResume reports it as failed.
        detachPresenter();
        LocalFileAttachment.deleteallSection("izin");

    }

    @Override
    public void showUploadResult(String itemKey, String result, String keyType, String status) {
        // keyType tells the adapter whether itemKey is a timestamp ("time") or a server id ("id").
        adapter.updateStatus(itemKey, keyType, status, result);
        EduHelper.getInstance().makeToast(getContext(), result).show();
    }

    @Override
    public void onItemClick(int position, View v) {
        // The presenter looks the position up again in a fresh local query, so adapter order must
        // match that query's order.
        presenter.askRejectionReason(position);
    }

    @Override
    public void showNoData(String keterangan, int gambar) {
        // Stops any refresh spinner and swaps the list out for the empty-state layout.
        swipeRefresh.setRefreshing(false);
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(keterangan);
        noDataDescription.setText("");
        // gambar is a drawable resource id, and Picasso loads it into the empty-state image.
        Picasso.get().load(gambar).into(noDataImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start shows cached rows or fetches them, and markUploadFailed then turns a leftover
        // "send1" row into "gagal".
        presenter.start();
        presenter.markUploadFailed();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Status broadcasts with this action go to processedReceiver until onStop unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                processedReceiver,
                new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED")
        );
    }

    public void injectDependencies(){
        // Builds the feature component from the application component and a FragmentModule
        // wrapping this fragment, then fills the presenter field.
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build().injectPerizinan(this);


    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(processedReceiver);
    }

    public void attachPresenter(){
        presenter.attachView(this);
    }

    public void detachPresenter(){
        presenter.detachView();
    }

    @Override
    public void showLogoutConfirm(String namaSiswa) {
        final LogoutDialog dialog = new LogoutDialog(getActivity(), "logout", namaSiswa);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String event) {
                // Confirming hands the host activity to the presenter, which restores a session or
                // checks the saved students.
                presenter.logout(getActivity());
            }
        });
    }

    @Override
    public void showConnectionError() {
        // English text when Prefs.getInt returns 1 for languageKey, otherwise Indonesian.
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please check your connection" : "Periksa kembali jaringan internet Anda ").show();
    }

    @Override
    public void showNoConnection() {
        // Uses the same language switch as showConnectionError.
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "No internet connection" : "Tidak ada koneksi").show();
    }

    @Override
    public void showError(String msg) {
        EduHelper.getInstance().makeToast(getContext(), msg).show();
    }

    @Override
    public void addPerizinan(LocalPerizinan perizinan) {
        adapter.addItem(perizinan);
        // The whole list is refreshed after each single append.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        presenter.onAddClick(v.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(MutableText mutableText){
        presenter.handleUploadEvent(mutableText);
    }

    @Override
    public void openPostIzinScreen() {
        PostIzinActivity postIzinActivity = new PostIzinActivity();
        // The transaction goes on the back stack under "postIzin" so Back returns here; replacing
        // the fragment destroys this view, so onDestroyView runs and detaches the presenter.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("postIzin").replace(R.id.main_container, postIzinActivity, "postIzin").commit();
    }

    @Override
    public void showList(List<LocalPerizinan> listPerizinan) {
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        // Each call builds a new adapter and layout manager, which drops any items appended
        // earlier through addPerizinan.
        adapter = new PerizinanAdapter(getContext(),listPerizinan);

        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layout);
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void openChatScreen(String message) {
        // Sets message category "1" before opening the chat, and the chat receives the prepared
        // text under "isiText".
        Prefs.putString(PreferenceKeys.messageCategoryKey, "1");
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("isiText", message);
        chatFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("postchat").replace(R.id.main_container,chatFragment,"postchat").commit();
    }

    BroadcastReceiver processedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            if (intent.getStringExtra(PreferenceKeys.feedLoadKey)!=null && intent.getStringExtra(PreferenceKeys.feedLoadKey).contains("perizinan")) {
                // For example, a feedLoadKey of "perizinan#sukses" with id_terkait "55" marks row
                // 55 "diterima". Any other value containing "perizinan" marks it "ditolak".
                presenter.updateStatusFromEvent(intent.getStringExtra(PreferenceKeys.feedLoadKey),intent.getStringExtra("id_terkait"));
            }

        }
    };
}
