package com.zoho.creator.framework.utils

import android.content.Context
import android.net.Uri

import com.zoho.creator.framework.cache.CacheManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import java.io.File
import java.util.ResourceBundle
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

public object ZOHOCreator {

	private lateinit var resourceString: ResourceBundle

	private var useDBForCaching: Boolean = false

	private var portalID: Long = 0

	private var portalDownMsg: String? = null

	private var mobileInterface: MobileInterface? = null

	/**
	 * Goes to the network only when a refresh is asked for or no user details are cached.
	 * Otherwise it returns the cached copy without any request.
	 */
	fun getZohoUserObjectRevamped(isRefreshNeeded: Boolean): ZOHOUser {
		val isUserDetailsCacheAvailable: Boolean = CacheManager.cacheHelper.isUserDetailsCacheAvailable()
		val apiVersion: APIVersion = if (isV2API()) APIVersion.V2 else APIVersion.V1

		if (isRefreshNeeded || !isUserDetailsCacheAvailable) {
			try {
				val networkRequestTime: Long = System.currentTimeMillis()
				val responseObject: Any = CreatorNetworkUtil.getUserDetailsResponse(apiVersion)
				val zohoUser: ZOHOUser? = NetworkResponseParserUtil.parseUserDetailsResponse(apiVersion, responseObject, true)
				if (zohoUser != null) {

					var responseString: String? = null
					if (responseObject is Document) {
						// The response is cached only when it holds a response/result node
						var isUserTokenExpired: Boolean = false
						val tempNodeList: NodeList = responseObject.childNodes
						var nodeLoop: Int = 0
						// Only top-level "response" nodes are searched, and only their direct
						// children are checked for "result". The inner break ends the search
						// within that response node only, so the outer loop still visits the
						// remaining top-level nodes.
						while (nodeLoop < tempNodeList.length) {
							val tempNode: Node = tempNodeList.item(nodeLoop);
							if (tempNode.nodeName.equals("response")) {
								val responseNodeList: NodeList = tempNode.childNodes
								var tempNodeLoop: Int = 0
								while (tempNodeLoop < responseNodeList.length) {
									val responseNode: Node = responseNodeList.item(tempNodeLoop)
									if (responseNode.nodeName.equals("result")) {
										isUserTokenExpired = true
										break
									}
									tempNodeLoop++
								}
								nodeLoop++
							} else {
								nodeLoop++
							}
						}
						if (isUserTokenExpired) {
							responseString = convertDocumentToString(responseObject)
						}
					} else {
						responseString = responseObject as? String
					}
					// A null or empty response string returns the parsed user without storing it.
					// Otherwise the value from storeAndGetUserDetails is returned, not zohoUser.
					if (!responseString.isNullOrEmpty()) {
						return CacheManager.cacheHelper.storeAndGetUserDetails(apiVersion, responseString, zohoUser, networkRequestTime)
					}

					return zohoUser
				}
				// Thrown inside the try, so the catch below sees it too. It is rethrown unless it
				// reports network unavailability.
				val exception: ZCException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
				exception.setApiDetails("Fetch Zoho User", null)
				throw exception

			} catch (exce: ZCException) {
				// Falling back to the cache needs both a network-unavailable error and a cache
				// that existed when this call started. Any other failure propagates.
				if (exce.isNetworkUnAvailableException() && isUserDetailsCacheAvailable) {
					// fall back to the cached user details
				} else {
					throw exce
				}
			}

		}
		// Reached only when a cache was present at entry, which is what the non-null assertion
		// depends on.
		return CacheManager.cacheHelper.getUserDetails()!!
	}

