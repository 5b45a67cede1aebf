/*
 * A Parcelable record with eleven strings, so an instance can travel through a Parcel.
 * writeToParcel writes the strings in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The public constructor takes its arguments in that
 * order too, not in field declaration order.
 */
package com.quateren.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelDetailBiayaLain implements Parcelable{

        public String idBiayaLain;
        public String nama;
        public String jumlah;
        public String terbayar;
        public String sisa;
        public String jumlah2;
        public String batasBayar;
        public String batasBayar2;
        public String noVa;
        public String tipe;
        public String keterangan;

    /**
     * Reads strings in exactly the order writeToParcel writes them: id, nama, jumlah, terbayar,
     * sisa, jumlah2, batasBayar, batasBayar2, keterangan, tipe, noVa. If the two orders differed,
     * for example tipe and noVa swapped on one side, the virtual account number would land in tipe
     * with no error raised.
     */
    protected ModelDetailBiayaLain(Parcel in) {
        idBiayaLain = in.readString();
        nama = in.readString();
        jumlah = in.readString();
        terbayar = in.readString();
        sisa = in.readString();
        jumlah2 = in.readString();
        batasBayar = in.readString();
        batasBayar2 = in.readString();
        keterangan = in.readString();
        tipe = in.readString();
        noVa = in.readString();
    }

    /**
     * Parameter order follows the parcel order, ending keterangan, tipe, noVa, not the field
     * declaration order, so callers passing positional strings must follow it.
     */
    public ModelDetailBiayaLain(String idBiayaLain, String nama, String jumlah, String terbayar, String sisa, String jumlah2, String batasBayar, String batasBayar2, String keterangan, String tipe, String noVa) {
        this.idBiayaLain = idBiayaLain;
        this.nama = nama;
        this.jumlah = jumlah;
        this.terbayar = terbayar;
        this.sisa = sisa;
        this.jumlah2 = jumlah2;
        this.batasBayar = batasBayar;
        this.batasBayar2 = batasBayar2;
        this.keterangan = keterangan;
        this.tipe = tipe;
        this.noVa = noVa;
    }

    @Override
    public int describeContents() {
        // Zero because every field is a String, so there are no special contents such as file
        // descriptors to report.
        return 0;
    }

    /**
     * Any field added must be written here and read in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idBiayaLain);
        dest.writeString(nama);
        dest.writeString(jumlah);
        dest.writeString(terbayar);
        dest.writeString(sisa);
        dest.writeString(jumlah2);
        dest.writeString(batasBayar);
        dest.writeString(batasBayar2);
        dest.writeString(keterangan);
        dest.writeString(tipe);
        dest.writeString(noVa);
    }

    /**
     * Android finds this public static field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array of the requested
     * size.
     */
    public static final Creator<ModelDetailBiayaLain> CREATOR = new Creator<ModelDetailBiayaLain>() {
        @Override
        public ModelDetailBiayaLain createFromParcel(Parcel in) {
            return new ModelDetailBiayaLain(in);
        }

        @Override
        public ModelDetailBiayaLain[] newArray(int size) {
            return new ModelDetailBiayaLain[size];
        }
    };
}
