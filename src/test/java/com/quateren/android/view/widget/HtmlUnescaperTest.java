/*
 * Checks that entities are decoded, that &#039; becomes a typographic apostrophe, and that &amp;
 * is decoded last, so "&amp;lt;" stays "&lt;".
 */
package com.quateren.android.view.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUnescaperTest {

    @Test
    public void unescapesEntitiesAndAmpersandLast() {
        String preview = new HtmlUnescaper().unescapeHtml(
                "&lt;b&gt;&quot;Rapat&quot; &amp; wali&#039;s &amp;lt;");

        assertEquals("<b>\"Rapat\" & wali’s &lt;", preview);
    }
}
