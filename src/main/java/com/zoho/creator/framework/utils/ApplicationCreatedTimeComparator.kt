package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication

object ApplicationCreatedTimeComparator : Comparator<ZCApplication> {
    override fun compare(app1: ZCApplication, app2: ZCApplication): Int {
        // Null on either side returns 0, which also keeps the !! below from throwing.
        return if (app1.createdTime != null && app2.createdTime != null) {
            app1.createdTime!!.compareTo(app2.createdTime!!)
        } else
            0
    }
}
