/*
 * Lets ContactPresenter fill the contact list or open one category's chat without depending on the
 * fragment class.
 */
package com.quateren.android.contact;

import com.quateren.android.model.local.LocalContact;

import java.util.List;

/**
 * Screen operations ContactPresenter calls. ContactFragment implements it.
 */
public interface ContactView {

    void showContacts(List<LocalContact> contacts);

    void openChat(String kategori);
}
