// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: DELETE from
// one model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
