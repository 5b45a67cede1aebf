/*
 * Shows one semester of the report: a pager of that semester's templates and, below it in a scroll
 * view, one of three areas, which are the selected template's scores, its rendered PDF pages or a
 * no-data text. setupView injects and attaches RaporPresenter, binds the views and registers for
 * the "pindahtab" and "renderPdf" local broadcasts. It then has the presenter restore the semester
 * from the arguments, and onDestroyView undoes the registration and the attachment. The presenter
 * answers through the RaporView methods, while page swipes, scrolls and matching broadcasts flow
 * back into it.
 */
package com.quateren.android.rapor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.adapter.NilaiAdapter;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalNilaiUjian;
import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.SemesterPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

/**
 * One semester page of the report screen (argument "semester", "1" or "2"): the semester's
 * templates in a pager of TipeRaporFragment pages, and below it the chosen template's scores or
 * its PDF. RaporPresenter reports some results from a background thread; those are posted to the
 * UI thread here.
 */
public class RaporFragment extends BaseFragment implements RaporView, ViewPager.OnPageChangeListener {

    @Inject
    RaporPresenter presenter;

    ViewPager templatePager;
    NestedScrollView scrollView;
    /**
     * nilaiList, pdfPages and noDataText share one slot under the pager, and showOnly makes
     * exactly one of them visible.
     */
    RecyclerView nilaiList;
    LinearLayout pdfPages;
    TextView noDataText;

