/*
 * Implements FeatureComponent, so it must have one method for each screen that interface lists,
 * mostly fragments plus PostIzinActivity. Each public inject method forwards to a private helper
 * that builds a new presenter with its no-argument constructor, passes it with the target to that
 * screen's members-injector class, and returns the target. The nested builder requires a
 * FragmentModule and an AppComponent, and the component keeps the module in featureModule. Since
 * presenters are made per call, every injection gives a new presenter and no presenter is shared
 * between screens or calls.
 */
package com.quateren.android.di.component;

import com.quateren.android.di.FragmentModule;
import com.quateren.android.announcement.AnnouncementFragment;
import com.quateren.android.announcement.AnnouncementMembersInjector;
import com.quateren.android.announcement.PengumumanPresenter;
import com.quateren.android.announcementdetail.AnnouncementDetailFragment;
import com.quateren.android.announcementdetail.AnnouncementDetailMembersInjector;
import com.quateren.android.announcementdetail.AnnouncementDetailPresenter;
import com.quateren.android.attendance.AttendanceFragment;
import com.quateren.android.attendance.AttendanceFragment_MembersInjector;
import com.quateren.android.attendance.AttendancePresenter;
import com.quateren.android.biayalain.BiayaLainFragment;
import com.quateren.android.biayalain.BiayaLainFragmentInjector;
import com.quateren.android.biayalain.BiayaLainPresenter;
import com.quateren.android.ui.feature.biodata.BiodataFragment;
import com.quateren.android.ui.feature.biodata.BiodataFragmentMembersInjector;
import com.quateren.android.ui.feature.biodata.BiodataPresenter;
import com.quateren.android.chat.ChatFragment;
import com.quateren.android.chat.ChatFragmentMembersInjector;
import com.quateren.android.chat.LiveChatPresenter;
import com.quateren.android.contact.ContactFragment;
import com.quateren.android.contact.ContactFragmentMembersInjector;
import com.quateren.android.contact.ContactPresenter;
import com.quateren.android.home.HomeFragment;
import com.quateren.android.home.HomeFragment_MembersInjector;
import com.quateren.android.home.HomePresenter;
import com.quateren.android.imagedetail.ImageDetailFragment;
import com.quateren.android.imagedetail.ImageDetailMembersInjector;
import com.quateren.android.imagedetail.ImageDetailPresenter;
import com.quateren.android.biayalain.view.BiayaLainFragmentMembersInjector;
import com.quateren.android.biayalain.view.OtherFeePresenter;
import com.quateren.android.penjadwalan.PenjadwalanFragment;
import com.quateren.android.penjadwalan.PenjadwalanFragment_MembersInjector;
import com.quateren.android.penjadwalan.PenjadwalanPresenter;
import com.quateren.android.perizinan.PerizinanFragment;
import com.quateren.android.perizinan.PerizinanFragmentMembersInjector;
import com.quateren.android.perizinan.PerizinanPresenter;
import com.quateren.android.izin.post.PostIzinActivity;
import com.quateren.android.izin.post.PostIzinActivity_MembersInjector;
import com.quateren.android.izin.post.PostIzinPresenter;
import com.quateren.android.rapor.RaporFragment;
import com.quateren.android.rapor.RaporPresenter;
import com.quateren.android.rapor.RaporPresenterMembersInjector;
import com.quateren.android.rapor2.RaporSemesterInjector;
import com.quateren.android.rapor2.RaporSemesterPresenter;
import com.quateren.android.schedule.ScheduleFragment;
import com.quateren.android.schedule.ScheduleMembersInjector;
import com.quateren.android.schedule.SchedulePresenter;
import com.quateren.android.schoolprofile.SchoolProfileFragment;
import com.quateren.android.schoolprofile.SchoolProfileFragmentMembersInjector;
import com.quateren.android.schoolprofile.SchoolProfilePresenter;
import com.quateren.android.sekolahprofile.SekolahProfileFragment;
import com.quateren.android.sekolahprofile.SekolahProfileFragmentMembersInjector;
import com.quateren.android.sekolahprofile.SekolahProfilePresenter;
import com.quateren.android.chat.sentfile.SentFileFragment;
import com.quateren.android.chat.sentfile.SentFileInjector;
import com.quateren.android.chat.sentfile.SentFilePresenter;
import com.quateren.android.settings.SettingFragment;
import com.quateren.android.settings.SettingMembersInjector;
import com.quateren.android.settings.SettingPresenter;
import com.quateren.android.spp.payment.SppPresenter;
import com.quateren.android.spp.payment.TuitionFragment;
import com.quateren.android.spp.payment.TuitionMembersInjector;
import com.quateren.android.ui.tanggal.TanggalFragment;
import com.quateren.android.ui.tanggal.TanggalFragment_MembersInjector;
import com.quateren.android.ui.tanggal.TanggalPresenter;
import com.quateren.android.ui.tiperapor.TipeRaporFragment;
import com.quateren.android.ui.tiperapor.TipeRaporFragment_MembersInjector;
import com.quateren.android.ui.tiperapor.TipeRaporPresenter;

