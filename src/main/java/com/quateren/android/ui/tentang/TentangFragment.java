/*
 * Shows the app's version name, read from the package manager, in a text view, and logs an
 * "about_view" event when the view is set up.
 */
package com.quateren.android.ui.tentang;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quateren.android.R;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;

public class TentangFragment extends BaseFragment {


    TextView versionText;
    String versionName;

    @SuppressLint("SetTextI18n")
    private void loadVersion(){
        try {

            // If the package lookup fails, versionName stays null and the text then reads "version
            // null" through string concatenation.
            versionName=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("version "+versionName);
    }




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tentang;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {

        bindViews(view);
        // The views are bound first because loadVersion writes into versionText.
        loadVersion();

    }



    private void bindViews(View view){
        versionText=view.findViewById(R.id.about_versi);
        EduHelper.getInstance().logEvent("about_view");
    }

}