    /**
     * Hands the "pindahtab" (semester tab chosen) and "renderPdf" (preview PDF saved) broadcasts of
     * this page's semester to the presenter: the tab's "semester" extra, or a PDF saved as
     * "Semester<n> <name>.pdf". Registered while the page has its views, since the page off screen
     * downloads its own preview too.
     */
    BroadcastReceiver raporReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With semester "1", a path ending in "Semester1 Rapor.pdf" passes and "Semester2
            // Rapor.pdf" is dropped; the trailing space also keeps "Semester10 Rapor.pdf" from
            // matching. A "pindahtab" for another semester returns the same way.
            String semester = getArguments().getString("semester");
            if (intent.getAction().equals("pindahtab") ? !semester.equals(intent.getStringExtra("semester"))
                    : !new File(intent.getStringExtra("path")).getName().startsWith("Semester" + semester + " ")) {
                return;
            }
            try {
                presenter.handleIntent(intent);
            } catch (IOException e) {
                showNoData();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rapor_semester;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // Injection must come before attachPresenter, and the views must be bound before
        // restoreSemester can lead to view calls. The receiver is registered first, so the
        // broadcasts that follow the loads started by restoreSemester reach this page.
        injectDependencies();
        attachPresenter();
        bindViews(view);
        IntentFilter filter = new IntentFilter("pindahtab");
        filter.addAction("renderPdf");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(raporReceiver, filter);
        presenter.restoreSemester(getArguments());
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .fragmentModule(new FragmentModule(this))
                .appComponent(EduPongoApplication.getAppComponent())
                .build()
                .injectRapor(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    private void bindViews(View view) {
        templatePager = view.findViewById(R.id.rapor_semester_pager);
        scrollView = view.findViewById(R.id.rapor_semester_scroll);
        nilaiList = view.findViewById(R.id.rapor_semester_nilai);
        pdfPages = view.findViewById(R.id.rapor_semester_pdf);
        noDataText = view.findViewById(R.id.rapor_semester_kosong);
        // Nested scrolling is turned off so the scores list grows to its full height and scrolls
        // with the outer NestedScrollView instead of on its own.
        nilaiList.setLayoutManager(new LinearLayoutManager(getContext()));
        nilaiList.setNestedScrollingEnabled(false);
        templatePager.addOnPageChangeListener(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A scrollY below oldScrollY means the content moved back toward the top and is
                // reported as "up"; equal values count as "down".
                presenter.onScrollDirection(scrollY, oldScrollY, scrollY < oldScrollY ? "up" : "down");
            }
        });
        // A languageKey of 1 picks the English string; any other value, including the default 0,
        // picks the other string.
        noDataText.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                ? R.string.rapor_kosong_eng : R.string.rapor_kosong);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in setupView, so a destroyed page no longer handles
        // broadcasts. The action bar is shown again in case hideToolbar left it hidden.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(raporReceiver);
        showToolbar();
        detachPresenter();
    }

    /**
     * Runs a view call on the UI thread, as long as this page still has its views.
     */
    private void runOnUi(final Runnable action) {
        // Posting always defers the action, even on the main thread. The getView check drops the
        // action if the page has lost its views by then, for example after onDestroyView.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    action.run();
                }
            }
        });
    }

    private void showOnly(View shown) {
        nilaiList.setVisibility(shown == nilaiList ? View.VISIBLE : View.GONE);
        pdfPages.setVisibility(shown == pdfPages ? View.VISIBLE : View.GONE);
        noDataText.setVisibility(shown == noDataText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayNilaiUjian(List<LocalNilaiUjian> nilaiUjians) {
        // Unlike showNoData, this touches views directly, so it must be called on the UI thread.
        nilaiList.setAdapter(new NilaiAdapter(nilaiUjians));
        showOnly(nilaiList);
    }

    @Override
    public void showTemplates(List<LocalTempalteRapor> templates, String semesterId) {
        // The child fragment manager is used because the template pages are fragments nested in
        // this page; a new adapter replaces the pages on every call.
        templatePager.setAdapter(new SemesterPagerAdapter(getChildFragmentManager(), templates, semesterId));
    }

    @Override
    public void showTimeoutError() {
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                ? "Please check your connection" : "Periksa kembali jaringan internet Anda ").show();
    }

    @Override
    public void showError() {
        // Like bindViews, the error messages pick English when languageKey is 1; the snackbar is
        // anchored on the scroll view.
        EduHelper.getInstance().showSnackbar(scrollView, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                ? "There is an error" : "Terjadi Kesalahan").show();
    }

    @Override
    public void showNoConnection() {
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                ? "No internet connection" : "Tidak ada koneksi").show();
    }

    @Override
    public void showToolbar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void hideToolbar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void showMessage(String name) {
        try {
            // Because the dialog is not cancelable, Back does not close it; its confirm listener
            // leads on to openActiveStudent.
            LogoutDialog dialog = new LogoutDialog(getActivity(), "logout", name);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
                @Override
                public void onConfirm(String name) {
                    presenter.openActiveStudent(getActivity());
                }
            });
        } catch (Exception e) {
            // A failure while building or showing the dialog is reported with the first stored
            // bio's NIS, but only when a bio exists and the exception has a message.
            List<LocalBio> localBios = LocalBio.getAllbio();
            if (localBios != null && localBios.size() > 0 && e.getMessage() != null) {
                EduHelper.getInstance().sendLog(e.getMessage(), localBios.get(0).getNis(), "rapor");
            }
        }
    }

    /**
     * Draws every page of the saved PDF, one image each, at the width of the screen.
     */
    @Override
    public void openPdfFile(File path) throws IOException {
        // Earlier pages are removed so that a second PDF replaces the first instead of being
        // appended to it.
        pdfPages.removeAllViews();
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(path, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(descriptor);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // The bitmap keeps the page's aspect ratio at screen width. A 612 by 792 page on a
            // 1080-pixel-wide screen gives 1080 * 792 / 612 = 1397 pixels of height. Both Math.max
            // guards stop a zero size from dividing by zero or making an empty bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
            // The bitmap is filled white first so that transparent areas of the page look like
            // paper.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next one is opened.
            page.close();
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pdfPages.addView(image);
        }
        // Closing the renderer closes the descriptor it was given as well.
        renderer.close();
        showOnly(pdfPages);
    }

    @Override
    public void showNoData() {
        // This goes through runOnUi because the presenter may call it from a background thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showOnly(noDataText);
            }
        });
    }

    /**
     * The preview PDF is stored; the "renderPdf" broadcast that follows draws it.
     */
    @Override
    public void onPdfSaved() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Showing the container early hides the scores or the no-data text until the drawn
                // pages arrive.
                showOnly(pdfPages);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes the template list last passed to showTemplates.
        presenter.onTemplateSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
