/*
 * Part of the stand-in for the school's REST API server, for running the app here (not the
 * school's real server). The school's store and its endpoints: loaded once from the data file
 * (stubs/school-api/data.json), with dates counted from the day the server starts; what the app
 * sends (logins, devices, permission requests, chat messages and files, logs, read marks) is kept
 * in memory and seen by later reads. Every endpoint except login, android-version and android-log
 * finds the pupil by the Authorization token.
 */
package schoolapi;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static schoolapi.Json.obj;

final class SchoolStore {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    private static final String[] HARI = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    private static final int PAGE = 10;

    /** A pupil of the school with what the app has sent for them. */
    private static final class Pupil {
        final Map<String, Object> data;
        final String userId, nis, password, nama, kelas;
        final Set<String> tokens = new HashSet<>();
        String deviceId = "";
        final Set<Integer> readAnnouncements = new HashSet<>();
        final Map<LocalDate, String[]> attendance = new HashMap<>();
        final List<Permit> permits = new ArrayList<>();
        final List<Chat> chats = new ArrayList<>();

        Pupil(Map<String, Object> data) {
            this.data = data;
            userId = str(data, "user_id");
            nis = str(data, "nis");
            password = str(data, "password");
            nama = str(data, "nama");
            kelas = str(data, "kelas");
        }
    }

    private static final class Permit {
        int id;
        String tglAwal, tglAkhir, keterangan, tipe, status, unixTimestamp;
        final List<String> files = new ArrayList<>();
    }

    private static final class Chat {
        long unix;
        String kategori, pesan, pengirim;
        /** user_id of the sending pupil; null when the school (or another parent) sent it. */
        String senderUserId;
        boolean fromParent;
        final Set<String> readBy = new HashSet<>();
        final List<Map<String, Object>> files = new ArrayList<>();
    }

    private static final class Announcement {
        int id;
        String judul, isi;
        LocalDateTime waktu;
        final List<String> lampiran = new ArrayList<>();
    }

    private final ZoneId zone = ZoneId.systemDefault();
    private final LocalDate today = LocalDate.now();
    private final int schoolYear = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Object> school;
    private final String code;
    private final List<Pupil> pupils = new ArrayList<>();
    private final List<Announcement> announcements = new ArrayList<>();
    private final Map<String, List<Chat>> groupChat = new HashMap<>();
    private final Map<LocalDate, String> datedHolidays = new HashMap<>();
    private final Map<String, String> yearlyHolidays = new HashMap<>();
    private final Map<LocalDate, String> events = new HashMap<>();
    private final Map<String, Request.Upload> uploads = new HashMap<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final Set<Long> usedUnix = new HashSet<>();
    private int lastPermitId;

    @SuppressWarnings("unchecked")
    SchoolStore(String dataText) {
        Map<String, Object> root = (Map<String, Object>) Json.parse(dataText);
        school = map(root, "school");
        code = str(school, "code");
        for (Map<String, Object> h : maps(school, "holidays")) {
            if (h.containsKey("month_day")) {
                yearlyHolidays.put(str(h, "month_day"), str(h, "keterangan"));
            } else {
                datedHolidays.put(today.plusDays(num(h, "days_from_today")), str(h, "keterangan"));
            }
        }
        for (Map<String, Object> e : maps(school, "events")) {
            events.put(today.plusDays(num(e, "days_from_today")), str(e, "keterangan"));
        }
        int id = 0;
        for (Map<String, Object> a : maps(school, "announcements")) {
            Announcement an = new Announcement();
            an.id = ++id;
            an.judul = str(a, "judul");
            an.isi = str(a, "isi");
            an.waktu = LocalDateTime.of(today.minusDays(num(a, "days_ago")), LocalTime.parse(str(a, "time")));
            for (Object l : list(a, "lampiran")) {
                an.lampiran.add((String) l);
            }
            announcements.add(an);
        }
        for (Map<String, Object> p : maps(root, "pupils")) {
            Pupil pupil = new Pupil(p);
            pupils.add(pupil);
            for (Object r : list(p, "read_announcements")) {
                pupil.readAnnouncements.add(((Number) r).intValue());
            }
            for (Map<String, Object> a : maps(p, "attendance")) {
                pupil.attendance.put(schoolDaysAgo((int) num(a, "school_days_ago")),
                        new String[]{str(a, "status"), str(a, "keterangan")});
            }
            for (Map<String, Object> m : maps(p, "permissions")) {
                Permit permit = new Permit();
                permit.id = Integer.parseInt(str(m, "id_perizinan"));
                LocalDate start = m.containsKey("start_school_days_ago")
                        ? schoolDaysAgo((int) num(m, "start_school_days_ago"))
                        : today.plusDays(num(m, "start_days_from_today"));
                permit.tglAwal = DATE.format(start);
                permit.tglAkhir = DATE.format(start.plusDays(num(m, "days") - 1));
                permit.tipe = str(m, "tipe_absen");
                permit.keterangan = str(m, "keterangan");
                permit.status = str(m, "status");
                permit.unixTimestamp = String.valueOf(today.minusDays(num(m, "submitted_days_ago"))
                        .atTime(7, 0).atZone(zone).toInstant().toEpochMilli());
                pupil.permits.add(permit);
                lastPermitId = Math.max(lastPermitId, permit.id);
            }
            for (Map<String, Object> c : maps(p, "chat")) {
                Chat chat = seedChat(c);
                chat.kategori = str(c, "kategori");
                if ("pupil".equals(str(c, "from"))) {
                    chat.senderUserId = pupil.userId;
                    chat.pengirim = pupil.nama;
                    chat.readBy.add(pupil.userId);
                } else if (bool(c, "baca")) {
                    chat.readBy.add(pupil.userId);
                }
                pupil.chats.add(chat);
            }
        }
        Map<String, Object> groups = map(school, "group_chat");
        for (String kelas : groups.keySet()) {
            List<Chat> chats = new ArrayList<>();
            for (Map<String, Object> c : maps(groups, kelas)) {
                Chat chat = seedChat(c);
                chat.kategori = "4";
                chat.fromParent = "parent".equals(str(c, "from"));
                if (bool(c, "baca")) {
                    for (Pupil p : pupils) {
                        if (p.kelas.equals(kelas)) {
                            chat.readBy.add(p.userId);
                        }
                    }
                }
                chats.add(chat);
            }
            groupChat.put(kelas, chats);
        }
    }

