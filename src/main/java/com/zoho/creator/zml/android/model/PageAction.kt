/*
 * Describes one page action. Its type is fixed at construction, while its parameters, target
 * element, content, arguments and confirmation texts are mutable. Execution after confirmation is
 * off by default.
 */
package com.zoho.creator.zml.android.model

class PageAction(val actionType: Int=200) {

    var paramsMap: HashMap<String, String> = hashMapOf()
    var elementID:String = ""
    var contentString: String? = null
    var functionArgs: String? = null
    var confirmationMessage: String? = null
    var confirmButtonText: String? = null
    var cancelButtonText: String? = null
    var isExecuteAfterConfirmation: Boolean = false

}
