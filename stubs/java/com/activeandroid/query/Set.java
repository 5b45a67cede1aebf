// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: the SET and
// WHERE parts of an Update. Chained where() clauses are joined with AND; the SET arguments are
// bound first, then the WHERE arguments in order.
package com.activeandroid.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {
    private final String mTable;
    private final String mSet;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();

    Set(String table, String set, Object[] args) {
        mTable = table;
        mSet = set;
        Collections.addAll(mArguments, args);
    }

    public Set where(String clause) {
        return where(clause, new Object[0]);
    }

    public Set where(String clause, Object... args) {
        Statements.where(mWhere, mArguments, clause, args);
        return this;
    }

    public void execute() {
        Statements.execute("UPDATE " + mTable + " SET " + mSet
                + (mWhere.length() > 0 ? " WHERE " + mWhere : ""), mArguments);
    }
}
