/*
 * Names the two API versions the framework tells apart: V1, V2.
 */
package com.zoho.creator.framework.utils

enum class APIVersion {
    V1, V2
}
