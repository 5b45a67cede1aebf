package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelResponCommons {

    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    /**
     * data is a plain string here. Structured responses use their own model types.
     */
    @c_2("data")
    public String data;

}
