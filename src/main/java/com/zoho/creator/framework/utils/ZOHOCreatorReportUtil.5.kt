package com.zoho.creator.framework.utils

import android.os.Build
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.components.report.ZCTab

object ZOHOCreatorReportUtil {
        fun setRecordActionAndTabsInView(zcReport: ZCReport, hideDetailView: Boolean, isRestricted: Boolean) {

            var recordAction: ZCRecordAction
            val headerActionList = ArrayList<ZCAction>()
            val recordActionList = ArrayList<ZCAction>()
            var headerActionIDMap = HashMap<Int, ZCRecordAction>()
            val recordActionIDMap = HashMap<Int, ZCRecordAction>()
            var datablock: ZCDatablock
            val reportCustomActionsList = zcReport.getHeaderCustomActions()
            val recordCustomActionsList = zcReport.getRecordCustomActions()

            // Header custom actions are built only for reports that are neither calendar nor
            // timeline. Any report type that reaches the default branch below then gets an empty
            // headerActionList.
            if(zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.TIMELINE) {
                if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.CUSTOM_ACTION)) {
                    for (i in reportCustomActionsList.indices) {
                        val reportCustomAction = reportCustomActionsList.get(i)
                        // The ID is built by string concatenation, not arithmetic. For i = 0 it is
                        // "78920000000001", and for i = 9 it is "789200000000010", which is one
                        // digit longer.
                        val zcAction = ZCAction(ZCActionType.CUSTOM_ACTION, reportCustomAction.getActionDisplayName(), "7892000000000" + (i + 1))
                        zcAction.customActionId = reportCustomAction.customActionId
                        headerActionList.add(zcAction)
                    }
                }
            }

            for (i in recordCustomActionsList.indices) {
                val recordCustomAction = recordCustomActionsList.get(i)
                // Record custom actions use a different prefix from header custom actions. The
                // same index therefore never gives the same ID in both lists.
                val zcAction = ZCAction(ZCActionType.CUSTOM_ACTION, recordCustomAction.getActionDisplayName(), "7893000000000" + (i + 1))
                zcAction.customActionId = recordCustomAction.customActionId
                recordActionList.add(zcAction)
            }

            val quickViewActionIDMap = HashMap<Int, ZCRecordAction>()
            // Every slot starts as a DO_NOTHING action. Any slot not reassigned below still holds
            // a no-op in the quick-view map and on the report.
            var recordAction1 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction2 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction3 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction4 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction5 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var recordAction6 = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var navigationMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var headerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            var customActions: ArrayList<ZCAction>
            var iconicCustomActions: ArrayList<ZCAction>

            val detailViewActionIDMap = HashMap<Int, ZCRecordAction>()

            zcReport.setisPadding(false)
            // A reportType of 2 is kept as it is, and any other value is forced to 1.
            if (zcReport.reportType != 2) {
                zcReport.reportType = 1
            }
            zcReport.allowToAdd = zcReport.isAddAllowed
            zcReport.allowToBulkEdit = zcReport.isAllowToEdit
            zcReport.allowToBulkDelete = zcReport.isAllowToDelete
            zcReport.allowToBulkDuplicate = zcReport.isAllowToDuplicate
            if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.RECORD_SUMMARY)) {
                val arrayList = ArrayList<ZCAction>()
                arrayList.add(ZCAction(ZCActionType.RECORD_SUMMARY, "Go to Record Summary", "78900000000001"))
                recordAction1 = ZCRecordAction(arrayList)
                recordAction1.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
            }

            // With hideDetailView set on a report that is not calendar, timeline or kanban, no
            // branch runs. Its navigation and header menus then stay DO_NOTHING.
            if (!hideDetailView && (zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.TIMELINE && zcReport.type != ZCComponentType.KANBAN)) {
                customActions = ArrayList<ZCAction>()
                if (zcReport.isAddAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.ADD)) {
                        customActions.add(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
                    }
                }
                if (zcReport.isBulkEditAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.BULK_EDIT)) {
                        customActions.add(ZCAction(ZCActionType.BULK_EDIT, "Edit", "78900000000102"))
                    }
                }

                if (zcReport.isDeleteAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.DELETE)) {
                        customActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000103"))
                    }
                }
                if (zcReport.isDuplicateAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.DUPLICATE)) {
                        customActions.add(ZCAction(ZCActionType.DUPLICATE, "Duplicate", "78900000000104"))
                    }
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    // This brace-less if guards only the next if. Print is added only when the SDK
                    // is at least 19, the report is not restricted, printing is allowed and the
                    // tag accepts PRINT.
                    if(!isRestricted)
                    if (zcReport.isPrintAllowed) {
                        if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.PRINT, true)) {
                            customActions.add(ZCAction(ZCActionType.PRINT, "Print", "78900000000108"))
                        }
                    }
                }

                // Order here is popup order: built-ins, then print, then header custom actions,
                // then export. The first entry matters because revealFirstAction is set.
                customActions.addAll(headerActionList)

                // Export is offered only when the portal ID is 0.
                if (zcReport.isExportAllowed && ZOHOCreator.getPortalID() == 0L) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.EXPORT)) {
                        customActions.add(ZCAction(ZCActionType.EXPORT, "Export", "78900000000106"))
                    }
                }
                navigationMenuAction = ZCRecordAction(customActions)
                navigationMenuAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
                navigationMenuAction.revealFirstAction = true

                iconicCustomActions = ArrayList<ZCAction>()

                if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.SEARCH)) {
                    if(!isRestricted)
                    if (zcReport.getColumns() != null && zcReport.getColumns().size > 0) {
                        iconicCustomActions.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))
                    }
                }
                if (zcReport.getFilters().size > 0) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.FILTER)) {
                        if(!isRestricted)
                        iconicCustomActions.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
                    }
                }

                if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.GROUP_BY)) {
                    if(!isRestricted)
                    if (isViewHasGroupSupportedFields(zcReport)) {
                        iconicCustomActions.add(ZCAction(ZCActionType.GROUP_BY, "Group by", "78900000000203"))
                    }
                }

                if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.SORT)) {
                    if(!isRestricted)
                    if (isViewHasSortSupportedFields(zcReport)) {
                        iconicCustomActions.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
                    }
                }
                headerMenuAction = ZCRecordAction(iconicCustomActions)

            } else if (zcReport.type == ZCComponentType.CALENDAR || zcReport.type == ZCComponentType.TIMELINE) {
                // The helpers receive the DO_NOTHING placeholders, and those same instances are
                // stored on the report below. Whatever the helpers set on them is what the report
                // gets.
                addCalendarNavigationActions(zcReport, navigationMenuAction)
                addCalendarHeaderActions(zcReport, headerMenuAction)
            } else if(zcReport.type == ZCComponentType.KANBAN) {
                customActions = ArrayList<ZCAction>()

                if (zcReport.isAddAllowed) {
                    if (ZCReport.canAddZCAction(zcReport.getZcHtmlTag(), ZCActionType.ADD)) {
                        customActions.add(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
                    }
                }
                navigationMenuAction = ZCRecordAction(customActions)
                navigationMenuAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
                navigationMenuAction.revealFirstAction = true

                iconicCustomActions = ArrayList<ZCAction>()
                headerActionIDMap = HashMap<Int, ZCRecordAction>()
                // In kanban, Search, Filter and Sort skip the canAddZCAction and isRestricted
                // checks that the default branch applies.
                iconicCustomActions.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))

                if (zcReport.getFilters().size > 0) {
                    iconicCustomActions.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
                }

                if (isViewHasSortSupportedFields(zcReport)) {
                    iconicCustomActions.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
                }
                headerMenuAction = ZCRecordAction(iconicCustomActions)
                // This overrides the popup type set a few lines above, so kanban ends with
                // SHOW_HEADER_OR_PERFORM_ACTION while revealFirstAction stays true.
                navigationMenuAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                zcReport.headerMenuAction = headerMenuAction
            }
            zcReport.isCustomLayout = true
            setLinkNameInRecordListingXML(zcReport, hideDetailView)
            // Key 2 holds recordAction3, not recordAction2. Keys used are 1, 2, 3, 4 and 6, with
            // no key 5.
            quickViewActionIDMap.put(1, recordAction1)
            quickViewActionIDMap.put(2, recordAction3)
            if (!isRestricted) {
                quickViewActionIDMap.put(3, recordAction2)
                quickViewActionIDMap.put(4, recordAction4)
            } else {
                // When restricted, keys 3 and 4 each get their own action instance wrapping the
                // same delete-only list.
                val readActionList = ArrayList<ZCAction>()
                readActionList.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000302"))
                recordAction = ZCRecordAction(readActionList)
                recordAction2 = ZCRecordAction(readActionList)
                recordAction.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                recordAction2.recordActionType = ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                quickViewActionIDMap.put(3, recordAction)
                quickViewActionIDMap.put(4, recordAction2)
            }
            quickViewActionIDMap.put(6, recordAction6)
            zcReport.navigationMenuAction = navigationMenuAction
            zcReport.headerMenuAction = headerMenuAction
            datablock = ZCDatablock("sample_quickview_c4", zcReport.getAppLinkName(), zcReport.getComponentLinkName(), "", zcReport.getComponentID(), -2, 1, quickViewActionIDMap)
            val datablockArrayList = ArrayList<ZCDatablock>()
            datablockArrayList.add(datablock)
            zcReport.quickViewDatablocksList = datablockArrayList
            var zcTab: ZCTab
            val tabArray = ArrayList<ZCTab>()
            val componentCells = ArrayList<ZCCell>()
            var primaryLinkName = ""
            val fieldNamesList = ArrayList<String>()
            if (!zcReport.getColumns().isEmpty()) {
                // The first column's field name becomes primaryLinkName. With no columns it stays
                // empty.
                primaryLinkName = zcReport.getColumns().get(0).getFieldName()
                val iterator = zcReport.getColumns().iterator()
                // One cell per report column, typed by the column's field type (-1 when unknown)
                while (true) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    // Every column must be a ZCField, or this cast throws. A null display name
                    // throws at the !! below.
                    val field = iterator.next() as ZCField
                    val zcCell: ZCCell

                    if (field.getType() != null) {
                        zcCell = ZCCell(field.getType().getFieldTypeIntegerConstant(), field.getDisplayName()!!, field.getFieldName())
                    } else {
                        zcCell = ZCCell(-1, field.getDisplayName()!!, field.getFieldName())
                    }
                    fieldNamesList.add(field.getFieldName())
                    componentCells.add(zcCell)
                }
            }
            // All cells go into one tab, in column order.
            zcTab = ZCTab(-1L, "Tab+1", 1, true)
            zcTab.setComponents(componentCells)
            tabArray.add(zcTab)
            zcReport.zcTabs = tabArray
            zcReport.allowToEdit = zcReport.isEditAllowed
            zcReport.allowToDelete = zcReport.isDeleteAllowed
            zcReport.allowToDuplicate = zcReport.isDuplicateAllowed
            // Summary actions are reset to DO_NOTHING. When hideDetailView is true they stay that
            // way, and otherwise only navigationMenuActionInSummary is replaced below.
            zcReport.onTapRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.onLongPressRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.navigationTitleActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.navigationMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.headerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.footerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
            zcReport.primaryLinkName = primaryLinkName
            zcReport.isPageNumberEnabled = true
            if (!hideDetailView) {
                customActions = ArrayList<ZCAction>()
                // Unlike the header menu, these detail-view actions are not checked with
                // canAddZCAction.
                if (zcReport.isEditAllowed) {
                    customActions.add(ZCAction(ZCActionType.EDIT, "Edit", "78910000000101"))
                }

                if (zcReport.isDeleteAllowed) {
                    customActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78910000000102"))
                }

                if (zcReport.isDuplicateAllowed) {
                    customActions.add(ZCAction(ZCActionType.DUPLICATE, "Duplicate", "78910000000103"))
                }
                // Record custom actions come after edit, delete and duplicate, and before print.
                customActions.addAll(recordActionList)

                if (Build.VERSION.SDK_INT >= 19) {
                    if(!isRestricted)
                    if (zcReport.isPrintAllowed) {
                        customActions.add(ZCAction(ZCActionType.PRINT, "Print", "78910000000104"))
                    }
                }
                val menuAction = ZCRecordAction(customActions)
                menuAction.recordActionType = ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
                zcReport.navigationMenuActionInSummary = menuAction
                // detailViewActionIDMap is always empty here. The datablock's fields are the
                // column field names, in the same order as the tab cells.
                datablock = ZCDatablock("sample_quickview_c4", zcReport.getAppLinkName(), zcReport.getComponentLinkName(), "", zcReport.getComponentID(), -2, 1, detailViewActionIDMap)
                datablock.setDatablockFieldsStringList(fieldNamesList)
                val datablockArrayList2 = ArrayList<ZCDatablock>()
                datablockArrayList2.add(datablock)
                zcReport.detailViewDatablocksList = datablockArrayList2
            }
        }

        /**
         * The method does nothing when either argument is null. For each custom action that has
         * criteria, every record failing the criteria gets its summary menu replaced by a copy
         * without that action.
         */
        @Throws(CloneNotSupportedException::class)
        fun setRecordSpecificCustomActionsInRecordActions(report: ZCReport?, recordList: List<ZCRecord>?) {
            if(report == null)
                return

            if(recordList == null)
                return

            val customActionList: List<ZCAction> = report.customActions
            for(i in customActionList.indices) {
                val homePageAction: ZCAction = customActionList.get(i)
                if(homePageAction.isCriteriaSet()) {
                    for(j in recordList.indices) {
                        val record: ZCRecord = recordList.get(j)
                        if(!record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(homePageAction)) {
                            /**
                             * This throws if a record has no summary navigation menu.
                             */
                            val tempAction: ZCRecordAction = record.getNavigationMenuActionInSummary()!!
                            /**
                             * removeAction is called on the clone, never on the record's current
                             * menu instance. The clone is then stored on the record. Because each
                             * later pass clones the stored menu, removals accumulate across
                             * criteria actions.
                             */
                            var tempAction1: ZCRecordAction = tempAction.clone() as ZCRecordAction
                            var filterAction: ZCAction? = null
                            val actionList: List<ZCAction> = tempAction1.getActions()
                            for(a in actionList.indices) {
                                val action: ZCAction = actionList.get(a)
                                // If several actions share the customActionId, the last match is
                                // the one removed, and only one is removed per pass.
                                if(action.customActionId == homePageAction.customActionId) {
                                    filterAction = action
                                }
                            }
                            if(filterAction != null) {
                                tempAction1.removeAction(filterAction.getId())
                            }
                            record.navigationMenuActionInSummary = tempAction1
                        }
                    }
                }
            }


        }

        /**
         * Returns true when the report has no group-by columns or when none has this column's
         * field name. Matching is by fieldName only.
         */
        private fun isColumnNotGrouped(field: ZCColumn, report: ZCReport): Boolean {
            val groupList = report.groupByColumns
            if(groupList == null || groupList.isEmpty())
                return true
            for(i in groupList.indices) {
                if(field.fieldName == groupList.get(i).fieldName) {
                    return false
                }
            }
            return true
        }
}
