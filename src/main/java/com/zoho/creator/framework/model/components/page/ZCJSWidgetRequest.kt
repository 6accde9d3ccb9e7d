package com.zoho.creator.framework.model.components.page

import android.util.Base64
import android.util.Base64InputStream
import com.zoho.creator.framework.utils.ReaderInputStream
import java.io.InputStream
import java.io.StringReader

class ZCJSWidgetRequest private constructor (
    val host: String,
    val path: String,
    val params:String?,
    val requestBody: String?,
    val method:String,
    val requestId: String,
    val operationType: String
) {
    /**
     * This can be read from outside the class but is set only here; init fills it for upload
     * requests.
     */
    var fileName : String = ""
        private  set
    /**
     * This stays null until setFileData is called, and each call to setFileData replaces it.
     */
    var fileInputStream : InputStream? =null
        private set
    companion object {
        fun getInstance(url: String): ZCJSWidgetRequest? {
            if( url.startsWith("zcprotocol://") && url.length > 13){
                val data = url.substring(13)
                val list = data.split("--ZCSeparator--")
                // Trailing empty segments are dropped. Empty segments in the middle are kept, so
                // later segments stay at their positions.
                val strings = list.dropLastWhile { it.isEmpty() }.toTypedArray()
                // These defaults apply when the URL has fewer segments: the method is GET, the
                // operation type is "data", the request id is "-1", the host and path are empty,
                // and there is no body or param.
                var host=""
                var path=""
                var method="GET"
                var operationType = "data"
                var requestId="-1"
                var requestBody: String? = null
                var param: String?=null
                // Segments are read by position: 0 is the host, 1 the request id, 2 the operation
                // type, 3 the path with an optional query, 4 the method, 5 the base64 body and 6
                // extra params. Any index past 6 is ignored.
                for (index in strings.indices){
                    when (index){
                        0 -> {
                            host = strings[0]
                            // A slash is added only to a non-empty host, and the path loses its
                            // leading slash. For example, "abc" and "/x" become "abc/" and "x".
                            if (host.isNotEmpty()) {
                                if (!host.endsWith("/")){
                                    host=host.plus("/")
                                }
                            }
                        }
                        1 -> requestId = strings[index]
                        2 -> operationType = strings[index]
                        3 -> {
                            path = strings[index]
                            if(path.startsWith("/")){
                                path = path.substring(1)
                            }
                            // Only the first '?' splits the path. For example, "/a/b?x=1?y" gives
                            // the path "a/b" and the param "x=1?y".
                            if (path.contains('?')) {
                                val pathSplit = path.split("?", limit=2)
                                path = pathSplit[0]
                                if (pathSplit.size > 1){
                                    param = pathSplit[1]
                                }
                            }
                        }
                        4 -> {
                            method = strings[index]
                        }
                        5 -> {
                            // If the segment is not valid base64, the body keeps the raw segment
                            // text.
                            requestBody = getBase64DecodeString(strings[index])
                        }
                        6 ->{
                            // Segment 6 is joined to a non-blank query from the path with '&'; for
                            // example, "x=1" and "y=2" give "x=1&y=2". If the query is missing or
                            // blank, the segment replaces it.
                            if (param == null || param.isBlank()) {
                                param = strings[index]
                            }else{
                                param += "&" + strings[index]
                            }
                        }
                    }
                }
                return ZCJSWidgetRequest(host, path,param,requestBody,method,requestId,operationType)
            }
            return null
        }

        /**
         * String(bytes) uses the platform default charset. On IllegalArgumentException the input
         * is returned unchanged, so the result may be either decoded or raw text.
         */
        private fun getBase64DecodeString(content: String): String {
            var base64DecodedString=content
            try{
                val base64EncodedString = Base64.decode(content, Base64.DEFAULT)
                base64DecodedString = String(base64EncodedString)
            }catch (illegalArgumentException: IllegalArgumentException){
                // not valid Base64, the raw content is kept
            }
            return base64DecodedString
        }
    }
    /**
     * This runs after the constructor properties are set. For upload requests with a body, the
     * decoded body becomes the file name.
     */
    init {
        fileName = ""
        if (operationType == "upload" && requestBody != null) {
                fileName = requestBody
        }
    }

    /**
     * Skips everything up to and including the first comma. If there is no comma, indexOf gives -1
     * and skip(0) keeps the whole string. The rest is read as UTF-8 bytes and decoded from base64
     * only as the stream is read.
     */
    fun setFileData(fileData: String) {
        val i = fileData.indexOf(",");
        val s = StringReader(fileData)
        s.skip(i.toLong()+1)
        fileInputStream = Base64InputStream(ReaderInputStream(s, "UTF-8"), Base64.NO_WRAP)
    }

}
