package com.zoho.creator.framework.utils

import android.util.Log

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.components.report.ZCTab
import com.zoho.creator.framework.user.ZOHOUser

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.CharacterData
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Holds no fields of its own: every function works only on its arguments and on shared global
 * settings objects.
 */
object XMLParserKt {

    /**
     * Fills a report from the offline database instead of the network. It first drops filters
     * whose link name matches no column, then restores grouping columns stored with the cached
     * view, and finally loads records: through the kanban reader for kanban reports and the
     * generic reader for every other type. isSavedView selects the saved-view cache table instead
     * of the component's own table.
     */
    fun parseOfflineRecords(zcComponent:ZCComponent, toReturn:ZCReport, isSavedView:Boolean){
        val toReturnFilters = toReturn.filters
        if(toReturnFilters.isNotEmpty()) {
            val toReturnColumns = toReturn.columns
            val newFilters = ArrayList<ZCFilter>()
            for (filter in toReturnFilters) {
                // Keeps only filters bound to a column of this report; e.g. with columns Name and
                // Age, a filter on City is dropped while one on Age is kept.
                if (toReturnColumns.any { column -> column.fieldName == filter.filterLinkName }) {
                    newFilters.add(filter)
                }
            }
            toReturn.filtersAddedBoolean = false
            toReturn.addFilters(newFilters)
        }
        val recordDBHelper = ZOHOCreator.recordDBHelper
        var tableName = zcComponent.offlineStoredTableName
        // Table choice: a regular view with its own stored table keeps it; a saved view always
        // switches to the saved-view cache table; a regular view without a stored table, or a
        // saved view whose cache table name is empty, ends with null.
        if(tableName.isNullOrEmpty() || isSavedView){
            tableName = ZCOfflineUtil.getSavedViewTableNameForCache(toReturn)
            if(tableName.isNullOrEmpty() || !isSavedView){
                tableName = null
            }
        }
        // Grouping saved with the cached view is read from the view details under the
        // GROUP_BY_COLUMNS key.
        val groupingColumnsText = recordDBHelper!!.getValueOfColumnFromViewDetails("GROUP_BY_COLUMNS", tableName!!)
        val toReturnColumns = toReturn.columns
        val groupByColumns = toReturn.groupByColumns
        // Stored grouping is applied only when the report's group-by list exists but is empty and
        // the stored text is non-empty, so grouping already set on the report is never replaced.
        if(groupingColumnsText != null && groupByColumns != null && groupByColumns.isEmpty() && groupingColumnsText.isNotEmpty()){
            val newGroupingColumns = ArrayList<ZCColumn>()
            // Stored format is entries separated by @@zcgrpSep@@, each a field name and a sort
            // order joined by @@zcGrpVal@@; e.g.
            // "Name@@zcGrpVal@@DESC@@zcgrpSep@@Age@@zcGrpVal@@ASC" groups by Name descending, then
            // Age with its order left as it was.
            val groupingColumns = groupingColumnsText.split("@@zcgrpSep@@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for(groupingColumnString in groupingColumns){
                val column = groupingColumnString.split("@@zcGrpVal@@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Stored names are matched to report columns in stored order; the first matching
                // column is used and names with no matching column are skipped.
                val fieldName = column[0]
                for(toReturnColumn in toReturnColumns){
                    if(toReturnColumn.fieldName == fieldName){
                        // Only the exact text DESC changes the order; any other value leaves the
                        // column's group-by sort as it is.
                        if(column[1] == "DESC"){
                            toReturnColumn.setSortOrderForGroupByAscending(false)
                        }
                        newGroupingColumns.add(toReturnColumn)
                        break
                    }
                }
            }
            toReturn.setOfflineGroupByColumns(newGroupingColumns)
        }
        // Kanban reports read records per column, and only the first three kanban columns are
        // passed to the reader.
        if(toReturn.type == ZCComponentType.KANBAN){
            val actionColumns = toReturn.getKanbanColumns().take(3)
            ZCOfflineUtil.readAndSetKanbanRecordsFromDb(toReturn, actionColumns, false, false)
        } else {
            // Every non-kanban report appends the records the generic reader returns for this
            // component and view mode.
            toReturn.addRecords(ZCOfflineUtil.readAndSetRecordsFormDB(zcComponent, toReturn, isSavedView))
        }
    }

    /**
     * Copies profile values from a response/result document onto the given user and then writes
     * the user into the local user table. Children of result are matched by name and unknown ones
     * are ignored; a null document does nothing at all, not even the database write.
     * removeDuplication skips email addresses the user already has, and clearCache only decides
     * whether an invalid login name is reported.
     */
    fun setZohoUserDetailsFromDocument(zohoUser:ZOHOUser, responseDocument:Document?, clearCache: Boolean, removeDuplication:Boolean){
        if(responseDocument != null){
            val responseNodeList = responseDocument.childNodes
            for (i in 0 until responseNodeList.length) {
                val responseNode = responseNodeList.item(i)
                // Element names are matched case-sensitively as lowercase response and result
                // here, while parseForSectionList expects Response with a capital R.
                if (responseNode.nodeName == "response") {
                    val childNodes1 = responseNode.childNodes
                    for (ii in 0 until childNodes1.length) {
                        val child1 = childNodes1.item(ii)
                        if (child1.nodeName == "result") {
                            val detailsNodeList = child1.childNodes
                            for (iii in 0 until detailsNodeList.length) {
                                val detailsChild = detailsNodeList.item(iii)
                                if (detailsChild.nodeName == "DISPLAY_NAME") {
                                    // An element without a first child yields the empty default
                                    // instead of null.
                                    zohoUser.displayName = getStringValue(detailsChild, "")!!
                                } else if (detailsChild.nodeName == "ZUID") {
                                    zohoUser.zuId = getStringValue(detailsChild, "")!!
                                    // The ZUID is persisted at most once: only when user storage
                                    // exists, holds no ZUID yet and the parsed value is non-empty.
                                    if(ZOHOUser.userStorage != null && ZOHOUser.userStorage!!.getZUID() == null && zohoUser.zuId != null && !zohoUser.zuId!!.isEmpty()){
                                        ZOHOUser.userStorage!!.storeZUID(zohoUser.zuId!!)
                                    }
                                } else if (detailsChild.nodeName == "FULL_NAME") {
                                    zohoUser.fullName = getStringValue(detailsChild, "")!!
                                } else if (detailsChild.nodeName == "GENDER") {
                                    // Non-numeric gender text is logged and the user's previous
                                    // gender value is kept.
                                    try {
                                        zohoUser.gender = getIntValue(detailsChild, 0)
                                    }catch (numberFormatException:NumberFormatException){
                                        Log.e("XML Parser", numberFormatException.javaClass.name+":"+numberFormatException.message)
                                    }
                                } else if (detailsChild.nodeName == "EMAIL_ID") {
                                    val emailIds = getStringValue(detailsChild, "")!!
                                    // Comma-separated list with trailing empty pieces dropped, so
                                    // "a,b," gives two entries while "a,,b" keeps the empty middle
                                    // entry.
                                    val emailArray = emailIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    for (email in emailArray){
                                        // With removeDuplication off, parsing the same document
                                        // twice appends each address a second time.
                                        if(!removeDuplication || !zohoUser.emailAddresses.contains(email))
                                            zohoUser.emailAddresses.add(email)
                                    }
                                } else if (detailsChild.nodeName == "LOCALE_INFO") {
                                    // Pipe-separated with country at index 0, language at 1 and
                                    // time zone at 2; e.g. "US|en|Zone" sets country US, language
                                    // en and time zone Zone. At least three parts are expected.
                                    val localInfo = getStringValue(detailsChild, "")?.split("|")?.dropLastWhile { it.isEmpty() }
                                    zohoUser.language = localInfo!![1]
                                    zohoUser.country = localInfo[0]
                                    zohoUser.timeZone = localInfo[2]
                                }else if (detailsChild.nodeName == "LOGIN_USERNAME") {
                                    zohoUser.loginName = getStringValue(detailsChild, "")!!
                                } else if (detailsChild.nodeName == "INSTALL_APP") {
                                    try {
                                        // Any exception here is printed and reported as a
                                        // non-fatal analytics event, and the permission flag keeps
                                        // its previous value.
                                        zohoUser.isUserHaveInstallGalleryAppPermission = getBooleanValue(detailsChild, false)
                                    } catch (exp: Exception) {
                                        exp.printStackTrace()
                                        ZOHOCreator.mobileInterface?.addJAnalyticsNonFatelException("", exp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The gallery-install permission is revoked when the login name is empty or contains
            // an @ character.
            if(zohoUser.isUserHaveInstallGalleryAppPermission){
                val loginName = zohoUser.loginName
                var addDetails = false
                if(loginName.isNullOrEmpty() || loginName.contains("@")){
                    addDetails = true
                    zohoUser.isUserHaveInstallGalleryAppPermission = false
                }
                val mobileInterface = ZOHOCreator.mobileInterface
                // The invalid login name is reported only on calls made with clearCache and only
                // when a mobile interface is registered.
                if(clearCache && addDetails && mobileInterface != null){
                    mobileInterface.addJAnalyticsNonFatelException("Invalid LoginName: " + zohoUser.loginName+", ZUID:"+zohoUser.zuId, null)
                }
            }
            // Runs for every non-null document, whether or not any field matched; the record
            // database helper must already be set.
            ZOHOCreator.recordDBHelper!!.userDatabaseImpl.userTable.insertOrUpdateUserIntoTable(zohoUser)
        }
    }

    /**
     * Fills the user from one source chosen in this order: nothing at all for the bookings
     * service, the database-backed fetch when database caching is on, the newer API when V2 is
     * active, and otherwise the XML user-details document parsed by
     * setZohoUserDetailsFromDocument. On the first two sources a ZCException is logged and
     * swallowed unless ownerMode is set, in which case it is rethrown; removeDuplication affects
     * only the XML path.
     */
    @Throws(ZCException::class)
    fun setZohoUserDetails(zohoUser:ZOHOUser, clearCache: Boolean, removeDuplication:Boolean, ownerMode:Boolean){
        if(ZOHOCreator.isBookingsService){
            return
        }
        if(ZOHOCreator.useDBForCaching){
            try {
                // The fetched user's values are copied into the caller's object, so the caller
                // keeps working with its own instance.
                val object1 = ZOHOCreator.getZohoUserObjectRevamped(clearCache)
                zohoUser.copyValues(object1)
            } catch (exp : ZCException){
                Log.e("ZOHO User", exp.message ?: exp.toString())
                if(ownerMode){
                    throw exp
                }
            }
        } else if(ZOHOCreator.isV2API()) {
            try {
                val object1 = ZOHOCreatorNew.getZOHOUserObject(clearCache)
                zohoUser.copyValues(object1)
            } catch (exp : ZCException){
                Log.e("ZOHO User", exp.message ?: exp.toString())
                if(ownerMode){
                    throw exp
                }
            }
        } else {
            // On the XML path ownerMode goes to the document fetch instead of deciding how errors
            // are handled.
            val responseDocument = ZOHOCreator.getUserDetailsDocument(clearCache, ownerMode)
            setZohoUserDetailsFromDocument(zohoUser, responseDocument, clearCache, removeDuplication)
        }
    }

    /**
     * Builds an application's section list from its section-list XML and, on the way, sets the
     * app's theme colour, section layout type, translations and offline flag as well as the global
     * theme settings. Root children handled are Response (with error, Theme, Layout, Sections,
     * Languages and Features children), license_enabled and evaluationDays. An error element, a
     * disabled licence or a component without a type outside an approvals section aborts with
     * ZCException. Hidden components are kept apart from visible ones, and when the app supports
     * offline use, visible non-form components of visible sections are marked for offline storage.
     */
    @Throws(ZCException::class)
    fun parseForSectionList(rootDocument:Document, zcApp:ZCApplication):List<ZCSection>{
        val toReturn = ArrayList<ZCSection>()
        // Records whether any Layout Type was seen; after the loop it decides whether the global
        // listing type is reset and whether a section layout is reported as available.
        var layoutTypeParsed = false

        val responseNodeList = rootDocument.childNodes

        for (i in 0 until responseNodeList.length) {
            val responseNode = responseNodeList.item(i)
            // Only Response, license_enabled and evaluationDays are handled at the root; any other
            // root child is ignored.
            if (responseNode.nodeName == "Response") {
                val responseChildNodes = responseNode.childNodes
                for (j in 0 until responseChildNodes.length) {
                    val responseChild = responseChildNodes.item(j)
                    if (responseChild.nodeName == "error") {
                        // The error element's text becomes the exception message; an error element
                        // without text uses the literal error as its message.
                        throw ZCException(getStringValue(responseChild, "error")!!, 5, "")
                    } else if (responseChild.nodeName == "Theme") {
                        val themedNodes = responseChild.childNodes
                        var themedColor = -1
                        for (k in 0 until themedNodes.length) {
                            val themeChild = themedNodes.item(k)
                            if (themeChild.nodeName == "Color") {
                                // Values outside 1..9 become 1; e.g. 12 and 0 both give 1 while 4
                                // stays 4. An empty Color element gives the default -1, which is
                                // also turned into 1, and non-numeric text throws
                                // NumberFormatException out of this method.
                                themedColor = getIntValue(themeChild, -1)
                                if(themedColor < 1 || themedColor > 9){
                                    themedColor = 1
                                }
                            }
                            ZCTheme.appTheme = themedColor
                            zcApp.themeColor = themedColor
                            zcApp.actualThemeColor = themedColor
                        }
                    } else if (responseChild.nodeName == "Layout") {
                        val layoutNodes = responseChild.childNodes
                        // Defaults to 1 when Layout has no Type child, although layoutTypeParsed
                        // then stays false.
                        var layoutType = 1
                        for (k in 0 until layoutNodes.length) {
                            val layoutChild = layoutNodes.item(k)
                            if(layoutChild.nodeName == "Type") {
                                layoutType = getIntValue(layoutChild, 1)
                                layoutTypeParsed = true
                            }
                        }
                        // Unsupported layout types fall back to the default listing type
                        if(layoutType == 1 ||
                            layoutType == 6 ||
                            layoutType == 5 ||
                            layoutType == 3 ||
                            layoutType == 100){
                            // Worked example: Type 6 is stored as 6 in both the global setting and
                            // the app, while Type 4 is stored as 1.
                            ZCTheme.sectionListingType = layoutType
                            zcApp.sectionListLayoutType = layoutType
                        } else {
                            ZCTheme.sectionListingType = 1
                            zcApp.sectionListLayoutType = 1
                        }
                    } else if (responseChild.nodeName == "Sections") {
                        // Shared by all sections of one Sections element: once any section has
                        // shown Is_Approval, a typeless component in a later section is decided by
                        // that section's own flag without looking ahead.
                        var containsApproval = false
                        val sectionNodes = responseChild.childNodes
                        for (k in 0 until sectionNodes.length) {
                            val sectionChild = sectionNodes.item(k)
                            if (sectionChild.nodeName == "Section") {
                                val childNodes = sectionChild.childNodes


                                // Per-section values, reset for every Section element; missing
                                // children keep these defaults, e.g. section ID -1, icon type 1
                                // and an empty icon.
                                var componentLinkName1: String? = null
                                var isSectionHidden = false
                                var sectionDisplayName: String? = null
                                var sectionIconType = 1
                                var sectionIcon: String? = ""
                                var sectionIconClassName:String? = null
                                var sectionId = "-1"
                                var isApprovalsSection = false
                                // Starts true and turns false only when a visible supported
                                // component is added, so a section without any supported component
                                // counts as all hidden.
                                var isAllComponentHidden = true

                                val componentList = ArrayList<ZCComponent>()
                                val hiddenComponents = ArrayList<ZCComponent>()
                                var sectionModifiedTime: Date? = null
                                for (l in 0 until childNodes.length) {
                                    val child = childNodes.item(l)
                                    if (child.nodeName == "Link_Name") {
                                        componentLinkName1 = getStringValue(child, "")
                                    } else if (child.nodeName == "Display_Name") {
                                        sectionDisplayName = getStringValue(child, "")
                                    }else if(child.nodeName == "Is_Hidden"){
                                        isSectionHidden = getBooleanValue(child, isSectionHidden)
                                    }
                                    else if (child.nodeName == "Section_ID") {
                                        sectionId = getStringValue(child, sectionId)!!
                                    } else if (child.nodeName == "Modified_Time") {
                                        // Parsed with the pattern yyyy-MM-dd HH:mm:ss.S;
                                        // unparsable text keeps the previous value, which is null
                                        // for the first occurrence.
                                        sectionModifiedTime = getDateValue(child, sectionModifiedTime, "yyyy-MM-dd HH:mm:ss.S")
                                    } else if (child.nodeName == "Is_Approval") {
                                        isApprovalsSection = getBooleanValue(child, false)
                                        containsApproval = true
                                    } else if (child.nodeName == "Icontype") {
                                        sectionIconType = getIntValue(child, 1)
                                    } else if (child.nodeName == "Icon") {
                                        sectionIcon = getStringValue(child, "")
                                    } else if (child.nodeName == "Iconclass") {
                                        // Unlike Icon, a missing Iconclass value stays null
                                        // because the default here is null.
                                        sectionIconClassName = getStringValue(child, null)
                                    }  else if (child.nodeName == "Components") {
                                        val compNodes = child.childNodes


                                        for (m in 0 until compNodes.length) {
                                            val compNode = compNodes.item(m)
                                            if (compNode.nodeName == "Component") {
                                                // Type and defaultDate come from attributes of the
                                                // Component element, while every other value comes
                                                // from its child elements.
                                                val attributes = compNode.attributes
                                                val compType = attributes.getNamedItem("type")
                                                val defaultDateNode = attributes.getNamedItem("defaultDate")
                                                var componentType: ZCComponentType
                                                // A component without a type attribute is accepted
                                                // only as a pending-approvals component inside an
                                                // approvals section; anywhere else it raises
                                                // ZCException with code 5.
                                                if(compType == null){
                                                    if(containsApproval && isApprovalsSection){
                                                        componentType = ZCComponentType.APPROVALS_PENDING
                                                    } else if(containsApproval){
                                                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                                            5,
                                                            "Section - Component Type is null"
                                                        )
                                                    } else {
                                                        // Is_Approval may come after the components of the section
                                                        for (n in l+1 until childNodes.length) {
                                                            // The look-ahead stops at the first later
                                                            // Is_Approval; even a false value sets
                                                            // containsApproval, so later typeless components in
                                                            // this Sections element throw without scanning
                                                            // again.
                                                            val approvalNode = childNodes.item(n)
                                                            if (approvalNode.nodeName == "Is_Approval") {
                                                                isApprovalsSection =
                                                                    getBooleanValue(
                                                                        approvalNode,
                                                                        false
                                                                    )
                                                                containsApproval = true
                                                                break
                                                            }
                                                        }
                                                        if(isApprovalsSection){
                                                            componentType = ZCComponentType.APPROVALS_PENDING
                                                        } else {
                                                            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                                                5,
                                                                "Section - Component Type is null"
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    // A typed component is resolved by name here and
                                                    // dropped further down when its type is not
                                                    // supported.
                                                    componentType = ZCComponentType.getComponentType(compType.nodeValue)
                                                }
                                                // Passed to the component unchanged, and null when
                                                // the attribute is absent.
                                                val defaultDate = defaultDateNode?.nodeValue

                                                val componentChildNodes = compNode.childNodes

                                                var componentDisplayName:String? = null
                                                // Defaults used when a child is absent: sequence -1,
                                                // ID -1, map radius 100, distance unit 1 and
                                                // coordinates 0.0.
                                                var sequenceValue = -1
                                                var compLinkName1: String? = null
                                                var compId = "-1"
                                                var compIconType = 1
                                                var compIcon: String? = ""
                                                var compIsHidden = false
                                                var compIconClassName:String? = null
                                                var mapRadius = "100"
                                                var notificationEnabled = false
                                                var stateLessForm = false
                                                var latitude = 0.0
                                                var longitude = 0.0
                                                var unit = 1

                                                var isCustomLocation = false
                                                for (n in 0 until componentChildNodes.length) {
                                                    val childNode1 = componentChildNodes.item(n)
                                                    // Each child's text is read once up front; an empty
                                                    // element yields "", which the boolean cases turn
                                                    // into false and the numeric cases reject with
                                                    // NumberFormatException.
                                                    val parseValue = getStringValue(childNode1, "")
                                                    // Unknown child names match no branch and change
                                                    // nothing. Only the Secquence and Component_ID
                                                    // branches catch their own exceptions; a bad
                                                    // latitude, longitude, units or Icontype value
                                                    // propagates out of the method.
                                                    when(childNode1.nodeName){
                                                        "latitude" -> latitude = parseValue!!.toDouble()
                                                        "Link_Name" -> { compLinkName1 = parseValue }
                                                        "Display_Name" -> { componentDisplayName = parseValue }
                                                        "Is_Hidden" -> {compIsHidden = parseValue.toBoolean()}
                                                        "longitude" -> longitude = parseValue!!.toDouble()
                                                        "isCustomLocation" -> isCustomLocation = parseValue.toBoolean()
                                                        "units" -> unit = parseValue!!.toInt()
                                                        "notification" -> { notificationEnabled = parseValue.toBoolean()}
                                                        "statelessform" -> stateLessForm = parseValue.toBoolean()
                                                        "Secquence" -> {
                                                            // An unparsable sequence keeps -1 and is reported as
                                                            // a non-fatal analytics event.
                                                            try {
                                                                sequenceValue = parseValue!!.toInt()
                                                            } catch (exp: Exception) {
                                                                exp.printStackTrace()
                                                                ZOHOCreator.addJAnalyticsNonFatelException("Invalid Sequence Number",exp)
                                                            }
                                                        }
                                                        "Component_ID" -> {
                                                            try {
                                                                compId = parseValue!!
                                                            } catch (exp: Exception) {
                                                                exp.printStackTrace()
                                                                ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + parseValue!!, exp)
                                                            }
                                                        }
                                                        "radius" -> mapRadius = parseValue!!
                                                        "Icon" -> compIcon = parseValue
                                                        "Icontype" -> compIconType = parseValue!!.toInt()
                                                        "Iconclass" -> {
                                                            // An empty class name is turned into null, so an
                                                            // empty and a missing Iconclass give the same
                                                            // result.
                                                            compIconClassName = if (parseValue!!.isEmpty()) {
                                                                null
                                                            } else {
                                                                parseValue
                                                            }
                                                        }

                                                    }
                                                }
                                                // Unsupported types are skipped entirely and land in
                                                // neither the visible nor the hidden list. A
                                                // supported component needs both a display name and
                                                // a link name for the non-null assertions below.
                                                if(ZCComponent.isCompTypeSupported(componentType)) {
                                                    val component = ZCComponent(
                                                        zcApp.appOwner!!,
                                                        zcApp.appLinkName!!,
                                                        componentType,
                                                        componentDisplayName!!,
                                                        compLinkName1!!,
                                                        sequenceValue
                                                    )
                                                    component.isNotificationEnabled = notificationEnabled
                                                    component.setStateLessForm(stateLessForm)
                                                    component.componentID = compId
                                                    component.setIconUnicodeValue(compIcon, compIconType)
                                                    component.iconClassName = compIconClassName
                                                    component.isComponentHidden = compIsHidden
                                                    component.isCustomLocation = isCustomLocation
                                                    component.mapRadius = mapRadius
                                                    component.distanceUnit = unit
                                                    component.latitude = latitude
                                                    component.longitude = longitude
                                                    component.setDefaultDate(defaultDate)
                                                    // Typeless approvals components take their real type
                                                    // from the link name; the pending and completed
                                                    // approval types then get the fixed IDs -100 and
                                                    // -101, and any other resolved type keeps the parsed
                                                    // ID.
                                                    if(component.type == ZCComponentType.APPROVALS_PENDING) {
                                                        component.type = ZCComponentType.getComponentType(compLinkName1)
                                                        when(component.type){
                                                            ZCComponentType.APPROVALS_PENDING -> component.componentID = "-100"
                                                            ZCComponentType.APPROVALS_COMPLETED -> component.componentID = "-101"
                                                            else -> {}// Don't do Anything
                                                        }
                                                    }
                                                    // Hidden components stay reachable through the
                                                    // section's hidden list and do not affect the
                                                    // all-hidden flag.
                                                    if(compIsHidden) {
                                                        hiddenComponents.add(component)
                                                    } else {
                                                        componentList.add(component)
                                                        isAllComponentHidden = false
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Approval sections always get the fixed link name shown here
                                // instead of their own Link_Name value.
                                val sectionLinkName = if(isApprovalsSection){
                                    "zc_mobile_link_name__approval_section"
                                } else {
                                    componentLinkName1
                                }
                                val appOwner = zcApp.appOwner
                                val appLinkName = zcApp.appLinkName
                                val section = ZCSection(appOwner, appLinkName, sectionDisplayName, sectionLinkName, isSectionHidden, sectionId, sectionModifiedTime, isApprovalsSection)
                                section.setIconUnicodeValue(sectionIcon, sectionIconType)
                                section.setIconClassName(sectionIconClassName)
                                section.addComponents(componentList)
                                section.setHiddenComponents(hiddenComponents)
                                section.setAllComponentsHidden(isAllComponentHidden)
                                toReturn.add(section)
                            }
                        }
                    } else if(responseChild.nodeName=="Languages"){
                        // A missing Type attribute makes the language type default to 2.
                        val languageTypeNode = responseChild.attributes.getNamedItem("Type")
                        val languageType = if (languageTypeNode != null) languageTypeNode.nodeValue else "2"
                        val languageNodes = responseChild.childNodes
                        val languageConfigList = ArrayList<ZCTranslation.LanguageConfiguration>();
                        var default_language = ""
                        for (k in 0 until languageNodes.length) {
                            val languageChild = languageNodes.item(k)
                            // Each Value element adds at most one language configuration.
                            if(languageChild.nodeName=="Value"){
                                val nodeList = languageChild.childNodes
                                var languageName: String? = null
                                var isRTL: Boolean = false
                                for (l in 0 until nodeList.length) {
                                    val logicsChild = nodeList.item(l)
                                    if (logicsChild.nodeName == "Name") {
                                        languageName = getStringValue(logicsChild, "")

                                        // zh-tw in any letter case is rewritten to zh_TW; the
                                        // fallback name and the default choice below get the same
                                        // rewrite.
                                        if(languageName != null && languageName.equals("zh-tw", ignoreCase = true)) {
                                            languageName = "zh_TW"
                                        }
                                    }
                                    if (logicsChild.nodeName == "isRTL") {
                                        isRTL = getBooleanValue(logicsChild, isRTL)
                                    }
                                }
                                // When a Value has no usable Name child, the Value's own first
                                // text is used as the name, and a name that is still blank is
                                // skipped.
                                if(languageName==null || languageName.isBlank()){
                                    languageName=getStringValue(languageChild,null)
                                    if(languageName!=null && languageName.equals("zh-tw", ignoreCase = true)) {
                                        languageName = "zh_TW"
                                    }
                                }
                                if(languageName!=null && !languageName.isBlank()) {
                                    languageConfigList.add(ZCTranslation.LanguageConfiguration(languageName, isRTL))
                                }
                            }
                            if(languageChild.nodeName=="Default_Choice"){
                                // Default_Choice may appear anywhere among the children and the
                                // last one wins; an empty element gives an empty default.
                                default_language=getStringValue(languageChild,"")!!
                                if(default_language.equals("zh-tw", ignoreCase = true)) {
                                    default_language = "zh_TW"
                                }
                            }
                        }
                        // Replaces any earlier translation on the app, even when the configuration
                        // list is empty.
                        val translation = ZCTranslation(languageType,languageConfigList,default_language)
                        zcApp.translation=translation
                    } else if (responseChild.nodeName == "Features") {
                        for (k in 0 until responseChild.childNodes.length) {
                            val featureChild = responseChild.childNodes.item(k)
                            // The last offline element wins; without one the app's offline flag
                            // keeps its previous value.
                            if (featureChild.nodeName == "offline") {
                                zcApp.isOfflineSupported = getBooleanValue(featureChild, false)
                            }
                        }
                    }
                }
            } else if(responseNode.nodeName == "license_enabled"){
                // A license_enabled element holding false, or holding no text, aborts the whole
                // parse with code 3.
                val enabled = getBooleanValue(responseNode, false)
                if(!enabled){
                    throw ZCException(ZOHOCreator.resourceString.getString("please_subscribe_to_professional_edition_and_get_access"),
                        3)
                }
            } else if(responseNode.nodeName == "evaluationDays"){
                // Stored as a global property; an empty element stores an empty string.
                ZOHOCreator.setProperty("evaluationDays", getStringValue(responseNode, ""))

            }
        }
        // Without any Layout Type only the global listing type is reset to 1; the app's own layout
        // type keeps its previous value.
        if(!layoutTypeParsed){
            ZCTheme.sectionListingType = 1
        }
        ZCTheme.setSectionsLayoutAvailable(layoutTypeParsed)
        // When a portal ID is set and the portal sharer and app link name equal the two literals
        // shown, the global theme becomes 1000, overriding any colour parsed from Theme.
        if (ZOHOCreator.portalID != 0L && "biapps" == ZOHOCreator.portalSharedBy && "hlag-sa" == ZOHOCreator.portalAppLinkName) {
            ZCTheme.appTheme = 1000
        }
        // Offline marking runs after all sections are built, so it does not depend on whether
        // Features appears before or after Sections in the document.
        if(zcApp.isOfflineSupported){
            for (section in toReturn){
                if(!section.isHidden() && !section.isAllComponentsHidden()){
                    val componentsWithSameInstance = section.getComponentsWithSameInstance()
                    for (component in componentsWithSameInstance){
                        // Forms are never marked for offline storage, and hidden components are
                        // skipped as well.
                        if(!component.isComponentHidden && component.type != ZCComponentType.FORM){
                            component.shouldStoredInOffline = true
                        }
                    }
                }
            }
        }
        return toReturn
    }

    /**
     * Returns the reportsUrl text found under response/result, or throws when the document carries
     * a root errorlist. Error code 2892 maps to exception code 8, 2893 to code 7, and every other
     * code, including a missing one (-1), to code 5. With neither element present the result is an
     * empty string.
     */
    @Throws(ZCException::class)
    internal fun parsePivotViewURL(document: Document):String {
        var fileUrl = ""
        val responseNodeList = document.childNodes
        for (i in 0 until responseNodeList.length) {
            val responseNode = responseNodeList.item(i)
            if (responseNode.nodeName == "response") {
                val resultNodes = responseNode.childNodes
                for (j in 0 until resultNodes.length) {
                    val resultNodeChild = resultNodes.item(j)
                    if(resultNodeChild.nodeName == "result") {
                        val result1 = resultNodeChild.childNodes
                        for (k in 0 until result1.length) {
                            val result1Child = result1.item(k)
                            if (result1Child.nodeName == "reportsUrl") {
                               // The last reportsUrl wins, and an empty element keeps the previous
                               // value.
                               fileUrl = getStringValue(result1Child, fileUrl)!!
                            }
                        }
                    }
                }
            } else if(responseNode.nodeName == "errorlist"){
                var errorCode = -1
                var errorMessage = ""
                val errorNodeList = responseNode.childNodes
                // Codes and messages are read from the grandchildren of errorlist, so with several
                // error entries the last code and the last message seen are used.
                for (j in 0 until errorNodeList.length){
                    val errorChild = errorNodeList.item(j)
                    val errorChildNode = errorChild.childNodes
                    for (k in 0 until errorChildNode.length){
                        val errorChildChild = errorChildNode.item(k)
                        if(errorChildChild.nodeName == "code"){
                            errorCode = getIntValue(errorChildChild, -1)
                        } else if(errorChildChild.nodeName == "message"){
                            errorMessage = getStringValue(errorChildChild, "")!!
                        }
                    }
                }
                // An errorlist always ends in an exception, even when it carries no code or
                // message.
                when(errorCode){
                    2892 -> {
                        throw ZCException(errorMessage, 8, "")
                    }
                    2893 -> {
                        throw ZCException(errorMessage, 7, "")
                    }
                    else -> {
                        throw ZCException(errorMessage, 5,"")
                    }
                }
            }
        }
        return fileUrl
    }

    /**
     * Reads a quickview (isQuickView true) or detailview element into the report. Header menus,
     * per-datablock menus, gesture handlers and zml layout fields become record actions and
     * ZCDatablock objects; quick view results go to the quick-view datablocks, grid flag and
     * header actions, detail view results to the detail datablocks, one tab of all columns and the
     * summary navigation menu. A missing identifier, viewlinkname or viewid throws, a non-numeric
     * layout attribute throws with code 5, and any other exception is printed while the report is
     * still finished with whatever was gathered.
     */
    @Throws(ZCException::class)
    private fun parseQuickOrDetailViewLayout(viewNode:Node, report:ZCReport, isQuickView:Boolean) {
        val zcTabs = ArrayList<ZCTab>()
        //Quick View Specific Actions
        var onTapAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var onRightSwipeAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var onLeftSwipeAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var onLongPressAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var navigationMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var footerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        // Filled only for the detail view, where it becomes the summary navigation menu.
        var navigationMenuActionforPreview = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val datablocksList = ArrayList<ZCDatablock>()
        var recordMenuActionsPresent = false
        var isPadding = false

        // These values are declared outside the datablock loop, so a datablock that lacks an
        // optional attribute such as title, formlinkname or layouttype keeps the value set by the
        // previous datablock.
        var datablockHeader:String? = ""
        var viewLinkName:String? = ""
        var formLinkName:String = ""
        var appLinkName:String = ""
        var relatedField:String = ""
        var viewId = "-1"
        var layoutNode:Node? = null
        var isGridView = false
        var isHeaderEnabled = true
        var blockType = -1
        var datablockCategory = -2
        try {
            val detailViewChildren = viewNode.childNodes
            for (ii in 0 until detailViewChildren.length) {
                val detailViewChild = detailViewChildren.item(ii)
                if(detailViewChild.nodeName == "menu"){
                    val attrs = detailViewChild.attributes
                    // Only a header-positioned menu directly under the view node is read; menus
                    // with any other position at this level are ignored.
                    if(attrs.getNamedItem("position") != null && attrs.getNamedItem("position").nodeValue == "header") {
                        if(isQuickView) {
                            navigationMenuAction = parseAndSetActions(detailViewChild, navigationMenuAction, true, report)
                            // Quick view header actions are then adjusted with the report's HTML
                            // tag and type.
                            ZOHOCreatorReportUtil.updateNavigationMenuActionsWithParams(report.zcHtmlTag, navigationMenuAction, report.type!!)
                        } else {
                            navigationMenuActionforPreview = parseAndSetActions(detailViewChild, navigationMenuActionforPreview, true, report)
                            // When the HTML tag forbids printing in summary, the first PRINT
                            // action is removed; the loop stops after one removal. The cast relies
                            // on the actions list being mutable, and the removal edits the parsed
                            // record action's own list.
                            if(report.zcHtmlTag != null && !report.zcHtmlTag!!.isPrintAllowedInSummary && navigationMenuActionforPreview.actions != null){
                                val actions = navigationMenuActionforPreview.actions as MutableList<ZCAction>
                                for (i2 in actions.indices) {
                                    val action = actions[i2]
                                    if(ZCActionType.PRINT == action.type){
                                        actions.removeAt(i2)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                else if(detailViewChild.nodeName=="datablocks"){
                    val datablockChildren = detailViewChild.childNodes
                    for (iii in 0 until datablockChildren.length) {
                        val datablockNode = datablockChildren.item(iii)
                        val datablockAttr = datablockNode.attributes
                        val datablockFieldsList = ArrayList<String>()
                        var buttonActions = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
                        var headerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)

                        // identifier, viewlinkname and viewid are mandatory; each missing one
                        // throws code 5 with its own detail message.
                        if(datablockAttr.getNamedItem("identifier") == null){
                            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5,"In Quick view, datablock identifier is missing.")
                        }
                        val identifier = datablockAttr.getNamedItem("identifier").nodeValue
                        // baseidentifier falls back to identifier when absent.
                        var baseIdentifier = datablockAttr.getNamedItem("baseidentifier")?.nodeValue
                        if (baseIdentifier == null) {
                            baseIdentifier = identifier
                        }
                        if(datablockAttr.getNamedItem("viewlinkname") == null){
                            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5,"In Quick view, view link name is missing.")
                        }
                        viewLinkName = datablockAttr.getNamedItem("viewlinkname").nodeValue
                        if(datablockAttr.getNamedItem("viewid") == null){
                            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5,"In Quick view, viewid is missing.")
                        }
                        val viewIdText: String? = datablockAttr.getNamedItem("viewid").nodeValue
                        if(viewIdText != null){
                            viewId = viewIdText
                        }
                        if(datablockAttr.getNamedItem("formlinkname") != null){
                            formLinkName = datablockAttr.getNamedItem("formlinkname").nodeValue
                        }
                        if(datablockAttr.getNamedItem("applinkname") != null){
                            appLinkName = datablockAttr.getNamedItem("applinkname").nodeValue
                        }
                        if(datablockAttr.getNamedItem("fieldname") != null){
                            relatedField = datablockAttr.getNamedItem("fieldname").nodeValue
                        }
                        if(datablockAttr.getNamedItem("title") != null){
                            datablockHeader = datablockAttr.getNamedItem("title").nodeValue
                        }
                        if(datablockAttr.getNamedItem("layouttype") != null){
                            // Non-numeric layouttype, blocktype or displaytype raises
                            // NumberFormatException, which the handler below turns into
                            // ZCException code 5.
                            val layoutType = datablockAttr.getNamedItem("layouttype").nodeValue.toInt()
                            datablockCategory = layoutType
                        }
                        if(datablockAttr.getNamedItem("blocktype") != null){
                            blockType = datablockAttr.getNamedItem("blocktype").nodeValue.toInt()
                        }
                        if(datablockAttr.getNamedItem("displaytype") != null) {
                            val displaytype = datablockAttr.getNamedItem("displaytype").nodeValue.toInt()
                            // displaytype 0 or 2 switches padding on for the whole report, and no
                            // later datablock switches it off.
                            if(displaytype == 2 || displaytype == 0){
                                isPadding = true
                            }
                        }
                        if(datablockAttr.getNamedItem("isheaderenabled") != null){
                            // Only true, in any letter case, keeps the header enabled; any other
                            // text disables it.
                            isHeaderEnabled = datablockAttr.getNamedItem("isheaderenabled").nodeValue.toBoolean()
                        }


                        val quickViewChildren = datablockNode.childNodes
                        for (ivi in 0 until quickViewChildren.length) {
                            val quickViewChild = quickViewChildren.item(ivi)
                            if(quickViewChild.nodeName == "menu"){
                                val attrs = quickViewChild.attributes
                                if(attrs.getNamedItem("position") != null){
                                    // Bottom menus are read only in quick view and header menus
                                    // only in detail view.
                                    if(attrs.getNamedItem("position").nodeValue == "bottom") {
                                        if(isQuickView) {
                                            footerMenuAction = parseAndSetActions(quickViewChild, footerMenuAction, true, report)
                                            // Actions the report's HTML tag does not allow are
                                            // removed in place from the footer list.
                                            checkAndUpdateRecordActionsIfInline(report, footerMenuAction, false)
                                        }
                                    } else if(attrs.getNamedItem("position").nodeValue == "header") {
                                        if(!isQuickView) {
                                            headerMenuAction = parseAndSetActions(quickViewChild, footerMenuAction, true, report)
                                        }
                                    }
                                }
                            }
                            else if(quickViewChild.nodeName == "ontap" || quickViewChild.nodeName == "onclick") {
                                // ontap and onclick are handled alike, and both only in quick
                                // view.
                                if (isQuickView) {
                                    onTapAction = parseAndSetActions(quickViewChild, onTapAction, true, report)
                                }
                            }
                            else if(quickViewChild.nodeName == "onlongpress") {
                                if(isQuickView) {
                                    onLongPressAction = parseAndSetActions(quickViewChild, onLongPressAction, true, report)
                                    // A single long-press action was set to show-or-perform by
                                    // parseAndSetActions and is switched back to a popup list
                                    // here, so long press always shows a popup.
                                    if(onLongPressAction.actions.size == 1) {
                                        onLongPressAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
                                    }
                                    checkAndUpdateRecordActionsIfInline(report, onLongPressAction, false)
                                }
                            }
                            else if(quickViewChild.nodeName == "onleftswipe") {
                                if(isQuickView) {
                                    onLeftSwipeAction = parseAndSetActions(quickViewChild, onLeftSwipeAction, true, report)
                                    checkAndUpdateRecordActionsIfInline(report, onLeftSwipeAction, false)
                                }
                            }
                            else if(quickViewChild.nodeName == "onrightswipe") {
                                if (isQuickView) {
                                    onRightSwipeAction = parseAndSetActions(quickViewChild, onRightSwipeAction, true, report)
                                    checkAndUpdateRecordActionsIfInline(report, onRightSwipeAction, false)
                                }
                            }
                            else if(quickViewChild.nodeName == "zml"){
                                val zcmlNodes = quickViewChild.childNodes
                                for (i in 0 until zcmlNodes.length){
                                    val zcmlChild = zcmlNodes.item(i)
                                    // Only layoutfields supplies fields and buttons; for any other
                                    // zml child the whole zml element becomes the datablock's
                                    // custom layout node.
                                    if(zcmlChild.nodeName == "layoutfields"){
                                        // Grid layout applies only to quick view on tablets.
                                        if(isQuickView && ZOHOCreator.isTabletUser()) {
                                            isGridView = true
                                        }
                                        // counter gives each button its position: every field
                                        // present in the report and every button advance it. E.g.
                                        // field A (in the report), field X (not in the report),
                                        // then a button gives the button position 1.
                                        var counter = 0
                                        val elementsNodes = zcmlChild.childNodes //layoutfield
                                        for (ivii in 0 until elementsNodes.length){
                                            val elementsNode = elementsNodes.item(ivii)
                                            if (elementsNode.nodeName == "field") {
                                                val elementValue = getStringValue(elementsNode, "")!!
                                                var containsField = false
                                                for(reportColumn in report.columns) {
                                                    if(reportColumn.fieldName == elementValue){
                                                        containsField = true
                                                        break
                                                    }
                                                }
                                                if (!elementValue.isEmpty() && containsField) {
                                                    datablockFieldsList.add(elementValue)
                                                }
                                                if (containsField) {
                                                    counter++
                                                }
                                            }
                                            else if(elementsNode.nodeName=="button"){
                                                // Buttons go into this datablock's own
                                                // buttonActions, which ends up in slot 7.
                                                setButtonActions(elementsNode, report, buttonActions, counter)
                                                counter++
                                            }
                                        }
                                    } else {
                                        layoutNode = quickViewChild
                                    }
                                }
                            }
                        }

                        // Actions are keyed by fixed slots: 1 tap, 2 long press, 3 left swipe, 4
                        // right swipe, 6 footer, 7 buttons and 8 header; the detail view fills
                        // only 7 and 8.
                        val actions = HashMap<Int, ZCRecordAction>()
                        if(isQuickView){
                            // A footer action in any datablock marks the report as having record
                            // menu actions, and the flag is never cleared again.
                            if(footerMenuAction.actions.size > 0){
                                recordMenuActionsPresent = true
                            }
                            actions[1] = onTapAction
                            actions[2] = onLongPressAction
                            actions[3] = onLeftSwipeAction
                            actions[4] = onRightSwipeAction
                            actions[6] = footerMenuAction
                        }
                        actions[7] = buttonActions
                        actions[8] = headerMenuAction



                        // title starts as an empty string, and identifier and view link name were
                        // checked above, so the non-null assertions hold for attributes that are
                        // present.
                        val dataBlock = ZCDatablock(datablockHeader!!, identifier!!, baseIdentifier!!, viewLinkName!!, viewId, datablockCategory, blockType, actions)
                        dataBlock.setHeaderEnabled(isHeaderEnabled)
                        dataBlock.setFormLinkName(formLinkName)
                        dataBlock.setAppLinkName(appLinkName)
                        dataBlock.setRelatedFieldName(relatedField)

                        // Without a panel layout a default single line layout is used
                        if(!isGridView){
                            // Applies when no zml layout was found or its first child is not a
                            // panel element; a first child that is a whitespace text node also
                            // leads to the fallback. Grid views keep whatever layoutNode holds.
                            val layoutNodeFirstChild = layoutNode?.firstChild
                            if(layoutNodeFirstChild == null || layoutNodeFirstChild.nodeName != "panel"){
                                // The fallback is a fixed panel with one row holding a single
                                // one-line text element, parsed anew for each datablock that needs
                                // it.
                                val docBuilderFactory = DocumentBuilderFactory.newInstance()
                                val docBuilder: DocumentBuilder = docBuilderFactory.newDocumentBuilder()
                                val doc: Document = docBuilder.parse(ByteArrayInputStream(("<zml><panel><pr id=\"pr1\" height=\"60px\" width=\"fill\"><pc width=\"100%\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" value=\"\"/>\n" +
                                        "</pc></pr></panel></zml>").toByteArray()))
                                // The fallback's root is its zml element, the same kind of node
                                // layoutNode holds when taken from the document.
                                layoutNode = doc.documentElement
                            }
                        }

                        dataBlock.setCustomLayoutXmlNode(layoutNode)
                        datablocksList.add(dataBlock)
                        dataBlock.setDatablockFieldsStringList(datablockFieldsList)
                    }
                }
                // This block sits inside the child loop, so it runs after every child of the view
                // node and rewrites the report fields with the datablock list built so far.
                if(isQuickView) {
                    report.quickViewDatablocksList = datablocksList
                    report.isGridView = isGridView
                    if(isGridView){
                        val recordListingColumns = ArrayList<ZCField>()
                        // Grid listing columns come only from a single datablock's fields, kept in
                        // layout order and mapped to report columns; with several datablocks the
                        // listing column list stays empty.
                        if(datablocksList.size==1 && datablocksList[0].getDatablockFieldsStringList().isNotEmpty()){
                            for(datablockFieldName in datablocksList[0].getDatablockFieldsStringList()){
                                for(reportColumn in report.columns) {
                                    if(reportColumn.fieldName == datablockFieldName) {
                                        recordListingColumns.add(reportColumn)
                                        break
                                    }
                                }
                            }
                        }
                        report.recordListingColumns = recordListingColumns
                    }
                } else{
                    report.detailViewDatablocksList = datablocksList
                }
            }
        } catch (exp: ZCException){
            // ZCException from the checks above passes through unchanged instead of reaching the
            // generic handler.
            throw exp
        } catch (exp: NumberFormatException){
            exp.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5,
                "Invalid datablock layout attribute in report meta. \n"+exp.message)
        } catch (exp:java.lang.Exception){
            // Any other exception, such as one from parsing the fallback layout, is printed and
            // the method goes on to finish the report below.
            exp.printStackTrace()
        }

        if(isQuickView) {
            // The quick view header menu is built from report state such as columns, filters and
            // type, not from the XML.
            val headerAction = getHeaderMenuAction(report)
            report.navigationMenuAction = navigationMenuAction
            report.headerMenuAction = headerAction
            report.setisPadding(isPadding)
            report.isCustomLayout = true
            report.setRecordMenuActionsForQuickViewPresent(recordMenuActionsPresent)
        }
        else {
            val zcColumns = ArrayList<ZCCell>()
            var primaryField = ""
            // The detail view gets one tab listing every report column as a cell, with the first
            // column as the primary link name; an empty column list gives an empty tab and an
            // empty primary name.
            if (report.columns.isNotEmpty()) {
                primaryField = report.columns[0].fieldName
                for (fields in report.columns){
                    zcColumns.add(
                        ZCCell(
                            fields.type.fieldTypeIntegerConstant, fields.displayName!!
                            , fields.fieldName
                        )
                    )
                }
            }
            val tab = ZCTab(-1, "Tab+1", 1, true)
            tab.components = zcColumns
            zcTabs.add(tab)
            tab.isCustomLayout = true
            report.zcTabs = zcTabs
            report.setPrimaryLinkName(primaryField)
            report.setNavigationMenuActionInSummary(navigationMenuActionforPreview)
            report.isPageNumberEnabled = true
        }
    }

    /**
     * Turns each item child of a menu node into a ZCAction and returns them as a popup list. Items
     * of unknown type, types not allowed in this kind of view, or types without permission are
     * skipped, as are custom items whose functionid is the literal text null. ADD actions are
     * inserted at the front, so with several ADD items the last one ends first.
     */
    private fun getMenuActions(currentNode:Node, report: ZCReport):ZCRecordAction {
        val itemsNodes = currentNode.childNodes
        val onTapActions = ArrayList<ZCAction>()
        for (i in 0 until itemsNodes.length) {
            val itemNode = itemsNodes.item(i)
            if (itemNode.nodeName == "item") {
                val attrs = itemNode.attributes
                // A missing type gives -1; a non-numeric type raises NumberFormatException, which
                // parseQuickOrDetailViewLayout reports as ZCException code 5.
                val actionType = attrs.getNamedItem("type")?.nodeValue?.toInt() ?: -1
                val actionName = if(attrs.getNamedItem("name") != null)
                    attrs.getNamedItem("name").nodeValue
                else
                    ""
                if(attrs.getNamedItem("action") != null){
                    attrs.getNamedItem("action").nodeValue
                }
                // The raw type text also serves as the ID of non-custom actions.
                val id = attrs.getNamedItem("type")?.nodeValue ?: ""
                var customActionId = -1L
                // The presence of functionid alone marks the item as custom, and its value must be
                // numeric; e.g. 123 gives custom ID 123 and ID text "123".
                val isCustom = attrs.getNamedItem("functionid") != null
                if (attrs.getNamedItem("functionid") != null) {
                    val functionIdText = attrs.getNamedItem("functionid")?.nodeValue
                    if(functionIdText == "null"){
                        continue
                    }
                    customActionId = functionIdText!!.toLong()
                }
                val actionTypeName = ZCActionType.getActionType(actionType)
                val customActions = report.customActions
                if (actionTypeName == ZCActionType.UNKNOWN ||
                        !ZCActionType.isAllowedActionInView(actionTypeName, report.isListReportComponent) ||
                        !isPermissionAllowed(actionTypeName, report)) {
                    continue
                }
                val onTapAction: ZCAction
                if (isCustom) {
                    // The criteria flag is copied from the report's custom action with the same
                    // ID; when none matches it stays false.
                    var isCriteriaSet = false
                    for (customAction in customActions) {
                        if (customAction.customActionId == customActionId) {
                            isCriteriaSet = customAction.isCriteriaSet
                            break
                        }
                    }
                    onTapAction = ZCAction(
                        actionTypeName,
                        actionName,
                        customActionId.toString(),
                        customActionId
                    )
                    onTapAction.isCriteriaSet = isCriteriaSet
                } else {
                    onTapAction = ZCAction(actionTypeName, actionName, id)
                }
                if (onTapAction.type == ZCActionType.ADD) { //Move add to first
                    onTapActions.add(0, onTapAction)
                } else {
                    onTapActions.add(onTapAction)
                }
            }
        }
        val onTap = ZCRecordAction(onTapActions)
        onTap.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
        return onTap
    }

    /**
     * Actions that need no permission always pass; the rest pass only when the matching report
     * flag is set, and a permission-requiring type not listed below is rejected.
     */
    private fun isPermissionAllowed(actionType: ZCActionType, report: ZCReport):Boolean {
        val permissionRequiredAction = ZCActionType.isPermissionRequiredField(actionType)
        if(!permissionRequiredAction){
            return true
        }

        return actionType == ZCActionType.ADD && report.isAddAllowed ||
                actionType == ZCActionType.EDIT && report.isEditAllowed ||
                actionType == ZCActionType.BULK_EDIT && report.isBulkEditAllowed ||
                actionType == ZCActionType.DELETE && report.isDeleteAllowed ||
                actionType == ZCActionType.DUPLICATE && report.isDuplicateAllowed ||
                actionType == ZCActionType.EXPORT && report.isExportAllowed ||
                actionType == ZCActionType.PRINT && report.isPrintAllowed
    }

    /**
     * Builds the quick-view header actions in the order search, filter, group by, sort, each added
     * only when the HTML tag allows it and the report has the data it needs; the action IDs are
     * fixed literals.
     */
    private fun getHeaderMenuAction(report: ZCReport):ZCRecordAction {
        val actionList = ArrayList<ZCAction>()
        val zcHtmlTag = report.zcHtmlTag
        // Search needs at least one column and filter needs at least one filter.
        if(ZCReport.canAddZCAction(zcHtmlTag, ZCActionType.SEARCH) && report.columns.isNotEmpty()) {
            actionList.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))
        }
        if(report.filters.isNotEmpty() && ZCReport.canAddZCAction(zcHtmlTag, ZCActionType.FILTER)) {
            actionList.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
        }
        // Map reports get no group by and sort actions
        if(report.type == null || report.type != ZCComponentType.MAP){
            // Kanban reports skip group by but can still get sort.
            if(report.type != ZCComponentType.KANBAN && ZCReport.canAddZCAction(zcHtmlTag, ZCActionType.GROUP_BY) && ZOHOCreatorReportUtil.isViewHasGroupSupportedFields(report)) {
                actionList.add(ZCAction(ZCActionType.GROUP_BY, "Group by", "78900000000203"))
            }
            if(ZCReport.canAddZCAction(zcHtmlTag, ZCActionType.SORT) && ZOHOCreatorReportUtil.isViewHasSortSupportedFields(report)){
                actionList.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
            }
        }
        return ZCRecordAction(actionList)
    }

    /**
     * Parses the layout XML string and applies each quickview and detailview child of the
     * document's first node to the report. After a quick view, plain reports get extra mobile
     * actions and calendar or timeline reports get calendar navigation actions on the navigation
     * menu, whose first action is then set to reveal. Malformed XML or parser setup errors throw
     * ZCException code 2, while I/O errors are only printed.
     */
    @Throws(ZCException::class)
    fun parseAndSetLayoutsInView(layoutResponse:String, toReturn:ZCReport, isMobile:Boolean) {
        val dbf = DocumentBuilderFactory.newInstance()
        try {
            val db: DocumentBuilder = dbf.newDocumentBuilder()
            val  stringReader = StringReader(layoutResponse)
            val  inputSource = InputSource(stringReader)
            val document: Document = db.parse(inputSource)
            val zmlNode: Node = document.firstChild
            val beans: NodeList = zmlNode.childNodes
            for (i in 0 until beans.length) {
                val viewNode = beans.item(i)
                // quickview and detailview may both appear in one layout, and each updates a
                // different set of report fields.
                if(viewNode.nodeName=="quickview") {
                    parseQuickOrDetailViewLayout(viewNode, toReturn, true)
                    val navActions = toReturn.navigationMenuAction
                    if(navActions != null) {
                        if(toReturn.type == ZCComponentType.REPORT){
                            ZCReport.addMobileSpecificActions(toReturn, navActions, isMobile, true)
                        }
                        if(toReturn.type == ZCComponentType.CALENDAR || toReturn.type == ZCComponentType.TIMELINE){
                            ZOHOCreatorReportUtil.addCalendarNavigationActions(toReturn, navActions)
                        }
                        navActions.isRevealFirstAction = true
                    }
                } else if(viewNode.nodeName=="detailview"){
                    parseQuickOrDetailViewLayout(viewNode, toReturn, false)
                }
            }
        } catch (exp : ParserConfigurationException){
            exp.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Unable to parse layout's xml string in report meta. \n"+exp.message)
        } catch (exp: SAXException){
            exp.printStackTrace()
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                "Unable to parse layout's xml string in report meta. \n"+exp.message)
        } catch (exp: IOException){
            exp.printStackTrace()
        }
    }

    /**
     * Adds one action from a layout button element to a datablock's button list. An actionid
     * attribute makes it a custom action (type 0) with that numeric ID, the literal text null
     * skips the button, and no actionid gives type -1. The element's text replaces the action name
     * taken from action_name, and counter becomes its button position.
     */
    private fun setButtonActions(buttonNode:Node, report: ZCReport, buttonActions: ZCRecordAction, counter: Int) {
        val attrs = buttonNode.attributes
        var actionName = ""
        val customActionId: Long
        val type: Int //0 for custom action, -1 when no action id is given
        if(attrs.getNamedItem("action_name") != null){
            actionName = attrs.getNamedItem("action_name").nodeValue
        }
        if(attrs.getNamedItem("actionid") != null){
            val actionId = attrs.getNamedItem("actionid").nodeValue
            if(actionId == "null"){
                return
            }
            // A non-numeric ID raises NumberFormatException, which the caller reports as
            // ZCException code 5.
            customActionId = actionId.toLong()
            type = 0
        } else {
            customActionId = -1L
            type = -1
        }
        // An element without text gives an empty action name.
        val actionModes = getStringValue(buttonNode, "")!!
        val actionTypeName = ZCActionType.getActionType(type)
        val customActions = report.customActions
        if (actionTypeName == ZCActionType.UNKNOWN ||
                !ZCActionType.isAllowedActionInView(actionTypeName, report.isListReportComponent) ||
                !isPermissionAllowed(actionTypeName, report)) {
            return
        }
        var isCriteriaSet = false
        for (customAction in customActions) {
            if (customAction.customActionId == customActionId) {
                isCriteriaSet = customAction.isCriteriaSet
                break
            }
        }
        val onTapAction = ZCAction(actionTypeName, actionName, customActionId.toString(), customActionId)
        onTapAction.actionName = actionModes
        onTapAction.isCriteriaSet = isCriteriaSet
        onTapAction.buttonPosition = counter
        buttonActions.addAction(onTapAction)
    }

    /**
     * Removes in place every action the report's HTML tag does not allow, keeping null entries;
     * nothing happens when the report, its tag, the record action or its list is null.
     */
    private fun checkAndUpdateRecordActionsIfInline(report: ZCReport?, recordAction: ZCRecordAction?, isNavigationMenu: Boolean) {
        if (report == null || report.zcHtmlTag == null || recordAction == null || recordAction.actions == null) {
            return
        }
        // The cast relies on the list being mutable, and removal edits the record action's own
        // list.
        val actions = recordAction.actions as MutableList<ZCAction>
        var i = 0
        while (i < actions.size) {
            if (actions[i] == null) {
                i++
                continue
            }
            if (!ZCReport.canAddZCAction(report.zcHtmlTag, actions[i].type, isNavigationMenu)) {
                actions.removeAt(i)
                // Stepping back after a removal keeps the index on the element that moved into the
                // removed slot; e.g. removing index 2 of [A,B,C,D] leaves i at 2, now pointing at
                // D.
                i--
            }
            i++
        }
    }

    /**
     * Returns a new record action built by getMenuActions. A single action becomes show-or-perform
     * instead of a popup list, and isLongPress sets whether the first action is revealed; every
     * call in this object passes true.
     */
    private fun parseAndSetActions(node: Node, actions: ZCRecordAction, isLongPress: Boolean, report: ZCReport): ZCRecordAction {
        var actions = actions
        actions = getMenuActions(node, report)
        if (actions.actions.size == 1) {
            actions.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
        }
        actions.isRevealFirstAction = isLongPress
        return actions
    }

    /**
     * Returns the first non-blank character content of the first dsp child under a zml root. Any
     * parse or other exception becomes ZCException code 2, and a document without a zml root or a
     * dsp child throws the same code with a tag-not-found detail. A dsp element holding only blank
     * text returns an empty string instead of throwing.
     */
    @Throws(ZCException::class)
    fun getHTMLContentForPage(response: String): String {
        try {
            val dbf = DocumentBuilderFactory.newInstance()
            val db: DocumentBuilder = dbf.newDocumentBuilder()
            val  stringReader = StringReader(response)
            val  inputSource = InputSource(stringReader)
            val document: Document = db.parse(inputSource)
            val zmlNode: Element = document.documentElement
            if(zmlNode.nodeName == "zml"){
                val beans: NodeList = zmlNode.childNodes
                for (i in 0 until beans.length) {
                    val viewNode: Node = beans.item(i)
                    if(viewNode.nodeName=="dsp"){
                        return getCDATAFromNode(viewNode)
                    }
                }
            }
        } catch (exp: java.lang.Exception){
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                "Error occured while parsing HTML Page v2 api response"
            )
        }
        throw ZCException(
            ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Error occured while parsing HTML Page v2 api response - tag not found")
    }

    /**
     * CharacterData covers text, CDATA and comment nodes, so a non-blank comment inside dsp would
     * be returned as well.
     */
    private fun getCDATAFromNode(node:Node):String {
        val dspChildern = node.childNodes
        for (i in 0 until dspChildern.length) {
            val childNode:Node = dspChildern.item(i)
            if(childNode is CharacterData){
                val cData:String? = childNode.data
                // Blank pieces such as indentation between elements are skipped; the data is
                // returned untrimmed.
                if(cData != null && cData.trim().isNotEmpty()){
                    return cData
                }
            }
        }
        return ""
    }

    /**
     * Only the first child's value is read and it is not trimmed, so text such as " 5" throws
     * NumberFormatException; a missing node or an empty element gives the default.
     */
    fun getIntValue(node: Node?, defaultVal: Int): Int {
        if (node == null || node.firstChild == null) {
            return defaultVal
        }
        val textNode = node.firstChild
        return textNode.nodeValue.toInt()
    }

    /**
     * Only the first child's value is returned, so text split across several child nodes, such as
     * plain text followed by CDATA, stops at the first part.
     */
    fun getStringValue(node: Node?, defaultVal: String?): String? {
        if (node == null || node.firstChild == null) {
            return defaultVal
        }
        val textNode = node.firstChild
        return textNode.nodeValue
    }

    /**
     * true in any letter case gives true; every other text, including yes or 1, gives false.
     */
    fun getBooleanValue(node: Node?, defaultVal: Boolean): Boolean {
        if (node == null || node.firstChild == null) {
            return defaultVal
        }
        val textNode = node.firstChild
        return textNode.nodeValue.toBoolean()
    }


    /**
     * Builds a new formatter on each call, using the default locale and time zone; unparsable text
     * gives null, and text after a valid leading date is ignored by parse.
     */
    fun getDateValue(dateString:String, dateFormat: String):Date? {
        return try {
            val df = SimpleDateFormat(dateFormat)
            df.parse(dateString)
        } catch (e: ParseException){
            null
        }
    }

    /**
     * Unparsable text falls back to defaultVal, which lets callers keep an earlier value.
     */
    fun getDateValue(node: Node?, defaultVal: Date?, dateFormat: String):Date? {
        if (node == null || node.firstChild == null) {
            return defaultVal
        }
        val textNode = node.firstChild
        val text = textNode.nodeValue
        return getDateValue(text, dateFormat) ?: defaultVal
    }

    /**
     * Scans the response's children for an errorlist or a message or description and throws when
     * either signals failure; otherwise it returns normally. Inside errorlist, an error entry
     * throws when its code is 3002 or when it is the list's only child node, and other entries are
     * ignored. A message or description of INVALID_TICKET or INVALID_OAUTHTOKEN throws code 10
     * after first trying the OAuth logout when OAuth is enabled; if that logout returns false,
     * code 2 is thrown instead.
     */
    @Throws(ZCException::class)
    fun parseCommonAPIErrorResponseAndThrowException(responseDocument: Document?){
        if(responseDocument != null && responseDocument.childNodes != null){
            val docChildern = responseDocument.childNodes
            for (i in 0 until docChildern.length){
                val node = docChildern.item(i)
                if(node.nodeName == "response"){
                    val responseNodeList = node.childNodes
                    for (ii in 0 until responseNodeList.length){
                        val errorList = responseNodeList.item(ii)
                        if(errorList.nodeName == "errorlist"){
                            val errorNodeList = errorList.childNodes
                            for (iii in 0 until errorNodeList.length) {
                                val errorNode = errorNodeList.item(iii)
                                if(errorNode.nodeName == "error") {
                                    val errorCodeList = errorNode.childNodes
                                    var errorMessage = ""
                                    var counter = -1
                                    for (iv in 0 until errorCodeList.length) {
                                        val codeNode = errorCodeList.item(iv)
                                        if(codeNode.nodeName == "code") {
                                            counter = getIntValue(codeNode, -1)
                                        } else if (codeNode.nodeName == "message") {
                                            errorMessage = getStringValue(codeNode, "") ?: ""
                                        }
                                    }
                                    // Example: a list with a single error of code 42 throws, while
                                    // in a list with two errors only one whose code is 3002
                                    // throws. The length counts every child node, including
                                    // whitespace text between elements.
                                    if(counter == 3002 || errorNodeList.length == 1){
                                        // The server code appears only in the detail text; the
                                        // exception code is always 5.
                                        throw ZCException(errorMessage, 5, "Error code: " + counter)
                                    }
                                }
                            }
                        } else if (errorList.nodeName == "message" || errorList.nodeName == "description") {
                            val errorMessage = getStringValue(errorList, "") ?: ""
                            // Only these two exact values are acted on; any other message or
                            // description text is ignored.
                            if (errorMessage == "INVALID_TICKET" || errorMessage == "INVALID_OAUTHTOKEN") {
                                if(ZOHOCreator.oAuthImplementationEnabled && ZOHOCreator.getZCOAuthHelper() != null){
                                    if(!ZOHOCreator.getZCOAuthHelper()!!.checkAndLogout()){
                                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, errorMessage)
                                    }
                                }
                                throw ZCException(errorMessage, 10)
                            }
                        }
                    }
                }
            }
        }
    }
}
