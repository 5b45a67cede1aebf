/*
 * Looks up a report template by semester and position through LocalTempalteRapor, formats its
 * score and rank for the view, and downloads the report PDF with Retrofit. loadReport and
 * onDownloadClicked read the same "semester" and "posisi" arguments, so the shown entry and the
 * downloaded one share a list index. A download goes through requestDownload, then downloadFile,
 * then a background save; opening happens later, in openDownloadedFile. attachView must run first.
 */
package com.quateren.android.ui.tiperapor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.quateren.android.AppConfig;
import com.quateren.android.BaseAPI;
import com.quateren.android.R;
import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.disposables.CompositeDisposable;

public class TipeRaporPresenter {

    private int selectedPosition=0;
    TipeRaporView view;
    private CompositeDisposable disposables;
    @Inject
    public TipeRaporPresenter() {

    }
    private void requestDownload(String id,String nama,String idsemester) {
        // Connectivity is checked first so no request is built while offline; the user gets a
        // toast either way.
        if(EduHelper.getInstance().isNetworkAvailable()) {
            view.showMessage("Download");
            downloadFile(id,nama,idsemester);
        }
        else{
            view.showMessage("Tidak Ada Koneksi");
        }
    }

    void downloadFile(String id,String nama,String idsemester) {
        Retrofit retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl).toLowerCase().replace(" ", ""))
                .build();
        BaseAPI api = retrofit.create(BaseAPI.class);

        // The stored token is sent with the template id and the semester id; an empty string is
        // sent when no token is saved.
        Call<ResponseBody> call = api.downloadrapor2(Prefs.getString(PreferenceKeys.tokenKey, ""), id,idsemester);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("??? down gagal");

            }

            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Retrofit delivers onResponse on the main thread on Android, so the body is
                // written to disk on an AsyncTask background thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Only a PDF body is saved; anything else means the report is not uploaded yet
                        if(response.body()!=null&&response.body().contentType().toString().contains("application/pdf"))
                        EduHelper.getInstance().saveResponseToFile(response.body(), "2","Semester "+idsemester+" "+nama.trim()+".pdf", true,"tiperapor");
                        else
                            view.showMessage("Rapor Belum Diunggah");

                        return null;
                    }
                }.execute();
            }
        });
    }

    public void onDownloadClicked(int itemId, Bundle arguments) {
        if(itemId==R.id.item_rapor_tipe_tipe_download){
            if(arguments!=null&&arguments.get("posisi")!=null&&arguments.get("semester")!=null){
                // The list is reloaded on every click, and List.get throws
                // IndexOutOfBoundsException when "posisi" is past its end.
                List<LocalTempalteRapor> localTempalteRapors=LocalTempalteRapor.getAllsatuSemester(arguments.get("semester").toString());
                requestDownload(localTempalteRapors.get(arguments.getInt("posisi")).getIdtemplate(),
                        localTempalteRapors.get(arguments.getInt("posisi")).getNama(),
                        localTempalteRapors.get(arguments.getInt("posisi")).getId_semester());
            }


        }
    }




    public void loadReport(Bundle arguments) {
        if(arguments!=null&&arguments.get("posisi")!=null&&arguments.get("semester")!=null){
            List<LocalTempalteRapor> localTempalteRapors=LocalTempalteRapor.getAllsatuSemester(arguments.get("semester").toString());

            String nilai=localTempalteRapors.get(arguments.getInt("posisi")).getNilai();
            String ranking=localTempalteRapors.get(arguments.getInt("posisi")).getRanking();
            // A rank of "-" or one longer than two characters hides the rank views: "7" and "12"
            // are shown, while "123" and "-" are hidden. The score is cut to five characters, so
            // "87.654" becomes "87.65".
            if(ranking.equals("-")||ranking.length()>2)
                view.showReportDetail(localTempalteRapors.get(arguments.getInt("posisi")).getNama().trim(),nilai.length()>=5?nilai.substring(0,5):nilai,ranking,View.GONE);
            else
                view.showReportDetail(localTempalteRapors.get(arguments.getInt("posisi")).getNama().trim(),nilai.length()>=5?nilai.substring(0,5):nilai,ranking,View.VISIBLE);
        }
    }

    public void openDownloadedFile(Intent intent) {
        if(intent!=null&&intent.getStringExtra("path")!=null){
            File file=new File(intent.getStringExtra("path"));
            if(file.exists()){
                // The extension is the text after the first dot of the name, so "rapor.pdf" gives
                // "pdf", which maps to "application/pdf".
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().split("\\.")[1]);

                try {
                    // From API 24 on, file URIs can't be shared with other apps, so a FileProvider
                    // content URI is used there and older versions get the plain file URI.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        view.openFileProvider(file,mimeType);
                    }else{

                        view.openFileUri(file,mimeType);
                    }

                } catch (Exception e) {
                    Log.i(TipeRaporPresenter.class.toString(),e.toString());
                }
            }else{
                view.showMessage("File not Found");
            }
        }
    }


    public void attachView(TipeRaporView view) {
        this.view = view;
        disposables=new CompositeDisposable();
    }
}
