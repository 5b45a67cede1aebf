// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: SELECT * of
// one model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
