/*
 * Shows the stored chat contacts in a list and switches to one category's chat, while
 * ContactPresenter decides which of the two happens. setupView injects the presenter, attaches
 * this fragment as its view, finds the list and then calls presenter.start. That call either jumps
 * straight to a chat or loads the contacts and calls back showContacts. A row tap goes back
 * through the presenter, which records the category before calling openChat here. onDestroyView
 * detaches the view so that late network callbacks find no screen.
 */
package com.quateren.android.contact;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.adapter.ContactAdapter;
import com.quateren.android.chat.ChatFragment;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.model.local.LocalContact;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ItemClickListener;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the chat contacts by category, opened by MainActivity.showContact with the optional
 * argument "kategori". A pick opens ChatFragment for that category (tag "pesan").
 */
public class ContactFragment extends BaseFragment implements ContactView, ItemClickListener {

    @Inject
    ContactPresenter presenter;

    private RecyclerView contactList;
    private ContactAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // The order matters: presenter is null until injection, and start needs an attached view
        // because both of its paths call back into it.
        injectDependencies();
        attachPresenter();
        contactList = view.findViewById(R.id.contact_list);
        presenter.start(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .fragmentModule(new FragmentModule(this))
                .appComponent(EduPongoApplication.getAppComponent())
                .build()
                .injectContact(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    @Override
    public void showContacts(List<LocalContact> contacts) {
        // A new adapter is built on every call, and the listener is set on it so that row taps
        // reach onItemClick.
        adapter = new ContactAdapter(getContext(), contacts);
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactList.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(String kategori, View v) {
        presenter.openChat(kategori);
    }

    @Override
    public void openChat(String kategori) {
        ChatFragment chatFragment = new ChatFragment();
        // ChatFragment gets no arguments; the category reaches it under messageCategoryKey, which
        // presenter.openChat stored just before. The back stack entry lets Back return to this
        // list.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("pesan").replace(R.id.main_container, chatFragment, "pesan").commit();
    }
}
