/*
 * Widget element model that carries only the widget's URL.
 */
package com.zoho.creator.zml.android.model

class PageWidget : PageElement(14) {
    var widgetUrl: String = ""
}
