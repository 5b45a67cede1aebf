/*
 * Drives the SPP payment screen: it fetches the fee settings and the monthly bill list from the
 * server, caches both in local ActiveAndroid tables, and tells the attached TuitionView what to
 * draw for each month. attach must run first, because it sets the view and creates the
 * CompositeDisposable that every request is added to; detach drops the view and disposes pending
 * requests. loadBatasSpp stores the fee settings and, when it completes, chains into loadSpp,
 * which replaces the cached bill rows and hands them to setSppList. Without network, or after
 * repeated timeouts, both fall back to the cached rows. updateMonthView and bindMonthStatus turn
 * one month's cached record or the stored settings into a bill line, while onMonthClick,
 * adjustTotal and updateSelectedText keep a multi-month selection and its running total.
 */
package com.quateren.android.spp.payment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.Bulan;
import com.quateren.android.model.ModelBatasSPP;
import com.quateren.android.model.ModelSppVa;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.RupiahFormatter;
import com.quateren.android.view.widget.TextFormatter;
import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds per-screen state: the view and disposables set by attach, scratch fields for the record
 * being examined, and the multi-month selection with its total.
 */
public class SppPresenter {
    private BaseAPI baseApi;
    private EduPongoApplication app;
    /**
     * month, spp, paid, tipe and active are overwritten by updateMonthView for each cached record
     * it scans; a null field in a record leaves the previous record's value in place.
     */
    private int month;
    private int spp;
    private int paid;
    private String tipe;
    private String active;
    private TuitionView view;
    /**
     * Set together by setSppList, always as opposites, and passed on to showPayments.
     */
    private boolean sppMode;
    private boolean vaMode;
    /**
     * True while the multi-choice selection holds at least one month; onMonthClick sets it back to
     * false once the last month is removed.
     */
    private boolean hasSelection;

    /**
     * Running sum owed for the selected months, kept by adjustTotal. For a given month it adds and
     * later subtracts the same figure, so toggling a month twice restores the prior total as long
     * as the cached data has not changed.
     */
    private int total = 0;
    /**
     * Only compared against zero: zero or below makes the next multi-choice click start a fresh
     * selectedMonths list. It grows on every toggle, removals included, and reset sets it back to
     * zero.
     */
    private int selectCount;
    /**
     * -1 means that no month has been highlighted yet in single-choice mode, which highlightItem
     * receives as the previous position.
     */
    private int lastPosition = -1;
    /**
     * Selected month numbers joined by "-", rebuilt from selectedMonths by updateSelectedText.
     */
    private StringBuilder selectedText;
    private List<Integer> selectedMonths;
    // rx variable
    private CompositeDisposable disposables;
    /**
     * Timeout retry counters for loadSpp and loadBatasSpp. They only go up in this class, so each
     * load gets at most three retries in total over the life of the presenter.
     */
    private int retrySpp = 0;
    private int retryCount;
    /**
     * Last amount text computed by bindMonthStatus; it keeps its old value when no fee settings
     * are stored.
     */
    private String sppText="";
    /**
     * Recomputed by updateMonthView and bindMonthStatus: true only when a record found by
     * findSPPfindVa("va") has tipe "va" and an active value other than "0".
     */
    private boolean vaActive;

    /**
     * Built through javax.inject with no state; nothing can run until attach supplies the view and
     * the disposables.
     */
    @Inject
    public SppPresenter() {
    }


