/*
 * Top-level Gson record for one chat message. All four values, including unix and waktu, arrive as
 * Strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelDataChat {
@SerializedName("pesan")
public String pesan;
@SerializedName("ke_admin")
public String keAdmin;
@SerializedName("unix")
public String unix;
@SerializedName("waktu")
public String waktu;

}
