/*
 * Immutable holder: the constructor stores one string and two integers, and the getters return
 * them; there are no setters, so the values never change afterwards.
 */
package com.quateren.android.model;

public class Bulan {
    private String bulan;
    private int semester;
    private int index;

    public Bulan(String bulan, int semester, int index) {
        this.bulan = bulan;
        this.semester = semester;
        this.index = index;
    }


    public String getBulan() {
        return bulan;
    }

    public int getIndex() {
        return index;
    }

    public int getSemester() {
        return semester;
    }
}