import dagger.internal.Preconditions;

public final class DaggerFeatureComponent implements FeatureComponent {
  /**
   * Holds the FragmentModule given to the builder; the field name differs from the builder setter
   * fragmentModule(...).
   */
  private final FragmentModule featureModule;

  private final DaggerFeatureComponent self = this;

  /**
   * Private, so instances come only from FeatureComponentBuilder.build once its checks pass.
   */
  private DaggerFeatureComponent(FragmentModule featureModuleParam, AppComponent appComponent) {

    this.featureModule = featureModuleParam;

  }

  /**
   * Callers chain fragmentModule(...) and appComponent(...) on the returned builder and then call
   * build().
   */
  public static FeatureComponentBuilder builder() {
    return new FeatureComponentBuilder();
  }

  private AnnouncementDetailFragment injectAnnouncementDetailMembers(AnnouncementDetailFragment instance) {
    // Each call constructs another AnnouncementDetailPresenter, so a fragment injected twice is
    // handed a second one.
    AnnouncementDetailMembersInjector.injectPresenter(instance, new AnnouncementDetailPresenter());
    return instance;
  }

  /**
   * Written out in full because the short name RaporFragment refers to the imported
   * rapor class. The two classes get different presenters.
   */
  private com.quateren.android.rapor2.RaporFragment injectRaporSemesterMembers( com.quateren.android.rapor2.RaporFragment instance) {
    // Uses RaporSemesterInjector and RaporSemesterPresenter, both from rapor2, to match the rapor2
    // fragment type in the signature.
    RaporSemesterInjector.injectPresenter(instance, new RaporSemesterPresenter());
    return instance;
  }

  private AttendanceFragment injectAttendanceMembers(AttendanceFragment instance) {
    // Injector class names vary across screens (underscore form here, other spellings elsewhere),
    // so each helper must name its own.
    AttendanceFragment_MembersInjector.injectPresenter(instance, new AttendancePresenter());
    return instance;
  }

  /**
   * This is the rapor RaporFragment. Its presenter is set through
   * RaporPresenterMembersInjector.
   */
  private RaporFragment injectRaporMembers(RaporFragment instance) {
    RaporPresenterMembersInjector.injectPresenter(instance, new RaporPresenter());
    return instance;
  }

  private BiodataFragment injectBiodataMembers(BiodataFragment instance) {
    // BiodataFragment and its presenter come from ui.feature.biodata rather than a top-level
    // package like most screens here.
    BiodataFragmentMembersInjector.injectPresenter(instance, new BiodataPresenter());
    return instance;
  }

  private SekolahProfileFragment injectSekolahProfileMembers(SekolahProfileFragment instance) {
    // SekolahProfileFragment and SchoolProfileFragment, handled in injectSchoolProfileMembers, are
    // separate classes from separate packages, each with its own presenter.
    SekolahProfileFragmentMembersInjector.injectPresenter(instance, new SekolahProfilePresenter());
    return instance;
  }

  private ContactFragment injectContactMembers(ContactFragment instance) {
    ContactFragmentMembersInjector.injectPresenter(instance, new ContactPresenter());
    return instance;
  }

  private ImageDetailFragment injectImageDetailMembers(ImageDetailFragment instance) {
    ImageDetailMembersInjector.injectPresenter(instance, new ImageDetailPresenter());
    return instance;
  }

