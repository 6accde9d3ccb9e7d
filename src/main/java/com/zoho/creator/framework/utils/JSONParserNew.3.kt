package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.ZCWorkSpace
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew protected constructor() {
    companion object {

        /**
         * Parses a push notification for report disable response and obtain error details if any
         */
        @Throws(ZCException::class)
        internal fun parsePushNotificationDisableResponseForReport(response: String): Boolean {

            try {
                val responseJSONObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJSONObject)

                val errorMessage: String?
                when (responseCode) {

                    // True only when code is 3000 and message is exactly "disabled". Any other
                    // message, including a missing one, gives false.
                    3000 -> {
                        //check whether any message present

                        return responseJSONObject.optString("message", "") == "disabled"
                    }
                    else -> {
                        // Every code other than 3000 throws a type-5 ZCException. Malformed JSON
                        // throws a type-2 ZCException below.
                        errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                        throw ZCException(errorMessage, 5, "Error code: " + responseCode)
                    }
                }
            } catch (e: JSONException) {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                throw ZCException(errorMessage, 2, "Error in parsing disable notification response: " + e.message)
            }

        }

        internal fun parseEditAccessAPIResponse(response: String): Boolean {

            try {
                val responseJSONObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJSONObject)

                val errorMessage: String?
                when (responseCode) {

                    3000 -> {
                        // A missing edit_access field means no access.
                        val editAccessGranted = responseJSONObject.optBoolean("edit_access", false)
                        return editAccessGranted
                    }
                    else -> {
                        errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                        val zce = ZCException(errorMessage, 5, "Error code: " + responseCode)
                        // The response code is attached to the exception so callers can tell
                        // failure codes apart.
                        zce.setResponseCode(responseCode)
                        throw zce
                    }
                }
            } catch (e: JSONException) {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                throw ZCException(errorMessage, 2, "Error in parsing disable notification response: " + e.message)
            }

        }

        @Throws(ZCException::class)
        fun parseWorkSpaceListV2(response: String): WorkSpaceInfo {
            try {
                //Creating JSONObject for workspace list
                val jsonObject = JSONObject(response)

                val code = parseCodeInResponse(jsonObject)

                // if code is success code then parse the response otherwise check the error
                if (code != 3000) {
                    // The server's message is shown when present, otherwise the generic localized
                    // one.
                    throw ZCException(jsonObject.optString("message", ZOHOCreator.resourceString.getString("an_error_has_occured")), 5, "Error code: " + code)
                }

                val workSpaceInfo = WorkSpaceInfo()

                val workspaceArray = jsonObject.optJSONArray("workspaces")

                if (workspaceArray != null) {
                    val workspaceCount = workspaceArray.length()

                    for (workSpaceIndex in 0 until workspaceCount) {
                        // A non-object entry throws JSONException and fails the whole list parse.
                        val workspaceObject = workspaceArray.getJSONObject(workSpaceIndex)
                        val workSpaceId = workspaceObject.optString("id")
                        val workSpaceName = workspaceObject.optString("name")
                        val isMyWorkspace = workspaceObject.optBoolean("my_workspace", false)
                        val isDefaultWorkSpace = workspaceObject.optBoolean("isdefault", false)

                        // A workspace can be both default and the user's own. Each role and the
                        // list entry get separate ZCWorkSpace instances. Every entry is added to
                        // the list whatever its flags.
                        if (isDefaultWorkSpace) {
                            workSpaceInfo.setDefaultWorkSpace(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkspace))
                        }
                        if (isMyWorkspace) {
                            workSpaceInfo.setMyWorkSpace(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkspace))
                        }

                        workSpaceInfo.getWorkSpaceList().add(ZCWorkSpace(workSpaceId, workSpaceName, isMyWorkspace))
                    }
                }
                return workSpaceInfo
            } catch (e: JSONException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Error in parsing workspace list response: " + e.message)
            }

        }

        /**
         * Parses the application list response with workspace list.
         *
         * @param zcWorkSpaceList workspace that receives the permissions from the response, if given.
         * @param response application list response
         * @return AppListInfo instance which contains workspace info and app list.
         * @throws ZCException
         */
        @Throws(ZCException::class)
        internal fun parseForApplicationListV2(zcWorkSpaceList: ZCWorkSpace?, response: String?): AppListInfo? {
            val zcApplications: ArrayList<ZCApplication>?
            val zcWorkSpace: ZCWorkSpace?
            val code: Int
            var isBuiltInPublishedApp = false

            try {
                //Creating JSONObject for application list
                val jsonObject = JSONObject(response)

                // A response with applications but no code is a different format. It is handed to
                // JSONParserKt and returns no workspace, or null when that parser gives nothing.
                if (jsonObject.has("applications") && !jsonObject.has("code")) {
                    val zcApplicationsList = JSONParserKt.parseAllApplicationList(jsonObject)
                    if (zcApplicationsList != null) {
                        return AppListInfo(null, zcApplicationsList)
                    }
                    return null
                }

                // checking whether code is present or not
                if (!jsonObject.has("code")) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found")
                }

                // getInt throws JSONException for a non-numeric code, which ends up as a type-2
                // ZCException below.
                code = jsonObject.getInt("code")

                // if code is success code then parse the response otherwise check the error
                if (code != 3000 && code != 3520) {
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: " + code)
                }

                //check whether user have install app permission or not
                val haveInstallAppPermission = jsonObject.optBoolean("install_app", false)

                val isSuperAdmin = jsonObject.optBoolean("is_super_admin", false)

                // default_workspace_id is optional and becomes "" when absent.
                if (jsonObject.has("default_workspace")) {
                    zcWorkSpace = ZCWorkSpace(jsonObject.optString("default_workspace_id"), jsonObject.getString("default_workspace"))
                } else {
                    zcWorkSpace = null
                }

                // the given workspace takes precedence over the default one for the permissions
                val workSpaceToUpdate = zcWorkSpaceList ?: zcWorkSpace
                if (workSpaceToUpdate != null) {
                    workSpaceToUpdate.setSuperAdmin(isSuperAdmin)
                    workSpaceToUpdate.setHaveInstallAppPermission(haveInstallAppPermission)
                }

                // Locale.US makes English month abbreviations parse regardless of the device
                // locale. An unparseable creation_date only logs the error and leaves creationDate
                // null; the app is still added.
                val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US)

                //Checking application array is present or not
                val applicationArray = jsonObject.optJSONArray("applications")
                if (applicationArray != null) {
                    val applicationArrayLength = applicationArray.length()

                    zcApplications = ArrayList()

                    for (i in 0 until applicationArrayLength) {
                        //getting application JSONObject
                        val applicationObject = applicationArray.getJSONObject(i)

                        val applicationWorkSpaceName = applicationObject.optString("workspace_name", null)
                        var appLinkName = applicationObject.optString("link_name", null)
                        if (appLinkName != null) {
                            // The suffix is added only when a link name is present;
                            // production_app_link_name is stored unchanged.
                            if (ZOHOCreator.isCreatorPlatform()) {
                                appLinkName += "-ide"
                            }
                        }
                        val appName = applicationObject.optString("application_name", "")
                        val createdAppUser = applicationObject.optString("created_by", null)
                        val isAppEditable = applicationObject.optBoolean("is_editable", false)
                        val isAppOwner = applicationObject.optBoolean("is_owner", false)
                        val appCreationDate = applicationObject.optString("creation_date", null)

                        var creationDate: Date? = null
                        if (appCreationDate != null) {
                            try {
                                creationDate = dateFormat.parse(appCreationDate)
                            } catch (e: ParseException) {
                                e.printStackTrace()
                            }
                        }

                        val zcApplication = ZCApplication(applicationWorkSpaceName, appName, appLinkName, false, creationDate)
                        zcApplication.setWorkspaceId(applicationObject.optString("workspace_id", null))
                        zcApplication.setAppSharedGroupName(applicationObject.optString("group_name", null))
                        // Apps without an id get "-1".
                        val appId = applicationObject.optString("application_id", "-1")
                        zcApplication.setApplicationID(appId)
                        zcApplication.setAppCategory(applicationObject.optInt("category", 1))
                        zcApplication.setAppIconText(applicationObject.optString("app_icon_name"))
                        zcApplication.setThemeColor(applicationObject.optInt("app_icon_theme", 1))
                        zcApplication.setDateFormat(applicationObject.optString("date_format", ""))
                        zcApplication.setTimeZone(applicationObject.optString("time_zone", ""))
                        zcApplication.setSandboxApp(applicationObject.optBoolean("is_sandbox_app", false))
                        zcApplication.setProductionAppLinkName(applicationObject.optString("production_app_link_name", null))
                        zcApplication.setAppOwner(isAppOwner)

                        if (zcApplication.getAppCategory() == 2) {
                            if (isAppOwner) {
                                zcApplication.setCreatedBy(createdAppUser)
                                zcApplication.setCreatedWorkspaceName(applicationWorkSpaceName)
                            } else if (isAppEditable) {
                                zcApplication.setAppCategory(3)
                            }
                        }

                        // Non-owned category-1 apps record their creator. Non-owned category-2
                        // apps do not.
                        if (zcApplication.getAppCategory() == 1 && !isAppOwner) {
                            zcApplication.setCreatedBy(createdAppUser)
                        }

                        if (zcApplication.getAppCategory() == 3) {
                            zcApplication.setAppCategory(2)
                        }
                        val appIconType = applicationObject.optString("app_icon_type", null)
                        if (appIconType != null) {
                            // A non-numeric app_icon_type is reported as an analytics event and
                            // leaves the icon type unchanged, so parsing continues.
                            try {
                                zcApplication.setAppIconType(Integer.parseInt(appIconType))
                            } catch (e: NumberFormatException) {
                                val logMap = HashMap<String, String>(2)
                                logMap.put("Error Occurred Place", "Invalid App Icon Type")
                                logMap.put("Error Message", e.message ?: "")
                                ZOHOCreator.addJAnalyticsEvent(12006, logMap)
                            }

                        }

                        val appIconTextFromResponse = zcApplication.getAppIconText()
                        if (appIconTextFromResponse != null) {
                            // build the icon text from the app name's initials when none is given
                            if (appIconTextFromResponse.trim().isEmpty() && appName.isNotEmpty()) {
                                zcApplication.setAppIconType(3)
                                val appNameSplitted = appName.trim().split(" ")
                                // A name of only spaces passes isNotEmpty but trims to a single
                                // empty part, which gives an empty icon text.
                                if (appNameSplitted.size == 1) {
                                    val firstWord = appNameSplitted[0]
                                    zcApplication.setAppIconText(firstWord.take(2))
                                } else if (appNameSplitted.size > 1) {
                                    val firstWord = appNameSplitted[0]
                                    val character = appNameSplitted.drop(1).firstOrNull { it.isNotEmpty() }
                                            ?: appNameSplitted[1]

                                    val appIconText: String?
                                    if (firstWord.isNotEmpty() && character.isNotEmpty()) {
                                        appIconText = firstWord.substring(0, 1) + character.substring(0, 1)
                                    } else if (firstWord.length > 1) {
                                        appIconText = firstWord.take(2)
                                    } else if (character.length > 1) {
                                        appIconText = character.take(2)
                                    } else {
                                        appIconText = zcApplication.getAppIconText()
                                    }
                                    zcApplication.setAppIconText(appIconText)
                                }
                                // The text was set just above, so it is non-null here. The
                                // initials are uppercased, so "sa" becomes "SA".
                                zcApplication.setAppIconText(zcApplication.getAppIconText()!!.toUpperCase())
                            }
                        }
                        //Color variable valid only from 1 to 9, else default color 1
                        if (1 > zcApplication.getThemeColor() || 9 < zcApplication.getThemeColor()) {
                            zcApplication.setThemeColor(1);
                        }
                        // Stores the clamped colour, so an out-of-range value such as 12 is
                        // recorded as 1.
                        zcApplication.setThemeColorFromResponse(zcApplication.getThemeColor())
                        if (zcApplication.isSandboxApp()) {
                            isBuiltInPublishedApp = true;
                        }
                        //Adding application in zkApplications ArrayList
                        zcApplications.add(zcApplication);
                    }
                } else {
                    zcApplications = null
                }
            } catch (je: JSONException) {
                // Only JSON structure errors reach here. Date and icon-type errors are handled per
                // app above.
                je.printStackTrace()
                Log.e("JSON Parser", je.message)
                throw ZCException("Error in application list parsing : " + je.message, 2)
            }

            // Runs only when at least one sandbox app was seen, so lists without sandbox apps skip
            // this pass. Each sandbox app is compared against every other app in the list, which
            // is quadratic in the list size.
            if (isBuiltInPublishedApp) {
                if (zcApplications != null) {
                    val zcApplicationLength = zcApplications.size
                    for (applicationIndex in 0 until zcApplicationLength) {
                        val appUnderCheck = zcApplications[applicationIndex]
                        if (appUnderCheck.isSandboxApp()) {
                            var consecAppUnderCheckIndex = applicationIndex - 1
                            // setProductionApplicationId is called for every app whose link name
                            // equals this app's production link name. The scan goes from index i-1
                            // down to 0, then from i+1 up to the end. That call order means a
                            // match after the app is applied last.
                            while (consecAppUnderCheckIndex >= 0) {
                                val appWithSameLinkName = zcApplications[consecAppUnderCheckIndex]
                                if (appUnderCheck.getProductionAppLinkName().equals(appWithSameLinkName.getAppLinkName())) {
                                    appUnderCheck.setProductionApplicationId(appWithSameLinkName.getApplicationID())
                                }
                                consecAppUnderCheckIndex--
                            }

                            var consecUpAppUnderCheckIndex = applicationIndex + 1
                            val appArrayLength = zcApplications.size
                            while (consecUpAppUnderCheckIndex < appArrayLength) {
                                val appWithSameLinkName = zcApplications[consecUpAppUnderCheckIndex]
                                if (appUnderCheck.getProductionAppLinkName().equals(appWithSameLinkName.getAppLinkName())) {
                                    appUnderCheck.setProductionApplicationId(appWithSameLinkName.getApplicationID())
                                }
                                consecUpAppUnderCheckIndex++
                            }
                        }
                    }
                }
            }

            // An applications array, even an empty one, gives a list. A missing array gives an
            // empty list for code 3520 and null for code 3000.
            if (zcApplications != null) {
                return AppListInfo(zcWorkSpace, zcApplications)
            } else if (code == 3520) {
                return AppListInfo(zcWorkSpace, ArrayList())
            }
            return null
        }

        /**
         * Fields missing from appInfoJson keep currentApp's existing values. Layout and theme
         * values are set on ZCTheme itself, not on currentApp.
         */
        @Throws(JSONException::class)
        private fun parseAppInfoJsonObj(appInfoJson: JSONObject, currentApp: ZCApplication) {
            currentApp.setAppName(appInfoJson.optString("application_name", currentApp.getAppName()))
            currentApp.setAppLinkName(appInfoJson.optString("link_name", currentApp.getAppLinkName()))

            try {
                currentApp.setApplicationID(appInfoJson.optString("application_id", currentApp.getApplicationID()))
            } catch (e: NumberFormatException) {
                Log.e("JSON Parser", e.message)
            }

            currentApp.setAppOwner(appInfoJson.optString("workspace_name", currentApp.getAppOwner()))

            if (appInfoJson.has("layout_type")) {
                // A non-integer layout_type throws JSONException out of this method.
                val layoutType = appInfoJson.getInt("layout_type")
                when (layoutType) {
                    // Any layout type outside 1, 3, 5, 6 and 100 falls back to 1. Sections layout
                    // is marked available whenever the key is present.
                    1, 6, 5, 3, 100 -> ZCTheme.setSectionListingType(layoutType)
                    else -> ZCTheme.setSectionListingType(1)
                }
                ZCTheme.setSectionsLayoutAvailable(true)
            }

            val themeJson = appInfoJson.optJSONObject("theme")
            if (themeJson != null) {
                //Setting app theme color, valid only from 1 to 9, else default color 1
                val themeColor = themeJson.optInt("color", 1).takeIf { it in 1..9 } ?: 1
                ZCTheme.setAppTheme(themeColor)

                // font settings are not applied
                if (themeJson.has("font_size")) {
                }

                if (themeJson.has("style")) {
                }

                if (themeJson.has("font_face")) {
                }
            }

            val languageJson = appInfoJson.optJSONObject("language")
            if (languageJson != null) {
                // A missing type defaults to 2 and is passed on as a string.
                val type = languageJson.optInt("type", 2).toString()

                val languageValueArray = languageJson.optJSONArray("value")
                val languagesList = ArrayList<ZCTranslation.LanguageConfiguration>()

                if (languageValueArray != null) {
                    for (valueIndex in 0 until languageValueArray.length()) {
                        // Non-object entries and blank language names are skipped.
                        val languageValueJson = languageValueArray.optJSONObject(valueIndex)
                        if (languageValueJson != null) {
                            val languageName = languageValueJson.optString("name")
                            val isRTL = languageValueJson.optBoolean("isRTL", false)
                            if (languageName != null && !languageName.isBlank()) {
                                languagesList.add(ZCTranslation.LanguageConfiguration(languageName, isRTL))
                            }
                        }
                    }
                }

                val defaultChoice = languageJson.optString("default_choice", "")

                // Type 1 sets a translation even with no languages. Other types need at least one
                // language or only log.
                if (languageJson.optInt("type", 2) == 1 || !languagesList.isEmpty()) {
                    currentApp.setTranslation(ZCTranslation(type, languagesList, defaultChoice))
                } else {
                    Log.e("TRANSLATION", "language list empty for " + type)
                }
            }
        }
    }
}
