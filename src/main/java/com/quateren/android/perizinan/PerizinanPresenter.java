/*
 * Loads izin requests from the LocalPerizinan table and the server, with RxJava requests run on
 * the io scheduler and observed on the main thread. attachView must come before any fetch because
 * it creates the CompositeDisposable the requests are added to, and detachView clears it. Status
 * strings track unsent uploads across view lifetimes: "send" becomes "send1" on detach, and
 * "send1" becomes "gagal" on the next markUploadFailed. The presenter also handles the server
 * error flag by starting a logout confirmation, computes the next local id for a new request, and
 * applies upload events and status broadcasts to the list.
 */
package com.quateren.android.perizinan;

import androidx.fragment.app.FragmentActivity;

import com.pixplicity.easyprefs.library.Prefs;

import com.activeandroid.Cache;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.holder.MutableText;
import com.quateren.android.model.ModelListPerizinan;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.List;

import javax.inject.Inject;

public class PerizinanPresenter {

    /**
     * Null after detachView, so callbacks that arrive later must not run.
     */
    private PerizinanView view;
    private CompositeDisposable disposables;
    private BaseAPI api;
    private EduPongoApplication app;
    /**
     * Counts timeout retries for fetchPerizinan: 0 normally and 1 after one retry.
     */
    int retryCount = 0;

    @Inject
    public PerizinanPresenter() {

    }

    public void attachView(PerizinanView viewAttach) {
        view = viewAttach;
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        view = null;
        // Pending requests are cancelled first, then a row still "send" becomes "send1" so
        // markUploadFailed can report it on the next resume.
        disposables.clear();
        LocalPerizinan notSent = LocalPerizinan.findByStatus("send");
        if (notSent != null) {
            notSent.setStatus("send1");
            notSent.save();
        }
    }

    public void start() {
        loadLocalData();
    }

    private void loadLocalData() {
        List<LocalPerizinan> perizinanData = LocalPerizinan.getAllDataIzin();
        if (perizinanData != null && perizinanData.size() > 0) {
            view.showList(perizinanData);
            // The first cached row's id is the starting point for asking the server only for newer
            // requests.
            fetchNewPerizinan(perizinanData.get(0).getIdPerizinan());
        } else {
            fetchPerizinan();
        }
    }

    public void markUploadFailed() {
        LocalPerizinan localPerizinan = LocalPerizinan.findByStatus("send1");
        if (localPerizinan != null) {
            localPerizinan.setStatus("gagal");
            localPerizinan.save();
            // The timestamp serves as both the lookup key and the status passed to the adapter.
            view.showUploadResult(localPerizinan.getTimeStamp(), "upload gagal", "time", localPerizinan.getTimeStamp() );
        }
    }

    public void askRejectionReason(int position) {
        // position must lie within the freshly queried list, and the row at that index becomes the
        // question sent to chat.
        LocalPerizinan localPerizinan = LocalPerizinan.getAllDataIzin().get(position);
        if (localPerizinan!=null){
            String teks = "Mohon maaf saya ingin bertanya, pengajuan " + localPerizinan.getTipeAbsen() + " pada tanggal " + localPerizinan.getTglAwal() + " hingga " + localPerizinan.getTglAkhir() + " kenapa ditolak?";
            view.openChatScreen(teks);
        }
    }

