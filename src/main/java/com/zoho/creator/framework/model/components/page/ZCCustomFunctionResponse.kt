/*
 * A mutable holder for the messages and open-URL settings returned by a custom function call, with
 * every text value starting as an empty string.
 */
package com.zoho.creator.framework.model.components.page

class ZCCustomFunctionResponse {
    var infoMsg: String=""
    var successMessage: String =""
    fun setFuntionReturnValue(string: String): Unit{

    }
    var openUrlValue: String =""
    var openUrlWindowType : String =""
    /**
     * Only code in the same module can assign this; other code can only read it.
     */
    var openUrlIframeName : String =""
        internal set
}
