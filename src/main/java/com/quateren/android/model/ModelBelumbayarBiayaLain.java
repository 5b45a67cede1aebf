package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelBelumbayarBiayaLain {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * Here data is a single string, not a list like in most response models.
 */
@c_2("data")
public String data;

}
