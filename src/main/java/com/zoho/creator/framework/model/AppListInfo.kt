/*
 * Pairs an optional default workspace with an optional application list.
 */
package com.zoho.creator.framework.model

class AppListInfo(
    val defaultWorkSpace: ZCWorkSpace?,
    val appList: List<ZCApplication>?
)
