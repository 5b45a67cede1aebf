package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelResponPengumumanBelumDibaca {

    /**
     * data is a plain String rather than a structured object, so callers parse it themselves.
     */
    @c_2("data")
    public String data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

}
