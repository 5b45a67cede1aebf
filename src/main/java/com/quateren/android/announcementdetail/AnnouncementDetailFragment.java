/*
 * Shows one announcement. setupView injects the presenter, attaches this fragment as its view,
 * binds the widgets and then asks the presenter to fetch the announcement named by the "id"
 * argument. The presenter calls back showDetail, which wraps the HTML body in a full page and
 * loads it into the WebView. Link taps and downloads are handed to an external ACTION_VIEW
 * activity instead of loading inside the WebView. The WebView client shows and hides the progress
 * bar. onDestroyView detaches from the presenter, which disposes its pending requests, and then
 * destroys the WebView.
 */
package com.quateren.android.announcementdetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.service.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AnnouncementDetailFragment extends BaseFragment implements AnnouncementDetailView {

    TextView titleText, dateText;
    WebView webView;
    ProgressBar progressBar;
    ConstraintLayout parentLayout;
    /**
     * Holds the full wrapped page last loaded into the WebView, not the raw body the presenter
     * passed in.
     */
    String content;

    @Inject
    AnnouncementDetailPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_pengumuman;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // The order is required: the presenter is null until injection, and attachView creates the
        // disposables that the fetch adds to. Views must also be bound before loadAnnouncement,
        // because the presenter calls showProgress synchronously as the request starts.
        injectDependencies();
        attachView();
        bindViews(view);
        loadAnnouncement();
    }

    public void attachView() {
        presenter.attachView(this);
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectAnnouncementDetail(this);
    }

    public void detachView() {
        presenter.detachView();
    }

    private void loadAnnouncement(){
        // The fragment must be created with an arguments bundle; if it has no "id" entry,
        // fetchAnnouncement receives null and does nothing.
        String id = getArguments().getString("id");
        presenter.fetchAnnouncement(id);
    }

    @Override
    public void showDetail(String title, String date, String content) {
        titleText.setText(title);
        dateText.setText(date);

        System.out.println("??"+content);

        // The viewport meta fits the page to the device width, the img rule scales wide images
        // down with their aspect ratio kept, and word-wrap breaks long unbroken text. For example,
        // a 2000px-wide image in a 400px-wide view is drawn 400px wide with its height scaled to
        // match.
        this.content = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>" +
                "<style>img {    max-width: 100%;    height: auto;}</style></head>" +
                "<body>" +
                "<div style=\"text-align:left;max-width: 100%;word-wrap: break-word;\">"  +
                content +
                "</div>" +
                "</body></html>";

        // With the base URL set to the app's asset folder, relative references in the content
        // resolve against bundled assets; no history URL is recorded.
        webView.loadDataWithBaseURL("file:///android_asset/", this.content, "text/html", "utf-8", null);
        System.out.println("????"+this.content);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setUseWideViewPort(true);


        // Replaces the default client so that navigation leaves the WebView and progress follows
        // page loads, including this initial data load.
        webView.setWebViewClient(new AnnouncementWebViewClient());

        // The storage permissions are asked for once, in the condition. The listener only hands a
        // link to a viewer, so it is set either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkStoragePermissions()){
            setupDownloadListener();
        }else {
            setupDownloadListener();
        }
    }

    /**
     * Collects only the read and write storage permissions not yet granted. If any are missing, it
     * requests them together with request code 333 and returns false; it returns true only when
     * both are already granted. The request is asynchronous and its result is not awaited here.
     */
    private boolean checkStoragePermissions(){
        int readPermissions = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissions = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermission = new ArrayList<>();
        if (readPermissions != PackageManager.PERMISSION_GRANTED){
            listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writePermissions != PackageManager.PERMISSION_GRANTED){
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The array is sized to the list, so toArray fills it in place.
        String[] permission = new String[listPermission.size()] ;
        if (!listPermission.isEmpty()){
            ActivityCompat.requestPermissions(getActivity(),listPermission.toArray(permission),333);
            return false;
        }
        return true;
    }

    private void setupDownloadListener(){
        try {
            // Each download the page starts is opened by whatever activity handles ACTION_VIEW for
            // its URL, followed by a toast. The surrounding try only covers registering the
            // listener, not the later callback.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    startActivity(it);
                    Toast.makeText(getContext(),"Downloading File",Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            Toast.makeText(getContext(),"Gagal Download",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from loading the tapped URL
     * itself and sends it to an external viewer. The page callbacks show the progress bar when a
     * load starts and hide it when the load finishes.
     */
    public class AnnouncementWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            startActivity(it);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Pops the top back-stack entry; the presenter calls this after a non-network failure, once it
     * has deleted the stored announcement.
     */
    @Override
    public void closeScreen() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.pengumuman_detil_judul);
        dateText = view.findViewById(R.id.pengumuman_detil_tgl);
        progressBar = view.findViewById(R.id.pengumuman_detil_progres);
        parentLayout = view.findViewById(R.id.detail_pengumuman_parent);
        webView = view.findViewById(R.id.pengumuman_webview_isi);
    }

    /**
     * The dialog cannot be cancelled, so the user must confirm. Confirming asks the presenter to
     * restore the active student's session, or to check saved students if there is none.
     */
    @Override
    public void showLogoutDialog(String name) {
        LogoutDialog logoutDialog = new LogoutDialog(getActivity(),"logout",name);
        logoutDialog.setCancelable(false);
        logoutDialog.show();

        logoutDialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String nis) {
                presenter.showAccountDialog(getActivity());
            }
        });
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching first disposes pending presenter requests, so no callback reaches the WebView
        // after it is destroyed.
        detachView();
        webView.destroy();
    }

    @Override
    public void showError() {
        // A language preference of 1 selects the English message; any other value, including the
        // default 0, selects Indonesian. The snackbar is anchored to the parent layout.
        EduHelper.getInstance().showSnackbar(parentLayout,Prefs.getInt(PreferenceKeys.languageKey,0)==1?"There is an error":"Terjadi Kesalahan").show();
    }

    @Override
    public void showConnectionError() {
        // Uses the same language choice as showError, but shows a toast instead of a snackbar.
        EduHelper.getInstance().makeToast(getContext(),Prefs.getInt(PreferenceKeys.languageKey,0)==1?"Please check your connection":"Periksa kembali jaringan internet Anda ").show();
    }

}
