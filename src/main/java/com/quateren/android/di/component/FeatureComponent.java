/*
 * Declares the Dagger component for feature screens: it depends on AppComponent, uses
 * FragmentModule, and gives each screen, mostly fragments plus PostIzinActivity, its own inject
 * method taking that exact class. DaggerFeatureComponent implements every method by handing the
 * target a newly built presenter, so a screen calls the method for its own type on a built
 * component.
 */
package com.quateren.android.di.component;

import com.quateren.android.di.FragmentModule;
import com.quateren.android.announcement.AnnouncementFragment;
import com.quateren.android.announcementdetail.AnnouncementDetailFragment;
import com.quateren.android.attendance.AttendanceFragment;
import com.quateren.android.biayalain.BiayaLainFragment;
import com.quateren.android.ui.feature.biodata.BiodataFragment;
import com.quateren.android.chat.ChatFragment;
import com.quateren.android.contact.ContactFragment;
import com.quateren.android.home.HomeFragment;
import com.quateren.android.imagedetail.ImageDetailFragment;
import com.quateren.android.penjadwalan.PenjadwalanFragment;
import com.quateren.android.perizinan.PerizinanFragment;
import com.quateren.android.izin.post.PostIzinActivity;
import com.quateren.android.rapor.RaporFragment;
import com.quateren.android.schedule.ScheduleFragment;
import com.quateren.android.schoolprofile.SchoolProfileFragment;
import com.quateren.android.sekolahprofile.SekolahProfileFragment;
import com.quateren.android.chat.sentfile.SentFileFragment;
import com.quateren.android.settings.SettingFragment;
import com.quateren.android.spp.payment.TuitionFragment;
import com.quateren.android.ui.tanggal.TanggalFragment;
import com.quateren.android.ui.tiperapor.TipeRaporFragment;

import dagger.Component;

@Component(
        dependencies = {
                AppComponent.class
        },
        modules = {
                FragmentModule.class
        }
)
public interface FeatureComponent {
    // DaggerFeatureComponent implements this interface, so adding or removing a method here needs
    // the matching change there for the code to compile.
    public void injectAnnouncementDetail(AnnouncementDetailFragment target);
    // Two classes are named RaporFragment. The rapor2 one is spelled out in full; the
    // rapor one is imported.
    public void injectRaporSemester(com.quateren.android.rapor2.RaporFragment target);
    public void injectAttendance(AttendanceFragment target);
    // Takes the imported rapor RaporFragment, which gets RaporPresenter; the rapor2 class goes to
    // injectRaporSemester instead.
    public void injectRapor(RaporFragment target);
    public void injectBiodata(BiodataFragment target);
    public void injectSekolahProfile(SekolahProfileFragment target);
    public void injectContact(ContactFragment target);
    public void injectImageDetail(ImageDetailFragment target);
    public void injectTanggal(TanggalFragment target);
    public void injectBiayaLain(BiayaLainFragment target);
    // PostIzinActivity is injected here rather than through ActivityComponent, which does not list
    // it.
    public void injectPostIzin(PostIzinActivity target);
    public void injectSentFile(SentFileFragment target);
    // HomeFragment from the home package; Home3Activity is injected through ActivityComponent with
    // the home3 presenter.
    public void injectHome(HomeFragment target);
    public void injectTuition(TuitionFragment target);
    // Separate from injectSekolahProfile; the two take classes from the schoolprofile and
    // sekolahprofile packages.
    public void injectSchoolProfile(SchoolProfileFragment target);
    public void injectPerizinan(PerizinanFragment target);
    // The biayalain.view BiayaLainFragment is spelled out in full, while the biayalain one is imported.
    // The distinct method names keep the two apart.
    public void injectOtherFee(com.quateren.android.biayalain.view.BiayaLainFragment target);
    public void injectSchedule(ScheduleFragment target);
    public void injectAnnouncement(AnnouncementFragment target);
    public void injectPenjadwalan(PenjadwalanFragment target);
    public void injectChat(ChatFragment target);
    public void injectTipeRapor(TipeRaporFragment target);
    public void injectSetting(SettingFragment target);

}
