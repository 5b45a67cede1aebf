package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelConfigSpp {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * A single object, not a list. It may be null, so check it before reading name.
 */
@c_2("data")
public Data data;

public class Data {

    @c_2("name")
    public String name;

}

}
