/*
 * Gson maps the response onto this class: data is a single string, beside the error flag and
 * message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelNotifBelumBaca {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public String data;

}
