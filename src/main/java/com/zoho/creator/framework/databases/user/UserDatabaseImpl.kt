/*
 * Opens zc_user.db and creates one table object per table, each bound to this database. The class
 * is also the DBHelper whose callbacks the ZCSQLiteHelper forwards: configure is passed to
 * onDatabaseConfigure, and create, upgrade and downgrade all run the same chain of CREATE TABLE IF
 * NOT EXISTS statements. The workspace table reads and writes the users table through userTable,
 * so these objects depend on one another.
 */
package com.zoho.creator.framework.databases.user

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zoho.creator.framework.databases.DBHelper
import com.zoho.creator.framework.databases.ZCSQLiteHelper
import com.zoho.creator.framework.databases.common.daos.UserDao
import com.zoho.creator.framework.databases.common.daos.impl.UserDaoImpl
import com.zoho.creator.framework.databases.user.daos.SandboxAppInfoTable
import com.zoho.creator.framework.databases.user.daos.ZCAppTable
import com.zoho.creator.framework.databases.user.daos.ZCWorkSpaceTable
import com.zoho.creator.framework.databases.user.daos.impl.SandboxAppInfoTableImpl
import com.zoho.creator.framework.databases.user.daos.impl.ZCAppTableImpl
import com.zoho.creator.framework.databases.user.daos.impl.ZCWorkSpaceTableImpl

/**
 * The user database file with the user, workspace, application and sandbox mapping tables.
 */
class UserDatabaseImpl(context: Context) : UserDatabase(), DBHelper {

    /**
     * Property initializers run in declaration order before the init block, so every table object
     * exists before initConfiguration is called.
     */
    override val userTable: UserDao = UserDaoImpl(this)

    override val workSpaceTable: ZCWorkSpaceTable = ZCWorkSpaceTableImpl(this)

    private val zcAppTable: ZCAppTable = ZCAppTableImpl(this)

    override val sandboxMappingTable: SandboxAppInfoTable = SandboxAppInfoTableImpl(this)

    init {
        // The helper is built with the same name and version as initConfiguration receives, and
        // this object is passed as the DBHelper that handles its callbacks.
        initConfiguration(context, DATABASE_NAME, DATABASE_VERSION, ZCSQLiteHelper(context, DATABASE_NAME, DATABASE_VERSION), this)
    }

    override fun getZCAppTable(): ZCAppTable {
        return zcAppTable
    }

    override fun onConfigure(db: SQLiteDatabase) {
        onDatabaseConfigure(db)
    }

    /**
     * Tables are created before the tables whose foreign keys point at them.
     */
    override fun onCreate(db: SQLiteDatabase) {
        UserDaoImpl.createTable(db)
        ZCWorkSpaceTableImpl.createTable(db)
        ZCAppTableImpl.createTable(db)
        SandboxAppInfoTableImpl.createTable(db)
    }

    // Every table is created with IF NOT EXISTS, so a version change only adds missing tables.
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    companion object {
        private const val DATABASE_NAME = "zc_user.db"
        /**
         * Raising this number runs onUpgrade, which only adds missing tables; a new column in an
         * existing table would need its own statement there.
         */
        private const val DATABASE_VERSION = 1
    }
}
