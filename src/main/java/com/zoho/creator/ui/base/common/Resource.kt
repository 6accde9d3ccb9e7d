/*
 * Wraps an asynchronous result as loading, success or error, each tagged with its AsyncProperties.
 * Callers must use the companion factories because the constructor is private.
 */
package com.zoho.creator.ui.base.common

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.AsyncProperties

class Resource<T> private constructor(
    val status: ResourceStatus,
    val data: T?,
    val zcException: ZCException?,
    val asyncProperties: AsyncProperties
) {

    companion object {

        fun <T> success(data: T?, asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.SUCCESS, data, null, asyncProperties)
        }

        fun <T> failure(
            zcException: ZCException,
            asyncProperties: AsyncProperties
        ): Resource<T> {
            // Error results always carry null data, while success may also hold null data.
            return Resource(ResourceStatus.ERROR, null, zcException, asyncProperties)
        }

        fun <T> loading(asyncProperties: AsyncProperties): Resource<T> {
            return Resource(ResourceStatus.LOADING, null, null, asyncProperties)
        }
    }
}
