package com.zoho.creator.zml.android.util

/**
 * A ZML string that can't be read as a page or as its elements.
 */
class ZMLException(val exceptionMessage: String?) : Exception(exceptionMessage)
