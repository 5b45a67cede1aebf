/*
 * Fetches the entries from the server through BaseAPI with RxJava, replaces the LocalBiayaLain
 * table with the response, and then shows the stored rows through BiayaLainView. When offline or
 * on errors it falls back to whatever rows are already stored. It also keeps selectedDetails, the
 * ModelDetailBiayaLain list that a tap either fills and opens at once or builds up row by row, and
 * that openDetailList hands to the detail screen. attachView must be called before any load or
 * tap, since it creates both the CompositeDisposable and the selection list. detachView cancels
 * pending requests and drops the view. A server response flagged as an error leads to the student
 * session handling and a dialog instead of a list.
 */
package com.quateren.android.biayalain;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.Cache;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelBiayaLainVa;
import com.quateren.android.model.ModelDetailBiayaLain;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class BiayaLainPresenter {

    private CompositeDisposable disposables;
    BiayaLainView view;
    /**
     * Rebuilt on every attach and cleared whenever a list is shown, so selections do not outlive
     * the rows they came from.
     */
    ArrayList<ModelDetailBiayaLain> selectedDetails;
    /**
     * Counts timeout retries across calls to loadBiayaLain; onError holds the limit.
     */
    int retryCount = 0;
    EduPongoApplication application;
    BaseAPI api;

   @Inject
    public BiayaLainPresenter() {}

    public void attachView(BiayaLainView view) {
        this.view = view;
        // A new CompositeDisposable is made on every attach, since detachView clears the old one.
        disposables = new CompositeDisposable();
        selectedDetails = new ArrayList<>();
        selectedDetails.clear();
    }

    public void detachView(){
        this.view = null;
        // Disposing the pending request stops its callbacks, which would otherwise call into the
        // now-null view.
        disposables.clear();
    }

    /**
     * refresh and loading pass straight to setButtonsState to choose the swipe indicator, the
     * shimmer, or neither; a retry passes them on again unchanged.
     */
    public void loadBiayaLain(boolean refresh, boolean loading){
        System.out.println("??? masuk");
        if (EduHelper.getInstance().isNetworkAvailable()){
            // The indicator is shown only on the network path; the offline branch goes straight to
            // hideLoading.
            view.setButtonsState(refresh,loading);
            System.out.println("??? masuk inet");
            application = EduPongoApplication.from(Cache.getContext());
            api = application.getBaseApi();
            // The request runs on the io scheduler and its results arrive on the main thread, so
            // each callback below can update views directly. The token is read from preferences
            // with an empty default.
            disposables.add(
                    api.getBiayaLainVa(Prefs.getString(PreferenceKeys.tokenKey, ""))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(new DisposableObserver<ModelBiayaLainVa>(){

                                @Override
                                public void onNext(ModelBiayaLainVa modelBiayaLainVa) {
                                    // Only a response without the error flag and with data
                                    // replaces the stored rows; onComplete then shows them from
                                    // the table.
                                    if (!modelBiayaLainVa.error && modelBiayaLainVa.data != null) {
                                        // Old rows are deleted before the insert, so the table
                                        // mirrors the response instead of accumulating copies.
                                        if (LocalBiayaLain.getBiayaLain() != null){
                                            LocalBiayaLain.deleteAllbiayaLain();
                                        }
                                        for (int i = 0 ; i <modelBiayaLainVa.data.size();i++) {
                                            // Each response row becomes one saved LocalBiayaLain
                                            // row; the literal "0" is passed in the slot between
                                            // tipe and nomorVa.
                                            LocalBiayaLain localBiayaLain = new LocalBiayaLain(modelBiayaLainVa.data.get(i).idBiayaLain, modelBiayaLainVa.data.get(i).nama, modelBiayaLainVa.data.get(i).jumlah,modelBiayaLainVa.data.get(i).terbayar,modelBiayaLainVa.data.get(i).sisa,modelBiayaLainVa.data.get(i).jumlah2,modelBiayaLainVa.data.get(i).batasBayar,modelBiayaLainVa.data.get(i).batasBayar2,modelBiayaLainVa.data.get(i).keterangan,modelBiayaLainVa.data.get(i).tipe, "0",modelBiayaLainVa.data.get(i).nomorVa);
                                            localBiayaLain.save();
                                        }
                                    }
                                    else
                                    {
                                        // Clearing disposes this observer, so onComplete is not
                                        // delivered and no list is shown for an error response.
                                        disposables.clear();
                                        try {
                                            // With a student marked "on", the inactive-student
                                            // handling picks the dialog text; without one the
                                            // dialog shows the fixed text "Murid".
                                            LocalSiswa studentObj = LocalSiswa.findByaktif("on");
                                            if (studentObj != null) {
                                                handleInactiveStudent(studentObj);
                                            } else {
                                                view.showMessage("Murid");
                                            }
                                        } catch (NullPointerException e) {
                                            List<LocalBio> bios = LocalBio.getAllbio();
                                            if (bios != null && bios.size() != 0) {
                                                EduHelper.getInstance().sendLog(e.getMessage(), bios.get(0).getNis(), "BiayaLain");
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("??? masuk eror"+e.getMessage());
                                    if (e instanceof SocketTimeoutException) {
                                        // A timeout is retried while retryCount is 0 or 1 and the
                                        // network is up. The first timeout retries and moves the
                                        // count to 1, the second retries and moves it to 2, and a
                                        // third falls through to the error path. The retry reuses
                                        // the same flags, so the same indicator appears again.
                                        if (retryCount <=1 && EduHelper.getInstance().isNetworkAvailable()) {
                                            loadBiayaLain(refresh,loading);
                                            retryCount++;
                                        } else {
                                            view.showConnectionError();
                                            view.hideLoading();
                                            // Stored rows from an earlier load are shown when
                                            // present; noActif is true when findByaktif finds
                                            // nothing.
                                            if (LocalBiayaLain.getBiayaLain() == null || LocalBiayaLain.getBiayaLain().size() == 0)
                                            {
                                                view.showNoData();
                                            } else {
                                                if (LocalBiayaLain.findByaktif() == null)
                                                {
                                                    view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),true);
                                                }
                                                else {
                                                    view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),false);
                                                }
                                                selectedDetails.clear();
                                            }
                                        }

                                    } else {
                                        // Any other failure shows a snackbar through showError,
                                        // then uses the same stored-row fallback as a timeout.
                                        view.hideLoading();
                                        view.showError();
                                        if (LocalBiayaLain.getBiayaLain() == null || LocalBiayaLain.getBiayaLain().size() == 0) {
                                            view.showNoData();
                                        }
                                        else {
                                            if (LocalBiayaLain.findByaktif() == null)
                                            {
                                                view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),true);
                                            }
                                            else {
                                                view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),false);
                                            }
                                            selectedDetails.clear();
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Reached after a successful stream; if onNext stored rows,
                                    // the table holds exactly those, and an empty table shows the
                                    // empty state.
                                    view.hideLoading();
                                    System.out.println("??? masuk complite");
                                    if (LocalBiayaLain.getBiayaLain().size()!= 0){
                                        if (LocalBiayaLain.findByaktif() == null)
                                        {
                                            view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),true);
                                        }
                                        else {
                                            view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),false);
                                        }
                                        selectedDetails.clear();
                                    }
                                    else {
                                            view.showNoData();
                                    }

                                }
                            })
            );
        }
        else {
            // Offline, the stored rows are shown as they are, with the same noActif rule as the
            // online paths.
            view.hideLoading();
            view.showNoInternet();
            if (LocalBiayaLain.getBiayaLain().size()!= 0){
                if (LocalBiayaLain.findByaktif() == null)
                {
                    view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),true);
                }
                else {
                    view.showLocalBiayaLain(LocalBiayaLain.getBiayaLain(),false);
                }
                selectedDetails.clear();
            }
            else {
                view.showNoData();
            }

        }
    }

    private void handleInactiveStudent(LocalSiswa studentObj) {
        // A non-empty result from cariSiswaHapus takes precedence: its first student's name goes
        // into the dialog and nothing is saved.
        List<LocalSiswa> theStudent = LocalSiswa.cariSiswaHapus();
        if (theStudent != null && theStudent.size() > 0) {
            view.showMessage( theStudent.get(0).getName());
        } else {
            // Otherwise the student stored under the same token and base URL gets status "0" and
            // is saved, and then the dialog names the active student.
            LocalSiswa studentObjExtra = LocalSiswa.findByTokenUrl(studentObj.getToken(), studentObj.getBaseurl());
            if (studentObjExtra != null) {
                studentObjExtra.status = "0";
                studentObjExtra.save();
            }
            view.showMessage(studentObj.getName());
        }
    }

    public void openDetailList()
    {
        // Does nothing while the selection is null or empty, so the button has no effect until a
        // row has been toggled on.
        if (selectedDetails != null && selectedDetails.size()>0 ) {
            view.showBiayaLain(selectedDetails);
        }
    }

    /**
     * position indexes a fresh LocalBiayaLain.getBiayaLain() query, so that query must return rows
     * in the same order as the list the adapter shows.
     */
    public void onItemClicked(int position, boolean dataLoaded, boolean isLoadingMore) {
        // Opening details starts a new list; a toggle keeps the rows picked so far.
        if (dataLoaded && !isLoadingMore ){
            selectedDetails.clear();
            if (LocalBiayaLain.getBiayaLain() != null && LocalBiayaLain.getBiayaLain().size()!= 0)
            {
                // Every row sharing the tapped row's id is collected, compared ignoring case. For
                // example, with ids A, B, a, tapping row 0 collects rows 0 and 2 and opens them at
                // once.
                String idBiayaLain = LocalBiayaLain.getBiayaLain().get(position).getIdBiayaLain();
                for (int x = 0 ; x <LocalBiayaLain.getBiayaLain().size(); x++){
                    if (LocalBiayaLain.getBiayaLain().get(x).getIdBiayaLain().equalsIgnoreCase(idBiayaLain))
                    {
                        selectedDetails.add(new ModelDetailBiayaLain(LocalBiayaLain.getBiayaLain().get(x).getIdBiayaLain(), LocalBiayaLain.getBiayaLain().get(x).getNama(), LocalBiayaLain.getBiayaLain().get(x).getJumlah(),LocalBiayaLain.getBiayaLain().get(x).getTerbayar(),LocalBiayaLain.getBiayaLain().get(x).getSisa(),LocalBiayaLain.getBiayaLain().get(x).getJumlah2(),LocalBiayaLain.getBiayaLain().get(x).getBatasBayar(),LocalBiayaLain.getBiayaLain().get(x).getBatasBayar2(),
                                LocalBiayaLain.getBiayaLain().get(x).getKeterangan(),LocalBiayaLain.getBiayaLain().get(x).getTipe(),LocalBiayaLain.getBiayaLain().get(x).getNoVa()));

                    }
                }
                view.showBiayaLain(selectedDetails);
            }

        }
        else {
            if (LocalBiayaLain.getBiayaLain() != null && LocalBiayaLain.getBiayaLain().size()!= 0)
            {
                LocalBiayaLain localBiayaLain = LocalBiayaLain.getBiayaLain().get(position);
                if (localBiayaLain !=null )
                {
                    // Only "0" and "1" are handled; any other value returns without touching the
                    // button.
                    if (localBiayaLain.getSelected().equals("0"))
                    {
                        // A row whose sisa is exactly "0" cannot be picked, so a tap on it changes
                        // nothing.
                        if (localBiayaLain.getSisa().equals("0"))
                        {
                            return;
                        }
                        localBiayaLain.setSelected("1");
                        // The flag is saved to the table so the adapter, redrawn by showSelection,
                        // and later queries both see it.
                        localBiayaLain.save();
                        selectedDetails.add(new ModelDetailBiayaLain(localBiayaLain.getIdBiayaLain(), localBiayaLain.getNama(), localBiayaLain.getJumlah(),localBiayaLain.getTerbayar(),localBiayaLain.getSisa(),localBiayaLain.getJumlah2(),localBiayaLain.getBatasBayar(),localBiayaLain.getBatasBayar2(),
                                localBiayaLain.getKeterangan(),localBiayaLain.getTipe(),localBiayaLain.getNoVa()));
                        System.out.println("??? sizeb" +selectedDetails.size());
                        // After an add the list is never empty, so this path always returns here
                        // with the belumbayar drawable.
                        if (selectedDetails.size() >0 ){
                            view.showSelection(R.drawable.button_belumbayar);
                            return;
                        }
                    }
                    else if (localBiayaLain.getSelected().equals("1"))
                    {
                        localBiayaLain.setSelected("0");
                        localBiayaLain.save();
                        // Every entry with the row's id is removed, compared case-sensitively,
                        // unlike the case-insensitive match in the detail branch.
                        Iterator itr = selectedDetails.iterator();
                        while (itr.hasNext())
                        {
                            ModelDetailBiayaLain temp = (ModelDetailBiayaLain) itr.next();
                            if (temp.idBiayaLain.equals(localBiayaLain.getIdBiayaLain()))
                            {
                                itr.remove();
                            }
                        }
                        System.out.println("??? sizeb" +selectedDetails.size());
                        if (selectedDetails.size() >0 ){
                            view.showSelection(R.drawable.button_belumbayar);
                            return;
                        }
                    }
                    else {
                        return;
                    }
                    // Reached only when unselecting emptied the list, which switches the button to
                    // the sudahbayar drawable.
                    view.showSelection(R.drawable.button_sudahbayar);
                }
            }
        }

    }

    public void showStudentSelector(FragmentActivity activity) {
        // Runs when the dialog is confirmed: an active student's session is restored from its nis
        // and base URL; otherwise EduHelper checks the saved students.
        LocalSiswa localSiswa = LocalSiswa.findByaktif("on");
        if (localSiswa != null) {
            EduHelper.getInstance().restoreSession(activity, localSiswa.getNis(), localSiswa.getBaseurl());
        } else {
            EduHelper.getInstance().checkSavedStudents();
        }
    }


}
