package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelNotifBelumBaca {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * data is a single string, so parse it before numeric use.
 */
@c_2("data")
public String data;

}
