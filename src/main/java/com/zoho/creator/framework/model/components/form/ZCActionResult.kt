/*
 * Holds the outcome of a form or custom action: success message and duration, status, open-URL
 * details, payment fields, error map and messages, info messages and per-record results. Open URLs
 * are grouped by window kind. addOpenUrl drops an earlier same/parent-window entry before adding
 * another of that kind, and does the same for new/popup-window entries, so a list built only
 * through it holds at most one of each. addOpenUrlList and addInfoValueList replace their list
 * rather than append to it, then feed each item through the single-item adders.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.RecordActionResult

class ZCActionResult {
    var actionsSuccessMessage = ""
    var actionsSuccessMessageDuration = -1
    var status = ""
    var openUrlWindowType = ""
    var openUrlIframeName = ""
    var openUrlValue = ""
    var paymentURL: String? = null
    var paymentErrorMessage: String? = null
    var successLookUpChoiceValue: ZCChoice? = null
    var isError = false

    var statelessFormErrorResponseHashMap = HashMap<String, String>()
    var mainErrorMessage = ""
    var infoValues = mutableListOf<String>()
        private set
    /**
     * Although lateinit, it is assigned in init, so it is set from construction and reads never
     * fail.
     */
    lateinit var openUrlList: MutableList<ZCOpenUrl>
        private set
    var recordActionResults : MutableList<RecordActionResult> = ArrayList(1)

    init {
        openUrlList = ArrayList()
    }

    fun setOpenUrlValueForCustomAction(openURLValue: String) {
        openUrlValue = openURLValue
    }

    fun getOpenURLValueForCustomAction(): String {
        return openUrlValue
    }

    fun addInfoValue(info: String?) {
        // A null becomes an empty string, so each call adds exactly one entry and positions match
        // the caller's order.
        var info = info
        if (info == null) {
            info = ""
        }
        infoValues.add(info)
    }

    fun addOpenUrlList(openUrlList: List<ZCOpenUrl>?) {
        // The old list is discarded first, even when the argument is null, which leaves an empty
        // list.
        this.openUrlList = ArrayList()
        if (openUrlList != null) {
            val size = openUrlList.size
            for (i in 0 until size) {
                // Each URL passes through addOpenUrl, so replacement applies within the input too.
                // For example, [Same window A, Parent window B] ends as just [B].
                addOpenUrl(openUrlList[i])
            }
        }
    }

    fun addInfoValueList(infoValues: List<String>?) {
        // As with URLs, earlier info values are dropped and a null argument leaves the list empty.
        this.infoValues = ArrayList()
        if (infoValues == null) {
            return
        }
        val iterator: Iterator<String> = infoValues.iterator()
        while (iterator.hasNext()) {
            addInfoValue(iterator.next())
        }
    }

    /**
     * Adds the URL, replacing an earlier one that opens in the same kind of window
     * (same/parent window, or new/popup window).
     */
    fun addOpenUrl(openUrl: ZCOpenUrl) {
        // Matching ignores case, so "same WINDOW" counts. Any other window type string skips both
        // branches and is appended without removing anything.
        if (openUrl.openUrlWindowType.equals("Same window", ignoreCase = true) || openUrl.openUrlWindowType.equals(
                "Parent window",
                ignoreCase = true
            )
        ) {
            var count = openUrlList.size
            var i = 0
            while (i < count) {
                if (openUrlList[i].openUrlWindowType
                        .equals("Same window", ignoreCase = true) || openUrlList[i].openUrlWindowType
                        .equals("Parent window", ignoreCase = true)
                ) {
                    // Breaking after the first removal keeps the loop from indexing past the end,
                    // because count is not reduced.
                    openUrlList.removeAt(i)
                    break
                }
                i++
            }
        } else if (openUrl.openUrlWindowType.equals("New window", ignoreCase = true) || openUrl.openUrlWindowType.equals(
                "Popup window",
                ignoreCase = true
            )
        ) {
            var count = openUrlList.size
            var i = 0
            while (i < count) {
                if (openUrlList[i].openUrlWindowType
                        .equals("New window", ignoreCase = true) || openUrlList[i].openUrlWindowType
                        .equals("Popup window", ignoreCase = true)
                ) {
                    openUrlList.removeAt(i)
                    break
                }
                i++
            }
        }
        openUrlList.add(openUrl)
    }

    /**
     * This stays -1 until a caller assigns it.
     */
    var successRecordID: Long = -1
    fun setSuccessMessage(successMessage: String) {
        actionsSuccessMessage = successMessage
    }

}
