/*
 * Turns a stored image path into a loadable URL and passes it to the attached view.
 */
package com.quateren.android.imagedetail;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.service.PreferenceKeys;

import javax.inject.Inject;

public class ImageDetailPresenter {

    @Inject
    public ImageDetailPresenter() {
    }

    ImageDetailView view;


    public void loadImageUrl(String path){
        String server;
        String url;
        // Local files are opened directly, everything else comes from the school's server
        if (path.contains("Edupongo")){
            server = "file://";
        }else {
            // Builds an https host from the school-user preference, falling back to the default
            // when it is unset; the path is appended after the trailing slash.
            server = "https://"+Prefs.getString(PreferenceKeys.schoolUserKey,"tester")+".schoolapp.example/";
        }
        url = server+path;
        view.showImage(url);
    }

    public void attachView(ImageDetailView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

}
