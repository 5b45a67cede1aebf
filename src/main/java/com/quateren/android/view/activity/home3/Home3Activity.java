/*
 * Hosts the home screen: a bottom navigation bar swaps a home, biodata or help fragment into
 * R.id.flContent under the tags "home", "biodata" and "help", and the toolbar shows a title and a
 * school icon. An injected HomePresenter drives the screen through the HomeView callbacks
 * implemented here, covering launch handling, back navigation, toolbar clicks and session changes.
 * Feature screens open MainActivity with a "tipe" extra under request code 811, and a RESULT_OK
 * return from any of them rebuilds the home fragment. setupView injects, attaches and binds views
 * before the presenter handles the launch intent, so both the presenter and the views exist by
 * then.
 */
package com.quateren.android.view.activity.home3;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerActivityComponent;
import com.quateren.android.di.ActivityModule;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.ui.feature.biodata.BiodataFragment;
import com.quateren.android.help.HelpFragment;
import com.quateren.android.home.HomeFragment;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.base.BaseActivity;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.LogoutDialog;
import com.squareup.picasso.Picasso;

import com.pixplicity.easyprefs.library.Prefs;

import javax.inject.Inject;

public class Home3Activity extends BaseActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, HomeView, HomeFragment.OnSiswaSelectedListener, View.OnClickListener {

    @Inject
    HomePresenter presenter;

    private BottomNavigationView    bottomNavigation;
    private Toolbar                 toolbar;
    private ImageView               toolbarIcon, toolbarSettings;
    private TextView                toolbarTitle, emptyText;
    private ProgressBar             progressBar;
    private FrameLayout             loadingFrame;
    private RelativeLayout          container;
    Fragment                        currentFragment = null;
    /**
     * Obtained once when the activity object is built and reused for every fragment swap.
     * currentFragment holds the last fragment placed.
     */
    FragmentManager                 fragmentManager= getSupportFragmentManager();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        injectDependencies();
        attachPresenter();
        initViews();

