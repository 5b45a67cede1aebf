/*
 * Turns a list of other-fee bills into at most one showDetail call on the attached BiayaLainView,
 * or into goBack when the list is null. A single bill is classified by its sisa and terbayar
 * amounts and by comparing today's date with its batasBayar due date. That classification picks
 * the label, drawables, colours and secondary text. Two or more bills are summed into one combined
 * entry instead. setView must run before showBills, which keeps its working values in instance
 * fields that each call overwrites. Exceptions thrown while parsing or showing are caught and sent
 * to EduHelper as a log entry instead of being displayed.
 */
package com.quateren.android.biayalain.view;

import com.quateren.android.R;
import com.quateren.android.model.ModelDetailBiayaLain;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;
import com.quateren.android.view.widget.RupiahFormatter;
import com.quateren.android.view.widget.TextFormatter;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter that converts the other-fee (biaya lain) list into a single display for BiayaLainView,
 * choosing texts, drawables and colours from the payment state and the due date.
 */
public class OtherFeePresenter {
    /**
     * Receives every result of showBills and is null until setView runs. On the null-list path
     * goBack runs outside the try, so a missing view throws out of showBills there. On the display
     * paths the resulting NullPointerException is caught and logged.
     */
    BiayaLainView view;
    /**
     * buttonText is the action label chosen from the current bill's tipe and the language
     * preference. tipe, billId and nama are copied from the bill being processed. In the
     * multi-bill loop every iteration overwrites them, so the last bill's values are the ones left
     * behind.
     */
    private String buttonText, tipe, billId, nama;
    int count = 0;
    /**
     * noVa of the last bill in a multi-bill list, passed as the final showDetail argument of the
     * combined entry. It starts empty and keeps its value between calls, because the single-bill
     * path never assigns it.
     */
    String lastVaNumber = "";
    /**
     * Running sum of sisa across a multi-bill list, reset to zero before each summing loop. For
     * example, sisa values "1000" and "2500" give 3500. It is an int, so a sum past
     * Integer.MAX_VALUE wraps to a negative number.
     */
    int totalSisa = 0;
    /**
     * nameBuilder collects one block per bill: the name, a newline and tab, the formatted sisa,
     * and a newline. idBuilder collects the idBiayaLain values joined by "-". Both are recreated
     * at the start of each multi-bill call, so nothing carries over from an earlier call.
     */
    StringBuilder nameBuilder, idBuilder;
    /**
     * tipe of the last bill in a multi-bill list, passed to the view as the tipe of the combined
     * entry.
     */
    String lastTipe;
    /**
     * Fetched fresh for each single bill, so the comparison uses the date at the moment showBills
     * runs rather than when the presenter was created.
     */
    private Calendar calendar;
    /**
     * Today's year, day of month and month, read from calendar. month comes from Calendar.MONTH,
     * where January is 0, so every comparison with the due month adds 1 to it.
     */
    private int year, day, month;
    /**
     * batasBayar split on "-". Indexes 0, 1 and 2 are read right after the split, so a string with
     * fewer than three parts throws ArrayIndexOutOfBoundsException, which ends in the logging
     * catch.
     */
    private String dueDateParts[];
    /**
     * The due-date parts stay strings and are parsed with Integer.parseInt inside each comparison.
     * Those comparisons only run when sisa is not zero, so a paid bill with a non-numeric part
     * still displays.
     */
    private String dueYear;
    private String dueDay;
    private String dueMonth;

    /**
     * Empty constructor for javax.inject injection. The view is attached later through setView,
     * and all other fields start at their declared defaults.
     */
    @Inject
    public OtherFeePresenter() {
    }

    /**
     * Replaces any earlier view. Every later showBills call reports to the view passed here.
     */
    public void setView(BiayaLainView view) {
        this.view = view;
    }


