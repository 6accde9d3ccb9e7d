/*
 * Turns an open-URL string into an OpenUrlUtil.BaseUrlInfo subtype that tells the caller how to
 * handle it. parse first normalizes the string with fixAndParseUrl and sends download-style paths
 * to MobileImageDownloadUrl. It then tries parseIfCreatorUrl, which fills one OpenUrlInfo from the
 * path segments, the fragment and the query, with the private handlers each writing into that
 * shared object and returning true when they recognize the URL. If that returns null, parse tries
 * the export/live image-download check and otherwise returns UnHandledUrl. Normalization and owner
 * resolution read global ZOHOCreator state (prefix, server domain, portalID, portalSharedBy), so
 * results depend on those values when it is called.
 */
package com.zoho.creator.ui.base

import android.net.Uri
import android.text.Html
import android.util.Log

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator

import java.net.MalformedURLException
import java.net.URL

class DefaultOpenUrlParser {

    /**
     * Overload that takes the URL value and window type from the ZCOpenUrl model and delegates.
     */
    fun parse(zcOpenUrl: ZCOpenUrl, zcApplication: ZCApplication?): OpenUrlUtil.BaseUrlInfo {

        return parse(zcOpenUrl.openUrlValue, zcOpenUrl.openUrlWindowType, zcApplication)
    }

    fun parse(openUrlStr: String, windowType: String,
              zcApplication: ZCApplication?): OpenUrlUtil.BaseUrlInfo {

        // This normalized Uri is used only for the two download path checks below; the later steps
        // get the original string and normalize it again themselves.
        val openUrl = fixAndParseUrl(openUrlStr)

        // Case for support mobile file/image download url handling
        if (openUrl.pathSegments != null && openUrl.pathSegments.size == 1
                && openUrl.pathSegments[0] == "DownloadFileFromMig.do") {
            return OpenUrlUtil.MobileImageDownloadUrl(openUrlStr, windowType)
        }

        // Any path whose last segment is exactly "downloadfile" (case-sensitive), such as
        // "/a/b/downloadfile", is treated the same as the single-segment case above.
        if (openUrl.pathSegments != null && openUrl.pathSegments.size > 0
                && openUrl.pathSegments[openUrl.pathSegments.size - 1] == "downloadfile") {
            return OpenUrlUtil.MobileImageDownloadUrl(openUrlStr, windowType)
        }

        // A recognized Creator URL wins over the export/live image fallback below.
        var baseUrlInfo = parseIfCreatorUrl(openUrlStr, windowType, zcApplication)

        if (baseUrlInfo != null) {
            return baseUrlInfo
        }

        var url: URL? = null
        // url stays null when the string cannot be built into a java.net.URL, and in that case the
        // download branch still runs as long as the string contains "download".
        if (ZOHOCreator.isCreatorExportUrl(openUrlStr) || ZOHOCreator.isCreatorLiveUrl(openUrlStr)) {
            try {
                url = URL(openUrlStr)
            } catch (e: MalformedURLException) {
                Log.e("ZCBaseUtil", "Error while constructing url object in the Open Url")
            }
            if ((url == null || ZOHOCreator.isCreatorExportUrl(url) || ZOHOCreator.isCreatorLiveUrl(openUrlStr)) && openUrlStr.contains("download")) {
                val creatorUrl = JSONParserKt.getUrlForCreatorImage(openUrlStr)
                if (creatorUrl != null && creatorUrl.isNotEmpty()) {
                    // The filepath parameter of the rewritten URL loses its first character to
                    // give the record link name, for example "/abc" becomes "abc".
                    val recordLinkNameAndFileName = Uri.parse(creatorUrl).getQueryParameter("filepath")
                    if (recordLinkNameAndFileName != null) {
                        val fileRecordLinkName = recordLinkNameAndFileName.substring(1)

                        return OpenUrlUtil.ImageDownloadUrl(creatorUrl,
                                windowType, fileRecordLinkName)
                    }
                }
            }
        }

        // Reached when no earlier check produced a result.
        return OpenUrlUtil.UnHandledUrl(openUrlStr, windowType)
    }

