/*
 * Base for database wrappers: a subclass calls initConfiguration, which gives its DBHelper to a
 * ZCSQLiteHelper and keeps that helper's SQLiteOpenHelper. writableDatabase is read from that
 * helper, so reading it before initConfiguration throws, because the field is lateinit.
 */
package com.zoho.creator.framework.databases

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class AbstractZCDatabase() {

    val writableDatabase:SQLiteDatabase
         get() = sqLiteOpenHelper.writableDatabase

    protected lateinit var sqLiteOpenHelper : SQLiteOpenHelper

    fun onDatabaseConfigure(db:SQLiteDatabase)
    {
        db.setForeignKeyConstraintsEnabled(true)
    }

    protected fun initConfiguration(context: Context, databaseName:String, DATABASE_VERSION:Int, sqLiteOpenHelper : ZCSQLiteHelper, dbHelper : DBHelper)
    {
        sqLiteOpenHelper.setDBHelper(dbHelper)
        this.sqLiteOpenHelper = sqLiteOpenHelper.getSQLiteHelper()
    }
    interface TableDBHelper
    {
        fun createTable(db : SQLiteDatabase)
    }
}
