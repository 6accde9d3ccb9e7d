/*
 * Pairs a parsed Jsoup pivot view element with the owner, app and component link names and type it
 * belongs to.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.framework.model.components.ZCComponentType
import org.jsoup.nodes.Element

class PivotElementData(val pivotViewElement: Element, val appOwnerName: String, val appLinkName: String, val compLinkName: String, val compType: ZCComponentType)
