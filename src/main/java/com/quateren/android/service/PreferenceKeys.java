/*
 * Collects the string keys under which values are stored and read back. The shown code reads only
 * languageKey, through Prefs.getInt with a default of 0. Each key is matched as an exact string,
 * so changing a value orphans anything already stored under the old one.
 */
package com.quateren.android.service;

public class PreferenceKeys {

    public static String scheduleMonthKey = "jadwalbulan";
    public static String scheduleWeekKey = "jadwalminggu";
    public static String raporTypeOpenKey = "tiperaporopen";
    public static String notifKey         = "notif";

    public static String baseUrlKey     = "baseurl";

    public static String deviceIdKey    = "deviceid";

    /**
     * The value contains a space, and stored entries must use it exactly as written.
     */
    public static String addMemberKey   = "add member";
    public static String deleteMemberKey= "deletemember";


    public static String feedLoadKey = "feedload";
    public static String feedNotifKey = "feednotif";

    /**
     * Home3Activity reads this key as an int. A value of 1 selects the English messages; any other
     * value, including the default 0 when unset, selects the Indonesian ones.
     */
    public static String languageKey    = "bahasa";
    public static String jobKey= "job";
    public static String replaceStudentKey  = "gantiSiswa";

    public static String detailOtherCostKey ="detailbiayalain";

    public static String startKey  = "awal";
    public static String academicYearKey= "tahunAjaran";
    public static String firstKey = "pertama";


    public static String messageKey  = "Pesan";
    public static String messageCategoryKey= "KataGoriPesan";
    public static String unixKey  = "UNIX";
    public static String lastUnixKey= "LASTUNIX";

    public static String refreshKey     = "refresh";

    public static String tokenKey="token";
    public static String schoolUserKey="usersekolah";


    public static String keyNotifKey = "keynotif";

    public static String featureKey     = "fitur";

    public static String pickDateKey = "pilihtanggal";

    public static String leaveLastIndexKey = "izinLastIndex";

    public static String dayScheduleKey    = "jadwalhari";
}
