/*
 * Hosts the app's feature screens as fragments in one container, and lets MainPresenter decide
 * which screen opens, how back navigation ends and what the toolbar shows. Setup injects and
 * attaches the presenter, binds the toolbar, and then passes the launch intent to the presenter,
 * which calls back into the show methods here. Each show method replaces the container content,
 * pushes a back-stack entry and gives the fragment a tag. Later back presses and menu creation
 * report the visible fragment's tag to the presenter. Storage permission for the report screen is
 * routed through the presenter, and a denial closes the activity.
 */
package com.quateren.android.view.activity.mainActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.attendance.AttendanceFragment;
import com.quateren.android.announcement.AnnouncementFragment;
import com.quateren.android.perizinan.PerizinanFragment;
import com.quateren.android.ui.pembayaran.PembayaranTabFragment;
import com.quateren.android.penjadwalan.PenjadwalanFragment;
import com.quateren.android.settings.SettingFragment;
import com.quateren.android.rapor2.RaporFragment;
import com.quateren.android.sekolahprofile.SekolahProfileFragment;
import com.quateren.android.ui.feature.biodata.BiodataFragment;
import com.quateren.android.contact.ContactFragment;
import com.quateren.android.di.ActivityModule;
import com.quateren.android.di.component.DaggerActivityComponent;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseActivity;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements MainView {
    @Inject
    MainPresenter presenter;
    Toolbar toolbar;
    FrameLayout container;
    ConstraintLayout parentLayout;
    /**
     * Obtained once, when the activity object is constructed, and reused by every transaction
     * below.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Holds the fragment most recently created by a show method.
     */
    Fragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // Order matters here. The presenter is null until injection runs. The presenter needs its
        // view attached before it can call back. The intent is handled last because its handler
        // opens fragments through this view.
        initDependencyInjection();
        attachPresenter();
        initViews();
        presenter.handleNotificationIntent(getIntent());
    }


    private void initViews() {
        toolbar = findViewById(R.id.main_toolbar);
        container = findViewById(R.id.main_container);
        parentLayout = findViewById(R.id.main_parent);

        setSupportActionBar(toolbar);
        // Shows the up arrow. Its click arrives as android.R.id.home in onOptionsItemSelected and
        // is treated like a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorPrimary));
    }

    public void initDependencyInjection() {
        // Builds the activity component on top of the application-wide component, then injects the
        // fields marked @Inject, which sets presenter.
        DaggerActivityComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .injectMainActivity(this);
    }

    public void attachPresenter() {
        this.presenter.attachView(this);
    }

    public void detachPresenter() {
        this.presenter.detachView();
    }

    @Override
    public void showAbsensi() {
        // The empty bundle gives the fragment non-null arguments that hold no values.
        Bundle bundle = new Bundle();
        currentFragment = new AttendanceFragment();
        currentFragment.setArguments(bundle);
        // Replaces whatever is in main_container and records the transaction under a back-stack
        // name. The tag passed to replace is what onBackPressed and onCreateOptionsMenu later hand
        // to the presenter.
        fragmentManager.beginTransaction()
                .addToBackStack("absensi")
                .replace(R.id.main_container, currentFragment, "absensi")
                .commit();
    }

    @Override
    public void hideToolbarMenu(Menu menu, MenuInflater menuInflater) {
        // Both toolbar methods inflate the same menu and differ only in visibility. GONE hides the
        // whole toolbar, not just its items.
        menuInflater.inflate(R.menu.normal, menu);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void showRapor() {
        // Passes the SDK level and the current grant so the presenter can choose between opening
        // the report directly and asking for permission.
        presenter.checkStoragePermission(Build.VERSION.SDK_INT, hasStoragePermission());
    }

    @Override
    public void popBackStack() {
        fragmentManager.popBackStack();
        // Asks the framework to rebuild the options menu, which runs onCreateOptionsMenu and the
        // presenter's tag mapping again.
        invalidateOptionsMenu();
    }

    @Override
    public void showPengumuman(String idPesan) {
        Bundle bundle = new Bundle();
        currentFragment = new AnnouncementFragment();
        // The argument may be null when the launching intent had no idPengumuman extra.
        bundle.putString("idPengumuman", idPesan);
        currentFragment.setArguments(bundle);
        // The tag is listPengumuman while the back-stack name is pengumuman. The presenter matches
        // on the tag, so its menu and back rules look for listPengumuman.
        fragmentManager.beginTransaction()
                .addToBackStack("pengumuman")
                .replace(R.id.main_container, currentFragment, "listPengumuman")
                .commit();
    }

    @Override
    public void requestStoragePermission() {
        // Whichever branch runs, the request uses code 997, the value onRequestPermissionsResult
        // checks before it continues or leaves.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    997);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    997);
        }
    }

    @Override
    public void setSubtitle(String title) {
        String head = "<font color=\"#ffffff\"> ";
        String foot = "  </font>";
        // Html.fromHtml parses the title wrapped in a font tag, so the subtitle is drawn in white.
        // For example, Rapor is shown as white text.
        getSupportActionBar()
                .setSubtitle(
                        Html.fromHtml(
                                head + title + foot));
    }


    @Override
    public void showDataSemester() {
        // Reached directly, or after storage permission is granted. No arguments are set on this
        // fragment.
        currentFragment = new RaporFragment();
        fragmentManager.beginTransaction()
                .addToBackStack("dataSemester")
                .replace(R.id.main_container, currentFragment, "dataSemester")
                .commit();
    }

    @Override
    public void showBiodata() {
        currentFragment = new BiodataFragment();
        fragmentManager.beginTransaction()
                .addToBackStack("biodata")
                .replace(R.id.main_container, currentFragment, "biodata")
                .commit();
    }

    @Override
    public void showPerizinan() {
        currentFragment = new PerizinanFragment();
        fragmentManager.beginTransaction()
                .addToBackStack("perizinan")
                .replace(R.id.main_container, currentFragment, "perizinan")
                .commit();
    }

    @Override
    public void showPembayaran(String key) {
        Bundle bundle = new Bundle();
        currentFragment = new PembayaranTabFragment();
        // key is stored under tipe_notif even when it is null, so the fragment always finds the
        // entry in its arguments.
        bundle.putString("tipe_notif", key);
        currentFragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .addToBackStack("pembayaran")
                .replace(R.id.main_container, currentFragment, "pembayaran")
                .commit();
    }

    @Override
    public void returnToHome() {
        // Hands the launching intent back to the caller as an OK result, with
        // FLAG_ACTIVITY_CLEAR_TOP added, and then closes this activity. Every path that returns
        // home leaves the activity instead of popping a fragment.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showPenjadwalan() {
        currentFragment = new PenjadwalanFragment();
        fragmentManager.beginTransaction().addToBackStack("penjadwalan").replace(R.id.main_container, currentFragment, "penjadwalan").commit();
    }

    @Override
    public void showSetting() {
        currentFragment = new SettingFragment();
        fragmentManager.beginTransaction().addToBackStack("setting").replace(R.id.main_container, currentFragment, "setting").commit();
    }

    @Override
    public void onBackPressed() {
        try {
            // Reports the back-stack size and the tag of the fragment in the container. When the
            // container is empty, getTag on null throws. Because the whole call sits inside the
            // try, a NullPointerException raised inside the presenter also lands here. Either way
            // the fallback is count 0 with tag kosong, which the presenter answers with
            // returnToHome.
            presenter.onBackNavigated(fragmentManager.getBackStackEntryCount(), fragmentManager.findFragmentById(R.id.main_container).getTag());
        } catch (NullPointerException exception) {
            // no fragment shown in the container
            presenter.onBackNavigated(0, "kosong");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        try {
            // The menu and subtitle follow the visible fragment's tag. With no fragment yet, the
            // dataSemester branch runs, which shows the toolbar with the Rapor subtitle.
            presenter.inflateMenuForScreen(fragmentManager.findFragmentById(R.id.main_container).getTag(), inflater, menu);
        } catch (NullPointerException nullPointer) {
            // no fragment shown in the container yet
            presenter.inflateMenuForScreen("dataSemester", inflater, menu);
        }
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter after the base teardown.
        detachPresenter();
        // Overwrites the stored academic year key with an empty string.
        Prefs.putString(PreferenceKeys.academicYearKey, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key and routes it through onBackPressed, so it follows the
        // presenter's rules. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only matters from API 23 on. Below that, checkStoragePermission ignores this value.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 997 are handled. An empty grantResults array, which
        // Android returns when the request is interrupted, counts as a denial and closes the
        // activity.
        if (requestCode == 997) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDataSemester();
            } else {
                returnToHome();
            }
        }
    }

    @Override
    public void showProfileSekolah() {
        currentFragment = new SekolahProfileFragment();
        fragmentManager.beginTransaction()
                .addToBackStack("profileSekolah")
                .replace(R.id.main_container, currentFragment, "profileSekolah")
                .commit();
    }

    @Override
    public void showToolbarMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.normal, menu);
        // Restores the toolbar that hideToolbarMenu may have set to GONE.
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContact(String category) {
        Bundle bundle = new Bundle();
        // category is null when the launching intent had no kategori extra.
        bundle.putString("kategori", category);
        currentFragment = new ContactFragment();
        currentFragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .addToBackStack("contact")
                .replace(R.id.main_container, currentFragment, "contact")
                .commit();
    }
}
