/*
 * Holds one String in a public field that callers may reassign.
 */
package com.quateren.android.holder;

public class MutableText {
    public String value;

    public MutableText(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
