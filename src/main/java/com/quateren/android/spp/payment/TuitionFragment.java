/*
 * Shows a student's monthly tuition payments as a month grid plus a bill summary for the selected
 * month, driven by SppPresenter through TuitionView callbacks. setupView injects the presenter,
 * binds views and attaches, then initialize builds the month list, starts a load and creates the
 * refresh receiver. Every reload calls presenter.reset before loadBatasSpp: onResume and a
 * matching local broadcast pass false, a swipe-to-refresh passes true. Grid taps go to the
 * presenter, and the callbacks it sends back update the summary texts and the selectedMonth and
 * payEnabled state.
 */
package com.quateren.android.spp.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.holder.ImmutableText;
import com.quateren.android.model.Bulan;
import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.PaymentMonthAdapter;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.RupiahFormatter;
import com.quateren.android.view.widget.TextFormatter;
import com.pixplicity.easyprefs.library.Prefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TuitionFragment extends BaseFragment implements TuitionView {

    ImageView statusImage;
    ProgressBar progressBar;

    TextView monthText;
    TextView amountText;
    TextView statusText;
    TextView statusDescText;
    TextView monthTitleText;
    GridView gridView;
    BroadcastReceiver receiver;

    SwipeRefreshLayout swipeRefresh;
    CoordinatorLayout rootLayout;

    int loadCount = 0;

    List<Bulan> months;

    @Inject
    SppPresenter presenter;
    /**
     * Set by showBill and showItemDetail; records whether the current selection may be paid.
     */
    boolean payEnabled = false;
    /**
     * Zero-based month from Calendar (January is 0), refreshed on every showPayments.
     */
    int currentMonthIndex = 0;

    /**
     * School-year order starting at July; showBill reads it with billMonth - 1, so billMonth 1
     * means Juli and 7 means Januari, and only 1 to 12 are valid.
     */
    String[] monthNames = {"Juli", "Agustus", "September", "Oktober", "November",
            "Desember", "Januari", "Februari", "Maret", "April", "Mei", "Juni"};
    PaymentMonthAdapter adapter;
    RelativeLayout selectedItemView;
    /**
     * Month of the current selection as a string: the 1-based calendar month from showPayments and
     * highlightItem, or the month text passed to showItemDetail.
     */
    String selectedMonth;
    Calendar calendar;
    boolean canPay = false;
    /**
     * Copied from the isClickable flag of showPayments and handed to the presenter with every grid
     * tap.
     */
    boolean canSelect = false;
    boolean canRefresh = true;

    private void initMonths() {
        months = new ArrayList<>();

        // Calendar order: the third argument is the month number 1 to 12, and the second is 2 for
        // January to June and 1 for July to December; the list is passed to
        // presenter.updateMonthView.
        months.add(new Bulan("Januari", 2, 1));
        months.add(new Bulan("Februari", 2, 2));
        months.add(new Bulan("Maret", 2, 3));
        months.add(new Bulan("April", 2, 4));
        months.add(new Bulan("Mei", 2, 5));
        months.add(new Bulan("Juni", 2, 6));
        months.add(new Bulan("Juli", 1, 7));
        months.add(new Bulan("Agustus", 1, 8));
        months.add(new Bulan("September", 1, 9));
        months.add(new Bulan("Oktober", 1, 10));
        months.add(new Bulan("November", 1, 11));
        months.add(new Bulan("Desember", 1, 12));
    }

    private void setupRefresh() {
        setupSwipeRefresh();
    }

    private void initialize() {
        // The month list is built before the first load, so it exists when showPayments passes it
        // to the presenter.
        initMonths();
        presenter.loadBatasSpp(false);

        // Created here but registered only in onStart and unregistered in onStop, so it gets
        // broadcasts only while the fragment is started.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra(PreferenceKeys.feedLoadKey);

                // Only intents whose feedLoadKey extra is "pembayaran_spp" trigger a reload;
                // putting the constant first in equals also handles a missing extra.
                if ("pembayaran_spp".equals(action)) {
                    presenter.reset();
                    presenter.loadBatasSpp(false);
                }
            }
        };
        setupRefresh();
    }

    private void setupItemClick() {
        try {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Set again on every showPayments, replacing the previous listener; position,
                    // tapped view and canSelect go to the presenter, which decides the response.
                    presenter.onMonthClick(position, view, canSelect);
                }

            });
        } catch (Exception e) {
        }
    }

    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.spp_progres);
        gridView = (GridView) view.findViewById(R.id.spp_gridview);
        monthText = (TextView) view.findViewById(R.id.spp_bulan);
        amountText = (TextView) view.findViewById(R.id.spp_tagihan);
        statusText = (TextView) view.findViewById(R.id.spp_status);
        statusDescText = (TextView) view.findViewById(R.id.spp_ketstatus);
        statusImage = (ImageView) view.findViewById(R.id.spp_imgstatus);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.spp_swiper);
        rootLayout = (CoordinatorLayout) view.findViewById(R.id.spp_fragment);
        monthTitleText = (TextView) view.findViewById(R.id.spp_text_bulan);

    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the presenter and reloads with true, unlike the false used by
                // onResume and the broadcast receiver.
                presenter.reset();
                presenter.loadBatasSpp(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spp2;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // Injection must come before attachView, and bindViews before initialize, since
        // setupRefresh in initialize puts a listener on swipeRefresh.
        injectDependencies();
        bindViews(view);
        attachView();
        initialize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tying EventBus registration to onStart and onStop keeps it from being done twice, which
        // EventBus rejects, and stops events after onStop.
        EventBus.getDefault().register(this);

        // Paired with the unregister in onStop; both must use the same receiver object.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every onResume resets the presenter and reloads with false.
        presenter.reset();
        presenter.loadBatasSpp(false);
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectTuition(this);
    }

    public void attachView() {
        presenter.attach(this);
    }

    public void detachView() {
        presenter.detach();
    }

    @Override
    public void showLogoutConfirm(String message) {
        LogoutDialog confirmDialog = new LogoutDialog(getActivity(), "logout", message);
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        // Confirming passes the activity to presenter.checkActiveStudent; the action value is not
        // used.
        confirmDialog.setConfirmListener(action -> presenter.checkActiveStudent(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        detachView();
    }

    @Subscribe
    public void onMatikanMulti(ImmutableText event) {
        // Only the value "mati" is acted on, and it only resets the presenter without reloading;
        // other values are ignored.
        if (event.getValue().equals("mati")) {
            System.out.println("??? position 2 mati");

            presenter.reset();
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(boolean loading) {
        // true shows the pull spinner and hides the progress bar; false shows the progress bar and
        // hides the whole swipe layout until showContent restores it.
        if (loading) {
            swipeRefresh.setRefreshing(true);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPayments(List<LocalSPP> payments, boolean isClickable, boolean canPull) {
        // A new adapter is built for every list, replacing the old grid contents.
        adapter = new PaymentMonthAdapter(getActivity(), payments);
        gridView.setAdapter(adapter);

        calendar = Calendar.getInstance();
        currentMonthIndex = calendar.get(Calendar.MONTH);
        // Example: in March Calendar.MONTH is 2, so currentMonth is 3, the presenter is asked to
        // show month 3 and selectedMonth becomes "3".
        int currentMonth = currentMonthIndex + 1;

        canSelect = isClickable;
        canRefresh = canPull;
        presenter.updateMonthView(currentMonth, months);
        selectedMonth = String.valueOf(currentMonth);

        // Language setting 1 picks English text; in either language the configured name replaces
        // the default only when a config exists and its name does not contain "SPP". With no
        // config, English gives "Tution fee  payment on " and the other language gives "SPP
        // Sekolah Bulan ".
        monthTitleText.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ?
                (LocalConfigSpp.getConfigSPP() != null && !LocalConfigSpp.getConfigSPP().getNama().contains("SPP") ? LocalConfigSpp.getConfigSPP().getNama() : "Tution fee ") + " payment on " :
                (LocalConfigSpp.getConfigSPP() != null && !LocalConfigSpp.getConfigSPP().getNama().contains("SPP") ? LocalConfigSpp.getConfigSPP().getNama() + " " : "SPP Sekolah") + " Bulan ");
        setupItemClick();
    }

    @Override
    public void showBill(String tagihan, String ket_status, int str_status, int color_status, int drawable, int buttonDrawable, int buttonTextColor, int buttonText, boolean payable, int billMonth) {
        // billMonth counts from July as in monthNames; in English the Indonesian name is
        // translated by TextFormatter.
        String bulan = Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ?
                TextFormatter.translateToEnglish(monthNames[billMonth-1]) :
                monthNames[billMonth-1];
        monthText.setText(bulan);
        amountText.setText(tagihan);
        statusDescText.setText(ket_status);
        // str_status is a string resource id and color_status a color resource id, both resolved
        // here; drawable is an image resource id.
        statusText.setText(getString(str_status));
        statusDescText.setTextColor(getResources().getColor(color_status));
        statusImage.setImageResource(drawable);
        payEnabled = payable;
    }

    @Override
    public void showError() {
        EduHelper.getInstance().showSnackbar(rootLayout, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ?
                "There is an error" : "Terjadi Kesalahan").show();

    }

    @Override
    public void showNoInternet() {
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ?
                "No internet connection" : "Tidak ada koneksi").show();
    }

    @Override
    public void showConnectionError() {
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ?
                "Please check your connection" : "Periksa kembali jaringan internet Anda ").show();
    }

    @Override
    public void highlightItem(View view, int selectedPosition, int currentPosition, int selectedMonth, int selectedColor, int backgroundColor) {
        RelativeLayout itemView = (RelativeLayout) view;
        TextView monthText = view.findViewById(R.id.item_pembayaran_textview);

        monthText.setTextColor(getResources().getColor(R.color.absensi_bukan_bulan_text));

        // With no previous selection (-1) or a tap on the current position, every laid-out cell is
        // reset to white; otherwise only the cell at selectedPosition is cleared. getChildAt
        // counts only views currently laid out in the grid.
        if (selectedPosition == -1 || selectedPosition == currentPosition) {
            for (int i = 0; i < gridView.getChildCount(); i++) {
                gridView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (itemView != null)
                itemView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            selectedItemView = (RelativeLayout) gridView.getChildAt(selectedPosition);
            selectedItemView.setBackgroundColor(Color.WHITE);
        }

        // Applied after either branch, so the tapped cell always ends with backgroundColor, even
        // over the colorPrimary set above.
        itemView.setBackgroundColor(getResources().getColor(backgroundColor));

        // The presenter is told the newly selected month, with the same month list used in
        // showPayments.
        presenter.updateMonthView(selectedMonth, months);

        this.selectedMonth = String.valueOf(selectedMonth);
    }

    @Override
    public void showItemDetail(View view, boolean hasSelection, int selectedColor, int buttonDrawable, String month, int amount) {
        RelativeLayout itemView = (RelativeLayout) view;
        TextView monthText = view.findViewById(R.id.item_pembayaran_textview);

        monthText.setTextColor(getResources().getColor(R.color.absensi_bukan_bulan_text));

        itemView.setBackgroundColor(getResources().getColor(selectedColor));

        // amount is a plain integer formatted as Rupiah for the summary; month and hasSelection
        // are stored as given.
        amountText.setText(RupiahFormatter.formatRupiah(amount));
        selectedMonth = month;
        System.out.println("???" + selectedMonth);

        payEnabled = hasSelection;
    }
}
