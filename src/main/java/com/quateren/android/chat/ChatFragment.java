/*
 * Shows one chat conversation in a RecyclerView and passes user actions (sending text, attaching a
 * camera photo or file, opening an attachment) to a LiveChatPresenter, which answers through the
 * ChatView methods to fill, extend or rebuild the list and to open other screens. setupView must
 * run its steps in order: injection fills the presenter, the presenter is attached, views are
 * bound, and only then does initChat wire the buttons. onDestroyView detaches the presenter again.
 * The message category read from Prefs (default "0") goes with every send, load, resend and fetch.
 * Request code 333 serves both the permission request and the camera capture, and 666 serves the
 * file picker.
 */
package com.quateren.android.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.ChatAdapter;
import com.quateren.android.imagedetail.ImageDetailFragment;
import com.quateren.android.chat.sentfile.SentFileFragment;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.AttachmentBottomSheet;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.OnItemSelectedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;

public class ChatFragment extends BaseFragment implements ChatView, ChatItemListener, OnItemSelectedListener {

    /**
     * Filled by injectDependencies through the generated injector. Almost every method uses it, so
     * nothing may call into the presenter before setupView has run.
     */
    @Inject
    LiveChatPresenter presenter;

    /**
     * Created in setupChatList. showMessages and appendChats use it, so setupChatList has to have
     * run before either is called.
     */
    ChatAdapter adapter;
    RecyclerView chatList;
    EditText messageInput;
    ImageButton sendButton;
    ImageButton attachButton;
    /**
     * Read by the paging scroll listener in setupChatList to tell when the first item is on
     * screen.
     */
    LinearLayoutManager layoutManager;
    /**
     * Hidden in bindViews. onItemSelected fills it with the current date and shows it only while
     * the list is scrolling.
     */
    TextView dateText;
    /**
     * Where the camera writes its photo. openCamera sets it, and onActivityResult hands it to the
     * presenter when code 333 comes back with RESULT_OK.
     */
    File cameraFile;

    boolean isReady = false;
    /**
     * Lets only one fetch of older messages run at a time. The scroll listener clears it before
     * calling fetchForCategory, and appendChats or setupChatList set it again.
     */
    boolean canLoadMore = false;
    /** What asked for the permissions: the attach button, or the chat item at this position. */
    boolean attachRequested = false;
    /**
     * A value of -1 means no chat item is waiting. onRequestPermissionsResult puts both flags back
     * to their defaults after every result for code 333.
     */
    int requestedPosition = -1;

    /**
     * Every matching broadcast goes to the presenter. It is registered in onStart and unregistered
     * in onStop, and those two must stay paired.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.onNewMessageIntent(intent);
        }
    };

    /**
     * Gathers those of camera, read storage and write storage that are not yet granted. If the
     * list is empty it returns true; otherwise it requests only the missing ones under code 333
     * and returns false, and the answer comes later in onRequestPermissionsResult. For example, if
     * only CAMERA is missing, a one-element array is requested.
     */
    private boolean checkPermissions(){
        int CAMERAPermission= ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int READPermission= ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITEPermission= ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions =new ArrayList<>();

        if (CAMERAPermission != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.CAMERA);
        }
        if (READPermission != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (WRITEPermission != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.isEmpty()){
            return true;
        }else{
            ActivityCompat.requestPermissions(getActivity(),permissions.toArray(new String[permissions.size()]), 333);
            return false;
        }
    }

