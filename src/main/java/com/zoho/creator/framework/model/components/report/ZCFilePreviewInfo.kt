/*
 * Holds a file's preview status, size text and id as plain values.
 */
package com.zoho.creator.framework.model.components.report

data class ZCFilePreviewInfo(val previewStatus: Int, val fileSize: String, val fileId: String)