    /**
     * Returns the filled OpenUrlInfo when the URL matches a known pattern, or null so that parse
     * falls back. hasInvalidData is the flag that marks a match: whenever it ends true, the info
     * is returned.
     */
    private fun parseIfCreatorUrl(openUrlStr: String, windowType: String,
                                  zcApplication: ZCApplication?): OpenUrlUtil.OpenUrlInfo? {
        val openUrlInfo = OpenUrlUtil.OpenUrlInfo(openUrlStr)
        var hasInvalidData = false
        val tempOpenUrl = fixAndParseUrl(openUrlStr)
        // zc_NextUrl is moved into openUrlInfo before anything else reads the query, so its value
        // is kept out of the query strings stored below.
        val openUrl = convertRequiredQueryParamsToObjectAndGetNewUri(tempOpenUrl, openUrlInfo)
        openUrlInfo.setScheme(openUrl.scheme)
        openUrlInfo.host = openUrl.host
        openUrlInfo.windowType = windowType

        // A URL with a non-empty host goes on only if isCreatorLiveUrl accepts it. A URL without a
        // host is not checked here.
        if (openUrlInfo.host != null && openUrlInfo.host!!.isNotEmpty()) {
            if (!ZOHOCreator.isCreatorLiveUrl(openUrl.toString())) {
                return null
            }
        }

        val pathSegments = openUrl.pathSegments

        if (pathSegments != null && pathSegments.size != 0) {

            openUrlInfo.appOwnerName = pathSegments[0]
            // getOrElse gives an app link name of "" when the path has only one segment.
            openUrlInfo.appLinkName = pathSegments.getOrElse(1) { "" }

            // In a portal session (portalID non-zero) on a host containing "zohocreator.", the
            // owner becomes portalSharedBy when that is set.
            if (ZOHOCreator.portalID != 0L) {
                if (openUrlInfo.host != null && openUrlInfo.host!!.contains("zohocreator.")) {
                    openUrlInfo.appOwnerName = ZOHOCreator.portalSharedBy ?: openUrlInfo.appOwnerName
                }
            }

            openUrlInfo.queryString = openUrl.encodedQuery

            // Here segment 0 is "export", so owner and app shift one place. For example,
            // /export/o/a/pdf/r gives owner o, app a, report r and exportAction pdf.
            if (pathSegments[0] == "export" && pathSegments.size >= 5) {
                val exportFunc = pathSegments[3]
                if (exportFunc == "csv" || exportFunc == "pdf" || exportFunc == "xls" || exportFunc == "print") {
                    hasInvalidData = true
                    openUrlInfo.appOwnerName = pathSegments[1]
                    openUrlInfo.appLinkName = pathSegments[2]
                    openUrlInfo.componentLinkName = pathSegments[4]
                    openUrlInfo.componentType = ZCComponentType.REPORT
                    openUrlInfo.componentAction = OpenUrlUtil.ComponentAction.EXPORT
                    openUrlInfo.exportAction = pathSegments[3]
                    openUrlInfo.fileName = openUrl.getQueryParameter("zc_FileName")
                    openUrlInfo.pdfOrientation = openUrl.getQueryParameter("zc_PdfOrientation")
                    openUrlInfo.pdfSize = openUrl.getQueryParameter("zc_PdfSize")

                    // zc_FileName, zc_PdfOrientation and zc_PdfSize are removed from the stored
                    // query because their values now live in their own fields.
                    var queryString: String? = openUrl.encodedQuery
                    if (queryString != null) {
                        queryString = removeParamInQueryAndGetRemainingQuery(queryString, "zc_FileName", openUrlInfo.fileName)
                        queryString = removeParamInQueryAndGetRemainingQuery(queryString, "zc_PdfOrientation", openUrlInfo.pdfOrientation)
                        queryString = removeParamInQueryAndGetRemainingQuery(queryString, "zc_PdfSize", openUrlInfo.pdfSize)
                    }

                    openUrlInfo.queryString = queryString
                }
            }

            if (!hasInvalidData && pathSegments.size >= 3) {
                // The page type in segment 2 is compared case-insensitively, and each known type's
                // handler return value sets the flag. An unknown type leaves the flag false.
                val pageType = pathSegments[2].lowercase()

                if (pageType == "form-perma"
                        || pageType == "form-embed"
                        || pageType == "view-perma"
                        || pageType == "view-embed"
                        || pageType == "report-perma"
                        || pageType == "report-embed"
                        || pageType == "page-perma"
                        || pageType == "page-embed") {

                    hasInvalidData = handlePermaOrEmbedUrls(openUrl, pageType, pathSegments, openUrlInfo)

                } else if (pageType == "record-summary") {

                    hasInvalidData = handleRecordSummaryUrl(openUrl, pathSegments, openUrlInfo)

                } else if (pageType == "record-print") {

                    hasInvalidData = handleRecordPrintOrPdfUrl(openUrl, pageType, pathSegments, openUrlInfo)

                } else if (pageType == "record-pdf") {

                    hasInvalidData = handleRecordPrintOrPdfUrl(openUrl, pageType, pathSegments, openUrlInfo)

                }
            }

            // Record-edit sits at segment 3, not 2, and is checked only if nothing earlier
            // matched.
            if (!hasInvalidData && pathSegments.size >= 4) {
                val recordAction = pathSegments[3].lowercase()

                hasInvalidData = when (recordAction) {
                    "record-edit" -> handleRecordEditUrl(openUrl, pathSegments, openUrlInfo)
                    else -> false
                }
            }
        } else {
            // With no path, owner and app come from the given application, or "" when it is null.
            openUrlInfo.appOwnerName = zcApplication?.appOwner ?: ""
            openUrlInfo.appLinkName = zcApplication?.appLinkName ?: ""
            openUrlInfo.queryString = openUrl.encodedQuery
        }

        if (!hasInvalidData) {
            // A bare /{owner}/{app} with no fragment is accepted as an app-level URL.
            if ((openUrl.fragment == null || openUrl.fragment!!.isEmpty())
                    && pathSegments!!.size == 2) {
                hasInvalidData = true
            }

            if (openUrl.fragment != null) {
                // A fragment of the form "type:name", such as "Form:Add_Order", gives FORM with
                // componentLinkName "Add_Order". Only parts 0 and 1 are read, and the type is
                // compared case-insensitively.
                val fragArray = openUrl.fragment!!.split(":")
                if (fragArray.size > 1) {
                    openUrlInfo.componentLinkName = fragArray[1]
                    hasInvalidData = true
                    openUrlInfo.componentType = when (fragArray[0].lowercase()) {
                        "form" -> ZCComponentType.FORM
                        "view" -> ZCComponentType.UNKNOWN
                        "script" -> {
                            openUrlInfo.isScriptHandling = true
                            ZCComponentType.UNKNOWN
                        }
                        "report" -> ZCComponentType.REPORT
                        "page" -> ZCComponentType.ZML_PAGE
                        "approvals" -> {
                            when (fragArray[1].lowercase()) {
                                "pending" -> {
                                    openUrlInfo.componentLinkName = "zc_pending"
                                    ZCComponentType.APPROVALS_PENDING
                                }
                                "completed" -> {
                                    openUrlInfo.componentLinkName = "zc_completed"
                                    ZCComponentType.APPROVALS_COMPLETED
                                }
                                else -> {
                                    hasInvalidData = false
                                    ZCComponentType.UNKNOWN
                                }
                            }
                        }
                        else -> {
                            hasInvalidData = false
                            ZCComponentType.UNKNOWN
                        }
                    }
                } else {
                    // A fragment with no colon, such as "Sales", is stored as a section link name.
                    hasInvalidData = true
                    openUrlInfo.isSectionUrl = true
                    openUrlInfo.componentLinkName = fragArray[0]
                }
            }
        }

        return if (hasInvalidData) {
            var queryString = openUrlInfo.queryString ?: ""

            if (queryString.isNotEmpty()) {
                // Angle brackets become placeholder text first so that the Html.fromHtml step
                // below cannot treat them as markup.
                if (queryString.contains("<") || queryString.contains(">")) {
                    queryString = queryString.replace("<", ":zoho-ampersand:lt;")
                    queryString = queryString.replace(">", ":zoho-ampersand:gt;")
                }

                // Decodes escaped ampersands, e.g. "a=1&amp;b=2" to "a=1&b=2". This is skipped
                // when the query contains "&dd".
                if (!queryString.contains("&dd") && queryString.contains("&amp;")) {
                    queryString = Html.fromHtml(queryString).toString()
                }

                if (ZCBaseUtil.isQueryHasPopupWindowParam(queryString)) {
                    openUrlInfo.windowType = "Popup window"
                }

                openUrlInfo.queryString = queryString
                // A query that holds both recLinkID= and viewLinkName=, like the one
                // handleRecordEditUrl builds, marks the info as a record edit URL.
                if (queryString.contains("recLinkID=") && queryString.contains("viewLinkName=")) {
                    openUrlInfo.isRecordEditUrl = true
                }
            }

            // Assigned again outside the block so that an empty or null query is stored as "".
            openUrlInfo.queryString = queryString
            openUrlInfo
        } else {
            null
        }
    }

