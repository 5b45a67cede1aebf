/*
 * Static helpers that strictly parse the first ten characters of a server date and render a Date
 * as day, Indonesian month name and year. They also turn month names or month numbers into words.
 * formatDescription and formatIndonesianDate(String) return their input when it is not a date, so
 * callers can pass mixed text. Month names come from two parallel arrays whose matching indexes
 * pair each Indonesian name with its English one.
 */
package com.quateren.android.view.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and month labels. Dates arrive from the server as "yyyy-MM-dd", optionally followed by a
 * time; labels name the month in Indonesian ("10 Juli 2024"), and translateToEnglish turns the
 * month names of a label into English.
 */
public class TextFormatter {

    /**
     * Index 0 is January, matching Calendar.MONTH, which counts from 0.
     */
    private static final String[] INDONESIAN_MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
    private static final String[] ENGLISH_MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * The date at the start of text, or null when text does not start with a "yyyy-MM-dd" date.
     */
    public static Date toDate(String text) {
        // Ten characters is the length of "yyyy-MM-dd"; shorter text cannot hold a date and would
        // make substring throw.
        if (text == null || text.length() < 10) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects out-of-range fields, so "2024-02-30" gives null instead of
        // rolling over into March.
        format.setLenient(false);
        try {
            return format.parse(text.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * For example "10 Juli 2024"; an empty string for no date.
     */
    public static String formatIndonesianDate(Date date) {
        if (date == null) {
            return "";
        }
        // This uses the default time zone, the same one the parse used, so the day shown is the
        // day that was written.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH) + " " + INDONESIAN_MONTHS[calendar.get(Calendar.MONTH)]
                + " " + calendar.get(Calendar.YEAR);
    }

    /**
     * "2024-07-10" or "2024-07-10 08:00:00" becomes "10 Juli 2024". Text that is no date, such as
     * a month name, is returned unchanged.
     */
    public static String formatIndonesianDate(String text) {
        Date date = toDate(text);
        return date == null ? text : formatIndonesianDate(date);
    }

    /**
     * Replaces the Indonesian month names in text with English ones: "Agustus" becomes "August",
     * "10 Juli 2024" becomes "10 July 2024". Other words stay.
     */
    public static String translateToEnglish(String text) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < INDONESIAN_MONTHS.length; i++) {
            // Word boundaries keep a name from matching inside a longer word; names that are the
            // same in both languages, such as "April", are replaced by themselves.
            text = text.replaceAll("\\b" + INDONESIAN_MONTHS[i] + "\\b", ENGLISH_MONTHS[i]);
        }
        return text;
    }

    /**
     * The description of a tuition item: a month number ("7") becomes its name ("Juli"), a date
     * becomes its Indonesian label, other text stays.
     */
    public static String formatDescription(String keterangan) {
        // Trimming lets " 7 " count as a month number, and "07" also gives "Juli". "0" and "13"
        // fall through and come back unchanged, because they are too short to be dates.
        if (keterangan != null && keterangan.trim().matches("\\d{1,2}")) {
            int month = Integer.parseInt(keterangan.trim());
            if (month >= 1 && month <= 12) {
                return INDONESIAN_MONTHS[month - 1];
            }
        }
        return formatIndonesianDate(keterangan);
    }
}
