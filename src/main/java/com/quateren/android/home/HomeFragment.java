/*
 * Drives the home screen as the HomeView its presenter calls back into. setupView injects the
 * presenter, attaches this fragment to it and binds the views. From then on, every tap on a bound
 * view or a list item is forwarded to the presenter. The presenter answers through the show*,
 * hide* and open* methods here: it fills the feature grid, the horizontal important-items list,
 * the student header and the attendance line, or it opens MainActivity on a section. Data is
 * reloaded on every onResume and on a local broadcast received between onStart and onStop.
 * Switching students is handed to the host activity through OnSiswaSelectedListener, which is
 * captured in onAttach.
 */
package com.quateren.android.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalFitur;
import com.quateren.android.model.local.LocalPenting;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.FiturAdapter;
import com.quateren.android.adapter.ImportantItemAdapter;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.CircledImageView;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.ItemClickListener;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.StudentSelectionDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HomeFragment extends BaseFragment implements HomeView, ItemClickListener, View.OnClickListener {

    Group pentingGroup;

    RecyclerView fiturList;
    RecyclerView pentingList;
    GridLayoutManager fiturLayoutManager;
    LinearLayoutManager pentingLayoutManager;
    FiturAdapter fiturAdapter;
    ImportantItemAdapter pentingAdapter;

    ImageView pengumumanIcon;
    View absenIcon;

    CircledImageView fotoSiswa;
    TextView namaSiswa, kelasSiswa, gantiButton;

    TextView absenStatus, pengumumanStatus, presensiText, pengumuman;

    @Inject
    HomePresenter presenter;

    List<LocalPenting> pentingItems = new ArrayList<LocalPenting>();
    List<LocalFitur> fiturItems = new ArrayList<>();

    /**
     * Taken from the host context in onAttach. It remains null if the host is not an
     * OnSiswaSelectedListener, and both showSiswaOptions and the student dialog callback call it.
     */
    private OnSiswaSelectedListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2framgent;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // Injection has to run first, because attachPresenter dereferences the presenter field
        // that only injectDependencies fills.
        injectDependencies();
        attachPresenter();
        bindViews(view);
    }

    private void bindViews(View view) {

        fotoSiswa = view.findViewById(R.id.home2_foto_siswa);
        namaSiswa = view.findViewById(R.id.home2_nama_siswa);
        kelasSiswa = view.findViewById(R.id.home2_kelas);
        gantiButton = view.findViewById(R.id.home2_ganti);
        pengumumanStatus = view.findViewById(R.id.home2_pengumuman_status);
        absenStatus = view.findViewById(R.id.home2_absen_status);

        pengumumanIcon = view.findViewById(R.id.home2_pengumuman_icon);
        absenIcon = view.findViewById(R.id.home2_absen_icon);

        fiturList = view.findViewById(R.id.home2_list_fitur);
        pentingList = view.findViewById(R.id.home2_list_penting);
        pentingGroup = view.findViewById(R.id.home_grup_penting);
        pengumuman = view.findViewById(R.id.home2_pengumuman);

        presensiText = view.findViewById(R.id.home2_presensi);

        // The important-items group is not set here, because showPenting and hidePenting switch it
        // once the data is known.
        fiturList.setVisibility(View.VISIBLE);

        // All seven views send their ids to the presenter's onViewClick switch. A new clickable
        // view needs a matching case there or its tap does nothing.
        gantiButton.setOnClickListener(this);
        absenIcon.setOnClickListener(this);
        pengumumanIcon.setOnClickListener(this);
        pengumumanStatus.setOnClickListener(this);
        absenStatus.setOnClickListener(this);
        presensiText.setOnClickListener(this);
        pengumuman.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters the same dataReceiver instance, so this field must not be reassigned
        // between the two calls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver,
                new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
    }

    /**
     * Passes the broadcast intent to the presenter, which reloads only when the intent carries the
     * feedLoadKey extra.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            presenter.onPushReceived(intent);
        }

    };


    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the screen after returning from any section
        // opened with startActivityForResult.
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only detaches the presenter. It clears its view reference and disposes every
        // pending request.
        detachPresenter();
    }

    public void injectDependencies() {
        // Builds a feature component on top of the application component. injectHome then assigns
        // the @Inject presenter field.
        DaggerFeatureComponent
                .builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectHome(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        presenter.onViewClick(view.getId());
    }

    /**
     * The string comes from the clicked FiturAdapter or ImportantItemAdapter item and is matched
     * against the section names in the presenter's onMenuClick.
     */
    @Override
    public void onItemClick(String value, View v) {
        presenter.onMenuClick(value);
    }

    /**
     * A new adapter and a new three-column grid are created on every call, so each reload replaces
     * the list instead of updating it. Nested scrolling is off so the grid scrolls with its
     * parent.
     */
    @Override
    public void showFitur(List<LocalFitur> items) {
        fiturAdapter = new FiturAdapter(getContext(), items);
        fiturLayoutManager = new GridLayoutManager(getContext(), 3);
        fiturList.setLayoutManager(fiturLayoutManager);
        fiturList.setAdapter(fiturAdapter);
        fiturList.setNestedScrollingEnabled(false);
        fiturAdapter.setListener(this);
    }

    @Override
    public void showPenting(List<LocalPenting> items) {
        // Made visible again because an earlier hidePenting may have set the group to GONE.
        pentingGroup.setVisibility(View.VISIBLE);
        pentingAdapter = new ImportantItemAdapter(getContext(), items);
        pentingLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pentingList.setLayoutManager(pentingLayoutManager);
        pentingList.setAdapter(pentingAdapter);
        pentingList.setNestedScrollingEnabled(false);
        pentingAdapter.setListener(this);
    }

    /**
     * Every open* method except openGantiSiswa starts MainActivity with a "tipe" extra naming the
     * section and the same request code. openKontak is the only one that logs no event.
     */
    @Override
    public void openPresensi() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "absensi");
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_presensi");
    }

    @Override
    public void openPerizinan() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "perizinan");
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_perizinan");
    }

    @Override
    public void openRapor() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "rapor");
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_raport");
    }

    @Override
    public void openKontak() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "contact");
        startActivityForResult(intent, 811);
    }

    @Override
    public void openGantiSiswa() {

        // The callback is attached after show(). Any exception while building or showing the
        // dialog is logged with the NIS of the first stored LocalBio, so that branch expects at
        // least one bio row.
        try {

            StudentSelectionDialog dialog = new StudentSelectionDialog(getActivity());
            dialog.show();
            dialog.setCallback(new StudentSelectionDialog.StudentSelectListener() {
                @Override
                public void onStudentSelected(String token, String baseUrl, String userId) {

                    // The "login" token means adding another account: LoginActivity2 opens with
                    // addMemberKey set to "ok". Any other choice passes that student's credentials
                    // to the host activity.
                    if (token.equals("login")) {
                        Intent intent = new Intent(getActivity(), LoginActivity2.class);
                        intent.putExtra(PreferenceKeys.addMemberKey, "ok");
                        startActivity(intent);
                    } else {
                        listener.onSiswaSelected(userId, token, baseUrl);
                    }


                }
            });


        } catch (Exception e) {
            String nis = LocalBio.getAllbio().get(0).getNis();
            EduHelper.getInstance().sendLog(e.getMessage(), nis, EduPongoApplication.getAppComponent().getContext().getClass().getSimpleName());
        }


    }

    @Override
    public void openPenjadwalan() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "penjadwalan");
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_penjadwalan");
    }

    @Override
    public void openProfileSekolah() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "profileSekolah");
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_profile_sekolah");
    }

    /**
     * The presenter passes "spp" for the spp and pembayaran menu entries and "biaya_lain" for
     * "lain". That value travels as the tipe_notif extra.
     */
    @Override
    public void openPembayaran(String tipe) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "pembayaran");
        intent.putExtra("tipe_notif", tipe);
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_pembayaran");
    }

    /**
     * Every call in the presenter passes null, so the announcement screen opens without a
     * preselected id.
     */
    @Override
    public void openPengumuman(String id) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("tipe", "pengumuman");
        intent.putExtra("idPengumuman", id);
        startActivityForResult(intent, 811);
        EduHelper.getInstance().logEvent("home_pengumuman_list");
    }

    @Override
    public void hidePengumuman() {

    }

    @Override
    public void hidePenting() {
        pentingGroup.setVisibility(View.GONE);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

    /**
     * jns_kelamin is a drawable resource id, the male or female icon chosen by the presenter. It
     * serves as both the loading placeholder and the error image for the photo.
     */
    @Override
    public void showSiswa(String nama, String kelas, String foto, int jns_kelamin) {

        namaSiswa.setText(nama);
        kelasSiswa.setText(kelas);

        Picasso.get().load(foto).error(jns_kelamin).placeholder(jns_kelamin).into(fotoSiswa);

    }

    /**
     * absenKet and drawableId describe attendance. ket is the announcement read-status text, which
     * goes to the separate announcement label.
     */
    @Override
    public void showAbsenStatus(String absenKet, int drawableId, String ket) {
        absenStatus.setText(absenKet);

        System.out.println("??? ket" + ket);
        pengumumanStatus.setText(ket);
        absenIcon.setBackground(getResources().getDrawable(drawableId));
    }

    /**
     * The presenter calls this when the active student has no gender stored. The host receives the
     * same credentials it would get from picking that student in the dialog.
     */
    @Override
    public void showSiswaOptions(String userId, String token, String baseUrl) {
        listener.onSiswaSelected(userId, token, baseUrl);
    }

    @Override
    public void showNoInternet() {
        // A languageKey of 1 selects the English message. Any other value, including the default
        // 0, selects the other text.
        EduHelper.getInstance().makeToast(getContext(), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "No internet connection" : "Tidak ada koneksi").show();
    }


    /**
     * The dialog cannot be dismissed by tapping outside it. Confirming asks the presenter to
     * restore the active student's session or, if none is active, to check the saved students.
     */
    @Override
    public void onLogout(String nama) {
        String title = "logout";
        LogoutDialog dialog = new LogoutDialog(getActivity(), title, nama);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                presenter.openActiveSiswa(getActivity());
            }
        });
    }

    /**
     * Implemented by the host activity, which handles switching the app to another student's token
     * and base URL.
     */
    public interface OnSiswaSelectedListener {
        void onSiswaSelected(String userId, String token, String baseUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (HomeFragment.OnSiswaSelectedListener) context;
        } catch (ClassCastException e) {
            //activity doesn't implement listener
        }
    }


}
