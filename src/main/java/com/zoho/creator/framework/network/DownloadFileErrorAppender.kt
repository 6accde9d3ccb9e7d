/*
 * Appends each text passed to it to the error buffer it was given.
 */
package com.zoho.creator.framework.network

internal class DownloadFileErrorAppender(
    private val errorBuffer: StringBuilder,
) : (String) -> Unit {
    override fun invoke(text: String) {
        errorBuffer.append(text)
    }
}
