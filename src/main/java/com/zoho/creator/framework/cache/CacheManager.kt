/*
 * Holds one file-backed and one database-backed CacheHelper, exposing the database one as
 * cacheHelper and the file one as fileCacheHelper.
 */
package com.zoho.creator.framework.cache

import com.zoho.creator.framework.interfaces.CacheHelper

internal object CacheManager {
    private val fileCache = FileCacheImpl()
    private val dbCacheImpl = DBCacheImpl()
    internal val fileCacheHelper: CacheHelper
        get() = fileCache
    val cacheHelper: CacheHelper
        get() = dbCacheImpl
}
