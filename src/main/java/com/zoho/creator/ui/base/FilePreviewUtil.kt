/*
 * Maps a file extension to a coarse FileType and opens spreadsheet previews. getTypeOfFile checks
 * three fixed extension lists first and only then asks the platform MIME map, so list membership
 * overrides any MIME type. downloadFileAndShowPreview looks for a cached, non-empty copy in the
 * activity's cache directory and either opens it directly or hands the URL to SheetLoaderActivity
 * to fetch it.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil
import java.io.File

object FilePreviewUtil{
    /**
     * Checked before the MIME lookup, so "tiff" and "tif" are classed as PDF rather than IMAGE.
     */
    private val PDF_TYPE_FORMATS = arrayOf("tiff", "tif", "pdf")

    private val XLS_TYPE_FORMATS = arrayOf("xls", "xlsx", "ods", "csv", "tsv")

    /**
     * Checked first of all the lists, so any extension here is TEXT even if the platform maps it
     * to another MIME type.
     */
    private val TEXT_FORMATS = arrayOf(
        "1c", "adoc", "ahk", "aj", "al", "ald", "alf", "applescript",
        "armasm", "as", "asciidoc", "atom", "au3", "bash", "bat", "bf",
        "c", "c++", "capnp", "cc", "ceylon", "clj", "cmd", "coffee",
        "coffeescript", "conf", "cpp", "cr", "cs", "cson", "css",
        "d", "dart", "delphi", "diff", "dos", "dst", "dust",
        "elm", "erl", "f90", "f95", "fs", "glsl", "gms", "go", "golo", "gradle", "groovy", "gsh", "gvy", "gy",
        "h", "h++", "haml", "handlebars", "haxe", "hbs", "hpp", "hs", "hx",
        "iced", "ini", "irb", "irpf90", "java", "js", "json", "jsp",
        "lasso", "less", "lisp", "livescript", "log", "ls", "lua",
        "mak", "md", "mel", "mk", "mkd", "mkdown", "ml", "mli", "mm", "mma", "nb", "nc", "nsi", "nsis",
        "objc", "oxygene", "pde", "perl", "php", "php3", "php4", "php5", "php6", "pl", "plist", "profile", "prop", "properties", "proto", "py",
        "rb", "rbw", "rib", "rs", "rsl", "rss", "ruby",
        "scad", "scala", "scm", "scpt", "scss", "sh", "sql", "ss", "st", "styl", "swift",
        "tex", "thrift", "ts", "twig", "typescript",
        "v", "vala", "vb", "vbs", "vim", "xhtml", "xml", "xpath", "xq", "xsl",
        "zsh", "html", "htm", "txt", "ds"
    )

    enum class FileType {
        UNKNOWN,IMAGE, AUDIO, VIDEO, PDF, XLS, TEXT
    }
    /**
     * Matching is exact and case-sensitive, and list entries carry no leading dot, so "PDF" or
     * ".pdf" miss every list and fall through to the MIME lookup.
     */
    fun getTypeOfFile(extension: String): FileType {
        if (FilePreviewUtil.TEXT_FORMATS.contains(extension)) {
            return FilePreviewUtil.FileType.TEXT
        } else if (FilePreviewUtil.PDF_TYPE_FORMATS.contains(extension)) {
            return FilePreviewUtil.FileType.PDF
        } else if (FilePreviewUtil.XLS_TYPE_FORMATS.contains(extension)) {
            return FilePreviewUtil.FileType.XLS
        } else {
            var type =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            // With no known MIME type the raw extension is split instead; e.g. "xyz" has no slash,
            // stays "xyz", and ends as UNKNOWN.
            if (type == null) {
                type = extension
            }
            // Top-level media type, e.g. "image" from "image/png"
            val fileType = type.split("/")[0]
            // Example: "png" maps to "image/png", giving "image" and so IMAGE.
            return when (fileType) {
                "image" -> FilePreviewUtil.FileType.IMAGE
                "video" -> FilePreviewUtil.FileType.VIDEO
                "audio" -> FilePreviewUtil.FileType.AUDIO
                else -> FilePreviewUtil.FileType.UNKNOWN
            }
        }
    }
    interface UICallback{

    }

    /**
     * The file is looked up directly under the activity's cache directory by its plain fileName,
     * and that same directory is what is sent as FD_CACHE_DIR_PATH.
     */
    internal fun downloadFileAndShowPreview(activity: Activity, url: String, fileName: String, callback: FilePreviewUtil.UICallback?) {
        val tempRootPath = activity.cacheDir.absolutePath
        var tempFolderPath = tempRootPath
        var tempPath =tempFolderPath
        var fileToDisplay =
            File(tempFolderPath, fileName)

            // A zero-length file counts as missing, so an empty leftover is fetched again rather
            // than previewed.
            if (fileToDisplay.exists() && fileToDisplay.length() > 0) {
                ExternalLibraryPreviewUtil.openSheetPreviewActivityFromFile(activity,fileToDisplay.absolutePath)
            }else{
                // Otherwise the URL, file name and cache path go to SheetLoaderActivity as extras;
                // this call only starts that activity and returns.
                val intent = Intent(activity,SheetLoaderActivity::class.java);
                intent.putExtra("FD_URL",url)
                intent.putExtra("FD_FILENAME",fileName)
                intent.putExtra("FD_CACHE_DIR_PATH",tempPath)
                activity.startActivity(intent)
            }
    }
}
