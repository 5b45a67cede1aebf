/*
 * Checks that formatRupiah puts "Rp " in front and groups thousands with dots: 1500000 gives "Rp
 * 1.500.000".
 */
package com.quateren.android.view.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RupiahFormatterTest {

    @Test
    public void groupsThousandsWithDotsAfterRp() {
        assertEquals("Rp 1.500.000", RupiahFormatter.formatRupiah(1500000));
    }
}
