/*
 * Appends each text to the StringBuilder held in the reference, read on every call; any other
 * element type fails the cast.
 */
package com.zoho.creator.framework.network

import kotlin.jvm.internal.Ref

internal class PostUrlResponseAppender(
    private val responseBuffer: Ref.ObjectRef<*>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        (responseBuffer.element as StringBuilder).append(text)
    }
}
