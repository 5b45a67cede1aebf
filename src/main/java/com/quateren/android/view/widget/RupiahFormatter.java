/*
 * Formats an integer as rupiah text with dot grouping, e.g. 1500000 becomes "Rp 1.500.000".
 */
package com.quateren.android.view.widget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RupiahFormatter {
    public static String formatRupiah(Integer value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        DecimalFormat df = new DecimalFormat("Rp #,###", symbols);
        return df.format(value);
    }
}
