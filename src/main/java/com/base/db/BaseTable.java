/*
 * Base for SQLite table definitions, giving them BaseColumns id columns, a shared date-time column
 * name, and a createTable hook.
 */
package com.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

public abstract class BaseTable implements BaseColumns {

    public static final String DATE_AND_TIME = "DateAndTime";

    protected abstract void createTable(@NonNull SQLiteDatabase db);
}