    /**
     * Called when the server answers with an error flag. If any student comes back from
     * cariSiswaHapus, a logout prompt for the first one is shown and nothing is changed. Otherwise
     * the stored row that matches the given student's token and base URL gets status "0" before
     * the prompt is shown.
     */
    private void handleStudentError(LocalSiswa localSiswa) {
        List<LocalSiswa> list = LocalSiswa.cariSiswaHapus();
        if (list != null && list.size() > 0) {
            view.showLogoutConfirm(list.get(0).getName());
            return;
        }
        LocalSiswa siswa = LocalSiswa.findByTokenUrl(localSiswa.getToken(), localSiswa.getBaseurl());
        if (siswa != null) {
            siswa.status = "0";
            siswa.save();
        }
        view.showLogoutConfirm(localSiswa.getName());
    }
    /**
     * Restores the session of the student whose aktif value is "on"; if no such student exists,
     * EduHelper checks the saved students instead.
     */
    public void checkActiveStudent(FragmentActivity activity){
        LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
        if (localSiswa != null) {
            EduHelper.getInstance().restoreSession(activity,localSiswa.getNis(), localSiswa.getBaseurl());
        } else{
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    /**
     * Starts the load chain. customloaded only goes to setLoading. disposables must already exist,
     * so attach has to be called first.
     */
    public void loadBatasSpp(boolean customloaded){
        if(EduHelper.getInstance().isNetworkAvailable()) {
            view.setLoading(customloaded);
            // The application and API are looked up again on every call rather than being kept
            // from the constructor.
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            baseApi = app.getBaseApi();

            // The stored token is sent with the request, or an empty string if none is stored. The
            // request runs on an IO thread and the callbacks run on the main thread, so they can
            // touch the view.
            disposables.add(baseApi.getBatasSPP(Prefs.getString(PreferenceKeys.tokenKey, ""))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelBatasSPP>() {
                        @Override
                        public void onNext(ModelBatasSPP modelBatasSPP) {
                            // Only a response without the error flag and with data replaces the
                            // cached fee settings. The old rows are deleted first so that getBatas
                            // returns the new row.
                            if(!modelBatasSPP.error && modelBatasSPP.data != null){
                                if(LocalBatas.getBatas() != null){
                                    LocalBatas.deleteAllbatas();
                                }
                                LocalBatas localBatas = new LocalBatas(modelBatasSPP.data.spp,modelBatasSPP.data.batasSppTgl,modelBatasSPP.data.keringananSpp,modelBatasSPP.data.keringananBulan);
                                localBatas.save();
                            }else{
                                // Disposes every pending request held here, this one included,
                                // before the logout prompt is shown.
                                disposables.clear();
                                try {
                                    LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                                    if (localSiswa != null){
                                        handleStudentError(localSiswa);
                                    } else {
                                        view.showLogoutConfirm("Murid");
                                    }
                                } catch (NullPointerException e){
                                    // A NullPointerException raised while handling the student is
                                    // sent to the log service, tagged with the first stored bio's
                                    // NIS, but only when such a bio exists.
                                    List<LocalBio> localBios = LocalBio.getAllbio();
                                    if(localBios != null && localBios.size() > 0) {
                                        EduHelper.getInstance().sendLog(e.getMessage(), localBios.get(0).getNis(), "sppFragment");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only timeouts are handled. The request is repeated while the counter
                            // is 0, 1 or 2, and the counter rises after each new request is made.
                            // Once the counter is past 2, or the network has gone, a connection
                            // error is shown instead.
                            if(e instanceof SocketTimeoutException){
                                if(retryCount <= 2) {
                                    if(EduHelper.getInstance().isNetworkAvailable()) {
                                        loadBatasSpp(customloaded);
                                        retryCount++;
                                    } else{
                                        view.showConnectionError();
                                        view.showContent();
                                    }
                                } else{
                                    view.showConnectionError();
                                    view.showContent();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // loadSpp runs only after a fee row with a regular amount is stored,
                            // because adjustTotal and bindMonthStatus read that row.
                            if(LocalBatas.getBatas() != null && LocalBatas.getBatas().getSpp() != null) {
                                loadSpp();
                            } else{
                                view.showError();
                                view.showContent();
                            }
                        }
                    }));
        } else{
            // Offline path: the cached bill rows are shown as they are, and no request is made.
            view.showNoInternet();
            view.showContent();
            setSppList(LocalSPP.getAllSPP());
        }
    }

    /**
     * Fetches the bill list and replaces the cached rows. Any exception raised while building the
     * request is caught and ignored here.
     */
    public void loadSpp(){
        try {
            if (EduHelper.getInstance().isNetworkAvailable()) {
                app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
                baseApi = app.getBaseApi();

                disposables.add(baseApi.getSPPBaru(Prefs.getString(PreferenceKeys.tokenKey, ""))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<ModelSppVa>() {
                            @Override
                            public void onNext(ModelSppVa modelSppVa) {
                                if (!modelSppVa.error && modelSppVa.data != null) {
                                    // The old rows are deleted before the transaction starts, so
                                    // that deletion is not undone if saving the new rows fails.
                                    if (LocalSPP.getAllSPP() != null) {
                                        LocalSPP.deleteAllSPP();
                                    }
                                    // All new rows are written in one transaction.
                                    // setTransactionSuccessful is reached only if every save
                                    // succeeds, and endTransaction in the finally block commits or
                                    // rolls back, so a failure partway leaves none of the new
                                    // rows.
                                    ActiveAndroid.beginTransaction();
                                    try {
                                        for (int i = 0; i < modelSppVa.data.size(); i++) {
                                            LocalSPP localSPP = new LocalSPP(modelSppVa.data.get(i).bulan, modelSppVa.data.get(i).tanggal, modelSppVa.data.get(i).tanggal2, modelSppVa.data.get(i).active,
                                                    modelSppVa.data.get(i).spp, modelSppVa.data.get(i).terbayar, modelSppVa.data.get(i).tipe, modelSppVa.data.get(i).ta, modelSppVa.data.get(i).telat, modelSppVa.data.get(i).grub);
                                            localSPP.save();
                                        }
                                        ActiveAndroid.setTransactionSuccessful();
                                    } finally {
                                        ActiveAndroid.endTransaction();

                                    }
                                } else {
                                    // Same handling as in loadBatasSpp: pending requests are
                                    // disposed and the logout prompt follows.
                                    disposables.clear();
                                    try {
                                        LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                                        if (localSiswa != null) {
                                            handleStudentError(localSiswa);
                                        } else {
                                            view.showLogoutConfirm("Murid");
                                        }
                                    } catch (NullPointerException e) {
                                        List<LocalBio> localBios = LocalBio.getAllbio();
                                        if (localBios != null && localBios.size() > 0) {
                                            EduHelper.getInstance().sendLog(e.getMessage(), localBios.get(0).getNis(), "sppFragment");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same retry rule as loadBatasSpp, with its own counter. When
                                // retrying stops, the cached rows are shown, if there are any.
                                if (e instanceof SocketTimeoutException) {
                                    if (retrySpp <= 2) {
                                        if(EduHelper.getInstance().isNetworkAvailable()) {
                                            loadSpp();
                                            retrySpp++;
                                        } else{
                                            view.showConnectionError();
                                            view.showContent();
                                            if(LocalSPP.getAllSPP() != null){
                                                setSppList(LocalSPP.getAllSPP());
                                            }
                                        }
                                    } else {
                                        view.showConnectionError();
                                        view.showContent();
                                        if(LocalSPP.getAllSPP() != null){
                                            setSppList(LocalSPP.getAllSPP());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                // The fresh rows are read back from the cache rather than taken
                                // from the response, so the list shown is always whatever was
                                // committed.
                                if (LocalSPP.getAllSPP() != null) {
                                    setSppList(LocalSPP.getAllSPP());
                                    view.showContent();
                                }
                            }
                        }));
            } else {
                view.showNoInternet();
                view.showContent();
                setSppList(LocalSPP.getAllSPP());
            }
        } catch(Exception e){
        }
    }
    /**
     * Must be called before any load, since loadBatasSpp and loadSpp add to the disposables
     * created here.
     */
    public void attach(TuitionView tuitionView) {
        view = tuitionView;
        disposables = new CompositeDisposable();
    }

    /**
     * Drops the view and disposes pending requests so that no callback reaches a detached view.
     */
    public void detach() {
        view = null;
        disposables.clear();
    }

    /**
     * position is the list index; monthVA is the calendar month it stands for. In multi-choice
     * mode a month is toggled and the total and text are updated. In single-choice mode only the
     * highlight moves.
     */
    public void onMonthClick(int position, View view, boolean multiChoice) {
        int monthVA = 0;
        // list position to calendar month, the list starts at July
        if(position+1 <= 6){
            monthVA = position + 1 + 6;
        } else{
            monthVA = position + 1 - 6;
        }
        if(multiChoice){
            // Only months that findSPPbybulan finds no record for can be toggled; clicks on the
            // other months do nothing.
            if (LocalSPP.findSPPbybulan(monthVA) == null) {
                // The first click after a reset, or ever, starts a new list. Later clicks reuse
                // it.
                if (selectCount <= 0) {
                    ++selectCount;
                    selectedMonths = new ArrayList<>();
                } else {
                    ++selectCount;
                }
                if (selectedMonths.contains(monthVA)) {
                    // The cast to Object makes remove drop the month by value; remove(int) would
                    // treat monthVA as an index.
                    selectedMonths.remove((Object) monthVA);
                    adjustTotal(monthVA, "kurang");
                    updateSelectedText();
                    this.view.showItemDetail(view, hasSelection, R.color.white, R.drawable.button_belumbayar, selectedText.toString(), total);
                    // If months remain, the detail already shown above stays. If none remain, it
                    // is shown again with hasSelection false and the other button style.
                    if (selectedMonths.size() > 0) {
                        // dont change view
                    } else {
                        // change view
                        hasSelection = false;
                        updateSelectedText();
                        this.view.showItemDetail(view, hasSelection, R.color.white, R.drawable.button_sudahbayar, selectedText.toString(), total);
                    }
                } else{
                    // The amount is added before the month joins the list, so the total and the
                    // list change together.
                    adjustTotal(monthVA, "plus");
                    selectedMonths.add(monthVA);
                    for (int j=0;j<selectedMonths.size();j++){
                        System.out.println("??? month"+ String.valueOf(selectedMonths.get(j)));
                    }
                    hasSelection = true;
                    updateSelectedText();
                    this.view.showItemDetail(view, hasSelection, R.color.colorPrimary, R.drawable.button_belumbayar, selectedText.toString(), total);
                }
            }
        } else {
            // On the first click both colours are colorPrimary. Later, the previous item gets
            // white and the new one colorPrimary. A click on the already highlighted position
            // changes nothing.
            if(lastPosition == -1){
                this.view.highlightItem(view, lastPosition, position, monthVA, R.color.colorPrimary, R.color.colorPrimary);
            } else if(lastPosition != position){
                this.view.highlightItem(view, lastPosition, position, monthVA, R.color.white, R.color.colorPrimary);
            }
            lastPosition = position;
        }
    }

    /**
     * Clears the counters and the highlight. Because selectCount becomes 0, the next multi-choice
     * click starts a new selectedMonths list.
     */
    public void reset() {
        selectCount = 0;
        total = 0;
        lastPosition = -1;
        view.showEmpty();
    }

    /**
     * Joins the months in the order they were picked; for example, [7, 9, 1] gives "7-9-1". If no
     * list exists yet, selectedText is left as it was.
     */
    private void updateSelectedText() {
        if (selectedMonths != null) {
            selectedText = new StringBuilder();
            for (int i = 0; i < selectedMonths.size(); i++) {
                if (i == selectedMonths.size() - 1) {
                    selectedText.append(String.valueOf(selectedMonths.get(i)));
                } else {
                    selectedText.append(String.valueOf(selectedMonths.get(i)) + "-");
                }
            }
        }
    }

    /**
     * action "plus" adds the month's amount to total and any other action subtracts it. The amount
     * is the regular fee, or the alternate fee for listed months, minus what the month's record
     * says is already paid. A stored fee row is required, because getBatas() is dereferenced
     * without a null check.
     */
    private void adjustTotal(int month, String action){
        int terbayar = 0;
        // A record with an empty or missing terbayar counts as 0 paid.
        LocalSPP localSPPBulan = LocalSPP.findSPPbybulanAda(month);
        if (localSPPBulan != null){
            if (localSPPBulan.getTerbayar() != null && !localSPPBulan.getTerbayar().equals("")) {
                System.out.println("??? terbayar 0 "+localSPPBulan.getTerbayar());
                terbayar = Integer.parseInt(localSPPBulan.getTerbayar());
            }
        }
        System.out.println("??? terbayar"+terbayar);
        if(action.equals("plus")){
            if(LocalBatas.getBatas().getKeringananBulan() != null && !LocalBatas.getBatas().getKeringananBulan().equals("")
                    && LocalBatas.getBatas().getKeringananSpp() != null && !LocalBatas.getBatas().getKeringananSpp().equals(""))
            {
                // keringananBulan is a comma-separated list of month numbers compared as exact
                // strings. A first entry of "0" means no month is listed.
                String[] arrString = LocalBatas.getBatas().getKeringananBulan().split(",");
                if (!arrString[0].equals("0")){
                    for (int i=0; i<arrString.length;i++){
                        // Example: with list "7,8", alternate 100000, regular 150000 and 0 paid,
                        // month 8 skips "7", matches "8", adds 100000 and returns. Month 9 matches
                        // nothing and reaches the last entry, so 150000 is added once.
                        if(String.valueOf(month).equals(arrString[i])){
                            total += Integer.parseInt(LocalBatas.getBatas().getKeringananSpp())-terbayar;
                            return;
                        } else{
                            if (i == arrString.length-1){
                                total += Integer.parseInt(LocalBatas.getBatas().getSpp())-terbayar;
                            }
                        }
                    }
                } else{
                    // The regular fee also applies when the alternate fee or the month list is
                    // missing.
                    total += Integer.parseInt(LocalBatas.getBatas().getSpp())-terbayar;
                }
            } else{
                total += Integer.parseInt(LocalBatas.getBatas().getSpp())-terbayar;
            }
        } else{
            // Mirror of the "plus" branch with subtraction, so removing a month takes off exactly
            // what adding it put on.
            if(LocalBatas.getBatas().getKeringananBulan() != null && !LocalBatas.getBatas().getKeringananBulan().equals("")
                    && LocalBatas.getBatas().getKeringananSpp() != null && !LocalBatas.getBatas().getKeringananSpp().equals(""))
            {
                String[] arrString = LocalBatas.getBatas().getKeringananBulan().split(",");
                if (!arrString[0].equals("0")){
                    for (int i=0; i<arrString.length;i++){
                        if(String.valueOf(month).equals(arrString[i])){
                            total -= Integer.parseInt(LocalBatas.getBatas().getKeringananSpp())-terbayar;
                            return;
                        } else{
                            if (i == arrString.length-1){
                                total -= Integer.parseInt(LocalBatas.getBatas().getSpp())-terbayar;
                            }
                        }
                    }
                } else{
                    total -= Integer.parseInt(LocalBatas.getBatas().getSpp())-terbayar;
                }
            } else{
                total -= Integer.parseInt(LocalBatas.getBatas().getSpp())-terbayar;
            }
        }
    }

    /**
     * vaMode is true when a record found by findSPPfindVa("va") has tipe "va", ignoring case;
     * sppMode is always its opposite. The given list is passed on unchanged, even when it is null.
     */
    public void setSppList(List<LocalSPP> list) {
        if(LocalSPP.findSPPfindVa("va") != null && LocalSPP.findSPPfindVa("va").getTipe().equalsIgnoreCase("va")){
            vaMode = true;
            sppMode = false;
        } else {
            vaMode = false;
            sppMode = true;
        }
        view.showPayments(list, vaMode, sppMode);
    }

    /**
     * monthNo is a calendar month number. The cached records are scanned in order, and the first
     * one whose bulan equals monthNo and fits one of the cases below decides the bill line.
     * Records that fit no case fall through to bindMonthStatus.
     */
    public void updateMonthView(int monthNo, List<Bulan> bulanList){
        // cek variable va
        vaActive = (LocalSPP.findSPPfindVa("va")!= null && LocalSPP.findSPPfindVa("va").getTipe().equalsIgnoreCase("va") && !LocalSPP.findSPPfindVa("va").getActive().equals("0"));
        int month = 0;
        // The same shift of six as onMonthClick, in reverse: monthNo 7 gives 1 and monthNo 1 gives
        // 7. The result is only passed to showBill as its last argument.
        if(monthNo <= 6){
            month = monthNo + 6;
        } else{
            month = monthNo - 6;
        }
        // Each record's strings are parsed with Integer.parseInt, so bulan, spp and terbayar must
        // hold plain integers.
        if(LocalSPP.getAllSPP() != null && LocalSPP.getAllSPP().size() > 0){
            for(int i=0;i<LocalSPP.getAllSPP().size();i++) {
                if(LocalSPP.getAllSPP().get(i).getBulan()!= null){
                    this.month = Integer.parseInt(LocalSPP.getAllSPP().get(i).getBulan());
                }
                if(LocalSPP.getAllSPP().get(i).getSpp()!= null){
                    this.spp = Integer.parseInt(LocalSPP.getAllSPP().get(i).getSpp());
                }
                if(LocalSPP.getAllSPP().get(i).getTerbayar()!= null){
                    this.paid = Integer.parseInt(LocalSPP.getAllSPP().get(i).getTerbayar());
                }
                if(LocalSPP.getAllSPP().get(i).getTipe()!= null){
                    this.tipe = LocalSPP.getAllSPP().get(i).getTipe();
                }
                if(LocalSPP.getAllSPP().get(i).getActive()!= null){
                    this.active = LocalSPP.getAllSPP().get(i).getActive();
                }
                // Languages: a languageKey of 1 selects the English texts and anything else, 0 by
                // default, selects the Indonesian ones. This case covers an active "va" record
                // with nothing paid: it shows the full amount and the tanggal2 due date.
                if(monthNo == this.month && tipe.equalsIgnoreCase("va") && this.paid == 0 && active.equalsIgnoreCase("1")){
                    view.showBill(RupiahFormatter.formatRupiah(this.spp), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Payment Due : " + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(LocalSPP.getAllSPP().get(i).getTanggal2())) : "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(LocalSPP.getAllSPP().get(i).getTanggal2()), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.belum_membayar_eng : R.string.belum_membayar, R.color.textsecondary
                            , R.drawable.circle_ijin, R.drawable.button_belumbayar, R.color.white, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.lihat_detail_tagihan_eng : R.string.lihat_detail_tagihan, true,month);
                    return;
                }else if(monthNo == this.month && tipe.equalsIgnoreCase("va") && (this.spp-this.paid) > 0 && active.equalsIgnoreCase("1")){
                    view.showBill(RupiahFormatter.formatRupiah(this.spp), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Total Paid : " + RupiahFormatter.formatRupiah(this.paid) : "Total yang sudah dibayar : " + RupiahFormatter.formatRupiah(this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.cicilan_eng : R.string.cicilan, R.color.textPrimary
                                , R.drawable.circle_ijin, R.drawable.button_belumbayar, R.color.white, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.lihat_detail_tagihan_eng : R.string.lihat_detail_tagihan, true,month);
                    return;
                }else if(monthNo == this.month && tipe.equalsIgnoreCase("va") && this.paid > 0 && (this.spp-this.paid) > 0 && active.equalsIgnoreCase("0")) {
                    if (vaActive) {
                        view.showBill(RupiahFormatter.formatRupiah(this.spp), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Total Paid : " + RupiahFormatter.formatRupiah(this.paid) : "Total yang sudah dibayar : " + RupiahFormatter.formatRupiah(this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.cicilan_eng : R.string.cicilan, R.color.textPrimary
                                , R.drawable.circle_sakit, R.drawable.button_sudahbayar, R.color.text_sudahbayar, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false,month);
                    }else{
                        view.showBill(RupiahFormatter.formatRupiah(this.spp), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Total Paid : " + RupiahFormatter.formatRupiah(this.paid) : "Total yang sudah dibayar : " + RupiahFormatter.formatRupiah(this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.cicilan_eng : R.string.cicilan, R.color.textPrimary
                                , R.drawable.circle_sakit, R.drawable.button_belumbayar, R.color.white, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, true,month);
                    }
                    return;
                }else if(monthNo == this.month && tipe.equalsIgnoreCase("va") && this.paid == 0 && active.equalsIgnoreCase("0")){
                    if (vaActive) {
                        view.showBill(RupiahFormatter.formatRupiah(this.spp - this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Unpaid Billings : " + RupiahFormatter.formatRupiah(this.spp - this.paid) : "Tagihan belum dibayar : " + RupiahFormatter.formatRupiah(this.spp - this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.belum_membayar_eng : R.string.belum_membayar, R.color.textPrimary
                                , R.drawable.circle_belumbayar, R.drawable.button_belumbayar, R.color.white, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false,month);
                    }else {
                        view.showBill(RupiahFormatter.formatRupiah(this.spp - this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Unpaid Billings : " + RupiahFormatter.formatRupiah(this.spp - this.paid) : "Tagihan belum dibayar : " + RupiahFormatter.formatRupiah(this.spp - this.paid), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.belum_membayar_eng : R.string.belum_membayar, R.color.textPrimary
                                , R.drawable.circle_belumbayar, R.drawable.button_belumbayar, R.color.white, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, true,month);
                    }
                    return;
                }else if(monthNo == this.month && tipe.equalsIgnoreCase("spp") && (this.spp-this.paid) == 0){
                    view.showBill(RupiahFormatter.formatRupiah(this.spp), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Payment on : " + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(LocalSPP.getAllSPP().get(i).getTanggal2())) : "Pembayaran pada : " + TextFormatter.formatIndonesianDate(LocalSPP.getAllSPP().get(i).getTanggal2()), Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.sudahbayar_eng : R.string.sudahbayar, R.color.textPrimary
                            , R.drawable.cirlce_sudahbayar, R.drawable.button_sudahbayar, R.color.text_sudahbayar, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false,month);
                    return;
                }else {
                    // This call happens inside the loop, so it runs for every earlier record that
                    // fits no case. A later record that does fit a case still calls showBill after
                    // it and then returns.
                    bindMonthStatus(monthNo, bulanList);
                }
            }
        } else{
            // With no cached records, the bill is built from the fee settings alone.
            bindMonthStatus(monthNo, bulanList);
        }
    }

    /**
     * Builds a bill line for a month that has no record deciding it. The amount comes from the
     * stored fee settings, and the status comes from today's date compared with the month and the
     * due day.
     */
    private void bindMonthStatus(int monthNo, List<Bulan> bulanList) {
        int nextSemester;
        int monthVA = 0;
        vaActive = (LocalSPP.findSPPfindVa("va")!= null && LocalSPP.findSPPfindVa("va").getTipe().equalsIgnoreCase("va") && !LocalSPP.findSPPfindVa("va").getActive().equals("0"));

        // monthVA is the same reverse shift as in updateMonthView. Months 1 to 6 get nextSemester
        // 2 and months 7 to 12 get 1, and that value is later compared with the semester of the
        // current month.
        if(monthNo <= 6){
            monthVA = monthNo + 6;
            nextSemester = 2;
        } else{
            monthVA = monthNo - 6;
            nextSemester = 1;
        }
        if(LocalBatas.getBatas() != null && LocalBatas.getBatas().getKeringananBulan() != null && !LocalBatas.getBatas().getKeringananBulan().equals("")
                && LocalBatas.getBatas().getKeringananSpp() != null && !LocalBatas.getBatas().getKeringananSpp().equals(""))
        {
            String[] arrString = LocalBatas.getBatas().getKeringananBulan().split(",");
            // The loop leaves the alternate fee text when monthNo is listed, because of the break,
            // and otherwise the regular fee text from the last entry checked.
            if (!arrString[0].equals("0")){
                for (String anArrString : arrString) {
                    if(String.valueOf(monthNo).equals(anArrString)){
                        sppText = RupiahFormatter.formatRupiah(Integer.parseInt(LocalBatas.getBatas().getKeringananSpp()));
                        break;
                    } else{
                        sppText = RupiahFormatter.formatRupiah(Integer.parseInt(LocalBatas.getBatas().getSpp()));
                    }
                }
            } else{
                sppText = RupiahFormatter.formatRupiah(Integer.parseInt(LocalBatas.getBatas().getSpp()));
            }
        } else if (LocalBatas.getBatas()==null){
            if (EduHelper.getInstance().isNetworkAvailable()) loadBatasSpp(false);
        } else{
            sppText = RupiahFormatter.formatRupiah(Integer.parseInt(LocalBatas.getBatas().getSpp()));
        }

        // batasSppTgl is parsed as a day of the month below, so nothing is shown until it is
        // stored.
        if(LocalBatas.getBatas()==null || LocalBatas.getBatas().getBatasSppTgl() == null) return;
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so bulanList is indexed by it directly, and month + 1 is
        // compared with monthNo.
        int month = calendar.get(Calendar.MONTH);
        int semester = bulanList.get(month).getSemester();
        String bulan="";
        // bulanList is indexed with monthNo - 1 to get the name of the bill month, so it must hold
        // twelve entries in calendar order.
        if(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1){
            bulan = TextFormatter.translateToEnglish(bulanList.get(monthNo -1).getBulan());
        } else{
            bulan = TextFormatter.formatIndonesianDate(bulanList.get(monthNo -1).getBulan());
        }
        // When the bill month's semester value is below the current month's, the bill is shown as
        // overdue. As elsewhere, vaActive picks the button style and the boolean passed.
        if (nextSemester < semester){
            if (vaActive){
                view.showBill(sppText, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please do your payment right away" : "Mohon segera melakukan pembayaran", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas, R.color.colorWarning, R.drawable.circle_telatbayar, R.drawable.button_sudahbayar, R.color.text_sudahbayar
                        , Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false, monthVA);
            }else{
                view.showBill(sppText,  Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please do your payment right away" : "Mohon segera melakukan pembayaran", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas, R.color.colorWarning, R.drawable.circle_telatbayar, R.drawable.button_belumbayar, R.color.white
                        , Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, true, monthVA);
            }
        } else if(nextSemester == semester && month +1 > monthNo){
            if (vaActive) {
                view.showBill(sppText, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please do your payment right away" : "Mohon segera melakukan pembayaran", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas, R.color.colorWarning, R.drawable.circle_telatbayar, R.drawable.button_sudahbayar, R.color.text_sudahbayar
                    , Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false,monthVA);
            } else{
                view.showBill(sppText,  Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please do your payment right away" : "Mohon segera melakukan pembayaran", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas, R.color.colorWarning, R.drawable.circle_telatbayar, R.drawable.button_belumbayar, R.color.white
                    , Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, true,monthVA);
            }
        } else if(date <= Integer.parseInt(LocalBatas.getBatas().getBatasSppTgl()) || month +1 != monthNo){
            if (vaActive) {
                view.showBill(sppText, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Payment Due : " + LocalBatas.getBatas().getBatasSppTgl() + " " + bulan : "Batas Pembayaran : " + LocalBatas.getBatas().getBatasSppTgl() + " " + bulan, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.belum_membayar_eng : R.string.belum_membayar, R.color.textPrimary
                        , R.drawable.circle_belumbayar, R.drawable.button_sudahbayar, R.color.text_sudahbayar, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false,monthVA);
            } else{
                view.showBill(sppText, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Payment Due : " + LocalBatas.getBatas().getBatasSppTgl() + " " + bulan : "Batas Pembayaran : " + LocalBatas.getBatas().getBatasSppTgl() + " " + bulan, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.belum_membayar_eng : R.string.belum_membayar, R.color.textPrimary
                        , R.drawable.circle_belumbayar, R.drawable.button_belumbayar, R.color.white, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, true,monthVA);
            }
        } else{
            if (vaActive) {
                view.showBill(sppText, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please do your payment right away" : "Mohon segera melakukan pembayaran", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas, R.color.colorWarning, R.drawable.circle_telatbayar, R.drawable.button_sudahbayar, R.color.text_sudahbayar
                        , Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, false,monthVA);
            }else{
                view.showBill(sppText, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Please do your payment right away" : "Mohon segera melakukan pembayaran", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas, R.color.colorWarning, R.drawable.circle_telatbayar, R.drawable.button_belumbayar, R.color.white
                        , Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? R.string.bayar_tagihan_eng : R.string.bayar_tagihan, true,monthVA);
            }
        }
    }

}
