package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelHariLiburMingguan {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * Null until filled. Each entry holds only day, as a string.
 */
@c_2("data")
public List<Data> data = null;

public class Data {

    @c_2("day")
    public String day;

}

}
