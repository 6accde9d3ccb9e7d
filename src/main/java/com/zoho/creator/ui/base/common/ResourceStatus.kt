/*
 * Three states of a resource load: succeeded, failed, or still loading.
 */
package com.zoho.creator.ui.base.common

enum class ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
