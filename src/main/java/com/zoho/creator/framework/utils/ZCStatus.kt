/*
 * Turns an exception into a ZCStatusCode. A null exception yields the caller's default, any
 * exception that is not a ZCException yields ERROR_OCCURRED, and a ZCException is mapped by its
 * numeric type.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException

class ZCStatus {
    companion object {
        fun getStatusCode(e: Exception?, defaultValue: ZCStatusCode): ZCStatusCode {
            var errorCode = defaultValue
            if (e != null) {
                if (e is ZCException) {
                    // Maps ZCException type codes to status codes
                    errorCode = when {
                        e.type == 2 || e.type == 5 -> {
                            ZCStatusCode.API_ERROR
                        }
                        e.type == 10 -> {
                            ZCStatusCode.INVALID_TOKEN
                        }
                        e.type == 1 -> {
                            ZCStatusCode.NETWORK_ERROR
                        }
                        e.type == 8 -> {
                            ZCStatusCode.PARAM_ERROR
                        }
                        e.type == 7 -> {
                            ZCStatusCode.PARAM_ERROR
                        }
                        (e.type == 16 || e.type == 14) -> {
                            ZCStatusCode.INTERNAL_ERROR
                        }
                        else -> {
                            ZCStatusCode.UNKNOWN
                        }
                    }
                } else {
                    errorCode = ZCStatusCode.ERROR_OCCURRED
                }
            }
            return errorCode
        }
    }
}