	@Throws(ZCException::class)
	fun getApplicationListRevamped(zcWorkSpace: ZCWorkSpace?, isCacheSupported: Boolean): List<ZCApplication> {

		// Without DB caching, zcWorkSpace is ignored and the older list call is used.
		if (!useDBForCaching) {
			return getApplicationList(isCacheSupported)
		}

		val isAppListCacheAvailable: Boolean = CacheManager.cacheHelper.isAppListCacheAvailable(zcWorkSpace)
		val apiVersion: APIVersion = if (isV2API()) APIVersion.V2 else APIVersion.V1

		// The cache is served first only when the caller allows it. Otherwise the network is tried
		// even if a cache exists, and the cache serves only as a network-unavailable fallback.
		if (isCacheSupported && isAppListCacheAvailable) {
			return CacheManager.cacheHelper.getApplicationList(zcWorkSpace)?.appList ?: throw NullPointerException()
		}
		try {
			val networkRequestTime: Long = System.currentTimeMillis()
			val responseString: String? = CreatorNetworkUtil.getApplicationListResponse(zcWorkSpace, apiVersion)
			val appListInfo: AppListInfo? = NetworkResponseParserUtil.parseApplicationListResponse(zcWorkSpace, responseString)
			if (appListInfo != null && appListInfo.appList != null) {
				// The result of storeAndGetApplicationList shadows the parsed info and is the one
				// returned.
				val appListInfo: AppListInfo = CacheManager.cacheHelper.storeAndGetApplicationList(zcWorkSpace, responseString, appListInfo, networkRequestTime)
				return appListInfo.appList ?: throw NullPointerException()
			}
			val exception: ZCException = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
			exception.setApiDetails("Fetch application list", null)
			throw exception
		} catch (exce: ZCException) {
			if (exce.isNetworkUnAvailableException() && isAppListCacheAvailable) {
				return CacheManager.cacheHelper.getApplicationList(zcWorkSpace)?.appList ?: throw NullPointerException()
			}
			throw exce
		}
	}

	@Throws(ZCException::class)
	fun getPortalDetailsNew(portalAppIdOrPortalDomainName: String): ZCPortal {
		// A null response surfaces as NullPointerException rather than ZCException.
		val responseString: String = getPortalDetailsResponse(portalAppIdOrPortalDomainName) ?: throw NullPointerException()
		return JSONParserKt.parseCustomerPortalDetailsParsingNew(portalAppIdOrPortalDomainName, responseString)
	}

	fun setCustomerPortalDownMsg(portalDownMsg: String) {
		this.portalDownMsg = portalDownMsg
	}

	// Updates the notification flag of the given components in the cached section list file
	// and, when the file was written, in the given sections too.
	fun rewriteSectionListFileAfterNotification(appOwner: String?, appLinkName: String?, notificationMap: HashMap<String, Boolean>?,
		sectionList: List<ZCSection>?, isNotificationEnabled: Boolean): Boolean {
		// If owner, link name or map is null, this returns false and leaves both the file and the
		// sections untouched.
		if (appOwner != null && appLinkName != null && notificationMap != null) {
			var isFileWritten: Boolean = false
			try {
				val sectionListMetaFile: File = ZCFileUtil.getSectionListMetaFile(appOwner, appLinkName)
				val document: Document = convertXMLStringToDocument(readResponseFromFile(sectionListMetaFile))
				val xPath = XPathFactory.newInstance().newXPath()
				val viewLinkNames: Set<String> = notificationMap.keys
				for (viewLinkName in viewLinkNames) {
					val componentNodeList: NodeList = xPath.compile("/Response/Sections/Section/Components/Component[Link_Name='" + viewLinkName + "']")
						.evaluate(document, XPathConstants.NODESET) as NodeList
					var componentLoop: Int = 0
					while (componentLoop < componentNodeList.length) {
						val componentNode: Node = componentNodeList.item(componentLoop)
						val componentNodes: NodeList = componentNode.childNodes
						var childLoop: Int = 0
						while (childLoop < componentNodes.length) {
							val node: Node = componentNodes.item(childLoop)!!
							if (node.nodeName == "notification") {
								// The file is changed only for keys mapped to true, and only where
								// the notification node already has a text child.
								if (notificationMap[viewLinkName]!! && node.firstChild != null) {
									node.firstChild.nodeValue = isNotificationEnabled.toString()
								}
							}
							childLoop++
						}
						componentLoop++
					}
				}
				// The file is deleted and then written again at the path fetched anew. Success
				// means the new file is non-empty.
				sectionListMetaFile.delete()
				val newSectionListMetaFile: File = ZCFileUtil.getSectionListMetaFile(appOwner, appLinkName)
				writeResponseToFile(convertDocumentToString(document), newSectionListMetaFile)
				isFileWritten = newSectionListMetaFile.length() > 0L
				if (isFileWritten && sectionList != null) {
					// Unlike the file update, every key is applied here whatever its map value.
					// Each name updates only its first match, with visible components checked
					// before hidden ones in each section, then moves to the next name.
					viewLoop@ for (viewLinkName in viewLinkNames) {
						for (section in sectionList) {
							for (component in section.components) {
								if (component.componentLinkName == viewLinkName) {
									component.setNotificationEnabled(isNotificationEnabled)
									continue@viewLoop
								}
							}
							for (component in section.hiddenComponents) {
								if (component.componentLinkName == viewLinkName) {
									component.setNotificationEnabled(isNotificationEnabled)
									continue@viewLoop
								}
							}
						}
					}
				}
				return isFileWritten
			} catch (e: Exception) {
				e.printStackTrace()
				return isFileWritten
			}
		}
		return false
	}