        presenter.handleLaunchIntent(getIntent(), this);
    }

    public void injectDependencies() {
        DaggerActivityComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .injectHome3Activity(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    /**
     * The toolbar children are looked up inside the toolbar and the empty-state text inside the
     * loading frame. Clicks on the settings icon go to onClick.
     */
    private void initViews() {
        bottomNavigation    = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        toolbar             = (Toolbar) findViewById(R.id.home3_toolbar);
        toolbarIcon         = (ImageView) toolbar.findViewById(R.id.home3_toolbar_icon);
        toolbarSettings     = (ImageView) toolbar.findViewById(R.id.home3_toolbar_setting);
        toolbarTitle        = (TextView) toolbar.findViewById(R.id.home3_toolbar_title);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        loadingFrame        = (FrameLayout) findViewById(R.id.loadputih);
        emptyText           = (TextView) loadingFrame.findViewById(R.id.not_tulisan);
        emptyText.setText("");
        progressBar         = (ProgressBar) findViewById(R.id.newhome_progres);
        container           = (RelativeLayout) findViewById(R.id.container);
        toolbarSettings.setOnClickListener(this);
    }

    /**
     * Menu item indices are 0 for home, 1 for biodata and 2 for help. Item 0 is unchecked before
     * the tab's own item is checked, and the header gets a fixed title with the icon hidden.
     */
    private void showHelp(){
        currentFragment = new HelpFragment();
        fragmentManager.beginTransaction().replace(R.id.flContent, currentFragment, "help").commit();
        bottomNavigation.getMenu().getItem(0).setChecked(false);
        bottomNavigation.getMenu().getItem(2).setChecked(true);
        showSchoolHeader("Help", "kosong",View.GONE);
    }

    private void showBiodata(){
        currentFragment = new BiodataFragment();
        fragmentManager.beginTransaction().replace(R.id.flContent, currentFragment, "biodata").commit();
        bottomNavigation.getMenu().getItem(0).setChecked(false);
        bottomNavigation.getMenu().getItem(1).setChecked(true);
        showSchoolHeader("Biodata", "kosong",View.GONE);
    }
    /**
     * Opens MainActivity in contact mode with the given category as the "kategori" extra.
     */
    private void openContactPage(String contact){
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tipe","contact");
        i.putExtra("kategori",contact);
        startActivityForResult(i, 811);
    }
    /**
     * Visibility is applied first. When the URL fails to load, Picasso puts the ic_inagata mipmap
     * into the icon instead.
     */
    @Override
    public void showSchoolHeader(String title, String url,int visibility) {
        toolbarIcon.setVisibility(visibility);
        Picasso.get().load(url).error(R.mipmap.ic_inagata).into(toolbarIcon);
        toolbarTitle.setText(title);
    }

    public void detachPresenter(){
        presenter.detachView();
    }

    @Override
    public void showAnnouncement(String id) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tipe","pengumuman");
        i.putExtra("idPengumuman",id);
        startActivityForResult(i, 811);
        EduHelper.getInstance().logEvent("home_pengumuman_list");
    }

    /**
     * Finds the student for the dialog name by user id and base URL, then through
     * findBynimAndBaseUrl with the same arguments, falling back to "Murid". Only a confirm with
     * category "hapus" restores that session; any other category does nothing.
     */
    @Override
    public void navigateToAccountSwitch(final String userId, final String url) {
        LocalSiswa p = LocalSiswa.findByuserIdAndBaseUrl(userId,url);
        String name;
        if(p==null){
            p= LocalSiswa.findBynimAndBaseUrl(userId,url);
            if(p==null){
                name="Murid";
            } else {
                name=p.getName();
            }
        } else {
            name=p.getName();
        }
        final LogoutDialog dialog = new LogoutDialog(this,"logout",name);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String cat) {
                if (cat.equals("hapus")) {
                    presenter.restoreSession(userId,url,Home3Activity.this);
                }
            }
        });
    }

    /**
     * Shows the home fragment and school info. The home tab and the 811
     * result both land here.
     */
    @Override
    public void showHome() {
        currentFragment = new HomeFragment();
        fragmentManager.beginTransaction().replace(R.id.flContent, currentFragment, "home").commit();
        // Unchecking item 0 and then checking it again leaves the home item checked.
        bottomNavigation.getMenu().getItem(0).setChecked(false);
        bottomNavigation.getMenu().getItem(0).setChecked(true);
        presenter.showSchoolInfo();
    }

    @Override
    public void onSiswaSelected(String userId, String token, String baseUrl) {
        presenter.saveLoginSession(userId,token,baseUrl);
    }

    @Override
    public void openChat(String action) {
        openContactPage(action);
    }

    @Override
    public void openAbsensi() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tipe","absensi");
        startActivityForResult(i, 811);
        EduHelper.getInstance().logEvent("home_absensi");
    }

    /**
     * Any confirm, whatever its category, opens the active student through the presenter.
     */
    @Override
    public void showLogoutDialog(String name) {
        final LogoutDialog dialog = new LogoutDialog(this,"logout",name);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(String cat) {
                presenter.openActiveStudent(Home3Activity.this);
            }
        });
    }

    /**
     * Reads languageKey with default 0. A value of 1 shows the English toast text; any other value
     * shows the Indonesian text.
     */
    @Override
    public void showTimeoutError() {
        int lang= Prefs.getInt(PreferenceKeys.languageKey,0);
        EduHelper.getInstance().makeToast(this,
                (lang==1?"No internet connection":"Tidak ada koneksi")).show();
    }

    @Override
    public void hideRefresh() {
        loadingFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * The loading overlay and the bottom bar are toggled in opposite directions, so the bar is
     * hidden while loading.
     */
    @Override
    public void showLoading() {
        loadingFrame.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        bottomNavigation.setVisibility(View.GONE);
    }

    /**
     * Uses the same language choice as showTimeoutError, shown as a snackbar on the container
     * layout.
     */
    @Override
    public void showNetworkError() {
        int lang = Prefs.getInt(PreferenceKeys.languageKey, 0);
        EduHelper.getInstance().showSnackbar(container, (lang == 1 ? "There is an error" : "Terjadi Kesalahan")).show();
    }

    /**
     * Returning true marks the tapped item as selected, and the action_chat item opens biodata.
     * Unknown ids return false, so that selection is not shown.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                showHome();
                return true;
            case R.id.action_chat:
                showBiodata();
                return true;
            case R.id.action_help:
                EduHelper.getInstance().logEvent("home_help");
                showHelp();
                return true;
        }
        return false;
    }

    @Override
    public void openPerizinan() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tipe","perizinan");
        startActivityForResult(i, 811);
        EduHelper.getInstance().logEvent("home_toPerizinan");
    }

    @Override
    public void openPaymentNotif(String s) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tipe","pembayaran");
        i.putExtra("tipe_notif",s);
        startActivityForResult(i, 811);
        EduHelper.getInstance().logEvent("home_pembayaran");
    }

    /**
     * moveTaskToBack(true) sends the whole task to the background without finishing this activity.
     */
    @Override
    public void moveToBackground() {
        this.moveTaskToBack(true);
    }

    @Override
    public void openSettings() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("tipe","setting");
        startActivityForResult(i, 811);
        EduHelper.getInstance().logEvent("setting");
    }

    /**
     * Other request codes, and non-OK results, leave the current fragment in place.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==811 && resultCode==RESULT_OK) {
            showHome();
        }
    }

    /**
     * The tag of the fragment in flContent tells the presenter which tab is active. With no
     * fragment there, getTag throws NullPointerException and "kosong" is sent instead.
     */
    @Override
    public void onBackPressed(){
        try {
            presenter.onBackNavigated(fragmentManager.findFragmentById(R.id.flContent).getTag());
        } catch (NullPointerException e){
            presenter.onBackNavigated("kosong");
        }
    }

    @Override
    public void onClick(View view) {
        presenter.onToolbarMenuClick(view.getId());
    }

    /**
     * The presenter is detached once the activity is destroyed, pairing attachPresenter in
     * setupView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachPresenter();
    }

    /**
     * Back is routed to onBackPressed. The method returns true for every key code, so each key
     * event delivered here counts as handled and skips the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            onBackPressed();
        }

        return true;
    }
}
