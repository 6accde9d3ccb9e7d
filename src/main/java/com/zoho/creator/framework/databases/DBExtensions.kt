package com.zoho.creator.framework.databases

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement

fun Cursor.getString(columnName: String): String? =
    getString(getColumnIndex(columnName))

fun Cursor.getInt(columnName: String): Int =
    getInt(getColumnIndex(columnName))

fun Cursor.getLong(columnName: String): Long =
    getLong(getColumnIndex(columnName))

/**
 * A null cell gives defaultValue; any other text is parsed with toLong, so text that is not a
 * number throws NumberFormatException.
 */
fun Cursor.getLong(columnIndex: Int, defaultValue: Long): Long {
    val longString = getString(columnIndex)
    return if (longString != null) {
        longString.toLong()
    } else defaultValue
}

fun Cursor.getLong(columnName : String, defaultValue : Long) : Long
{
    val longString = getString(getColumnIndex(columnName))
    return if (longString != null) {
        longString.toLong()
    } else defaultValue
}

/**
 * Any nonzero integer counts as true, so 2 and -1 both read as true.
 */
fun Cursor.getBoolean(columnName: String): Boolean =
    getInt(getColumnIndex(columnName)) != 0

/**
 * A null cursor is skipped, and a SQLiteException thrown while closing is swallowed, so callers
 * can use this in finally blocks.
 */
fun closeSmoothly(cursor: Cursor?) {
    if (cursor != null) {
        try {
            cursor.close()
        } catch (e: SQLiteException) {
        }
    }
}

/**
 * Inserts every row of [contentValuesList] into the table and returns the rows whose insert failed.
 */
fun SQLiteDatabase.insertValuesIntoTable(tableName: String, contentValuesList: List<ContentValues>, conflictAlgorithm: Int): List<ContentValues> {
    // Stays null when the table has no columns, which includes a table that does not exist; that
    // case is rejected before any row is bound.
    var columnNames: MutableSet<String>? = null
    val failedList = ArrayList<ContentValues>()

    try {
        beginTransaction()
        var updatedTableName = tableName
        // A name already starting with "[" is used as given; otherwise "user" becomes "[user] " so
        // that names with spaces or keywords still parse.
        if (!updatedTableName.startsWith("[")) {
            updatedTableName = "[$updatedTableName] "
        }
        val query = StringBuilder()
        query.append("INSERT")
        when (conflictAlgorithm) {
            SQLiteDatabase.CONFLICT_ROLLBACK -> query.append(" OR ROLLBACK")
            SQLiteDatabase.CONFLICT_ABORT -> query.append(" OR ABORT")
            SQLiteDatabase.CONFLICT_FAIL -> query.append(" OR FAIL")
            SQLiteDatabase.CONFLICT_IGNORE -> query.append(" OR IGNORE")
            SQLiteDatabase.CONFLICT_REPLACE -> query.append(" OR REPLACE")
            else -> {}
        }
        query.append(" INTO ")
        query.append(updatedTableName)
        query.append("(")
        // In table_info output, index 1 is the column name; the LinkedHashSet keeps table order,
        // and that order is reused to bind values.
        val rows = rawQuery("PRAGMA table_info($updatedTableName)", null)
        if (rows.moveToFirst()) {
            columnNames = LinkedHashSet()
            do {
                columnNames.add(rows.getString(1))
            } while (rows.moveToNext())
        }
        closeSmoothly(rows)
        if (columnNames == null) {
            throw RuntimeException("No columns found in table $updatedTableName")
        }
        var i = 0
        val length = columnNames.size
        val it = columnNames.iterator()
        while (it.hasNext()) {
            query.append("[")
            query.append(it.next())
            query.append("]")
            i++
            if (it.hasNext()) {
                query.append(",")
            }
        }
        query.append(") VALUES (")
        i = 0
        // Emits one "?" per column, for example "?,?,?" for three columns, matching the column
        // list built above.
        while (i < length) {
            query.append("?")
            i++
            if (i < length) {
                query.append(",")
            }
        }
        query.append(")")
        var sqLiteStatement = this.compileStatement(query.toString())
        try {
            val contentValueIterator = contentValuesList.iterator()
            while (contentValueIterator.hasNext()) {
                val values = contentValueIterator.next()
                i = 0
                val columnNameIterator = columnNames.iterator()
                while (columnNameIterator.hasNext()) {
                    val colName = columnNameIterator.next()
                    // Binding indexes start at 1; a column the row does not contain gets null from
                    // ContentValues.get and is bound as NULL.
                    sqLiteStatement.bindValueToStatement(i + 1, values.get(colName))
                    i++
                }
                var id = sqLiteStatement.executeInsert()
                // executeInsert returns -1 when no row was inserted, for example when OR IGNORE
                // skips a conflicting row; such rows are collected rather than raised.
                if (id == -1L) {
                    failedList.add(values)
                }
            }
        } finally {
            sqLiteStatement.close()
        }
        // If any earlier step throws, this is skipped and endTransaction rolls back every insert
        // of the batch.
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }

    return failedList
}

private fun SQLiteStatement.bindValueToStatement(columnIndex: Int, value: Any?) {
    when (value) {
        null -> bindNull(columnIndex)
        is Boolean -> bindLong(columnIndex, if (value) 1L else 0L)
        is Int -> bindLong(columnIndex, value.toLong())
        is Short -> bindLong(columnIndex, value.toLong())
        is Long -> bindLong(columnIndex, value)
        is Double ->  bindDouble(columnIndex, value)
        is Float ->  bindDouble(columnIndex, value.toDouble())
        is String -> bindString(columnIndex, value)
        is ByteArray -> bindBlob(columnIndex, value)
        else -> throw RuntimeException("Data type is not supported for DB")
    }
}

/**
 * Updates each row and removes it from [contentValuesList] once at least one row was updated.
 */
fun SQLiteDatabase.updateValuesIntoTable(tableName: String, contentValuesList: MutableList<ContentValues>, whereClause: String,whereArgColumns:Array<String>) {
    if (contentValuesList.isEmpty()) {
        return
    }
    val contentValueIterator = contentValuesList.iterator()
    while (contentValueIterator.hasNext()) {
        val values = contentValueIterator.next()
        // Builds the where arguments from the row's own values, in whereArgColumns order; for
        // example, columns ["ID"] with whereClause "ID=?" update the row whose ID matches this
        // row's ID.
        val whereargs = arrayOfNulls<String>(whereArgColumns.count())
        for (i in 0 until whereargs.count()) {
            whereargs[i] = values.getAsString(whereArgColumns[i])
        }
        // Each update runs on its own, with no surrounding transaction, and with CONFLICT_IGNORE;
        // a row that matches nothing or hits a conflict returns 0 and stays in the list.
        val updatedCount = updateWithOnConflict(tableName, values, whereClause, whereargs, SQLiteDatabase.CONFLICT_IGNORE)
        if (updatedCount > 0) {
            contentValueIterator.remove()
        }
    }
}
