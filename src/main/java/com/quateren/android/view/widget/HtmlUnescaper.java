package com.quateren.android.view.widget;

public class HtmlUnescaper {

    public String unescapeHtml(String htmlText) {
        String[] patterns = new String[]{"&gt;", "&lt;", "&amp;", "&quot;", "&#039;"};
        String[] replaces = new String[]{">", "<", "&", "\"", "’"};

        // &amp; is replaced after &gt; and &lt;, so "&amp;lt;" becomes "&lt;", not "<".
        for (int index = 0; index < patterns.length; index++)
            htmlText = htmlText.replace(patterns[index], replaces[index]);

        return htmlText;
    }

}