    /**
     * Chooses its path by list size. Null goes back. Zero or one bill runs the classification
     * loop, two or more are totalled into one entry. The single path parses sisa, terbayar and
     * jumlah as ints, so a non-numeric or out-of-range amount throws NumberFormatException. The
     * catch at the end then logs it, and the view gets no call.
     */
    public void showBills(ArrayList<ModelDetailBiayaLain> response) {
        // A null list is reported through view.goBack() and nothing else is shown.
        if (response == null) {
            // goBack sits before the try, so an exception thrown here is not caught by the logging
            // catch below.
            view.goBack();
            return;
        }

        // The try encloses all parsing and every showDetail call, so any Exception from a
        // malformed field or from the view itself goes to the same log handler.
        try {
            // Sizes 0 and 1 both take this branch. With size 0 the loop body never runs and the
            // view receives no call at all. With size 1 the loop runs exactly once, with i equal
            // to 0.
            if (response.size() <= 1) {
                for (int i = 0; i < response.size(); i++) {
                    // tipe must be non-null, because tipe.equals is called on it directly. A null
                    // tipe throws NullPointerException and ends in the catch.
                    tipe = response.get(i).tipe;
                    billId = response.get(i).idBiayaLain;

                    // "va" and "tag_va" bills get a label for viewing billing details, and every
                    // other tipe gets a pay label. When Prefs.getInt(PreferenceKeys.languageKey, 0)
                    // returns 1 the English text is used; any other value gives the Indonesian
                    // text.
                    if (tipe.equals("va") || tipe.equals("tag_va")) {
                        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                            buttonText = "View Billing Details";
                        else
                            buttonText = "Lihat Detail Tagihan";
                    } else {
                        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                            buttonText = "Pay Billings";
                        else
                            buttonText = "Bayar Tagihan";
                    }

                    // nama is the first showDetail argument in every single-bill branch.
                    nama = response.get(i).nama;
                    // Both amounts are parsed before any branch, so both must be integer strings
                    // even on paths that only test one of them. The order of tests below is: sisa
                    // equal to zero first, then terbayar equal to zero, then sisa above zero.
                    int sisa = Integer.parseInt(response.get(i).sisa);
                    int terbayar = Integer.parseInt(response.get(i).terbayar);

                    // Calendar.getInstance uses the default time zone and locale, so "today" is
                    // the device's local date.
                    calendar = Calendar.getInstance();

                    // Year, day and month are read once per bill, so all comparisons for that bill
                    // use the same date.
                    year = calendar.get(Calendar.YEAR);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);

                    // batasBayar: tahun-bulan-hari
                    dueDateParts = response.get(i).batasBayar.split("-");
                    // Integer.parseInt accepts leading zeros, so a month part "03" later compares
                    // as 3.
                    dueYear = dueDateParts[0];
                    dueMonth = dueDateParts[1];
                    dueDay = dueDateParts[2];

                    // Because sisa is tested before terbayar, a bill with both at zero shows as
                    // paid. This branch passes the fixed label "Bayar Tagihan" rather than
                    // buttonText, an empty secondary text, and false as the flag. Every other
                    // showDetail call passes true.
                    if (sisa == 0) {//sisa biaya nol bayar bulanan or lunas
                        view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                        .get(i).jumlah)),
                                response.get(i).keterangan,
                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                        ? R.string.sudahbayar_eng : R.string.sudahbayar),
                                R.drawable.cirlce_sudahbayar,
                                R.drawable.button_sudahbayar,
                                R.color.text_sudahbayar,
                                "",
                                R.color.textPrimary,
                                "Bayar Tagihan", false, response.get(i).tipe,
                                response.get(i).idBiayaLain, response.get(i).noVa);
                    } else if (terbayar == 0) {//sisa >0 belum membayar = atau melewati batas

                        // Reached when sisa is not zero and terbayar is zero, which includes a
                        // negative sisa. If the current year is past the due year, the else branch
                        // marks the bill overdue. Otherwise the month test runs, then the day
                        // test. When the due year is later than the current year, both tests fail
                        // because each requires equal years, so the bill shows as not yet due.
                        if (year <= Integer.parseInt(dueYear)) {

                            // Example: due month 3 in the current year, and Calendar.MONTH 3
                            // (April) gives 3 + 1 = 4 > 3, so the bill is overdue by month.
                            if ((month + 1) > Integer.parseInt(dueMonth) && year == Integer.parseInt(dueYear)) {//tidak sesuai deadline
                                // The result of LocalBiayaLain.findByaktif() only picks the button
                                // drawable. When it is non-null, "va" and "tag_va" get
                                // button_belumbayar and any other tipe gets button_sudahbayar.
                                // When it is null, every tipe gets button_belumbayar. Texts,
                                // colours and the flag match in both calls.
                                if (LocalBiayaLain.findByaktif() != null) {
                                    // Overdue display. A fixed reminder replaces keterangan, with
                                    // the pesan_melewati_batas label, circle_alpha and
                                    // colorWarning. batasBayar2 is shown as the due date, and the
                                    // English form passes the Indonesian-formatted date through
                                    // TextFormatter.translateToEnglish.
                                    view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                    .get(i).jumlah)),
                                            (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                    ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                            (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                    ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas),
                                            R.drawable.circle_alpha,
                                            (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                            R.color.white,
                                            (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                    ? "Payment due : "
                                                    + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                    "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                            R.color.colorWarning,
                                            buttonText,
                                            true, response.get(i).tipe,
                                            response.get(i).idBiayaLain, response.get(i).noVa);
                                } else {
                                    // Same overdue display, with button_belumbayar whatever the
                                    // tipe.
                                    view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                    .get(i).jumlah)),
                                            (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                    ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                            (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                    ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas),
                                            R.drawable.circle_alpha,
                                            R.drawable.button_belumbayar,
                                            R.color.white,
                                            (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                    ? "Payment due : "
                                                    + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                    "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                            R.color.colorWarning,
                                            buttonText,
                                            true, response.get(i).tipe,
                                            response.get(i).idBiayaLain, response.get(i).noVa);

                                }
                            } else {
                                // Runs only after the month test failed, and needs the same month
                                // and year. Example: due day 10 of month 3, with today day 12 and
                                // Calendar.MONTH 2: 2 + 1 = 3, and 12 > 10, so the bill is overdue
                                // by day. A day equal to the due day does not count as overdue.
                                if (day > Integer.parseInt(dueDay) && (month + 1) == Integer.parseInt(dueMonth) && year == Integer.parseInt(dueYear)) {//melewati batas hari
                                    // Same findByaktif split as in the month-overdue case: only
                                    // the button drawable differs between the two calls.
                                    if (LocalBiayaLain.findByaktif() != null) {
                                        view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                        .get(i).jumlah)),
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas),
                                                R.drawable.circle_alpha,
                                                (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                                R.color.white,
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? "Payment due : "
                                                        + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                        "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                                R.color.colorWarning,
                                                buttonText,
                                                true, response.get(i).tipe,
                                                response.get(i).idBiayaLain, response.get(i).noVa);
                                    } else {
                                        view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                        .get(i).jumlah)),
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas),
                                                R.drawable.circle_alpha,
                                                R.drawable.button_belumbayar,
                                                R.color.white,
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? "Payment due : "
                                                        + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                        "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                                R.color.colorWarning,
                                                buttonText,
                                                true, response.get(i).tipe,
                                                response.get(i).idBiayaLain, response.get(i).noVa);
                                    }
                                } else {//bulanan belum bayar for bulanan but yearly
                                    // Not-yet-due display. It keeps the bill's keterangan, uses
                                    // the belum_membayar label and circle_belumbayar, and colours
                                    // the due-date line with textPrimary instead of colorWarning.
                                    // Example: due day 10 of the current month, with today also
                                    // day 10.
                                    if (LocalBiayaLain.findByaktif() != null) {
                                        view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                        .get(i).jumlah)),
                                                response.get(i).keterangan,
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? R.string.belum_membayar_eng : R.string.belum_membayar),
                                                R.drawable.circle_belumbayar,
                                                (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                                R.color.white,
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? "Payment due : "
                                                        + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                        "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                                R.color.textPrimary,
                                                buttonText,
                                                true, response.get(i).tipe,
                                                response.get(i).idBiayaLain, response.get(i).noVa);
                                    } else {
                                        // Same not-yet-due display, with button_belumbayar for
                                        // every tipe.
                                        view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                        .get(i).jumlah)),
                                                response.get(i).keterangan,
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? R.string.belum_membayar_eng : R.string.belum_membayar),
                                                R.drawable.circle_belumbayar,
                                                R.drawable.button_belumbayar,
                                                R.color.white,
                                                (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                        ? "Payment due : "
                                                        + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                        "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                                R.color.textPrimary,
                                                buttonText,
                                                true, response.get(i).tipe,
                                                response.get(i).idBiayaLain, response.get(i).noVa);
                                    }
                                }
                            }
                        } else {
                            // The current year is greater than the due year, so the bill is
                            // overdue whatever the month and day. For example, a due month 12 of
                            // the previous year with today in month 1 still lands here.
                            if (LocalBiayaLain.findByaktif() != null) {
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas),
                                        R.drawable.circle_alpha,
                                        (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Payment due : "
                                                + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            } else {
                                // Year-overdue display with button_belumbayar whatever the tipe.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.pesan_melewati_batas_eng : R.string.pesan_melewati_batas),
                                        R.drawable.circle_alpha,
                                        R.drawable.button_belumbayar,
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Payment due : "
                                                + TextFormatter.translateToEnglish(TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)) :
                                                "Batas Pembayaran : " + TextFormatter.formatIndonesianDate(response.get(i).batasBayar2)),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            }
                        }
                    } else if (sisa > 0) {//sudah terbayar sebagian (cicilan), sisa > 0
                        // Reached when terbayar is not zero and sisa is above zero. A negative
                        // sisa with a non-zero terbayar matches none of the three branches and
                        // leaves the view without a call. This chain tests "year past due" first,
                        // while the unpaid chain tests "year not past due" first; the two orders
                        // classify every date the same way.
                        if (year > Integer.parseInt(dueYear)) {
                            // As in the unpaid case, findByaktif only selects between the
                            // tipe-dependent button and button_belumbayar.
                            if (LocalBiayaLain.findByaktif() != null) {
                                // Installment-overdue display. It uses the cicilan label,
                                // circle_sakit and colorWarning. The secondary line shows the
                                // terbayar amount, parsed again and formatted with
                                // RupiahFormatter, in place of the due date.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            } else {
                                // Same installment-overdue display, with button_belumbayar
                                // whatever the tipe.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        R.drawable.button_belumbayar,
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            }
                        } else if ((month + 1) > Integer.parseInt(dueMonth) && year == Integer.parseInt(dueYear)) {//tidak sesuai deadline
                            // Month-overdue installment. Like the unpaid case, it only applies
                            // when the current year equals the due year, because a later year was
                            // already handled above.
                            if (LocalBiayaLain.findByaktif() != null) {
                                // Same installment display as the year-overdue case: the reminder
                                // text, circle_sakit and the paid amount in colorWarning.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            } else {
                                // Month-overdue installment with button_belumbayar for every tipe.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        R.drawable.button_belumbayar,
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            }
                        } else if (day > Integer.parseInt(dueDay) && (month + 1) == Integer.parseInt(dueMonth) && year == Integer.parseInt(dueYear)) {//melewati batas hari
                            // Day-overdue installment, reached only in the due month and year when
                            // today's day is strictly greater than the due day.
                            if (LocalBiayaLain.findByaktif() != null) {
                                // Same warning-coloured installment display as the other overdue
                                // installment branches.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            } else {
                                // Day-overdue installment with button_belumbayar for every tipe.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Please do your payment right away" : "Mohon segera melakukan pembayaran"),
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        R.drawable.button_belumbayar,
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.colorWarning,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            }

                        } else {//bulanan belum bayar for bulanan but yearly
                            // Not-yet-due installment. keterangan replaces the reminder text, and
                            // the paid-amount line is coloured textsecondary instead of
                            // colorWarning. The label and circle stay cicilan and circle_sakit.
                            if (LocalBiayaLain.findByaktif() != null) {
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        response.get(i).keterangan,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        (tipe.equals("va") || tipe.equals("tag_va") ? R.drawable.button_belumbayar : R.drawable.button_sudahbayar),
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.textsecondary,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            } else {
                                // Same not-yet-due installment display, with button_belumbayar
                                // whatever the tipe.
                                view.showDetail(nama, RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).jumlah)),
                                        response.get(i).keterangan,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? R.string.cicilan_eng : R.string.cicilan),
                                        R.drawable.circle_sakit,
                                        R.drawable.button_belumbayar,
                                        R.color.white,
                                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1
                                                ? "Charges that have been paid : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar)) : "Tagihan yang telah dibayar : "
                                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                                .get(i).terbayar))),
                                        R.color.textsecondary,
                                        buttonText,
                                        true, response.get(i).tipe,
                                        response.get(i).idBiayaLain, response.get(i).noVa);
                            }
                        }

                    }
                }
            } else {
                // lebih dari satu tagihan: tampilkan total dalam satu daftar
                nameBuilder = new StringBuilder();
                // Fresh builders and a zero total per call keep names, ids and sums from an
                // earlier multi-bill call out of this one.
                idBuilder = new StringBuilder();
                totalSisa = 0;

                // Runs for two or more bills, in list order. That order sets both the line order
                // of the names and the id order.
                for (int i = 0; i < response.size(); i++) {
                    // tipe must be non-null here too, because the label test below calls equals on
                    // it.
                    tipe = response.get(i).tipe;
                    billId = response.get(i).idBiayaLain;
                    // Each sisa must be an integer string. One bad value throws inside the loop,
                    // the catch logs it, and no partial total reaches the view.
                    totalSisa = Integer.parseInt(response.get(i).sisa) + totalSisa;
                    // lastTipe and lastVaNumber are overwritten on every pass, so the combined
                    // entry carries the tipe and noVa of the final bill only.
                    lastTipe = response.get(i).tipe;
                    lastVaNumber = response.get(i).noVa;

                    // buttonText is also overwritten on every pass, so the last bill's tipe alone
                    // decides the label. For example, a "va" bill followed by one of another tipe
                    // ends with the pay label.
                    if (tipe.equals("va") || tipe.equals("tag_va")) {
                        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                            buttonText = "View Billing Details";
                        else
                            buttonText = "Lihat Detail Tagihan";
                    } else {
                        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1)
                            buttonText = "Pay Billings";
                        else
                            buttonText = "Bayar Tagihan";
                    }


                    String namaBiaya;
                    String idBiayaLain;

                    // Both branches build the same name block. Only the id differs: every id
                    // except the last gets a trailing "-", so ids "7" and "9" join as "7-9" with
                    // no trailing separator.
                    if (i != response.size() - 1) {
                        namaBiaya = response.get(i).nama + "\n \t"
                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                .get(i).sisa)) + "\n";
                        idBiayaLain = response.get(i).idBiayaLain + "-";
                    } else {
                        namaBiaya = response.get(i).nama + "\n \t"
                                + RupiahFormatter.formatRupiah(Integer.parseInt(response
                                .get(i).sisa)) + "\n";
                        idBiayaLain = response.get(i).idBiayaLain;
                    }

                    // One name block per bill, each ending in a newline, so the description passed
                    // to the view ends with a newline.
                    nameBuilder.append(namaBiaya);
                    idBuilder.append(idBiayaLain);
                }

                // Combined display. The header and secondary text follow the language preference,
                // and the amount is the formatted sum of sisa rather than jumlah. The description
                // is the name list, with the multi_biaya_lain label, circle_belumbayar and
                // button_belumbayar for every tipe. findByaktif is not consulted on this path.
                view.showDetail((Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Totals" : "Total Tagihan")
                        , RupiahFormatter.formatRupiah(totalSisa), nameBuilder.toString(),
                        R.string.multi_biaya_lain, R.drawable.circle_belumbayar,
                        R.drawable.button_belumbayar,
                        R.color.white,
                        (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Unpaid Bills" : "Tagihan belum dibayar"), R.color.textPrimary,
                        buttonText, true, lastTipe, idBuilder.toString(), lastVaNumber);
            }

        }catch (Exception exception){
            // Reached for any Exception thrown inside the try, and the view receives no call on
            // this path. The log entry carries the exception message, the nis of the first
            // LocalBio entry and the fixed tag "Detail Biaya Lain".
            List<LocalBio> localBios = LocalBio.getAllbio();
            if (localBios != null) {
                // get(0) needs at least one LocalBio entry. An empty list throws
                // IndexOutOfBoundsException here, outside the try, so it propagates out of
                // showBills.
                EduHelper.getInstance().sendLog(exception.getMessage(), localBios.get(0).getNis(), "Detail Biaya Lain");
            }
        }


    }

}
