/*
 * Lays out a twelve-cell school year from July to June and marks each month with an SPP payment
 * status icon, taken from the LocalSPP list given to the constructor. getView maps a cell position
 * to a calendar month, clears the icon, then scans every payment and lets updateStatusIcon set the
 * icon for any payment whose month falls on this cell. The current calendar month is drawn bold on
 * the primary colour. The view fields are overwritten in each getView call and shared with
 * updateStatusIcon, so updateStatusIcon acts on the cell most recently passed through getView.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.TextFormatter;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class PaymentMonthAdapter extends BaseAdapter {

    /**
     * Cell labels in school-year order. The index equals the adapter position, and the label may
     * be translated to English when shown.
     */
    String[] months = new String[]{
            "Juli", "Agustus", "September", "Oktober", "November", "Desember", "Januari", "Februari", "Maret", "April", "Mei", "Juni"
    };
    Context context;

    List<LocalSPP> payments;

    /**
     * The parsed bulan of the payment currently being scanned, kept as a field between iterations.
     */
    int month;

    /**
     * These three point at the views of the cell being built in getView, and updateStatusIcon
     * writes to statusIcon.
     */
    RelativeLayout itemLayout;
    TextView monthLabel;
    ImageView statusIcon;

    Locale locale;
    DateFormat dateFormat;
    GregorianCalendar calendar;

    public PaymentMonthAdapter(Context context, List<LocalSPP> payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public int getCount() {
        // Always twelve cells, one per month, however many payments exist.
        return months.length;
    }

    @Override
    public Object getItem(int pos) {
        return months.length;
    }

    @Override
    public long getItemId(int pos) {
        return months.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The school year starts in July, so position 0 is month 7
        int loopPos = position + 1;
        // Trace: position 0 gives loopPos 1 and month 7 (July), position 6 gives loopPos 7 and
        // month 1 (January), and position 11 gives month 6 (June).
        int displayedMonth = 0;
        if (loopPos <= 6) {
            displayedMonth = loopPos + 6;
        } else {
            displayedMonth = loopPos - 6;
        }

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.item_pembayaran, null);
            convertView = inflater.inflate(R.layout.item_pembayaran, null);
        }

        // Rebuilt on every getView call.
        locale = new Locale("in", "ID");
        dateFormat = new SimpleDateFormat("MMMM", locale);
        calendar = new GregorianCalendar();

        itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_pembayaran);
        monthLabel = (TextView) convertView.findViewById(R.id.item_pembayaran_textview);
        statusIcon = (ImageView) convertView.findViewById(R.id.item_pembayaran_imageview);
        // A month with no matching payment shows no status, whatever the recycled cell showed.
        statusIcon.setImageDrawable(null);

        // With a null payments list, the cell's label text, typeface and background are left as
        // inflated or recycled. Only the icon has been cleared.
        if (payments != null) {

            // Every payment is checked for every cell. When several payments reach a status branch
            // for the same month, the last one in the list decides the icon.
            for (int i = 0; i < payments.size(); i++) {
                // Payments with a null bulan are skipped. Any other bulan must parse as an
                // integer, or parseInt throws NumberFormatException.
                if (payments.get(i).getBulan() != null) {
                    month = Integer.parseInt(payments.get(i).getBulan());

                    // Months 1 to 6 shift by +6 and months 7 to 12 shift by -6, giving the same
                    // 1-based school-year index as position + 1. For example, bulan 1 becomes 7
                    // and matches position 6, and bulan 7 becomes 1 and matches position 0.
                    if (month <= 6) {
                        updateStatusIcon(i, position, 6);
                    } else {
                        updateStatusIcon(i, position, -6);
                    }
                }
            }

            // Reset to normal first, so a recycled cell drops the bold of an earlier current
            // month.
            monthLabel.setTypeface(null, Typeface.NORMAL);

            // Date.getMonth is 0-based, so adding 1 brings it into displayedMonth's 1 to 12 range.
            int currentMonth = new Date().getMonth() + 1;

            if (currentMonth == displayedMonth) {
                monthLabel.setTypeface(null, Typeface.BOLD);
                itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }

            calendar.set(GregorianCalendar.MONTH, displayedMonth - 1);

            String monthText = months[position];

            // languageKey 1 switches the label to English.
            if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1) {
                monthText = TextFormatter.translateToEnglish(monthText);
            }

            monthLabel.setText(monthText);
        }

        return convertView;
    }

    /**
     * Sets statusIcon for payment i when its shifted month equals position + 1, with
     * additionalMonth being +6 or -6 as chosen in getView. The branches are tried in order and the
     * first match wins: an unpaid, inactive va payment; an active va payment; an spp payment where
     * terbayar equals spp; then any payment with spp minus terbayar above zero. For example, tipe
     * spp with spp 150000 and terbayar 50000 reaches the last branch, since 100000 is positive. A
     * payment matching no branch leaves the icon unchanged. bulan, terbayar and spp must all parse
     * as integers.
     */
    public void updateStatusIcon(int i, int position, int additionalMonth) {
        if ((Integer.parseInt(payments.get(i).getBulan()) + additionalMonth) == (position + 1)) {

            if (Integer.parseInt(payments.get(i).getTerbayar().toString()) == 0
                    && payments.get(i).getTipe().equalsIgnoreCase("va")
                    && payments.get(i).getActive().equalsIgnoreCase("0")) {

                statusIcon.setImageResource(R.drawable.ic_check_belum_bayar_2);

            } else if ((Integer.parseInt(payments.get(i).getBulan()) + additionalMonth) == (position + 1) &&
                    payments.get(i).getTipe().equalsIgnoreCase("va") &&
                    payments.get(i).getActive().equalsIgnoreCase("1")) {

                statusIcon.setImageResource(R.drawable.ic_check_va_aktif);

            } else if ((Integer.parseInt(payments.get(i).getBulan()) + additionalMonth) == (position + 1) &&
                    payments.get(i).getTipe().equalsIgnoreCase("spp") &&
                    (Integer.parseInt(payments.get(i).getTerbayar().toString()) == Integer.parseInt(payments.get(i).getSpp()))) {

                statusIcon.setImageResource(R.drawable.ic_check_sudah_bayar);

            } else if (((Integer.parseInt(payments.get(i).getBulan()) + additionalMonth) == (position + 1))
                    && (Integer.parseInt(payments.get(i).getSpp()) -
                    Integer.parseInt(payments.get(i).getTerbayar().toString())) > 0) {

                statusIcon.setImageResource(R.drawable.ic_check_cicilan);
            }
        }
    }
}
