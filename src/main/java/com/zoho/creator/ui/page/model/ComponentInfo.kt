/*
 * Holds the owner, app and component link names that identify one page component, with optional
 * query parameters and HTML tag.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag

/**
 * componentType and recSummaryId are var, so they can be set after construction; recSummaryId
 * starts as null.
 */
class ComponentInfo(val appOwnerName: String, val appLinkName: String, val componentLinkName: String, val queryParams: String?,
                    var componentType: ZCComponentType?, val zcHtmlTag: ZCHtmlTag?, editRecQueryParams: String, var recSummaryId: String? = null)
