/*
 * Holds the list of open-URL actions that a client task carries out.
 */
package com.zoho.creator.framework.model.components.page

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ZCClientTask(val openUrls: List<ZCOpenUrl>) {
    constructor(openUrls : List<ZCOpenUrl>, openNotify : List<String>?) : this(openUrls)

}
