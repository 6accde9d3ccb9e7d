package com.zoho.creator.framework.databases

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SQLiteOpenHelper behind an AbstractZCDatabase; every callback goes to the DBHelper set on
 * it, which must be set before the database is first opened.
 */
class ZCSQLiteHelper(context: Context, databaseName: String, databaseVersion: Int) :
    SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

    private lateinit var dbHelper: DBHelper

    fun setDBHelper(dbHelper: DBHelper) {
        this.dbHelper = dbHelper
    }

    fun getSQLiteHelper(): SQLiteOpenHelper {
        return this
    }

    override fun onConfigure(db: SQLiteDatabase) {
        dbHelper.onConfigure(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        dbHelper.onCreate(db)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dbHelper.onDowngrade(db, oldVersion, newVersion)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dbHelper.onUpgrade(db, oldVersion, newVersion)
    }
}