    private fun handlePermaOrEmbedUrls(openUrl: Uri, pageType: String,
                                       pathSegments: List<String>, openUrlInfo: OpenUrlUtil.OpenUrlInfo): Boolean {

        // Needs /{owner}/{app}/{type}/{component}. The prefix before "-" picks the component type,
        // with "view-" mapping to UNKNOWN, and segment 3 becomes the component link name.
        if (pathSegments.size < 4) {
            return false;
        }

        // 2 = perma loading, 3 = embedded loading
        if (pageType.endsWith("-perma")) {
            openUrlInfo.setComponentLoadingType(2)
        } else if (pageType.endsWith("-embed")) {
            openUrlInfo.setComponentLoadingType(3)
        }

        openUrlInfo.componentType = when {
            pageType.startsWith("form-") -> {
                ZCComponentType.FORM
            }
            pageType.startsWith("view-") -> {

                ZCComponentType.UNKNOWN
            }
            pageType.startsWith("report-") -> {

                ZCComponentType.REPORT
            }
            pageType.startsWith("page-") -> {

                ZCComponentType.ZML_PAGE
            }
            else -> {
                ZCComponentType.UNKNOWN
            }
        }

        openUrlInfo.componentLinkName = pathSegments[3]

        return true
    }

    private fun handleRecordSummaryUrl(openUrl: Uri, pathSegments: List<String>,
                                       openUrlInfo: OpenUrlUtil.OpenUrlInfo): Boolean {

        // Needs at least five segments. Segment 3 is the report, and segment 4 replaces the query
        // string outright, so the URL's own query is dropped.
        if (pathSegments.size < 5) {
            return false
        }

        openUrlInfo.componentAction = OpenUrlUtil.ComponentAction.RECORD_SUMMARY
        openUrlInfo.componentLinkName = pathSegments[3]
        openUrlInfo.componentType = ZCComponentType.REPORT
        openUrlInfo.queryString = pathSegments[4]

        return true
    }

