/*
 * Appends each text passed to it to the response buffer it was given.
 */
package com.zoho.creator.framework.network

internal class UploadFileResponseAppender(
    private val responseBuffer: StringBuilder,
) : (String) -> Unit {
    override fun invoke(text: String) {
        responseBuffer.append(text)
    }
}