	/**
	 * These forwarders do nothing while mobileInterface is null.
	 */
	fun addJAnalyticsNonFatelException(customMsgToAppend: String, exception: Throwable) {
		mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, exception)
	}

	fun addJAnalyticsEvent(eventId: Int) {
		mobileInterface?.addJAnalyticsEvent(eventId)
	}

	fun addJAnalyticsEvent(eventId: Int, properties: HashMap<String, String>?) {
		mobileInterface?.addJAnalyticsEvent(eventId, properties)
	}

	fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable, customProperty: JSONObject) {
		mobileInterface?.addJAnalyticsNonFatalException(customMsgToAppend, throwable, customProperty)
	}

	fun reportError(context: Context, feedbackMessage: String, flag: Boolean, logsUriList: List<Uri>,
		successCallback: TaskStatusCallback) {
		mobileInterface?.reportError(context, feedbackMessage, flag, logsUriList, successCallback)
	}

	fun submitFeedback(context: Context, feedbackMessage: String, flag: Boolean, secondFlag: Boolean,
		logsUriList: List<Uri>, successCallback: TaskStatusCallback) {
		mobileInterface?.submitFeedback(context, feedbackMessage, flag, secondFlag, logsUriList, successCallback)
	}

	@Throws(ZCException::class)
	fun installGalleryApp(loginUserName: String?, installAppLinkName: String): HashMap<String, String> {
		// A null or empty login name fails with code 5 before any request is made.
		if (loginUserName == null || loginUserName.length == 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName")
		}
		val urlPair: URLPair = ZCURL.getGalleryAppInstallURL(loginUserName, installAppLinkName)
		val response: String = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
		val responseMap: HashMap<String, String>? = JSONParserKt.parseForGalleryAppInstallation(response)
		// A null or empty map is treated as a failure and raised with code 2.
		if (responseMap != null && responseMap.size != 0) {
			return responseMap
		}
		val exception: ZCException = ZCException(resourceString.getString("an_error_has_occured"), 2,
			"LoginUserName:" + loginUserName + ", InstallationApp:" + installAppLinkName)
		exception.setApiDetails("Install Gallery app", urlPair.zcApi)
		throw exception
	}

	@Throws(ZCException::class)
	fun isGalleryAppInstalled(loginUserName: String, taskID: String): Boolean {
		val responseHashMap: HashMap<String, String> = getGalleryAppInstalledAppLinkName(loginUserName, taskID)
		// A non-empty "ERROR" entry is raised as an exception. Otherwise the app counts as
		// installed only when "APP_LINK_NAME" is present.
		if (responseHashMap["ERROR"] != null && responseHashMap["ERROR"]!!.length != 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 2, responseHashMap["ERROR"])
		}
		return responseHashMap["APP_LINK_NAME"] != null
	}

	@Throws(ZCException::class)
	fun getGalleryAppInstalledAppLinkName(loginUserName: String?, taskID: String): HashMap<String, String> {
		if (loginUserName == null || loginUserName.length == 0) {
			throw ZCException(resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName")
		}
		val urlPair: URLPair = ZCURL.getGalleryAppInstallationCheckURL(loginUserName, taskID)
		val response: String = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
		return JSONParserKt.parseForCheckGalleryAppInstallation(response)
	}

	internal fun getFileToCachePage(pageComponent: ZCComponent): File {
		// mkdir creates one level only, and its result is ignored. The returned file comes from
		// ZCFileUtil, not from dir.
		val dir: File? = File(ZCFileUtil.getUserPrivateDirectory(), "page-cache")
		if (dir?.exists() != true) {
			dir?.mkdir()
		}
		return ZCFileUtil.getPageCacheMetaFile(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName)
	}

	@JvmStatic
	public fun getPortalForgotPasswordPageURL(): String {
		val urlObject: URLPair = ZCURL.getPortalForgotPasswordURL()
		return getURLString(urlObject.url, urlObject.nvPair)
	}

	@JvmStatic
	@Throws(ZCException::class, JSONException::class)
	public fun getApprovalTaskList(
		appLinkName: String, appOwnerName: String, status: String, searchString: String?,
		offSet: Int, limitValue: Int): java.util.HashMap<String, Any?>? {
		var returnMap: HashMap<String, Any?>? = null
		val urlPair: URLPair = ZCURL.getApprovalTasksListURL(
			appLinkName, appOwnerName, status, searchString, offSet, limitValue)

			val operationStatusStr: String = NetworkUtil.postURLUsingGETMethod(urlPair, "approvalAPI")


			returnMap = JSONParserKt.parseApprovalListJSON(operationStatusStr, appLinkName, appOwnerName)

		return returnMap
	}

	// Operators are the numeric ZCCondition codes
	public fun isValidOperator(fieldType: ZCFieldType, operator: Int): Boolean {
		// Number and "AUTO NUMBER" fields share one operator set, and media fields allow only 29
		// and 30. Date types defer to ZCCondition, and any other type falls to the last set.
		if (ZCFieldType.isNumberField(fieldType) ||
			fieldType.toString() == "AUTO NUMBER") {
			if (!(operator == 18 || operator == 19 || operator == 29 || operator == 30 || operator == 20 ||
				operator == 21 || operator == 22 || operator == 23 || operator == 58)) {
				return false
			}
		} else if (fieldType.toString() == "DECISION CHECK BOX") {
			if (!(operator == 49 || operator == 50)) {
				return false
			}
		} else if (fieldType.toString() == "DATE" ||
			fieldType.toString() == "DATE TIME") {
			return ZCCondition.isDateOperator(operator)
		} else if (ZCFieldType.isMediaField(fieldType)) {
			if (!(operator == 29 || operator == 30)) {
				return false
			}
		} else {
			if (!(operator == 18 || operator == 19 || operator == 29 || operator == 30 || operator == 24 ||
				operator == 25 || operator == 28 || operator == 26 || operator == 27)) {
				return false
			}
		}
		return true

	}

	@JvmStatic
	fun isCreatorLiveUrl(urlString: String): Boolean {
		// With a nonzero portalID, a substring match on the server URL is enough. Otherwise the
		// extracted domain must equal the server URL, appear among its live domains, or pass
		// isCreatorServerDomain. A blank domain is rejected.
		if (portalID != 0L) {
			return urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix(), false)
		}
		val zohoURL = getDomainFromUrl(urlString)
		if(zohoURL.isBlank()) {
			return false
		}
		val creatorURL = ZCURL.getCreatorServerURLWithoutPrefix();
		return (creatorURL == zohoURL ||
				getLiveServerDomains(creatorURL).contains(zohoURL)
				|| isCreatorServerDomain(zohoURL));
	}

}