  private TanggalFragment injectTanggalMembers(TanggalFragment instance) {
    TanggalFragment_MembersInjector.injectPresenter(instance, new TanggalPresenter());
    return instance;
  }

  /**
   * This is the biayalain BiayaLainFragment, paired with BiayaLainPresenter. The
   * biayalain.view class of the same name is handled in injectOtherFeeMembers.
   */
  private BiayaLainFragment injectBiayaLainMembers(BiayaLainFragment instance) {
    // BiayaLainFragmentInjector has no "Members" in its name; BiayaLainFragmentMembersInjector is
    // the biayalain.view one.
    BiayaLainFragmentInjector.injectPresenter(instance, new BiayaLainPresenter());
    return instance;
  }

  private PostIzinActivity injectPostIzinMembers(PostIzinActivity instance) {
    // PostIzinActivity is an activity, yet it is injected here in the same way as the fragments.
    PostIzinActivity_MembersInjector.injectPresenter(instance, new PostIzinPresenter());
    return instance;
  }

  private SentFileFragment injectSentFileMembers(SentFileFragment instance) {
    // SentFileFragment lives under chat.sentfile, and its injector class is named
    // SentFileInjector.
    SentFileInjector.injectPresenter(instance, new SentFilePresenter());
    return instance;
  }

  /**
   * HomePresenter here is the home class, not the home3 presenter that
   * DaggerActivityComponent uses.
   */
  private HomeFragment injectHomeMembers(HomeFragment instance) {
    HomeFragment_MembersInjector.injectPresenter(instance, new HomePresenter());
    return instance;
  }

  private TuitionFragment injectTuitionMembers(TuitionFragment instance) {
    // TuitionFragment's presenter class is SppPresenter, both from spp.payment.
    TuitionMembersInjector.injectPresenter(instance, new SppPresenter());
    return instance;
  }

  private SchoolProfileFragment injectSchoolProfileMembers(SchoolProfileFragment instance) {
    // Pairs with SchoolProfilePresenter from schoolprofile; the sekolahprofile pair is in
    // injectSekolahProfileMembers.
    SchoolProfileFragmentMembersInjector.injectPresenter(instance, new SchoolProfilePresenter());
    return instance;
  }

  private PerizinanFragment injectPerizinanMembers(PerizinanFragment instance) {
    PerizinanFragmentMembersInjector.injectPresenter(instance, new PerizinanPresenter());
    return instance;
  }

  private com.quateren.android.biayalain.view.BiayaLainFragment injectOtherFeeMembers(
      com.quateren.android.biayalain.view.BiayaLainFragment instance) {
    // Both BiayaLainFragmentMembersInjector and OtherFeePresenter come from biayalain.view,
    // matching the fully qualified fragment type.
    BiayaLainFragmentMembersInjector.injectPresenter(instance, new OtherFeePresenter());
    return instance;
  }

  private ScheduleFragment injectScheduleMembers(ScheduleFragment instance) {
    ScheduleMembersInjector.injectPresenter(instance, new SchedulePresenter());
    return instance;
  }

  private AnnouncementFragment injectAnnouncementMembers(AnnouncementFragment instance) {
    // AnnouncementFragment is paired with PengumumanPresenter, whose name does not follow the
    // fragment's.
    AnnouncementMembersInjector.injectPresenter(instance, new PengumumanPresenter());
    return instance;
  }

  private PenjadwalanFragment injectPenjadwalanMembers(PenjadwalanFragment instance) {
    // PenjadwalanFragment and ScheduleFragment, in injectScheduleMembers, are different classes
    // from different packages with different presenters.
    PenjadwalanFragment_MembersInjector.injectPresenter(instance, new PenjadwalanPresenter());
    return instance;
  }

  private ChatFragment injectChatMembers(ChatFragment instance) {
    // The chat injector's method is setPresenter, not injectPresenter as in every other helper
    // here.
    ChatFragmentMembersInjector.setPresenter(instance, new LiveChatPresenter());
    return instance;
  }

  private TipeRaporFragment injectTipeRaporMembers(TipeRaporFragment instance) {
    TipeRaporFragment_MembersInjector.injectPresenter(instance, new TipeRaporPresenter());
    return instance;
  }

