package com.zoho.creator.framework.databases

import android.database.sqlite.SQLiteDatabase

/**
 * Lifecycle callbacks with the same shape as SQLiteOpenHelper's. An implementation is passed to a
 * ZCSQLiteHelper through initConfiguration.
 */
interface DBHelper {
    /**
     * On configure.
     *
     * @param db the db
     */
    fun onConfigure(db: SQLiteDatabase)

    /**
     * Called when the database is first created.
     *
     * @param db The database.
     */
    fun onCreate(db: SQLiteDatabase)

    /**
     * Called when the database is downgraded.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)

    /**
     * Called when the database is upgraded.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
