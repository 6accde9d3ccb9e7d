/*
 * Holds a ZML page, its related elements and an error flag; as a data class, equality compares all
 * three.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage

data class RelatedElementRefreshData(val zmlPage: ZMLPage, val relatedElements: List<RelatedElement>, val isErrorOccurred: Boolean)
