/*
 * Names seven status kinds, from API and network errors to UNKNOWN.
 */
package com.zoho.creator.framework.utils

enum class ZCStatusCode {
    API_ERROR,
    ERROR_OCCURRED,
    INTERNAL_ERROR,
    INVALID_TOKEN,
    NETWORK_ERROR,
    PARAM_ERROR,
    UNKNOWN
}