    /**
     * The permission check here ignores its result and sets neither flag, so a grant that follows
     * it opens nothing. The buttons are wired last because they depend on the presenter and the
     * bound views.
     */
    private void initChat() {
        presenter.onBundleText(getArguments());
        checkPermissions();
        setupSendButton();
        setupAttachButton();
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the trimmed text with the current category. The input is cleared right
                // after, whatever the presenter does with the text.
                presenter.sendIfNotEmpty(messageInput.getText().toString().trim(), Prefs.getString(PreferenceKeys.messageCategoryKey, "0"));
                messageInput.setText("");
            }
        });
    }

    /**
     * Must run before initChat, because the button setup and later callbacks use these fields.
     */
    private void bindViews(View view) {
        chatList = view.findViewById(R.id.chat_chatlist);
        messageInput = view.findViewById(R.id.chat_tulis_pesan);
        attachButton = view.findViewById(R.id.chat_attach);
        sendButton = view.findViewById(R.id.chat_send);
        dateText = view.findViewById(R.id.chat_text_tanggal);
        dateText.setVisibility(View.GONE);
    }

    private void setupAttachButton() {
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later, a false result from checkPermissions records that the
                // attach button asked, so the dialog opens once the grant arrives. Older versions
                // grant permissions at install and open the dialog directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermissions()) {
                        attachRequested = true;
                    } else {
                        showAttachDialog();
                    }
                }else{
                    showAttachDialog();
                }
            }
        });
    }

    /**
     * The type string the user picks goes to presenter.onPickerType unchanged.
     */
    private void showAttachDialog() {
        AttachmentBottomSheet dialogFragment = new AttachmentBottomSheet();
        dialogFragment.show(getFragmentManager(), dialogFragment.getTag());
        dialogFragment.setListener(new AttachmentBottomSheet.AttachmentListener() {
            @Override
            public void onAttachmentSelected(String type) {
                presenter.onPickerType(type);
            }
        });
    }

    @Override
    public void showMessages(List<LocalLiveChat> messages) {
        // Adds the messages, redraws the whole list, then scrolls to the last item so the newest
        // message is on screen.
        adapter.addMessages(messages);
        adapter.notifyDataSetChanged();
        chatList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void showToast(String message) {
        // Posts to the UI thread, so the presenter may call this from a background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenter();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setMessageText(Object text) {
        // The argument goes through toString, so a null here throws a NullPointerException.
        messageInput.setText(text.toString());
    }

    @Override
    public void onItemClick(int position, View view) {
        // Works like the attach button: when permissions are missing, it stores the position so
        // the attachment opens after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissions()) {
                requestedPosition = position;
            }else{
                presenter.openAttachment(position);
            }
        }else{
            presenter.openAttachment(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 333){
            // Only the first result is checked. A grant carries on with what asked for it; a
            // denial asks no more.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // The attach button is checked first, so if both flags were set the item click is
                // dropped.
                if (attachRequested) {
                    showAttachDialog();
                } else if (requestedPosition >= 0) {
                    presenter.openAttachment(requestedPosition);
                }
            }
            attachRequested = false;
            requestedPosition = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the current category (false is passed as the second argument) and
        // asks the presenter to resend failed messages for it.
        presenter.loadCategory(Prefs.getString(PreferenceKeys.messageCategoryKey, "0"), false);
        presenter.resendFailed(Prefs.getString(PreferenceKeys.messageCategoryKey, "0"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_frgament;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // The order matters: the presenter must be injected before it is attached, and the views
        // must be bound before initChat uses them.
        injectDependencies();
        attachPresenter();
        bindViews(view);
        initChat();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the fragment is started, any local broadcast with this action reaches the
        // presenter, so the sender must use exactly this string.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public void injectDependencies() {
        // Builds the component on each call from the application component and a FragmentModule
        // bound to this fragment; injectChat then sets presenter.
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectChat(this);
    }

    public void attachPresenter() {
        presenter.attach(this);
    }

    @Override
    public void refreshChats(List<LocalLiveChat> messages) {
        // Redraws the old adapter, then replaces the adapter and layout manager through
        // setupChatList with the new list.
        adapter.notifyDataSetChanged();
        setupChatList(messages);
    }

    @Override
    public void showSentPage(String tipe) {
        // Passes the type under the key "tipe" and adds the change to the back stack as "sent", so
        // Back returns to the chat.
        Fragment sentFragment = new SentFileFragment();

        Bundle b = new Bundle();
        b.putString("tipe", tipe);
        sentFragment.setArguments(b);

        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("sent")
                .replace(R.id.main_container, sentFragment, "sent")
                .commit();
    }

    public void detachPresenter() {
        presenter.detach();
    }

    @Override
    public void openCamera() {
        // Goes on only if some app can handle image capture. If the file cannot be created, it
        // returns without any message.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {

            cameraFile = null;
            try {
                cameraFile = EduHelper.getInstance().createImageFile();
            } catch (IOException ex) {
                return;
            }
            if (cameraFile != null) {
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.quateren.android.provider", cameraFile);
                } else {
                    photoUri = Uri.fromFile(cameraFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 333);
            }
        }
    }

    @Override
    public void onSendDone() {

    }

    @Override
    public void onItemSelected(int position, String date) {
        // Each call adds one more scroll listener. The date label is shown while the list is
        // dragged (state 1) or settling (state 2) and hidden when it is idle.
        dateText.setText(date);
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == 1) || (newState == 2)) {
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void openFile(File file, String filetype) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri selected = Uri.fromFile(file);
            intent.setDataAndType(selected, filetype);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            showToast("No Application Available to View The File");
        }
    }

    @Override
    public void openFileWithProvider(File file, String filetype) {
        // Same as openFile, but with a FileProvider content URI; the read-grant flag lets the
        // viewer app open it.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri selected = FileProvider.getUriForFile(getContext(), "com.quateren.android.provider", file);
            intent.setDataAndType(selected, filetype);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            showToast("No Application Available to View The File");
        }
    }

    @Override
    public void appendChats(List<LocalLiveChat> messages) {
        // Older messages go in front. Scrolling to messages.size() keeps the old first message in
        // view: after 20 are prepended, position 20 is the message that used to be at the top.
        // Paging is then allowed again.
        adapter.prependMessages(messages);
        adapter.notifyDataSetChanged();
        chatList.scrollToPosition(messages.size());
        canLoadMore = true;
    }

    @Override
    public void pickFile() {
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf",
                "image/jpeg", "image/jpeg", "image/png", "image/gif"
        };

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Joins the types with "|" and cuts off the trailing separator, e.g.
        // "text/plain|application/pdf|" becomes "text/plain|application/pdf". On KitKat and later
        // the array is also passed as EXTRA_MIME_TYPES, so the picker can filter by each type. The
        // result comes back under code 666.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StringBuilder mimeTypesStr = new StringBuilder();
            for (int i = 0; i < mimeTypes.length; ++i) {
                mimeTypesStr.append(mimeTypes[i]).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }else {
            String mimeTypesStr = "";
            for (int i = 0; i < mimeTypes.length; ++i) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 666);
    }

    @Override
    public void showStudent(LocalSiswa siswa) {

    }

    @Override
    public void setupChatList(final List<LocalLiveChat> messages) {
        canLoadMore = true;
        // Each call builds a new adapter and layout manager, registers this fragment as the click
        // and date-header listener, scrolls to the last item, and adds another scroll listener for
        // paging.
        adapter = new ChatAdapter(getContext(), messages);

        layoutManager = new LinearLayoutManager(getContext());
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setDateHeader(this);
        chatList.scrollToPosition(adapter.getItemCount() - 1);
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load older messages once the top of the list is reached
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    // The listener holds the list passed in here, which must have more than 5
                    // messages. canLoadMore is cleared before the fetch, so further onScrolled
                    // calls at the top do not fetch again.
                    if (canLoadMore && messages.size() > 5) {
                        canLoadMore = false;
                        presenter.fetchForCategory(Prefs.getString(PreferenceKeys.messageCategoryKey, "0"));
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Code 333 hands over the stored cameraFile, and
        // 666 passes the returned Intent straight to the presenter.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            presenter.onCameraPhoto(cameraFile);
        }else if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            presenter.onFilePicked(data);
        }
    }

    @Override
    public void showImageDetail(String img) {
        Fragment imageFragment = new ImageDetailFragment();
        //add data
        Bundle b = new Bundle();
        // The detail screen reads the image under the key "imageurl"; Back returns to the chat
        // through the "detail" back-stack entry.
        b.putString("imageurl", img);
        imageFragment.setArguments(b);

        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("detail")
                .replace(R.id.main_container, imageFragment, "detail")
                .commit();
    }
}