    private Chat seedChat(Map<String, Object> c) {
        Chat chat = new Chat();
        chat.unix = allocUnix(Instant.now().getEpochSecond() - num(c, "minutes_ago") * 60);
        chat.pesan = str(c, "pesan");
        chat.pengirim = str(c, "pengirim");
        for (Map<String, Object> f : maps(c, "files")) {
            chat.files.add(obj("type", num(f, "type"), "status", 1, "title", str(f, "title"), "url", str(f, "path")));
        }
        return chat;
    }

    /** A unix second not used by any other message, at or after the given one. */
    private long allocUnix(long from) {
        long u = from;
        while (usedUnix.contains(u)) {
            u++;
        }
        usedUnix.add(u);
        return u;
    }

    // ----------------------------------------------------------------------------------------
    // Dispatch

    synchronized Response handle(Request r) {
        if (!code.equals(r.school)) {
            return Response.json(404, error("Sekolah tidak dikenal."));
        }
        if (!r.path.startsWith("api/")) {
            return file(r.path);
        }
        String[] s = r.path.substring(4).split("/");
        String p = r.path.substring(4);
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (post && p.equals("login")) {
            return login(r);
        }
        if (get && p.equals("lain/android-version")) {
            return Response.json(version());
        }
        if (post && p.equals("lain/android-log")) {
            logs.add(obj("url", r.field("url"), "code", r.field("code"), "msg", r.field("msg"),
                    "waktu", DATE_TIME.format(LocalDateTime.now())));
            System.out.println("android-log: " + r.field("code") + " " + r.field("url") + " " + r.field("msg"));
            return Response.json(version());
        }
        Pupil pupil = byToken(r.authorization);
        if (pupil == null) {
            // The year list's callers read data.size() before the error flag, so it gets a list.
            return Response.json(error("Token tidak valid, silakan login kembali.",
                    p.equals("v2/rapor/list-ta") ? new ArrayList<>() : null));
        }
        if (post) {
            switch (p) {
                case "login/update-device": return updateDevice(pupil, r);
                case "logout": return logout(pupil, r);
                case "absensi/kirim-perizinan": return sendPermit(pupil, r);
                case "feedback/kirim": return sendChat(pupil, r);
                default: return notFound();
            }
        }
        if (!get) {
            return notFound();
        }
        switch (p) {
            case "biodata": return ok(List.of(biodata(pupil)));
            case "landing/sekolah": return ok(obj("nama_sekolah", str(school, "nama_sekolah"),
                    "alamat_sekolah", str(school, "alamat_sekolah"), "logo_sekolah", url(str(school, "logo_sekolah"))));
            case "spp/name": return ok(obj("name", str(school, "spp_name")));
            case "spp/batas": return sppLimits(pupil);
            case "spp/spp_va": return ok(sppRows(pupil));
            case "biaya_lain/biaya_lain_va": return ok(otherFees(pupil));
            case "profil": return profileMenu();
            case "absensi/daftar-bulan": return ok(monthList());
            case "absensi/perizinan": return ok(permits(pupil, 0));
            case "pengumuman": return announcementPage(pupil, r.query.get("before"));
            case "v2/home/feature2": return ok(maps(school, "features"));
            case "v2/home": return ok(home(pupil));
            case "v2/feedback/unread": return ok(contacts(pupil));
            case "v2/rapor/list-ta": return ok(years(pupil));
            default: break;
        }
        if (s.length == 2 && s[0].equals("profil")) {
            return profileEntry(s[1]);
        }
        if (s.length == 3 && s[0].equals("absensi") && s[1].equals("perizinan")) {
            return ok(permits(pupil, toInt(s[2], Integer.MAX_VALUE)));
        }
        if (s.length == 3 && s[0].equals("pengumuman") && s[1].equals("after")) {
            return ok(announcementsAfter(pupil, toInt(s[2], Integer.MAX_VALUE)));
        }
        if (s.length == 3 && s[0].equals("pengumuman") && s[1].equals("detail")) {
            return announcementDetail(pupil, toInt(s[2], -1));
        }
        if (s.length == 5 && s[0].equals("v2") && s[1].equals("absensi") && s[2].equals("bulan")) {
            return ok(presence(pupil, toInt(s[3], 0), toInt(s[4], 0)));
        }
        if (s.length == 4 && s[0].equals("feedback") && (s[1].equals("sebelum") || s[1].equals("setelah"))) {
            return ok(chatPage(pupil, s[2], s[3], s[1].equals("sebelum")));
        }
        if (s.length == 3 && s[0].equals("penjadwalan") && s[1].equals("list-tanggal")) {
            return ok(scheduleDays(toInt(s[2], 0)));
        }
        if (s.length == 3 && s[0].equals("penjadwalan") && s[1].equals("list-mapel")) {
            return ok(lessons(pupil, s[2]));
        }
        if (s.length == 4 && s[0].equals("v2") && s[1].equals("rapor") && s[2].equals("list-nilai-semester")) {
            return ok(templates(pupil, s[3]));
        }
        if (s.length == 5 && s[0].equals("rapor") && s[1].equals("list-nilai")) {
            return ok(scores(pupil, s[2], s[3], s[4]));
        }
        if (s.length == 5 && s[0].equals("v2") && s[1].equals("rapor")
                && (s[2].equals("preview-rapor") || s[2].equals("download-rapor"))) {
            return reportPdf(pupil, s[3]);
        }
        return notFound();
    }

