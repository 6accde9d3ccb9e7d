/*
 * A page component whose content is a fixed HTML string. It passes -1 as the last argument to the
 * base component constructor.
 */
package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

class ZCHtmlView(appOwner: String, appLinkName: String, type: ZCComponentType,
                 componentName: String, componentLinkName: String,val htmlContent : String) : ZCComponent(appOwner, appLinkName, type, componentName, componentLinkName,-1) {

}
