package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelDataChat {
@c_2("pesan")
public String pesan;
@c_2("ke_admin")
public String keAdmin;
/**
 * unix is a string, so parse it to a number before ordering by it.
 */
@c_2("unix")
public String unix;
@c_2("waktu")
public String waktu;

}
