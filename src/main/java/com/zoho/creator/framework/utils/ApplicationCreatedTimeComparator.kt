package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication

object ApplicationCreatedTimeComparator : Comparator<ZCApplication> {
    override fun compare(app1: ZCApplication, app2: ZCApplication): Int {
        // Applications without a created time sort after those with one; the null checks also keep the !! below from throwing.
        return if (app1.createdTime != null && app2.createdTime != null) {
            app1.createdTime!!.compareTo(app2.createdTime!!)
        } else if (app1.createdTime == null && app2.createdTime == null)
            0
        else if (app1.createdTime == null)
            1
        else
            -1
    }
}
