/*
 * Appends each piece of text it gets to the caller's buffer, unseparated.
 */
package com.zoho.creator.framework.network

internal class PostUrlLineHandler(
    private val responseBuffer: StringBuilder,
) : (String) -> Unit {
    override fun invoke(text: String) {
        responseBuffer.append(text)
    }
}
