package com.drarivia.expertise.deviceguard.support;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the table and selection of one query, update or delete. Each where clause is joined to
 * the others with AND, and its values are passed as parameters.
 */
public class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> selectionArgs = new ArrayList<String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * A null or empty clause adds nothing.
     */
    public SelectionBuilder where(String clause, String... args) {
        if (!TextUtils.isEmpty(clause)) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("(").append(clause).append(")");
            if (args != null) {
                Collections.addAll(selectionArgs, args);
            }
        }
        return this;
    }

    private String getSelection() {
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return query(db, columns, null, null, orderBy, null);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy, String having, String orderBy, String limit) {
        return db.query(table, columns, getSelection(), getSelectionArgs(), groupBy, having, orderBy, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }
}
