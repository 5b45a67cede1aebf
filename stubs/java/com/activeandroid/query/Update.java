// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: UPDATE of one
// model table.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Update {
    private final String mTable;

    public Update(Class<? extends Model> table) {
        mTable = new TableInfo(table).getTableName();
    }

    public Set set(String set) {
        return set(set, new Object[0]);
    }

    public Set set(String set, Object... args) {
        return new Set(mTable, set, args);
    }
}
