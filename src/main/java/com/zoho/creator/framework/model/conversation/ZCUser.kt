package com.zoho.creator.framework.model.conversation

/**
 * A user who writes a comment or is mentioned in one. A mention goes to the server as
 * "@{userId}".
 */
class ZCUser(private val userId: String, private val displayName: String, private val emailId: String) {

    fun getUserId(): String {
        return userId
    }

    fun getDisplayName(): String {
        return displayName
    }

    fun getEmailId(): String {
        return emailId
    }
}
