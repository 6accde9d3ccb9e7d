/*
 * Contract for caching applications per workspace, tagged with a mobile app type and a refresh
 * time, and for reading them back or checking whether any exist.
 */
package com.zoho.creator.framework.databases.user.daos

import com.zoho.creator.framework.model.ZCApplication

interface ZCAppTable {
   companion object

   fun insertApplicationList(
      workSpaceId: String?, appList: MutableList<ZCApplication>, mobileAppType: Int,
      updatedTime: Long
   )

   fun getAllApplicationList(workSpaceId: String?): MutableList<ZCApplication>

   fun isApplicationExistsForMobileAppType(mobileAppType: Int): Boolean
}
