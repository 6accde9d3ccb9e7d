package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date

class JSONParserNew {

    companion object {

        @Throws(ZCException::class)
        fun parseForSectionListV2(json: String?, zcApp: ZCApplication): List<ZCSection> {
            val sections = ArrayList<ZCSection>()
            try {
                val sectionsJSONObject = JSONObject(json)
                // A missing "code" key counts as success. Only a present code other than 3000 is
                // an error.
                if (sectionsJSONObject.has("code")) {
                    val status: Int = sectionsJSONObject.getInt("code")
                    if (status != 3000) {
                        val message: String = sectionsJSONObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                        throw ZCException(message, 5, "Error code: $status")
                    }
                }
                val appInfoJsonObject: JSONObject? = sectionsJSONObject.optJSONObject("app_info")
                if (appInfoJsonObject != null) {
                    parseAppInfoJsonObj(appInfoJsonObject, zcApp)
                }
                val sectionsJsonArray: JSONArray? = sectionsJSONObject.optJSONArray("sections")
                if (sectionsJsonArray != null) {
                    var i = 0
                    val sectionLength = sectionsJsonArray.length()
                    while (i < sectionLength) {
                        val sectionJsonObject: JSONObject = sectionsJsonArray.getJSONObject(i)
                        val sectionDisplayName: String = sectionJsonObject.optString("display_name", "")
                        val sectionLinkName: String = sectionJsonObject.optString("link_name", "")
                        val isSectionHidden: Boolean = sectionJsonObject.optBoolean("is_hidden", false)
                        val componentID: String = sectionJsonObject.optString("component_id", "-1")
                        val isApprovalSection: Boolean = sectionJsonObject.optBoolean("is_approval", false)
                        // The value is read as epoch milliseconds. A non-numeric value reaches the
                        // generic catch and ends parsing at this section.
                        val lastModifiedTime: String? = sectionJsonObject.optString("modified_time", null)
                        val lastModifiedTimeDate: Date? = if (lastModifiedTime != null) {
                            Date(java.lang.Long.parseLong(lastModifiedTime))
                        } else null
                        val section = ZCSection(zcApp.getAppOwner(), zcApp.getAppLinkName(), sectionDisplayName, sectionLinkName, isSectionHidden, componentID, lastModifiedTimeDate, isApprovalSection)
                        val sectionIconJsonObject: JSONObject? = sectionJsonObject.optJSONObject("icon_details")
                        if (sectionIconJsonObject != null) {
                            section.setIconUnicodeValue(sectionIconJsonObject.optString("icon", ""), sectionIconJsonObject.optInt("icon_type", 1))
                            section.setIconClassName(sectionIconJsonObject.optString("icon_class", null))
                        }
                        val componentJsonArray: JSONArray? = sectionJsonObject.optJSONArray("components")
                        if (componentJsonArray != null) {
                            val displayedComponents = ArrayList<ZCComponent>()
                            val hiddenComponents = ArrayList<ZCComponent>()
                            // This stays true for an empty components array. A section with no
                            // "components" key never has the flag set here.
                            var allComponetHidden = true
                            var j = 0
                            val componentLength = componentJsonArray.length()
                            while (j < componentLength) {
                                val componentJsonObject: JSONObject = componentJsonArray.getJSONObject(j)
                                val componentDisplayName = componentJsonObject.optString("display_name", null)
                                val componentLinkNameTemp = componentJsonObject.optString("link_name", null)
                                var componentLinkName = componentLinkNameTemp
                                val componentTypeInt: Int = componentJsonObject.optInt("type", -1)
                                val reportTypeInt: Int = componentJsonObject.optInt("report_type", -1)
                                val componentType: ZCComponentType
                                // An explicit "type" wins. Approval sections can fall back to the
                                // link name. A missing link name there throws, and the generic
                                // catch ends parsing.
                                if (componentJsonObject.has("type")) {
                                    componentType = ZCComponentType.getComponentType(componentTypeInt, reportTypeInt)
                                } else if (isApprovalSection) {
                                    componentType = ZCComponentType.getComponentType(componentLinkName!!)
                                } else {
                                    val message: String = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                                    // This is rethrown past the generic catch, so the caller sees
                                    // it.
                                    throw ZCException(message, 5, "Section - Component Type is null")
                                }
                                // Approval components get fixed link names whatever the server
                                // sent. The IDs below are fixed the same way.
                                if (componentType == ZCComponentType.APPROVALS_PENDING) {
                                    componentLinkName = "zc_pending"
                                } else if (componentType == ZCComponentType.APPROVALS_COMPLETED) {
                                    componentLinkName = "zc_completed"
                                }
                                // The component is built before the UNKNOWN check, so skipped
                                // types still pass through the constructor.
                                val component = ZCComponent(zcApp.getAppOwner() ?: "" , zcApp.getAppLinkName()?: "", componentType, componentDisplayName, componentLinkName, -1)
                                // Components of unknown type are left out of the section
                                if (componentType == ZCComponentType.UNKNOWN) {
                                    j++
                                    continue
                                }
                                component.setDefaultDate(componentJsonObject.optString("default_date", null))
                                component.setNotificationEnabled(componentJsonObject.optBoolean("is_notification_enabled", false))
                                // A failure while setting the ID is only reported. The component
                                // is still added.
                                try {
                                    when (component.getType()) {
                                        ZCComponentType.APPROVALS_PENDING -> {
                                            // -100 and -101 pair with the zc_pending and
                                            // zc_completed link names set above.
                                            component.setComponentID("-100")
                                        }
                                        ZCComponentType.APPROVALS_COMPLETED -> {
                                            component.setComponentID("-101")
                                        }
                                        else -> {
                                            val strId = componentJsonObject.optString("component_id", "-1")
                                            component.setComponentID(strId)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + componentJsonObject.optString("component_id", ""), e)
                                }
                                component.setStateLessForm(componentJsonObject.optBoolean("is_stateless", false))
                                component.setComponentHidden(componentJsonObject.optBoolean("is_hidden", false))
                                // This runs before the hidden/displayed split, so for admins
                                // Staff_Calendar lands in hiddenComponents.
                                if (ZOHOCreator.isBookingsService()) {
                                    if (zcApp.isAdmin() && "Staff_Calendar" == componentLinkName) {
                                        component.setComponentHidden(true)
                                    }
                                }
                                val componentIconJsonObject: JSONObject? = componentJsonObject.optJSONObject("icon_details")
                                if (componentIconJsonObject != null) {
                                    component.setIconUnicodeValue(componentIconJsonObject.optString("icon", ""), componentIconJsonObject.optInt("icon_type", 1))
                                    component.setIconClassName(componentIconJsonObject.optString("icon_class", null))
                                }
                                component.setCustomLocation(componentJsonObject.optBoolean("is_custom_location", false))
                                // The radius stays a string with default "100". Units default to
                                // 1, and missing coordinates become 0.0.
                                val customMapRadius: String = componentJsonObject.optString("radius", "100")
                                component.setMapRadius(customMapRadius)
                                component.setLongitude(componentJsonObject.optDouble("longitude", 0.00))
                                component.setLatitude(componentJsonObject.optDouble("latitude", 0.00))
                                component.setDistanceUnit(componentJsonObject.optInt("units", 1))
                                // Each component goes into exactly one of the two lists. Any
                                // visible one clears allComponetHidden.
                                if (component.isComponentHidden()) {
                                    hiddenComponents.add(component)
                                } else {
                                    allComponetHidden = false
                                    displayedComponents.add(component)
                                }
                                j++
                            }
                            section.addComponents(displayedComponents)
                            section.setHiddenComponents(hiddenComponents)
                            section.setAllComponentsHidden(allComponetHidden)
                        }
                        sections.add(section)
                        i++
                    }
                }
                val featuresJsonObject: JSONObject? = sectionsJSONObject.optJSONObject("features")
                if (featuresJsonObject != null) {
                    zcApp.setOfflineSupported(featuresJsonObject.optBoolean("offline", false))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.e("JSON Parser", "Section list parser error: " + e.message)
            } catch (z: ZCException) {
                // This is rethrown unchanged so it is not swallowed by the Exception branch below.
                // The finally block still runs.
                throw z
            } catch (e: Exception) {
                ZOHOCreator.addJAnalyticsNonFatelException("Sections Parsing Exception", e)
            } finally {
                // The bookings service always uses its own theme, even when parsing fails
                if (ZOHOCreator.isBookingsService()) {
                    ZCTheme.setAppTheme(10)
                }
            }

            // This runs after the finally block, so theme 1000 replaces the bookings theme when
            // both apply. It is skipped when a ZCException propagates.
            if (ZOHOCreator.getPortalID() != 0L) {
                if ("biapps" == ZOHOCreator.getPortalSharedBy()) {
                    if (ZOHOCreator.getPortalAppLinkName() == "hlag-sa") {
                        ZCTheme.setAppTheme(1000)
                    }
                }
            }

            // The build restriction overrides the "features.offline" flag read from the response.
            if (ZOHOCreator.getBuildConfiguration().getRestrictOffline()) {
                zcApp.setOfflineSupported(false)
            }

            // Only visible components in visible sections that are not all hidden are marked.
            // Forms are never stored offline.
            if (zcApp.isOfflineSupported()) {
                for (currentSection in sections) {
                    if (!currentSection.isHidden && !currentSection.isAllComponentsHidden()) {
                        for (currentComponent in currentSection.getComponentsWithSameInstance()) {
                            if (!currentComponent.isComponentHidden() && currentComponent.getType() != ZCComponentType.FORM) {
                                currentComponent.setShouldStoredInOffline(true)
                            }
                        }
                    }
                }
            }
            return sections
        }
    }

}
