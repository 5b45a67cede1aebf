/*
 * Shows one report entry (title, score and rank) and lets the user download and open it, while
 * TipeRaporPresenter does the lookups and file handling. setupView injects the presenter, attaches
 * this fragment, binds the views and asks for the report from the fragment arguments. A tap on the
 * download button goes to the presenter with those same arguments. When a "tiperaporopen" local
 * broadcast arrives between onStart and onStop, the presenter opens the file through
 * openFileProvider or openFileUri.
 */
package com.quateren.android.ui.tiperapor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;

import java.io.File;

import javax.inject.Inject;

public class TipeRaporFragment extends BaseFragment implements TipeRaporView, View.OnClickListener {


    Button downloadButton;

    TextView nilaiText,rankText,rankLabel,reportTypeText;
    Barrier rankBarrier;


    @Inject
    TipeRaporPresenter presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tipe_rapor;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {

        // Injection must come before attachPresenter, which uses the injected presenter, and the
        // views must be bound before loadReport fills them.
        injectDependencies();
        attachPresenter();
        bindViews(view);
        presenter.loadReport(getArguments());
    }
    /**
     * The presenter reads the file's location from the intent's "path" extra.
     */
    BroadcastReceiver openReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.openDownloadedFile(intent);
        }
    };
    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the removal in onStop, or the receiver is registered twice or left
        // behind.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(openReceiver,new IntentFilter("tiperaporopen"));
    }

    private void bindViews(View view){

        nilaiText=view.findViewById(R.id.item_rapor_tipe_nilai);
        rankText=view.findViewById(R.id.item_rapor_tipe_rank);
        rankLabel=view.findViewById(R.id.item_rapor_tipe_rank_text);
        reportTypeText=view.findViewById(R.id.item_rapor_tipe_tipe_rapor);
        rankBarrier=view.findViewById(R.id.item_rapor_tipe_barier_rank);
        downloadButton=view.findViewById(R.id.item_rapor_tipe_tipe_download);
        // The clicked view's id is forwarded, so the presenter checks which control was pressed.
        downloadButton.setOnClickListener(this);
    }
    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build().injectTipeRapor(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(openReceiver);
    }

    public void attachPresenter(){
        presenter.attachView(this);
    }




    @Override
    public void showReportDetail(String title, String nilai, String rank, int rankVisibility) {
        reportTypeText.setText(title);
        nilaiText.setText(nilai);
        rankText.setText(rank);
        rankText.setVisibility(rankVisibility);
        rankLabel.setVisibility(rankVisibility);
        rankBarrier.setVisibility(rankVisibility);
    }

    @Override
    public void showMessage(String message) {
        // This posts to the UI thread because the presenter also calls it from a background
        // AsyncTask after a download.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EduHelper.getInstance().makeToast(getContext(),message).show();
            }
        });

    }

    @Override
    public void openFileUri(File file,String type) {
            try {
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            }catch (Exception e){
                showMessage("No Application Available to View The File");
            }
        }

    @Override
    public void onClick(View v) {
        presenter.onDownloadClicked(v.getId(),getArguments());
    }

    @Override
    public void openFileProvider(File file, String type) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.quateren.android.provider", file), type);


                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            }catch (Exception e){
                showMessage("No Application Available to View The File");
            }    }
}
