/*
 * Holds one String that cannot be reassigned after construction; null is accepted.
 */
package com.quateren.android.holder;

public class ImmutableText {
    public final String value;

    public ImmutableText(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