    private void fetchNewPerizinan(String startId){
        // "send" is the placeholder id from onAddClick for a request that has no server id yet, so
        // there is no starting point to send.
        if (startId.equals("send")){
            return;
        }

        if (EduHelper.getInstance().isNetworkAvailable()) {
            app = EduPongoApplication.from(Cache.getContext());
            api = app.getBaseApi();
            disposables.add(api.getListPerizinanBaru(Prefs.getString(PreferenceKeys.tokenKey, ""), startId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelListPerizinan>() {
                        @Override
                        public void onNext(ModelListPerizinan modelListPerizinan) {
                            // New rows are saved with an empty timestamp and appended one by one
                            // rather than rebuilding the list.
                            if (!modelListPerizinan.error && modelListPerizinan.data != null) {
                                for (int i = 0; i < modelListPerizinan.data.size(); i++) {
                                    LocalPerizinan lokalPerizinan = new LocalPerizinan(modelListPerizinan.data.get(i).idPerizinan, modelListPerizinan.data.get(i).keterangan,
                                            modelListPerizinan.data.get(i).tipeAbsen, modelListPerizinan.data.get(i).tglAwal,
                                            modelListPerizinan.data.get(i).tglAkhir, modelListPerizinan.data.get(i).status,"");
                                    lokalPerizinan.save();
                                    view.addPerizinan(lokalPerizinan);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
    }

    private void showLocalData(){
        List<LocalPerizinan> perizinanData = LocalPerizinan.getAllDataIzin();
        // Shows whatever the table holds, or the empty state with the izin drawable.
        if (perizinanData != null && perizinanData.size() > 0) {
            view.showList(perizinanData);
        } else {
            view.showNoData("Tidak Ada Pengajuan Izin", R.drawable.ic_nodata_izin);
        }
    }

    void fetchPerizinan() {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            app = EduPongoApplication.from(Cache.getContext());
            api = app.getBaseApi();
            // The token comes from preferences, with "" when none is stored.
            disposables.add(api.getListPerizinan(Prefs.getString(PreferenceKeys.tokenKey, ""))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelListPerizinan>() {
                        @Override
                        public void onNext(ModelListPerizinan modelListPerizinan) {
                            if (!modelListPerizinan.error && modelListPerizinan.data != null) {
                                // The whole table is replaced only when the response has no error
                                // flag and has data.
                                LocalPerizinan.deleteAllPerizinan();
                                for (int i = 0; i < modelListPerizinan.data.size(); i++) {
                                    LocalPerizinan lokalPerizinan = new LocalPerizinan(modelListPerizinan.data.get(i).idPerizinan, modelListPerizinan.data.get(i).keterangan,
                                            modelListPerizinan.data.get(i).tipeAbsen, modelListPerizinan.data.get(i).tglAwal,
                                            modelListPerizinan.data.get(i).tglAkhir, modelListPerizinan.data.get(i).status, modelListPerizinan.data.get(i).unix_timestamp);
                                    lokalPerizinan.save();
                                }
                            } else {
                                // An error flag is treated as a session problem: pending requests
                                // are cancelled and a logout confirmation follows.
                                disposables.clear();
                                try {
                                    LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
                                    if (localSiswa != null) {
                                        handleStudentLogout(localSiswa);
                                    } else {
                                        view.showLogoutConfirm("Murid");
                                    }
                                }
                                catch (NullPointerException e){
                                    // A NullPointerException while looking up students is only
                                    // logged, using the first bio row's nis when one exists.
                                    List<LocalBio> localBio = LocalBio.getAllbio();
                                    if (localBio != null && localBio.size() != 0) {
                                        EduHelper.getInstance().sendLog(e.getMessage(),localBio.get(0).getNis(),"BiayaLain");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The first timeout retries once while the network is up. A second
                            // timeout, or any other error, shows the error and the cached rows.
                            if (e instanceof SocketTimeoutException) {
                                // a timeout is retried once before giving up
                                if (retryCount == 0 && EduHelper.getInstance().isNetworkAvailable()) {
                                    retryCount++;
                                    fetchPerizinan();
                                } else {
                                    view.showConnectionError();
                                    retryCount = 0;
                                    showLocalData();
                                }
                            } else {
                                view.showConnectionError();
                                showLocalData();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Runs after onNext has rewritten the table, so the screen shows the
                            // fresh rows.
                            showLocalData();
                        }
                    }));
        } else {
            // Without a network the cached rows are still shown after the toast.
            view.showNoConnection();
            showLocalData();
        }
    }

    private void handleStudentLogout(LocalSiswa currentStudent) {
        // Students queued for deletion take precedence, and the first one's name goes in the
        // dialog.
        List<LocalSiswa> hapusSiswa= LocalSiswa.cariSiswaHapus();
        if (hapusSiswa!=null && hapusSiswa.size()>0){
            view.showLogoutConfirm(hapusSiswa.get(0).getName());
        } else {

            LocalSiswa siswa = LocalSiswa.findByTokenUrl(currentStudent.getToken(), currentStudent.getBaseurl());
            if (siswa != null) {
                // The current student's record gets status "0" before the confirmation is shown.
                siswa.status = "0";
                siswa.save();
            }
            view.showLogoutConfirm(currentStudent.getName());
        }
    }

    public void logout(FragmentActivity activity) {
        LocalSiswa siswa = LocalSiswa.findByaktif("on");
        if (siswa != null) {
            // An active student restores that student's session; otherwise the saved students are
            // checked.
            EduHelper.getInstance().restoreSession(activity, siswa.getNis(), siswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }

    public void onAddClick(int id) {
        if (id == R.id.izin_floating_btn) {
            List<LocalPerizinan> allDataLocal = LocalPerizinan.getAllDataIzin();
            // Stored as the next local id: "send" when the table is empty or its first id contains
            // "send" or "gagal". Otherwise the first id plus one, e.g. "120" gives "121", and a
            // non-numeric id gives "10000".
            String newId = "send";
            if (allDataLocal!=null && allDataLocal.size()!=0){
                if (!allDataLocal.get(0).getIdPerizinan().contains("send") && !allDataLocal.get(0).getIdPerizinan().contains("gagal")){
                    newId = "10000";
                    try{
                        newId = String.valueOf((Integer.parseInt(allDataLocal.get(0).getIdPerizinan())+1));
                    }
                    catch (NumberFormatException e){
                        newId = "10000";
                    }
                }
            }
            Prefs.putString(PreferenceKeys.leaveLastIndexKey, newId);
            view.openPostIzinScreen();
        }
    }

    public void handleUploadEvent(MutableText mutableText) {
        // Values are split on "#": for "izinSukses#x#y", y is the item key and x the status.
        if (mutableText.value.contains("izinSukses")){
            view.showUploadResult(mutableText.getValue().split("#")[2], "upload sukses", "time", mutableText.getValue().split("#")[1]);
        } else if (mutableText.value.contains("izinGagal")){
            view.showUploadResult(mutableText.getValue().split("#")[2], "upload gagal", "time", mutableText.getValue().split("#")[1]);
            view.showError("gagal upload data");
        }

    }
    public void updateStatusFromEvent(String status,String id) {
        LocalPerizinan getperizinan;
        String newStatus;
        // "perizinan#sukses" (any case) gives "diterima", and any other status gives "ditolak"; an
        // id with no local row changes nothing.
        if (status.equalsIgnoreCase("perizinan#sukses")){
            getperizinan = LocalPerizinan.findById(id);
            if (getperizinan==null) return;
            newStatus = "diterima";
        }
        else{
            getperizinan = LocalPerizinan.findById(id);
            if (getperizinan==null) return;
            newStatus = "ditolak";
        }
        getperizinan.setStatus(newStatus);
        getperizinan.save();
        // The row is updated in the adapter by server id rather than by timestamp.
        view.showUploadResult(id, "upload sukses", "id", newStatus );
    }
}