  private SettingFragment injectSettingMembers(SettingFragment instance) {
    SettingMembersInjector.injectPresenter(instance, new SettingPresenter());
    return instance;
  }

  @Override
  public void injectAnnouncementDetail(AnnouncementDetailFragment fragment) {
    injectAnnouncementDetailMembers(fragment);
  }

  @Override
  public void injectRaporSemester( com.quateren.android.rapor2.RaporFragment fragment) {
    injectRaporSemesterMembers(fragment);
  }

  @Override
  public void injectAttendance(AttendanceFragment fragment) {
    injectAttendanceMembers(fragment);
  }

  @Override
  public void injectRapor(RaporFragment fragment) {
    injectRaporMembers(fragment);
  }

  @Override
  public void injectBiodata(BiodataFragment fragment) {
    injectBiodataMembers(fragment);
  }

  @Override
  public void injectSekolahProfile(SekolahProfileFragment fragment) {
    injectSekolahProfileMembers(fragment);
  }

  @Override
  public void injectContact(ContactFragment fragment) {
    injectContactMembers(fragment);
  }

  @Override
  public void injectImageDetail(ImageDetailFragment fragment) {
    injectImageDetailMembers(fragment);
  }

  @Override
  public void injectTanggal(TanggalFragment fragment) {
    injectTanggalMembers(fragment);
  }

  @Override
  public void injectBiayaLain(BiayaLainFragment fragment) {
    // Takes the imported biayalain class; the biayalain.view class must go through injectOtherFee.
    injectBiayaLainMembers(fragment);
  }

  @Override
  public void injectPostIzin(PostIzinActivity fragment) {
    injectPostIzinMembers(fragment);
  }

  @Override
  public void injectSentFile(SentFileFragment fragment) {
    injectSentFileMembers(fragment);
  }

  @Override
  public void injectHome(HomeFragment fragment) {
    injectHomeMembers(fragment);
  }

  @Override
  public void injectTuition(TuitionFragment fragment) {
    injectTuitionMembers(fragment);
  }

  @Override
  public void injectSchoolProfile(SchoolProfileFragment fragment) {
    injectSchoolProfileMembers(fragment);
  }

  @Override
  public void injectPerizinan(PerizinanFragment fragment) {
    injectPerizinanMembers(fragment);
  }

  @Override
  public void injectOtherFee(
      com.quateren.android.biayalain.view.BiayaLainFragment fragment) {
    injectOtherFeeMembers(fragment);
  }

  @Override
  public void injectSchedule(ScheduleFragment fragment) {
    injectScheduleMembers(fragment);
  }

  @Override
  public void injectAnnouncement(AnnouncementFragment fragment) {
    injectAnnouncementMembers(fragment);
  }

  @Override
  public void injectPenjadwalan(PenjadwalanFragment fragment) {
    injectPenjadwalanMembers(fragment);
  }

  @Override
  public void injectChat(ChatFragment fragment) {
    injectChatMembers(fragment);
  }

  @Override
  public void injectTipeRapor(TipeRaporFragment fragment) {
    injectTipeRaporMembers(fragment);
  }

  @Override
  public void injectSetting(SettingFragment fragment) {
    // A screen added to FeatureComponent needs both a helper and a forwarding override in this
    // class, or this class fails to compile.
    injectSettingMembers(fragment);
  }

  public static final class FeatureComponentBuilder {
    /**
     * Stored under featureModule although the setter is fragmentModule(...); it must be set before
     * build.
     */
    private FragmentModule featureModule;

    private AppComponent appComponent;

    private FeatureComponentBuilder() {
    }

    public FeatureComponentBuilder fragmentModule(FragmentModule featureModule) {
      // checkNotNull throws NullPointerException on null, so neither builder field can be set to
      // null.
      this.featureModule = Preconditions.checkNotNull(featureModule);
      return this;
    }

    public FeatureComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public FeatureComponent build() {
      // checkBuilderRequirement throws IllegalStateException if a setter was never called, so
      // fragmentModule(...) and appComponent(...) must both be called before build.
      Preconditions.checkBuilderRequirement(featureModule, FragmentModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerFeatureComponent(featureModule,appComponent);
    }
  }
}
