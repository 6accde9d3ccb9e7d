/*
 * Loads a page's ZML from the server, parses it into a ZMLPage, and publishes it through LiveData.
 * It also runs page custom functions and refreshes chosen elements of the loaded page. Every
 * request uses the zcComponent given to setPageComponent, so that call must come first.
 * fetchUpdatedDataForRelatedElements depends on fetchZMLPage having already posted a page. All
 * work runs in viewModelScope through executeAsync, and a null result posts nothing.
 */
package com.zoho.creator.ui.page.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.page.ZCClientTask
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.page.model.RelatedElementRefreshData
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.util.ZMLException
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ZMLPageViewModel(
    applicationInstance: Application
) : PageBaseViewModel(applicationInstance) {

    /**
     * Holds the parsed page. Element refreshes update this same page object in place rather than
     * posting a new one.
     */
    val zmlPage = MutableLiveData<ZMLPage?>()
    val customFunctionEvent = MutableLiveData<ViewModelEvent<ZCCustomFunctionResponse>>()
    /**
     * Posts which elements were refreshed and whether parsing their new data failed.
     */
    val releatedElementRefreshEvent = MutableLiveData<ViewModelEvent<RelatedElementRefreshData>>()

    /**
     * Must be called before any fetch or function call, since each one passes zcComponent to
     * ZOHOCreatorPageUtil.
     */
    internal fun setPageComponent(zcComponent: ZCComponent) {
        this.zcComponent = zcComponent
    }

    fun fetchZMLPage(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val parsedZMLPage = executeAsync(applicationInstance, asyncProperties) {
                val pageResponse = ZOHOCreatorPageUtil.getZMLStringForPage(zcComponent, false)
                val page = try {
                    ZMLParser.getZMLPage(pageResponse)
                } catch (e: ZMLException) {
                    // The server may answer with a JSON error object instead of ZML
                    if (pageResponse.startsWith("{")) {
                        try {
                            val pageResponseJO = JSONObject(pageResponse)
                            // A JSON body with either key is treated as a server error message.
                            if (pageResponseJO.has("message") || pageResponseJO.has("description")) {
                                // The description is preferred. For
                                // {"message":"A","description":"B"} the message is "B". A blank
                                // description does not fall back to message, so the generic error
                                // below is thrown instead.
                                val exceptionMsg = if (pageResponseJO.has("description")) {
                                    pageResponseJO.optString("description", "")
                                } else {
                                    pageResponseJO.optString("message", "")
                                }
                                if (exceptionMsg.isNullOrBlank().not()) {
                                    // This ZCException is not caught by the JSONException handler
                                    // below, so it escapes with code 5 and the server's own text.
                                    throw ZCException(exceptionMsg, 5, "Unable to parse page response")
                                }
                            }
                        } catch (e1: JSONException) {
                            // Malformed JSON is only logged, so control falls through to the
                            // generic parse error.
                            e1.printStackTrace()
                        }
                    }
                    // Reached when the body is not JSON or carries no usable message. It uses a
                    // localized generic text, code 2, and the parser's detail.
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "\nUnable to parse ZML response\n" + e.exceptionMessage);
                }
                val externalDataElementIds = page.externalDataElementIds
                // Display data is requested only when the page has external-data elements, which
                // saves a second request for plain pages.
                if (externalDataElementIds.isNotEmpty()) {
                    ZMLParser.parseAndSetExternalData(page.externalDataElements, ZOHOCreatorPageUtil.getDisplayDataForPage(zcComponent, externalDataElementIds))
                }
                // Replaced on each successful load before the page is posted, so later action
                // handling sees the current page's tasks.
                zcClientTask = JSONParserKt.parseZMLPageClientTasks(page.clientTaskString)
                page
            }
            if (parsedZMLPage != null) {
                zmlPage.postValue(parsedZMLPage)
            }
        }
    }

    var zcClientTask: ZCClientTask? = null
    fun executeCustomFunction(
        action: PageAction,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            val response = executeAsync(applicationInstance, asyncProperties) {
                // The "config" entry of the action's parameters is passed along with the element
                // ID and arguments.
                val actionParams = action.paramsMap
                ZOHOCreatorPageUtil.executePageFunction(
                    zcComponent,
                    action.elementID,
                    action.functionArgs,
                    actionParams.get("config")
                )
            }
            if (response != null) {
                customFunctionEvent.postValue(ViewModelEvent(response))
            }
        }
    }

    fun fetchUpdatedDataForRelatedElements(relatedElements: List<RelatedElement>, asyncProperties: AsyncProperties) {
        // Read on the calling thread. If no page has been loaded yet, the call does nothing.
        val page = zmlPage.value
        if(page != null) {
            viewModelScope.launch {
                val refreshData = executeAsync(applicationInstance, asyncProperties) {
                    val size = relatedElements.size
                    // The IDs keep the order of relatedElements, so index i names
                    // relatedElements[i].
                    val elementIds = Array(size) { "" }
                    elementIds.fill("")
                    for (index in relatedElements.indices) {
                        elementIds[index] = relatedElements[index].id
                    }
                    val updatedDataJsonString = ZOHOCreatorPageUtil.getUpdatedZMLForElements(zcComponent, elementIds)
                    try {
                        // The page is updated in place. A ZMLException does not fail the request:
                        // the event is still posted with the failure flag set to true.
                        ZMLParser.parseUpdatedZMLForElements(page, updatedDataJsonString, relatedElements)
                        RelatedElementRefreshData(page, relatedElements, false)
                    } catch (e: ZMLException) {
                        e.printStackTrace()
                        RelatedElementRefreshData(page, relatedElements, true)
                    }
                }
                if (refreshData != null) {
                    releatedElementRefreshEvent.postValue(ViewModelEvent(refreshData))
                }
            }
        }
    }

}
