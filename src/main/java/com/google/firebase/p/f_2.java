package com.google.firebase.p;

public final class f_2 {

    private f_2() {
    }

    /**
     * May return null, so callers must handle a missing version.
     */
    public static String a() {
        try {
            return e.e_2.j.toString();
        } catch (NoClassDefFoundError e) {
            // The version class is not available at runtime.
            return null;
        }
    }
}
