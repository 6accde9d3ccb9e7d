/*
 * Holds a comment's raw text, plus a display form and mentioned users, both null until set.
 */
package com.zoho.creator.framework.model.conversation

class ZCCommentContent(val value: String) {

    var displayValue: CharSequence? = null
    var mentions: List<ZCCommentMention>? = null

}
