/*
 * Marks a mentioned user within comment text by character offset and length.
 */
package com.zoho.creator.framework.model.conversation

class ZCCommentMention(val user: ZCUser, val offset: Int, val length: Int) {

}
