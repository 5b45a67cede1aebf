/*
 * Shows the details of one other-fee bill. setupView injects the presenter through a Dagger
 * component, hands it this view, binds the widgets and passes the bill list from the fragment
 * arguments to presenter.showBills. The presenter then calls back showDetail, which fills the
 * widgets and keeps the bill's identifying values in fields. The order matters: the presenter is
 * null until injection, and showDetail writes to widgets that exist only after bindViews.
 */
package com.quateren.android.biayalain.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ParentingTextView;
import com.pixplicity.easyprefs.library.Prefs;

import javax.inject.Inject;

/**
 * Shows one bill passed in the arguments under PreferenceKeys.detailOtherCostKey.
 */
public class BiayaLainFragment extends BaseFragment implements BiayaLainView {
    /**
     * Stays null until injectDependencies runs, so nothing may touch it before setupView reaches
     * that step.
     */
    @Inject
    OtherFeePresenter presenter;

    ParentingTextView judulText;
    ParentingTextView tagihanText;
    ParentingTextView statusBayarText;
    ParentingTextView ketStatusText;
    ParentingTextView keteranganText;
    TextView keteranganLabel;
    ProgressBar progressBar;
    ImageView statusImage;
    ConstraintLayout rootLayout;

    /**
     * These four fields are set only by showDetail and stay null until the first call.
     */
    String tipeBiaya;
    String idBiaya;
    String judulBiaya;
    String nomorVa;

    private void bindViews(View view) {
        judulText = view.findViewById(R.id.dbl_judul);
        tagihanText = view.findViewById(R.id.dbl_tagihan);
        statusBayarText = view.findViewById(R.id.dbl_status_bayar);
        ketStatusText = view.findViewById(R.id.dbl_ketstatus);
        keteranganText = view.findViewById(R.id.dbl_keterangan);
        statusImage = view.findViewById(R.id.dbl_imgstatus);
        progressBar = view.findViewById(R.id.dbl_progres);
        rootLayout = view.findViewById(R.id.activity_detailbiayaLain);
        keteranganLabel = view.findViewById(R.id.dbl_keterangan_text);
        // A languageKey value of 1 gives the English label. Any other value, including the default
        // 0 when the key is unset, gives the other label.
        keteranganLabel.setText(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Information : " : "Keterangan : ");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_biaya_lain;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View self) {
        // Injection must come first because attachPresenter dereferences presenter, and bindViews
        // must come before showBills because the presenter's callback writes to the bound widgets.
        injectDependencies();
        attachPresenter();
        bindViews(self);
        // getArguments() must be non-null here, or this throws. If the key is absent,
        // getParcelableArrayList returns null, and that null is what the presenter receives.
        presenter.showBills(getArguments().getParcelableArrayList(PreferenceKeys.detailOtherCostKey));
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build().injectOtherFee(this);
    }

    public void attachPresenter() {
        presenter.setView(this);
    }

    @Override
    public void goBack() {
        // This needs the fragment to still be attached, since getActivity() returns null after
        // detach.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * statusLabel and statusImage are resource ids. label2Color is a color resource id applied to
     * keteranganText, not to ketStatusText. buttonBackground, buttonTextColor, buttonText and payable are
     * not used here.
     */
    @Override
    public void showDetail(String title, String nominal, String description, int statusLabel, int statusImage, int buttonBackground, int buttonTextColor, String label2Text, int label2Color, String buttonText, boolean payable, String feeType, String feeId, String vaNumber) {
        judulText.setText(title);
        tagihanText.setText(nominal);
        ketStatusText.setText(label2Text);
        keteranganText.setText(description);
        // The int overload of setText treats statusLabel as a string resource id, not as a number
        // to print.
        statusBayarText.setText(statusLabel);
        this.statusImage.setImageResource(statusImage);
        // Resources.getColor throws Resources.NotFoundException if label2Color is not a valid
        // color resource id.
        keteranganText.setTextColor(getResources().getColor(label2Color));

        // Keeps the bill's title, type, id and VA number on the fragment after they are shown.
        judulBiaya = title;
        tipeBiaya = feeType;
        idBiaya = feeId;
        nomorVa = vaNumber;
    }
}
