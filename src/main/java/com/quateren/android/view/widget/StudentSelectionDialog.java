/*
 * Dialog listing locally stored LocalSiswa records and reporting the chosen record's token, base
 * URL and identifier through StudentSelectListener. All setup runs in the constructor in a fixed
 * order: window feature, layout, background, view binding and finally the list, so the views exist
 * before loadStudents uses them. A tap on a stored row passes that row's token, baseurl and user
 * id, falling back to the nis when the user id is null or empty. A tap past the stored rows passes
 * "login" for all three values. After either callback the dialog dismisses.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.StudentAdapter;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class StudentSelectionDialog extends Dialog implements ChatItemListener {
    public Activity activity;
    TextView titleView;
    RecyclerView studentList;
    StudentAdapter adapter;
    LinearLayoutManager layoutManager;
    public StudentSelectListener callback;

    public StudentSelectionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_siswa);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        bindViews();
        loadStudents();
    }

    private void loadStudents(){
        List<LocalSiswa> siswa = LocalSiswa.getAllsiswa();
        // With no stored students the adapter is never set and the title keeps its layout text.
        if (siswa.size()!=0){
            setupStudentList();
        }
    }

    private void setupStudentList(){
        try{
            // languageKey 1 selects the English title; any other value, including the default 0,
            // gives Indonesian.
            if(Prefs.getInt(PreferenceKeys.languageKey, 0) == 1){
                titleView.setText("Choose a Student ");
            }else {
                titleView.setText("Pilih Siswa");
            }
            adapter = new StudentAdapter(getContext(), LocalSiswa.getAllsiswa());
            layoutManager = new LinearLayoutManager(getContext());
            studentList.setLayoutManager(layoutManager);
            studentList.setAdapter(adapter);
            adapter.setListener(this);
        }catch (Exception e){
            EduHelper.getInstance().sendLog(e.getMessage(),LocalBio.getAllbio().get(0).getNis(),
                    EduPongoApplication.getAppComponent().getContext().getClass().getSimpleName());
        }

    }

    private void bindViews() {
        titleView = findViewById(R.id.dialog_add_judul);
        studentList = findViewById(R.id.dialod_add_recycler);
    }


    @Override
    public void onItemClick(int position, View v) {
        // Positions are matched against a fresh read of the stored rows on each tap.
        List<LocalSiswa> students = LocalSiswa.getAllsiswa();
        if (position < students.size()) {
            if (students.get(position).getUserId() != null && !students.get(position).getUserId().equals("")) {
                callback.onStudentSelected(students.get(position).getToken(),students.get(position).getBaseurl(),students.get(position).getUserId());
            } else {
                callback.onStudentSelected(students.get(position).getToken(),students.get(position).getBaseurl(),students.get(position).getNis());
            }
        } else {
            if (position < students.size()) {
                return;
            } else {
                callback.onStudentSelected("login","login","login");
            }
        }
        dismiss();
    }


    /**
     * Must be called before any tap, since onItemClick calls the callback without a null check.
     */
    public void setCallback(StudentSelectListener callback) {
        this.callback = callback;
    }

    public interface StudentSelectListener {
        void onStudentSelected(String token, String baseURl,String NIS);
    }
}