    private fun handleRecordEditUrl(openUrl: Uri, pathSegments: List<String>,
                                    openUrlInfo: OpenUrlUtil.OpenUrlInfo): Boolean {

        if (pathSegments.size < 6) {
            return false
        }

        // /{ownerName}/{appName}/{formName}/record-edit/{viewName}/{recId}
        openUrlInfo.componentLinkName = pathSegments[2]
        openUrlInfo.componentType = ZCComponentType.FORM
        // The URL's query follows an "&", so with no query the result ends in "&". For example,
        // .../record-edit/v/123 gives "viewLinkName=v&recLinkID=123&".
        openUrlInfo.queryString = "viewLinkName=${pathSegments[4]}&recLinkID=${pathSegments[5]}" +
                "&${openUrl.encodedQuery ?: ""}"

        return true
    }

    private fun handleRecordPrintOrPdfUrl(openUrl: Uri, pageType: String,
                                          pathSegments: List<String>, openUrlInfo: OpenUrlUtil.OpenUrlInfo): Boolean {
        // Segment 4 replaces the query as in record-summary. An optional segment 5 is the file
        // name, and for record-pdf ".pdf" is appended when missing, so "invoice" becomes
        // "invoice.pdf" (case-sensitive check).
        if (pathSegments.size < 5) {
            return false
        }

        if (pageType == "record-pdf") {
            openUrlInfo.componentAction = OpenUrlUtil.ComponentAction.REPORT_PDF
        } else if (pageType == "record-print") {
            openUrlInfo.componentAction = OpenUrlUtil.ComponentAction.REPORT_PRINT
        }

        openUrlInfo.componentLinkName = pathSegments[3]
        openUrlInfo.componentType = ZCComponentType.REPORT
        openUrlInfo.queryString = pathSegments[4]

        if (pathSegments.size > 5) {
            openUrlInfo.fileName = pathSegments[5]

            if (pageType == "record-pdf" && openUrlInfo.fileName != null && openUrlInfo.fileName!!.isNotEmpty()) {
                if (!openUrlInfo.fileName!!.endsWith(".pdf")) {
                    openUrlInfo.fileName = "${openUrlInfo.fileName}.pdf"
                }
            }
        }

        return true
    }

