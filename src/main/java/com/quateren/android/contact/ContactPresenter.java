/*
 * Decides what the contact screen shows. start either forwards a "kategori" argument to openChat
 * or loads the contacts, fetching them from the server when online and then always displaying the
 * stored LocalContact rows. The view and a CompositeDisposable are set by attachView and released
 * by detachView, so attachView must come before start and detachView after it.
 */
package com.quateren.android.contact;

import android.os.Bundle;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelContactChat;
import com.quateren.android.model.local.LocalContact;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Keeps the four chat contacts (kategori "1" admin, "2" keuangan, "3" wali kelas, "4" group) in
 * LocalContact and hands them to the view. The chosen kategori is stored under
 * messageCategoryKey, which the chat screen reads.
 */
public class ContactPresenter {

    private ContactView view;
    private CompositeDisposable disposables;
    private BaseAPI api;
    private EduPongoApplication app;

    @Inject
    public ContactPresenter() {

    }

    public void attachView(ContactView viewAttach) {
        view = viewAttach;
        // A fresh container is made on each attach, since detachView clears the old one.
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        view = null;
        // Clearing disposes an unfinished contact request, so its callbacks no longer run against
        // the null view.
        disposables.clear();
    }

    /**
     * A "kategori" argument (from a feedback notification) opens that chat at once. It is removed
     * from the arguments, so coming back from the chat shows the list instead.
     */
    public void start(Bundle arguments) {
        if (arguments != null && arguments.getString("kategori") != null) {
            String kategori = arguments.getString("kategori");
            arguments.remove("kategori");
            openChat(kategori);
            return;
        }
        loadContacts();
    }

    public void openChat(String kategori) {
        // The category is stored before the view switches screens, so it is already in place when
        // the chat screen starts.
        Prefs.putString(PreferenceKeys.messageCategoryKey, kategori);
        view.openChat(kategori);
    }

    /**
     * Online, the server's list replaces the stored one; offline or on an error the stored list is
     * shown.
     */
    void loadContacts() {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            // The API object is looked up again on each online load instead of being kept from the
            // constructor.
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();
            disposables.add(api.getContact(Prefs.getString(PreferenceKeys.tokenKey, ""))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelContactChat>() {
                        @Override
                        public void onNext(ModelContactChat modelContactChat) {
                            // Only a good answer replaces the stored list; an error flag or
                            // missing data keeps the old rows. For example, a reply with three
                            // contacts deletes every row and saves those three.
                            if (!modelContactChat.error && modelContactChat.data != null) {
                                LocalContact.deleteAllContact();
                                for (int i = 0; i < modelContactChat.data.size(); i++) {
                                    ModelContactChat.Data contact = modelContactChat.data.get(i);
                                    new LocalContact(contact.unread, contact.pesan, contact.kategori, contact.waktu).save();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Both end paths show the stored rows, so the list appears once per
                            // load whether or not the request worked.
                            showLocalContacts();
                        }

                        @Override
                        public void onComplete() {
                            showLocalContacts();
                        }
                    }));
        } else {
            showLocalContacts();
        }
    }

    private void showLocalContacts() {
        view.showContacts(LocalContact.getAllContact());
    }
}
