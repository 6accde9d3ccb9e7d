/*
 * Builds the paths of cached user files under one user directory and deletes that cached data
 * again. The directory is set once through setUserPrivateDirectory, and every path getter and
 * section-list helper resolves against it, so they must only run after that call.
 * deleteStoredFiles works on the context's filesDir instead, matching file names against the fixed
 * names and patterns the getters produce plus a few more, and it passes the page-cache folder to a
 * recursive delete.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import java.io.File

object ZCFileUtil {

    /**
     * Holds the base directory for all the getters; reading it before setUserPrivateDirectory
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userBaseDir: File

    fun setUserPrivateDirectory(file: File) {
        userBaseDir = file
    }

    fun getUserPrivateDirectory(): File {
        return userBaseDir
    }

    fun getUserInfoFile(): File {
        return File(userBaseDir, "userInfo.xml")
    }

    fun getUserInfoJSONFile(): File {
        return File(userBaseDir, "userInfo.json")
    }

    fun getNotificationListFile(): File {
        return File(userBaseDir, "notificationList.json")
    }

    fun getApplicationListFile(): File {
        return File(userBaseDir, "allAppsList.json")
    }

    fun getSectionListMetaFile(appOwner: String, appLinkName: String): File {
        // The owner and link name go straight into the file name, so owner "a" and app "b" give
        // sections_a_bList.xml.
        return File(userBaseDir, "sections_${appOwner}_${appLinkName}List.xml")
    }

    fun getSectionListMetaJSONFile(appOwner: String, appLinkName: String): File {
        return File(userBaseDir, "sections_${appOwner}_${appLinkName}List.json")
    }

    fun getPageCacheMetaFile(appOwnerName: String, appLinkName: String, componentLinkName: String): File {
        // The file lives in a page-cache subfolder, the same folder that deleteStoredFiles removes
        // as a whole.
        val fileBaseName = "${appOwnerName}_${appLinkName}_${componentLinkName}_pagezml.xml"
        return File(userBaseDir, "page-cache${File.separator}${fileBaseName}")
    }

    /**
     * Returns true if either the XML or the JSON form exists, and checks the XML form first.
     */
    fun isSectionListMetaFileExists(appOwner: String, appLinkName: String): Boolean {
        if(getSectionListMetaFile(appOwner, appLinkName).exists()) {
            return true
        }
        if(getSectionListMetaJSONFile(appOwner, appLinkName).exists()) {
            return true
        }
        return false
    }

    fun deleteSectionListMetaFile(appOwner: String, appLinkName: String) {
        // Each form is removed only if present, and the result of delete is not checked.
        var sectionListMetaFile = getSectionListMetaFile(appOwner, appLinkName)
        if(sectionListMetaFile.exists()) {
            sectionListMetaFile.delete()
        }
        sectionListMetaFile = getSectionListMetaJSONFile(appOwner, appLinkName)
        if(sectionListMetaFile.exists()) {
            sectionListMetaFile.delete()
        }
    }

    fun getBookingsAppDetailsFile(): File {
        return File(userBaseDir, "bookingsappdetails.json")
    }

    fun deleteStoredFiles(context: Context) {
        // listFiles returns null when filesDir cannot be listed, and then nothing is deleted.
        val list = context.filesDir.listFiles()
        if (list != null) {
            list.forEach {
                // Branches are tried in order and the first match wins, so a name such as
                // sections_a_bList.json is handled before the numeric-id fallback.
                when {
                    it.name == "notificationList.json" -> {
                        it.delete()
                    }
                    it.name == "allAppsList.json" -> {
                        it.delete()
                    }
                    it.name == "userInfo.json" -> {
                        it.delete()
                    }
                    it.name == "userInfo.xml" -> {
                        it.delete()
                    }
                    it.name == "personalAppList.json" -> {
                        it.delete()
                    }
                    it.name == "bookingsappdetails.json" -> {
                        it.delete()
                    }
                    it.name.startsWith("sections_") && it.name.endsWith("List.xml") -> {
                        it.delete()
                    }
                    it.name.startsWith("sections_") && it.name.endsWith("List.json") -> {
                        it.delete()
                    }
                    it.name == "navList.xml" -> {
                        it.delete()
                    }
                    it.name.endsWith("_meta.json") -> {
                        it.delete()
                    }
                    (it.name.startsWith("zcViewOffline_") || it.name.startsWith("zcViewCache_")) && it.name.endsWith(".json") -> {
                        it.delete()
                    }
                    // page-cache is a directory, and File.delete only removes an empty one, so it
                    // goes through the recursive helper.
                    it.name == "page-cache" -> {
                        deleteFileOrDirectoryIfExists(it)
                    }
                    else -> {
                        // Files whose name ends with a numeric id after the last "_"
                        val fileName = it.name
                        // With no "_" the suffix is empty and the file is kept. For report_1024
                        // the suffix 1024 parses as a Long and the file is deleted, but
                        // report_1024.json is kept because its suffix holds a dot.
                        val possibleId = fileName.substringAfterLast("_", missingDelimiterValue = "")
                        if (possibleId.isNotEmpty() && !possibleId.contains(".")) {
                            try {
                                // Parsing only tests the suffix; a non-numeric suffix throws and
                                // the file stays.
                                possibleId.toLong()
                                it.delete()
                            } catch (e: NumberFormatException) {
                                // do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works depth-first, removing children before their parent so the directory is empty when it
     * is deleted; a null or missing file is ignored.
     */
    private fun deleteFileOrDirectoryIfExists(file:File?) {
        if(file != null && file.exists()) {
            if(file.isDirectory) {
                file.listFiles()?.forEach {
                    deleteFileOrDirectoryIfExists(it)
                }
            }
            file.delete()
        }
    }

}