    private fun fixAndParseUrl(urlString: String): Uri {
        var fullUrl = urlString

        fullUrl = when {
            fullUrl.startsWith("#") || fullUrl.startsWith("/") -> {
                ZOHOCreator.prefix + "://" + ZOHOCreator.getCreatorServerDomain() + fullUrl
            }
            !fullUrl.startsWith("http://") && !fullUrl.startsWith("https://") -> {
                "https://$fullUrl"
            }
            else -> {
                fullUrl
            }
        }

        val cleanUrl = Uri.parse(fullUrl)
        val openUrlBuilder = cleanUrl.buildUpon()
        val fragment = cleanUrl.encodedFragment
        // A query written after "?" inside the fragment replaces the real query, so "#Form:a?x=1"
        // becomes fragment "Form:a" and query "x=1". A trailing "?" with nothing after it only
        // trims the fragment.
        if (fragment != null && fragment.contains("?")) {
            val queryStartIndex = fragment.indexOf("?")
            if (fragment.length > queryStartIndex + 1) {
                openUrlBuilder.encodedQuery(fragment.substring(queryStartIndex + 1))
            }
            openUrlBuilder.encodedFragment(fragment.substring(0, queryStartIndex))
        }

        return openUrlBuilder.build()
    }

    private fun convertRequiredQueryParamsToObjectAndGetNewUri(uri: Uri, openUrlInfo: OpenUrlUtil.OpenUrlInfo): Uri {
        // Opaque URIs are returned unchanged because Android's Uri does not support
        // getQueryParameter on them.
        if(uri.isOpaque) {
            return uri
        }

        openUrlInfo.zcNextUrlInfo = uri.getQueryParameter("zc_NextUrl")

        // The raw parameter is found by splitting the encoded query. The encoded form is a
        // fallback only, used when no raw segment starts with "zc_NextUrl=".
        return if(openUrlInfo.zcNextUrlInfo != null) {
            var paramQuery = uri.encodedQuery ?: ""

            // The param is taken as written in the raw query so it matches exactly. A leading
            // param has no "&" to remove, later ones do.
            val newParam = paramQuery.split("&").firstOrNull { it.startsWith("zc_NextUrl=") }
                    ?: "zc_NextUrl=${Uri.encode(openUrlInfo.zcNextUrlInfo)}"
            val nextUrlParam = if(paramQuery.startsWith("zc_NextUrl=")) {
                newParam
            } else {
                "&$newParam"
            }

            val modifiedUri = uri.buildUpon()
            modifiedUri.clearQuery()

            // For example, "a=1&zc_NextUrl=x" loses "&zc_NextUrl=x" and becomes "a=1", and that is
            // set as the new encoded query.
            paramQuery = paramQuery.replace(nextUrlParam,"",false)
            modifiedUri.encodedQuery(paramQuery)
            modifiedUri.build()
        } else {
            uri
        }
    }

    /**
     * Removes name=Uri.encode(value) from the query, with its leading "&" unless it is the first
     * parameter. A null value returns the query unchanged. For example, "a=1&zc_PdfSize=A4" with
     * "A4" gives "a=1". A match needs the query to encode the value the same way Uri.encode does.
     */
    private fun removeParamInQueryAndGetRemainingQuery(query: String, paramName: String,
                                                       paramValue: String?): String {
        if (paramValue == null) {
            return query
        }

        val newParam = "$paramName=${Uri.encode(paramValue)}"
        val pdfSizeParam = if (query.startsWith("$paramName=")) {
            newParam
        } else {
            "&$newParam"
        }

        return query.replace(pdfSizeParam, "", false)
    }
}
