package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONException
import org.json.JSONObject

class ZOHOCreatorReportUtil {
    @Throws(ZCException::class)
    fun refreshKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: MutableList<ZCKanbanColumn>,
        cacheEnabled: Boolean
    ) {
        // All four trailing flags are passed as false; only the columns in the list are loaded.
        loadMoreKanbanInfo(
            zcComponent,
            zcReport,
            neededColumnsToLoad,
            cacheEnabled,
            false,
            false,
            false,
            false
        )
    }

    @Throws(ZCException::class)
    fun getDecryptedFieldValue(report: ZCReport?, recordID: String, fieldLinkName: String): String? {
        // When the report is null this returns an empty string without making a request.
        var decryptedVal: String? = ""
        if (report != null) {
            val urlDetails: URLPair = ZCURL.decryptedFieldValueURL(
                report.getAppOwner(), report.getAppLinkName(),
                report.getComponentLinkName(), recordID, fieldLinkName
            )
            val response = NetworkUtil.postURLUsingGETMethod(urlDetails, "EncryptedFieldAPI")
            decryptedVal = JSONParserKt.parseDecryptedFieldValue(response)
        }
        return decryptedVal
    }

    @Throws(ZCException::class)
    fun getAggregateSummaryForReport(
        zcReport: ZCReport,
        component: ZCComponent?
    ): List<ZCColumnAggregateData> {
        val nvPairs: MutableList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
        // The component's query string is sent only for internal, ZML inline or always-include
        // components; inline components pass false as the second argument.
        if (component != null &&
            (component.isInternalComponent || component.isZMLInlineComponent ||
                    component.isNeedToIncludeQueryAlways)
        ) {
            nvPairs.addAll(ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent))
        }
        // Parameters are added in this order: component query, then criteria, then any pairs
        // carried by the summary URL itself.
        addCriteriaParamsForRecordsFetch(zcReport, false, nvPairs)
        val urlPairSummary: URLPair = ZCURL.getReportAggregateSummaryUrl(
            zcReport.getAppOwner(),
            zcReport.getAppLinkName(),
            zcReport.getComponentLinkName()
        )
        val summaryUrlNvPairs = urlPairSummary.getNvPair()
        if (summaryUrlNvPairs != null) {
            nvPairs.addAll(summaryUrlNvPairs)
        }
        val jsonString: String = NetworkUtil.postURL(urlPairSummary.getUrl(), nvPairs)
        var aggregateSummary: List<ZCColumnAggregateData>
        try {
            aggregateSummary = JSONParserKt.parseReportAggregateSummary(jsonString)
        } catch (e: JSONException) {
            val errorMsg: String =
                ZOHOCreator.resourceString.getString("an_error_has_occured")

            val exception = ZCException(
                errorMsg, 2,
                "Error occured while fetching aggregate data summary for report."
            )

            exception.setApiDetails("Fetch aggregate summary", urlPairSummary.getZcApi())
            throw exception
        }
        return aggregateSummary
    }

    @Throws(ZCException::class)
    fun getCommentsForRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        comment: ZCComment?
    ): List<ZCComment>? {
        var fetchedComments: List<ZCComment>?
        if (zcRecord.getConversation() == null) {
            fetchedComments = null
        } else {
            // -1 requests top-level comments; when a parent comment is given, its replies are
            // fetched instead, counted from that comment's own reply total.
            var parentEntityId = -1L
            // The fetch offset is 1-based: with 50 comments already fetched, the next page starts
            // at 51. Pages hold at most 50 comments.
            var fetchOffSet = (zcRecord.getConversation()!!.getFetchedCommentsCount() + 1)
            if (comment != null) {
                parentEntityId = comment.getCommentId()
                fetchOffSet = comment.getFetchedRepliesCount() + 1
            }
            val commentListURL: URLPair = ZCURL.getCommentsFetchURLForRecord(
                zcReport.getAppOwner(), zcReport.getAppLinkName(),
                zcReport.getComponentLinkName(), zcRecord.getRecordId(), parentEntityId,
                fetchOffSet, 50
            )

            val jsonstr: String = NetworkUtil.postURLUsingGETMethod(commentListURL, "Record comments fetch api")
            fetchedComments = JSONParserKt.parseAndGetComments(zcRecord.getConversation()!!, comment, jsonstr)
        }
        return fetchedComments
    }

    @Throws(ZCException::class)
    fun addCommentToRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        content: ZCCommentContent,
        parentEntityId: Long
    ): ZCComment {
        // The parent id alone decides whether the comment is posted as a reply or as a new
        // top-level comment.
        val commentCreateURL: URLPair = if (ZCConversation.isReplyComment(parentEntityId))
            ZCURL.getAddReplyCommentURLForRecord(
                zcReport.getAppOwner(),
                zcReport.getAppLinkName(),
                zcReport.getComponentLinkName(),
                zcRecord.getRecordId(),
                parentEntityId
            )
        else
            ZCURL.getAddCommentURLForRecord(
                zcReport.getAppOwner(),
                zcReport.getAppLinkName(),
                zcReport.getComponentLinkName(),
                zcRecord.getRecordId()
            )

        // A JSONException while building the body makes the helper return null, and the !! then
        // throws NullPointerException rather than ZCException.
        val contentString = getRequestStringForComment(content)!!
        val urlResult: String = NetworkUtil.postURLUsingPostMethod(
            commentCreateURL,
            "Record - add comment api",
            contentString,
            false
        )
        return JSONParserKt.parseAndGetCommentToAdd(urlResult)
    }

    @Throws(ZCException::class)
    fun deleteCommentFromRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        comment: ZCComment
    ): Boolean {
        val commentDeleteURl: URLPair = ZCURL.getDeleteCommentURLForRecord(
            zcReport.getAppOwner(),
            zcReport.getAppLinkName(),
            zcReport.getComponentLinkName(),
            zcRecord.getRecordId(),
            comment.getCommentId()
        )

        val response: String = NetworkUtil.postURLUsingDeleteMethod(
            commentDeleteURl,
            "Record - delete comment api"
        )

        return JSONParserKt.parseAndGetCommentActionResult(response)
    }

    @Throws(ZCException::class)
    fun getUsersForCommentMention(zcReport: ZCReport, query: String): List<ZCUser>? {
        val userListURL = ZCURL.getUsersListURLForCommentMention(
            zcReport.getAppOwner(), zcReport.getAppLinkName(),
            zcReport.getComponentLinkName(), query
        )

        val userlistresult = NetworkUtil.postURLUsingGETMethod(userListURL, "Record - comment userlist api")

        return JSONParserKt.parseAndGetUsersForMentions(userlistresult)
    }

    private fun getRequestStringForComment(content: ZCCommentContent?): String? {
        if (content == null) {
            return null
        }
        var contentString: String?

        try {
            contentString = content.getValue()
            var mentionAdjustedOffset = 0

            if (!content.getMentions().isNullOrEmpty()) {
                val adjustableContentStringBuffer = StringBuilder(contentString)

                // Replace each mention's text with the user id token; later offsets shift by the length change
                for (mention in content.getMentions()!!) {
                    val zuidForNameString = "@{" + mention.getUser().getUserId() + "}"

                    // Mention offsets refer to the original text and are applied in list order, so
                    // the list must be sorted by ascending offset for the running shift to land on
                    // the right characters.
                    adjustableContentStringBuffer.replace(
                        (mention.getOffset() + mentionAdjustedOffset),
                        (mention.getOffset() + mentionAdjustedOffset + mention.getLength()),
                        zuidForNameString
                    )

                    // For example, with the text "Hi @Ann and @Bo", the mention "@Ann" (offset 3,
                    // length 4) for user 42 becomes "@{42}" (length 5), so the shift grows by 1
                    // and "@Bo" at original offset 12 is replaced at 13.
                    mentionAdjustedOffset += zuidForNameString.length - mention.getLength()
                }

                contentString = adjustableContentStringBuffer.toString()
            }
            // The body sent has the shape {"data":{"comment":"<text with @{userId} tokens>"}}.
            val json = JSONObject()
            json.put("comment", contentString)


            val dataWrappedJson = JSONObject()
            dataWrappedJson.put("data", json)

            return dataWrappedJson.toString()
        } catch (e: JSONException) {
            Log.e("AddCommentJsonGeneration", e.message)
        }

        return null
    }

    @Throws(ZCException::class)
    fun getRecordsCountForReport(zcReport: ZCReport, isCriteriaParamAdded: Boolean): Int {
        // Without criteria a null list is passed on, so the count covers the whole report.
        var nvPairs: MutableList<BasicNameValuePair>? = null
        if (isCriteriaParamAdded) {
            nvPairs = ArrayList<BasicNameValuePair>()
            addSearchAndFilterCriteriaParams(nvPairs, zcReport)
        }
        // The count is stored on the report as well as returned.
        zcReport.setTotalRecordToDownload(getRecordsCountForReport(zcReport, nvPairs))

        return zcReport.getTotalRecordToDownload()
    }

    /**
     * Builds the record-listing layout: one primary field on the first line and up to three
     * secondary fields, comma-separated, on the second.
     */
    private fun setLinkNameInRecordListingXML(report: ZCReport, canUpdateGroups: Boolean) {
        var displayTextLinkName1 = ""
        var displayTextLinkName2 = ""
        if (!report.getColumns().isEmpty()) {
            val columns = report.getColumns()
            var textFieldLinkName1: String? = null
            val displayTextLinkNameList = java.util.ArrayList<String?>()
            // With canUpdateGroups, type and visibility are ignored: the first non-ID column
            // becomes primary and the next up to three become secondary.
            if (canUpdateGroups) {
                for (count in columns.indices) {
                    val column: ZCColumn = columns[count]
                    if (column.getFieldName() != "ID") {
                        if (textFieldLinkName1 == null) {
                            textFieldLinkName1 = column.getFieldName()
                        } else {
                            displayTextLinkNameList.add(column.getFieldName())
                        }
                        if (textFieldLinkName1 != null && displayTextLinkNameList.size == 3) {
                            break
                        }
                    }
                }
            } else {
                val groupedListLinkNames = report.getGroupedListLinkNames()
                // For report type 2, the primary field is the event title link name, not a scan of
                // the columns.
                if (report.getReportType() == 2) {
                    textFieldLinkName1 = report.getEventTitleLinkName()
                } else {
                    for (count in columns.indices) {
                        val column: ZCColumn = columns[count]
                        var isGrouped = false
                        if (groupedListLinkNames != null) {
                            for (i in groupedListLinkNames.indices) {
                                if (column.getFieldName() == groupedListLinkNames[i]) {
                                    isGrouped = true
                                    break
                                }
                            }
                        }
                        // A column is picked only when it is not grouped, is of primary field type
                        // and is not hidden from the listing; the first match wins.
                        if (!isGrouped && isColumnNotGrouped(column, report) && ZCFieldType.isPrimaryFieldType(
                                column.getType()
                            )
                            && !column.isHiddenFromRecordListing()
                        ) {
                            textFieldLinkName1 = column.getFieldName()
                            break
                        }
                    }
                }
                for (count in columns.indices) {
                    val column: ZCColumn = columns[count]
                    var isGrouped = false
                    if (groupedListLinkNames != null) {
                        for (i in groupedListLinkNames.indices) {
                            if (column.getFieldName() == groupedListLinkNames[i]) {
                                isGrouped = true
                                break
                            }
                        }
                    }
                    // The primary field is never repeated on the secondary line.
                    if (textFieldLinkName1 == null || column.getFieldName() != textFieldLinkName1) {
                        if (!isGrouped && isColumnNotGrouped(
                                column,
                                report
                            ) && ZCFieldType.isSecondaryFieldType(column.getType())
                            && !column.isHiddenFromRecordListing()
                        ) {
                            displayTextLinkNameList.add(column.getFieldName())
                        }
                        if (displayTextLinkNameList.size == 3) {
                            break
                        }
                    }
                }
                // This fallback runs only when no primary field was found and the report has no
                // grouping; it uses exceptional field types.
                if (textFieldLinkName1 == null &&
                    (groupedListLinkNames == null || groupedListLinkNames.size == 0)
                ) {
                    for (count in columns.indices) {
                        val column: ZCColumn = columns[count]
                        var isGrouped = false
                        if (groupedListLinkNames != null) {
                            for (i in groupedListLinkNames!!.indices) {
                                if (column.getFieldName() == groupedListLinkNames[i]) {
                                    isGrouped = true
                                    break
                                }
                            }
                        }
                        if (!isGrouped && isColumnNotGrouped(column, report) && ZCFieldType.isExceptionalFieldType(
                                column.getType()
                            )
                            && !column.isHiddenFromRecordListing()
                        ) {
                            textFieldLinkName1 = column.getFieldName()
                            break
                        }
                    }

                    // Secondary exceptional fields are added only if no secondary field was found
                    // earlier, and at most two of them.
                    if (textFieldLinkName1 != null && displayTextLinkNameList.size == 0) {
                        for (count in columns.indices) {
                            val column: ZCColumn = columns[count]
                            var isGrouped = false
                            if (groupedListLinkNames != null) {
                                for (i in groupedListLinkNames!!.indices) {
                                    if (column.getFieldName() == groupedListLinkNames[i]) {
                                        isGrouped = true
                                        break
                                    }
                                }
                            }
                            if (textFieldLinkName1 == null || column.getFieldName() != textFieldLinkName1) {
                                if (!isGrouped && isColumnNotGrouped(
                                        column,
                                        report
                                    ) && ZCFieldType.isExceptionalFieldType(column.getType())
                                    && !column.isHiddenFromRecordListing()
                                ) {
                                    displayTextLinkNameList.add(column.getFieldName())
                                }
                                if (displayTextLinkNameList.size == 2) {
                                    break
                                }
                            }
                        }
                    }
                }
            }

            for (i in displayTextLinkNameList.indices) {
                // The Kotlin escape yields a literal "${name}" token; for ["Email", "Phone"] the
                // line becomes "${Email}, ${Phone}".
                displayTextLinkName2 += "\${" + displayTextLinkNameList[i] + "}"
                if (i != displayTextLinkNameList.size - 1) {
                    displayTextLinkName2 += ", "
                }
            }

            if (textFieldLinkName1 != null) {
                displayTextLinkName1 = "\${" + textFieldLinkName1 + "}"
            }

            // Each placeholder is replaced with an empty string when no field was chosen for it.
            report.setCustomLayoutXML(
                COMMON_RECORD_LISTING_VIEW.replace(DISPLAY_TEXT_LINK_NAME_1_PLACEHOLDER, displayTextLinkName1)
                    .replace(DISPLAY_TEXT_LINK_NAME_2_PLACEHOLDER, displayTextLinkName2)
            )

            // Without any text field, fall back to an image field layout
            if (textFieldLinkName1 == null && !canUpdateGroups &&
                (report.getGroupedListLinkNames() == null || report.getGroupedListLinkNames()!!
                    .isEmpty())
            ) {
                var imageFieldLinkName: String? = null
                val groupedListLinkNames = report.getGroupedListLinkNames()
                for (count in columns.indices) {
                    val column: ZCColumn = columns[count]
                    var isGrouped = false
                    if (groupedListLinkNames != null) {
                        for (i in groupedListLinkNames!!.indices) {
                            if (column.getFieldName() == groupedListLinkNames[i]) {
                                isGrouped = true
                                break
                            }
                        }
                    }
                    if (!isGrouped && isColumnNotGrouped(column, report) && ZCFieldType.isImageField(
                            column.getType()
                        ) && !column.isHiddenFromRecordListing()
                    ) {
                        imageFieldLinkName = column.getFieldName()
                        break
                    }
                }

                if (imageFieldLinkName != null) {
                    report.setCustomLayoutXML(
                        IMAGE_RECORD_LISTING_VIEW.replace(
                            DISPLAY_IMAGE_LINK_NAME_1_PLACEHOLDER,
                            "\${$imageFieldLinkName}"
                        )
                    )
                }
            }
        } else {
            // A report with no columns still gets the text layout, with both placeholders replaced
            // by empty strings.
            report.setCustomLayoutXML(
                COMMON_RECORD_LISTING_VIEW.replace(DISPLAY_TEXT_LINK_NAME_1_PLACEHOLDER, displayTextLinkName1)
                    .replace(DISPLAY_TEXT_LINK_NAME_2_PLACEHOLDER, displayTextLinkName2)
            )
        }
        if (ZCComponentType.KANBAN == report.type) {
            // show some spacing by default
            report.setisPadding(true)
        }
    }

    fun updateNavigationMenuActionsWithParams(
        tag: ZCHtmlTag?,
        action: ZCRecordAction?,
        compType: ZCComponentType
    ) {
        if (action != null && action.getActions() != null && tag != null) {
            val actionList = action.getActions()
            var actionCount = 0
            while (actionCount < actionList.size) {
                // An action is dropped when the tag does not allow its type; on a map component
                // every action except ADD is dropped as well.
                if (!ZCReport.canAddZCAction(
                        tag,
                        actionList[actionCount]!!.getType()
                    ) || (compType == ZCComponentType.MAP && actionList[actionCount]!!.getType() !== ZCActionType.ADD)
                ) {
                    // After removing an element, step back so the one that shifted into this index
                    // is checked on the next pass instead of being skipped.
                    actionList.removeAt(actionCount)
                    actionCount--
                }
                actionCount++
            }
        }
    }

    fun addCalendarNavigationActions(
        toReturn: ZCReport,
        navigationMenuAction: ZCRecordAction
    ) {
        navigationMenuAction.setRevealFirstAction(true)
        // ADD is offered only when the HTML tag permits it and the report allows adding.
        if (ZCReport.canAddZCAction(toReturn.getZcHtmlTag(), ZCActionType.ADD) && toReturn.isAddAllowed) {
            navigationMenuAction.addAction(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
        }
    }

    private fun addCalendarHeaderActions(report: ZCReport, action: ZCRecordAction) {
        action.setRevealFirstAction(true)
        if (ZCReport.canAddZCAction(report.getZcHtmlTag(), ZCActionType.SEARCH)) {
            action.addAction(ZCAction(ZCActionType.SEARCH, ZCActionType.SEARCH.toString(), "78900000000201"))
        }

        // FILTER is added only when the report defines at least one filter.
        if (ZCReport.canAddZCAction(report.getZcHtmlTag(), ZCActionType.FILTER) && !report.getFilters().isEmpty()) {
            action.addAction(ZCAction(ZCActionType.FILTER, ZCActionType.FILTER.toString(), "78900000000202"))
        }
    }

    companion object {
        /**
         * These placeholder strings must match the tokens inside the templates exactly;
         * String.replace substitutes every occurrence.
         */
        private const val DISPLAY_TEXT_LINK_NAME_1_PLACEHOLDER =
            "##DisplayTextFieldLinkName1##"
        private const val DISPLAY_TEXT_LINK_NAME_2_PLACEHOLDER =
            "##DisplayTextFieldLinkName2##"
        private const val COMMON_RECORD_LISTING_VIEW: String =
            "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
        private const val DISPLAY_IMAGE_LINK_NAME_1_PLACEHOLDER = "##DisplayImageFieldLinkName1##"
        private const val IMAGE_RECORD_LISTING_VIEW: String =
            "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc hAlign=\"left\" vAlign=\"middle\" paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\">\t<image height=\"64px\" id=\"image\" marginBottom=\"13px\" marginTop=\"12px\" type=\"field\" value=\"##DisplayImageFieldLinkName1##\" width=\"64px\"/></pc></pr></panel></zml>"
    }
}
