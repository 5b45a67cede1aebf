package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelResponLogout {

    /**
     * Here data is a plain String, not a nested object as in the login response.
     */
    @c_2("data")
    public String data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

}
