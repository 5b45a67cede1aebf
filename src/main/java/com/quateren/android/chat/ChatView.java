/*
 * Lists the callbacks the presenter uses to drive the chat screen: filling, extending or
 * rebuilding the message list, showing toasts, setting the input text, and opening the camera,
 * file picker, files and detail pages.
 */
package com.quateren.android.chat;

import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.model.local.LocalSiswa;

import java.io.File;
import java.util.List;

/**
 * What LiveChatPresenter can ask of the chat screen. ChatFragment implements it and passes itself
 * in through attach.
 */
public interface ChatView {

    void showMessages(List<LocalLiveChat> messages);

    void showToast(String message);

    void hideLoading();

    void setMessageText(Object itemText);

    void refreshChats(List<LocalLiveChat> messages);

    void showSentPage(String type);

    void openCamera();

    void onSendDone();

    void openFile(File file, String filetype);

    void openFileWithProvider(File file, String filetype);

    void appendChats(List<LocalLiveChat> messages);

    void pickFile();

    void showStudent(LocalSiswa siswa);

    void setupChatList(List<LocalLiveChat> messages);

    void showImageDetail(String img);

}
