/*
 * Screen callbacks that PengumumanPresenter drives: redraw or append announcements, open a detail
 * by position and id, and show loading, empty and session-ended states.
 */
package com.quateren.android.announcement;

import com.quateren.android.model.local.LocalPengumuman;

import java.util.List;

public interface PengumumanView {
  void showPengumuman(List<LocalPengumuman> pengumumen);

  void showMessage(String siswa);

  void showEmpty();

  /**
   * The presenter passes only "baru" or "lama" as source.
   */
  void setListVisibility(int visibility, String source);

  void showLoading();

  void addPengumuman(LocalPengumuman lastSaved);

  void openDetail(int i, String id);
}
