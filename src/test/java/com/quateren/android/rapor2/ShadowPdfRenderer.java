/*
 * Replaces PdfRenderer and its Page for Robolectric, so the report screen can open downloaded PDFs
 * in tests. The constructor reads the whole file as text, rejects it unless it starts with "%PDF",
 * and counts page objects. openPage builds a real Page through its constructor, which ShadowPage
 * intercepts to copy the renderer's text. render then records that text against the destination
 * bitmap in drawnFrom, which is how tests tell which PDF a page image came from.
 */
package com.quateren.android.rapor2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test stand-in for android.graphics.pdf.PdfRenderer, whose PDF engine Robolectric lacks: it
 * accepts a file that starts with "%PDF", counts its page objects and draws nothing, but notes
 * which PDF each bitmap was drawn from.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /** The text of the PDF that each page bitmap was drawn from. */
    public static final Map<Bitmap, String> drawnFrom = new WeakHashMap<>();
    /**
     * The real renderer, passed to each Page so that ShadowPage can reach this shadow.
     */
    @RealObject
    private PdfRenderer realRenderer;
    /**
     * Number of page objects found; getPageCount returns it.
     */
    private int pageCount;
    private String pdf;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // ISO-8859-1 maps every byte to one char, so binary parts of the file decode without
        // error.
        pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) {
            throw new IOException("not a PDF");
        }
        // The negative lookahead skips "/Type /Pages", the page tree node. For example, a file
        // with one "/Type /Pages" and two "/Type /Page" gives a count of 2.
        Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(pdf);
        while (page.find()) {
            pageCount++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The constructor call is intercepted by ShadowPage's __constructor__; the index is
        // ignored there.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    /**
     * Nothing to release, since no native resources are opened.
     */
    @Implementation
    protected void close() {
    }

    /** An A4 page at 72 dpi. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        /**
         * The text of the PDF this page belongs to, copied from the renderer's shadow.
         */
        private String pdf;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            pdf = ((ShadowPdfRenderer) Shadow.extract(renderer)).pdf;
        }

        /**
         * Every page reports the same size, whatever the file says.
         */
        @Implementation
        protected int getWidth() {
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
            // Only records the source; the bitmap's pixels are left unchanged.
            drawnFrom.put(destination, pdf);
        }

        @Implementation
        protected void close() {
        }
    }
}
