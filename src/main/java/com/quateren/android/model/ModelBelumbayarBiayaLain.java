/*
 * Gson maps the response onto this class: data is a plain string, set beside the error flag and
 * message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelBelumbayarBiayaLain {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public String data;

}