    // ----------------------------------------------------------------------------------------
    // Session

    private Response login(Request r) {
        String deviceId = r.field("device_id");
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return Response.json(error("device_id diperlukan."));
        }
        Pupil pupil = null;
        for (Pupil p : pupils) {
            if (p.nis.equals(r.field("nis")) && p.password.equals(r.field("password"))) {
                pupil = p;
            }
        }
        if (pupil == null) {
            return Response.json(error("NIS atau password salah."));
        }
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        pupil.tokens.add(token.toString());
        pupil.deviceId = deviceId;
        Map<String, Object> answer = obj("error", false, "error_message", "", "device_id", deviceId,
                "data", obj("device_id", deviceId, "token", token.toString(), "status", "sukses"));
        return Response.json(answer);
    }

    private Pupil byToken(String header) {
        if (header == null) {
            return null;
        }
        String token = header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        for (Pupil p : pupils) {
            if (p.tokens.contains(token)) {
                return p;
            }
        }
        return null;
    }

    private Response updateDevice(Pupil pupil, Request r) {
        String deviceId = r.field("device_id");
        if (deviceId == null || deviceId.trim().isEmpty()) {
            return Response.json(error("device_id diperlukan."));
        }
        pupil.deviceId = deviceId;
        return ok(obj("status", "sukses", "device_id", deviceId));
    }

    private Response logout(Pupil pupil, Request r) {
        String token = r.authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = token.substring(7).trim();
        }
        pupil.tokens.remove(token);
        if (pupil.deviceId.equals(r.field("device_id"))) {
            pupil.deviceId = "";
        }
        return ok("sukses");
    }

    private Map<String, Object> version() {
        Map<String, Object> v = map(school, "latest_version");
        return obj("error", false, "version_name", str(v, "version_name"), "version_code", str(v, "version_code"),
                "urgent", bool(v, "urgent"));
    }

    private Map<String, Object> biodata(Pupil p) {
        Map<String, Object> d = p.data;
        return obj("user_id", p.userId, "nama", p.nama, "nama_wali", str(d, "nama_wali"), "nis", p.nis,
                "nisn", str(d, "nisn"), "kelas", p.kelas, "lahir", str(d, "lahir"), "no_telp", str(d, "no_telp"),
                "nama_sekolah", str(school, "nama_sekolah"), "jenis_kelamin", str(d, "jenis_kelamin"),
                "foto", url(str(d, "foto")), "alamat", str(d, "alamat"));
    }

    // ----------------------------------------------------------------------------------------
    // Payments

    private Response sppLimits(Pupil p) {
        Map<String, Object> spp = map(p.data, "spp");
        return ok(obj("batas_spp_tgl", str(spp, "batas_spp_tgl"), "spp", str(spp, "spp"),
                "keringanan_bulan", str(spp, "keringanan_bulan"), "keringanan_spp", str(spp, "keringanan_spp")));
    }

    /** The monthly fee, or the reduced one for a month in keringanan_bulan. */
    private String fee(Map<String, Object> spp, int month) {
        for (String m : str(spp, "keringanan_bulan").split(",")) {
            if (!m.trim().equals("0") && m.trim().equals(String.valueOf(month))) {
                return str(spp, "keringanan_spp");
            }
        }
        return str(spp, "spp");
    }

    private String schoolYearName(int startYear) {
        return startYear + "/" + (startYear + 1);
    }

    /** Months of the current school year from July up to this month. */
    private List<YearMonth> schoolMonthsSoFar() {
        List<YearMonth> months = new ArrayList<>();
        for (YearMonth m = YearMonth.of(schoolYear, 7); !m.isAfter(YearMonth.from(today)); m = m.plusMonths(1)) {
            months.add(m);
        }
        return months;
    }

    private boolean paid(Map<String, Object> spp, YearMonth month) {
        return !month.isAfter(YearMonth.from(today).minusMonths(num(spp, "paid_until_months_ago")));
    }

    private List<Map<String, Object>> sppRows(Pupil p) {
        Map<String, Object> spp = map(p.data, "spp");
        List<Map<String, Object>> rows = new ArrayList<>();
        String ta = schoolYearName(schoolYear);
        for (YearMonth m : schoolMonthsSoFar()) {
            if (!paid(spp, m)) {
                continue;
            }
            LocalDate on = m.atDay(5).isAfter(today) ? today : m.atDay(5);
            String amount = fee(spp, m.getMonthValue());
            rows.add(obj("active", "1", "tipe", "spp", "terbayar", amount, "grub", "1", "spp", amount,
                    "tanggal", DATE.format(on), "tanggal2", DATE.format(on), "telat", "0",
                    "bulan", String.valueOf(m.getMonthValue()), "ta", ta));
        }
        Map<String, Object> va = map(spp, "va_current_month");
        YearMonth now = YearMonth.from(today);
        if (!va.isEmpty() && !paid(spp, now)) {
            LocalDate due = now.atDay(Math.min((int) num(spp, "batas_spp_tgl"), now.lengthOfMonth()));
            rows.add(obj("active", str(va, "active"), "tipe", "va", "terbayar", str(va, "terbayar"), "grub", "1",
                    "spp", fee(spp, now.getMonthValue()), "tanggal", DATE.format(due), "tanggal2", DATE.format(due),
                    "telat", today.isAfter(due) ? "1" : "0", "bulan", String.valueOf(now.getMonthValue()), "ta", ta));
        }
        return rows;
    }

    private List<Map<String, Object>> otherFees(Pupil p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : maps(p.data, "other_fees")) {
            long jumlah = Long.parseLong(str(f, "jumlah")), terbayar = Long.parseLong(str(f, "terbayar"));
            String due = DATE.format(today.plusDays(num(f, "due_days_from_today")));
            String tipe = str(f, "tipe");
            rows.add(obj("id_biaya_lain", str(f, "id_biaya_lain"), "nama", str(f, "nama"), "jumlah", str(f, "jumlah"),
                    "terbayar", str(f, "terbayar"), "sisa", String.valueOf(jumlah - terbayar), "jumlah2", str(f, "jumlah"),
                    "batas_bayar", due, "batas_bayar2", due, "nomor_va", str(f, "nomor_va"), "tipe", tipe,
                    "active", tipe.equals("va") || tipe.equals("tag_va") ? "1" : "0", "keterangan", str(f, "keterangan")));
        }
        return rows;
    }

    // ----------------------------------------------------------------------------------------
    // Home

    private List<Map<String, Object>> home(Pupil p) {
        List<Map<String, Object>> items = new ArrayList<>();
        String[] todayStatus = attendanceOn(p, today);
        items.add(obj("type", "presensi", "judul", "Presensi Hari Ini",
                "keterangan", todayStatus == null ? "belum" : todayStatus[0].toLowerCase(Locale.ROOT),
                "data", new ArrayList<>()));
        int unread = 0;
        for (Announcement a : announcements) {
            if (!p.readAnnouncements.contains(a.id)) {
                unread++;
            }
        }
        items.add(obj("type", "pengumuman", "judul", "Pengumuman", "keterangan", String.valueOf(unread),
                "data", new ArrayList<>()));
        Map<String, Object> spp = map(p.data, "spp");
        List<Map<String, Object>> unpaid = new ArrayList<>();
        int due = (int) num(spp, "batas_spp_tgl");
        for (YearMonth m : schoolMonthsSoFar()) {
            if (!paid(spp, m)) {
                boolean late = m.isBefore(YearMonth.from(today)) || today.getDayOfMonth() > due;
                unpaid.add(obj("status", late ? "telat" : "belum", "keterangan", String.valueOf(m.getMonthValue())));
            }
        }
        if (!unpaid.isEmpty()) {
            items.add(obj("type", "spp", "judul", "Tagihan SPP", "keterangan", "", "data", unpaid));
        }
        List<Map<String, Object>> fees = new ArrayList<>();
        for (Map<String, Object> f : otherFees(p)) {
            if (!str(f, "sisa").equals("0")) {
                boolean late = LocalDate.parse(str(f, "batas_bayar")).isBefore(today);
                fees.add(obj("status", late ? "telat" : "belum", "keterangan", str(f, "nama")));
            }
        }
        if (!fees.isEmpty()) {
            items.add(obj("type", "lain", "judul", "Biaya Lain", "keterangan", "", "data", fees));
        }
        Map<String, Object> latest = null;
        for (Map<String, Object> r : maps(p.data, "reports")) {
            if (num(r, "years_back") == 0 && bool(r, "pdf")) {
                latest = r;
            }
        }
        if (latest != null) {
            items.add(obj("type", "rapor", "judul", "Rapor",
                    "keterangan", reportName(str(latest, "type")) + " semester " + str(latest, "semester") + " sudah terbit",
                    "data", new ArrayList<>()));
        }
        return items;
    }

    // ----------------------------------------------------------------------------------------
    // School profile

    private Response profileMenu() {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> e : maps(school, "profile")) {
            entries.add(obj("judul", str(e, "judul"), "id_profil", str(e, "id_profil")));
        }
        return ok(obj("logo_sekolah", url(str(school, "logo_sekolah")), "nama_sekolah", str(school, "nama_sekolah"),
                "profile", entries));
    }

    private Response profileEntry(String id) {
        for (Map<String, Object> e : maps(school, "profile")) {
            if (str(e, "id_profil").equals(id)) {
                return ok(obj("judul", str(e, "judul"), "isi", str(e, "isi"), "gambar", url(str(e, "gambar"))));
            }
        }
        // An unknown entry has no content, which the app shows as "not found".
        return ok(obj("judul", "", "isi", "", "gambar", ""));
    }

    // ----------------------------------------------------------------------------------------
    // Attendance and permission requests

    private String holiday(LocalDate d) {
        String h = datedHolidays.get(d);
        return h != null ? h : yearlyHolidays.get(d.format(DateTimeFormatter.ofPattern("MM-dd")));
    }

    private boolean schoolDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SUNDAY && holiday(d) == null;
    }

    /** The n-th school day before today (0 = today, or the last school day if today is none). */
    private LocalDate schoolDaysAgo(int n) {
        LocalDate d = today;
        int count = -1;
        while (true) {
            if (schoolDay(d) && ++count == n) {
                return d;
            }
            d = d.minusDays(1);
        }
    }

    /** {status, keterangan} of a past or current day, or null (Sunday, future, before records). */
    private String[] attendanceOn(Pupil p, LocalDate d) {
        if (d.isAfter(today) || d.isBefore(LocalDate.of(schoolYear - 1, 7, 1))) {
            return null;
        }
        String h = holiday(d);
        if (h != null) {
            return new String[]{"Libur", h};
        }
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return null;
        }
        String[] entry = p.attendance.get(d);
        if (entry != null) {
            return entry;
        }
        return new String[]{"Masuk", "06:" + (40 + d.getDayOfMonth() % 20)};
    }

    private List<Map<String, Object>> monthList() {
        List<Map<String, Object>> months = new ArrayList<>();
        for (YearMonth m : schoolMonthsSoFar()) {
            months.add(obj("angka", m.getMonthValue() + "/" + m.getYear(),
                    "teks", BULAN[m.getMonthValue() - 1] + " " + m.getYear()));
        }
        return months;
    }

    private List<Map<String, Object>> presence(Pupil p, int month, int year) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (month < 1 || month > 12 || year < 1) {
            return rows;
        }
        YearMonth ym = YearMonth.of(year, month);
        for (int day = 1; day <= ym.lengthOfMonth(); day++) {
            LocalDate d = ym.atDay(day);
            List<Map<String, Object>> notes = new ArrayList<>();
            // Holidays are known ahead; attendance only up to today.
            String[] status = holiday(d) != null ? new String[]{"Libur", holiday(d)} : attendanceOn(p, d);
            if (status != null) {
                notes.add(obj("status", status[0], "keterangan", status[1]));
            }
            if (events.containsKey(d)) {
                notes.add(obj("status", "Penting", "keterangan", events.get(d)));
            }
            if (notes.isEmpty()) {
                continue;
            }
            boolean present = status != null && !status[0].equals("Libur");
            rows.add(obj("tanggal", DATE.format(d), "tanggal2", DATE.format(d), "id_presensi", present, "note", notes));
        }
        return rows;
    }

    /** The pupil's requests with an id above afterId (0 = all), newest first. */
    private List<Map<String, Object>> permits(Pupil p, int afterId) {
        List<Permit> list = new ArrayList<>(p.permits);
        list.sort(Comparator.comparingInt((Permit x) -> x.id).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Permit x : list) {
            if (x.id > afterId) {
                rows.add(obj("id_perizinan", String.valueOf(x.id), "tgl_awal", x.tglAwal, "tgl_akhir", x.tglAkhir,
                        "keterangan", x.keterangan, "status", x.status, "tipe_absen", x.tipe,
                        "unix_timestamp", x.unixTimestamp));
            }
        }
        return rows;
    }

    private Response sendPermit(Pupil p, Request r) {
        String awal = r.field("tgl_awal"), akhir = r.field("tgl_akhir"), tipe = r.field("tipe_absen");
        if (blank(awal) || blank(akhir) || blank(tipe)) {
            return Response.json(error("Data perizinan belum lengkap."));
        }
        Permit x = new Permit();
        x.id = ++lastPermitId;
        x.tglAwal = awal;
        x.tglAkhir = akhir;
        x.tipe = tipe;
        x.keterangan = r.field("keterangan") == null ? "" : r.field("keterangan");
        x.status = "pending";
        x.unixTimestamp = blank(r.field("unix_timestamp"))
                ? String.valueOf(System.currentTimeMillis()) : r.field("unix_timestamp");
        for (Request.Upload u : r.uploads) {
            String path = "uploads/izin/" + x.id + "/" + safeName(u.filename);
            uploads.put(path, u);
            x.files.add(path);
        }
        p.permits.add(x);
        return ok(obj("id_perizinan", String.valueOf(x.id), "unix_timestamp", x.unixTimestamp));
    }

    // ----------------------------------------------------------------------------------------
    // Announcements

    private List<Announcement> visibleAnnouncements() {
        List<Announcement> list = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (Announcement a : announcements) {
            if (!a.waktu.isAfter(now)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((Announcement a) -> a.waktu).thenComparingInt(a -> a.id).reversed());
        return list;
    }

    private Map<String, Object> announcementRow(Pupil p, Announcement a) {
        return obj("id_pengumuman", String.valueOf(a.id), "judul", a.judul, "isi", a.isi.replaceAll("<[^>]*>", ""),
                "waktu", DATE_TIME.format(a.waktu), "waktu2", DATE_TIME.format(a.waktu),
                "baca", p.readAnnouncements.contains(a.id) ? "1" : "0");
    }

    /** The newest page, or with before the page of announcements older than that id. */
    private Response announcementPage(Pupil p, String before) {
        int limit = before == null ? Integer.MAX_VALUE : toInt(before, -1);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Announcement a : visibleAnnouncements()) {
            if (a.id < limit && rows.size() < PAGE) {
                rows.add(announcementRow(p, a));
            }
        }
        return ok(rows);
    }

    private List<Map<String, Object>> announcementsAfter(Pupil p, int id) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Announcement a : visibleAnnouncements()) {
            if (a.id > id) {
                rows.add(announcementRow(p, a));
            }
        }
        return rows;
    }

    /** The full text with its attachment links; reading it marks it read for the pupil. */
    private Response announcementDetail(Pupil p, int id) {
        for (Announcement a : visibleAnnouncements()) {
            if (a.id == id) {
                p.readAnnouncements.add(a.id);
                StringBuilder isi = new StringBuilder(a.isi);
                List<String> links = new ArrayList<>();
                if (!a.lampiran.isEmpty()) {
                    isi.append("<br><br><b>Attachment<b><br>");
                    for (String l : a.lampiran) {
                        String link = url(l);
                        links.add(link);
                        isi.append("<a href=\"").append(link).append("\">")
                                .append(l.substring(l.lastIndexOf('/') + 1)).append("</a><br>");
                    }
                }
                return ok(obj("id_pengumuman", String.valueOf(a.id), "judul", a.judul, "isi", isi.toString(),
                        "waktu", DATE_TIME.format(a.waktu), "waktu2", DATE_TIME.format(a.waktu), "lampiran", links));
            }
        }
        return Response.json(404, error("Pengumuman tidak ditemukan."));
    }

    // ----------------------------------------------------------------------------------------
    // Chat

    private List<Chat> chats(Pupil p, String kategori) {
        List<Chat> list = new ArrayList<>();
        if (kategori.equals("4")) {
            list.addAll(groupChat.getOrDefault(p.kelas, List.of()));
        } else {
            for (Chat c : p.chats) {
                if (c.kategori.equals(kategori)) {
                    list.add(c);
                }
            }
        }
        list.sort(Comparator.comparingLong(c -> c.unix));
        return list;
    }

    private Map<String, Object> chatRow(Pupil p, Chat c) {
        boolean mine = p.userId.equals(c.senderUserId);
        return obj("files", c.files, "ke_admin", c.senderUserId != null || c.fromParent ? "1" : "0",
                "me", mine ? "1" : "0", "pengirim", c.pengirim, "pesan", c.pesan == null ? "" : c.pesan,
                "unix", String.valueOf(c.unix), "waktu", waktu(c.unix), "kategori", c.kategori,
                "baca", c.readBy.contains(p.userId) ? "1" : "0");
    }

    /**
     * sebelum: the PAGE messages before unix ("0" = the newest page); setelah: all after unix.
     * Both oldest first; the school's messages handed out count as read.
     */
    private List<Map<String, Object>> chatPage(Pupil p, String kategori, String unixText, boolean before) {
        long unix = toLong(unixText, 0);
        List<Chat> selected = new ArrayList<>();
        for (Chat c : chats(p, kategori)) {
            if (before ? (unix == 0 || c.unix < unix) : c.unix > unix) {
                selected.add(c);
            }
        }
        if (before && selected.size() > PAGE) {
            selected = selected.subList(selected.size() - PAGE, selected.size());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Chat c : selected) {
            rows.add(chatRow(p, c));
            c.readBy.add(p.userId);
        }
        return rows;
    }

    private Response sendChat(Pupil p, Request r) {
        String kategori = r.field("kategori");
        if (kategori == null || !kategori.matches("[1-4]")) {
            return Response.json(error("Kategori pesan tidak dikenal."));
        }
        String pesan = r.field("pesan");
        if (blank(pesan) && r.uploads.isEmpty()) {
            return Response.json(error("Pesan kosong."));
        }
        Chat c = new Chat();
        c.unix = allocUnix(Math.max(Instant.now().getEpochSecond(), usedUnix.stream().mapToLong(x -> x).max().orElse(0) + 1));
        c.kategori = kategori;
        c.pesan = pesan == null ? "" : pesan;
        c.pengirim = p.nama;
        c.senderUserId = p.userId;
        c.readBy.add(p.userId);
        List<String> types = r.fieldList("type[]");
        for (int i = 0; i < r.uploads.size(); i++) {
            Request.Upload u = r.uploads.get(i);
            String path = "uploads/feedback/" + c.unix + "/" + safeName(u.filename);
            uploads.put(path, u);
            int type = i < types.size() ? toInt(types.get(i), 2) : (Documents.isImage(u.filename) ? 1 : 2);
            c.files.add(obj("type", type, "status", 1, "title", u.filename, "url", path));
        }
        if (kategori.equals("4")) {
            groupChat.computeIfAbsent(p.kelas, k -> new ArrayList<>()).add(c);
        } else {
            p.chats.add(c);
        }
        return ok(obj("id_feedback", r.field("id_feedback") == null ? "" : r.field("id_feedback"),
                "unix", String.valueOf(c.unix)));
    }

    /** One entry per chat category: last message, its time and the school's unread messages. */
    private List<Map<String, Object>> contacts(Pupil p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String k : new String[]{"1", "2", "3", "4"}) {
            List<Chat> list = chats(p, k);
            int unread = 0;
            for (Chat c : list) {
                if (!c.readBy.contains(p.userId)) {
                    unread++;
                }
            }
            Chat last = list.isEmpty() ? null : list.get(list.size() - 1);
            String text = last == null ? "" : !blank(last.pesan) ? last.pesan
                    : last.files.isEmpty() ? "" : String.valueOf(last.files.get(0).get("title"));
            rows.add(obj("pesan", text, "waktu", last == null ? "" : waktu(last.unix), "kategori", k,
                    "unread", String.valueOf(unread)));
        }
        return rows;
    }

    private String waktu(long unix) {
        return DATE_TIME.format(LocalDateTime.ofInstant(Instant.ofEpochSecond(unix), zone));
    }

    // ----------------------------------------------------------------------------------------
    // Schedule

    /** The school year's date of a month number: July to December before January to June. */
    private int yearOfMonth(int month) {
        return month >= 7 ? schoolYear : schoolYear + 1;
    }

    /** Monday to Saturday of every week that touches the month, six days a week. */
    private List<Map<String, Object>> scheduleDays(int month) {
        List<Map<String, Object>> days = new ArrayList<>();
        if (month < 1 || month > 12) {
            return days;
        }
        YearMonth ym = YearMonth.of(yearOfMonth(month), month);
        LocalDate d = ym.atDay(1);
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.plusDays(1);
        }
        d = d.minusDays(d.getDayOfWeek().getValue() - 1);
        LocalDate end = ym.atEndOfMonth();
        for (; !d.isAfter(end) || d.getDayOfWeek() != DayOfWeek.MONDAY; d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(obj("tanggal", DATE.format(d), "hari", HARI[d.getDayOfWeek().getValue() - 1]));
            }
        }
        return days;
    }

    private List<Map<String, Object>> lessons(Pupil p, String date) {
        List<Map<String, Object>> rows = new ArrayList<>();
        LocalDate d;
        try {
            d = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return rows;
        }
        if (!schoolDay(d)) {
            return rows;
        }
        List<Object> codes = list(map(map(school, "timetable"), p.kelas), String.valueOf(d.getDayOfWeek().getValue()));
        List<Object> periods = list(school, "periods");
        String[] status = attendanceOn(p, d);
        Object presence = null;
        if (status != null) {
            switch (status[0].toLowerCase(Locale.ROOT)) {
                case "masuk": case "telat": presence = "1"; break;
                case "sakit": presence = "2"; break;
                case "izin": presence = "3"; break;
                default: presence = "0";
            }
        }
        for (int i = 0; i < codes.size(); i++) {
            Map<String, Object> subject = subject((String) codes.get(i));
            rows.add(obj("id_mapel_kalender", date.replace("-", "") + (i + 1), "jam_ke", periods.get(i),
                    "guru", str(subject, "guru"), "nama_mapel", str(subject, "mapel"), "singkatan", str(subject, "kode"),
                    "status_presensi", presence));
        }
        return rows;
    }

    private Map<String, Object> subject(String kode) {
        for (Map<String, Object> s : maps(school, "subjects")) {
            if (str(s, "kode").equals(kode)) {
                return s;
            }
        }
        return obj("kode", kode, "mapel", kode, "guru", "");
    }

    // ----------------------------------------------------------------------------------------
    // Report cards

    private String reportName(String type) {
        String name = str(map(school, "report_types"), type);
        return name.isEmpty() ? type : name;
    }

    /** School years the pupil has reports for, the current one first. */
    private List<Long> yearsBack(Pupil p) {
        List<Long> list = new ArrayList<>();
        for (Map<String, Object> r : maps(p.data, "reports")) {
            if (!list.contains(num(r, "years_back"))) {
                list.add(num(r, "years_back"));
            }
        }
        list.sort(null);
        return list;
    }

    private List<Map<String, Object>> years(Pupil p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long back : yearsBack(p)) {
            int start = (int) (schoolYear - back);
            List<Map<String, Object>> semesters = new ArrayList<>();
            for (int s = 1; s <= 2; s++) {
                semesters.add(obj("id", start * 10 + s, "nama", "Semester " + s,
                        "property", obj("raport", back == 0 ? "nilai" : "preview", "show", "1")));
            }
            rows.add(obj("id", String.valueOf(start), "ta", schoolYearName(start), "semester", semesters));
        }
        return rows;
    }

    private String average(Map<String, Object> report) {
        Map<String, Object> scores = map(report, "scores");
        if (scores.isEmpty()) {
            return report.containsKey("nilai") ? str(report, "nilai") : null;
        }
        double sum = 0;
        for (Object v : scores.values()) {
            sum += ((Number) v).doubleValue();
        }
        return String.format(Locale.US, "%.2f", sum / scores.size());
    }

    private List<Map<String, Object>> reportsOf(Pupil p, String yearId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : maps(p.data, "reports")) {
            if (String.valueOf(schoolYear - num(r, "years_back")).equals(yearId)) {
                list.add(r);
            }
        }
        return list;
    }

    private Map<String, Object> templates(Pupil p, String yearId) {
        int start = toInt(yearId, 0);
        boolean known = false;
        List<Map<String, Object>> semesters = new ArrayList<>();
        for (int s = 1; s <= 2; s++) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> r : reportsOf(p, yearId)) {
                known = true;
                if (str(r, "semester").equals(String.valueOf(s))) {
                    items.add(obj("type", str(r, "type"), "id", yearId + "-" + s + "-" + str(r, "type"),
                            "nama", reportName(str(r, "type")), "nilai", average(r), "semester", String.valueOf(s),
                            "ranking", str(r, "ranking")));
                }
            }
            semesters.add(obj("id", start * 10 + s, "data", items));
        }
        return obj("id", yearId, "tahun_ajaran", known ? schoolYearName(start) : "",
                "semester", known ? semesters : new ArrayList<>());
    }

    private List<Map<String, Object>> scores(Pupil p, String type, String yearId, String semester) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : reportsOf(p, yearId)) {
            if (str(r, "type").equals(type) && str(r, "semester").equals(semester)) {
                Map<String, Object> scores = map(r, "scores");
                for (String kode : scores.keySet()) {
                    Map<String, Object> subject = subject(kode);
                    rows.add(obj("id", str(subject, "id"), "nilai", String.valueOf(scores.get(kode)),
                            "mapel", str(subject, "mapel"), "singkatan", kode));
                }
            }
        }
        return rows;
    }

    /** The PDF of template "<year>-<semester>-<type>", or 404 while it is not uploaded. */
    private Response reportPdf(Pupil p, String templateId) {
        String[] part = templateId.split("-", 3);
        if (part.length == 3) {
            for (Map<String, Object> r : reportsOf(p, part[0])) {
                if (str(r, "semester").equals(part[1]) && str(r, "type").equals(part[2]) && bool(r, "pdf")) {
                    int start = toInt(part[0], 0);
                    String average = average(r);
                    return Response.file("rapor.pdf", Documents.pdf(str(school, "nama_sekolah"),
                            "Rapor " + reportName(part[2]) + " - Semester " + part[1] + " " + schoolYearName(start),
                            "Nama: " + p.nama + "   NIS: " + p.nis + "   Kelas: " + p.kelas,
                            "Nilai rata-rata: " + (average == null ? "-" : average) + "   Peringkat: " + str(r, "ranking")));
                }
            }
        }
        return Response.json(404, error("Rapor belum diunggah."));
    }

    // ----------------------------------------------------------------------------------------
    // Files at https://<code>.schoolapp.example/<path>

    private Response file(String path) {
        Request.Upload u = uploads.get(path);
        if (u != null) {
            return new Response(200, Documents.contentType(u.filename), u.bytes);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (Documents.isImage(name)) {
            return Response.file(name, Documents.png(path));
        }
        if (name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            return Response.file(name, Documents.pdf(str(school, "nama_sekolah"), name));
        }
        return Response.json(404, error("Berkas tidak ditemukan."));
    }

    private String url(String path) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return "https://" + code + ".schoolapp.example/" + path;
    }

    private static String safeName(String name) {
        String n = name == null ? "" : name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() || n.startsWith(".") ? "berkas" + n : n;
    }

    // ----------------------------------------------------------------------------------------
    // Answers and data helpers

    private static Response ok(Object data) {
        return Response.json(obj("error", false, "error_message", "", "data", data));
    }

    private static Map<String, Object> error(String message) {
        return error(message, null);
    }

    private static Map<String, Object> error(String message, Object data) {
        return obj("error", true, "error_message", message, "data", data);
    }

    private static Response notFound() {
        return Response.json(404, error("Endpoint tidak dikenal."));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long toLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    private static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
    }

    private static boolean bool(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Map<String, Object> m, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(m, key)) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }
}
