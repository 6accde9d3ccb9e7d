package com.zoho.creator.ui.base

/**
 * What an export URL asks of a component's print helper: the action ("print", "pdf", "csv",
 * "xls"), the file name and page settings, the window the result belongs to, and whether a form
 * reloads after printing.
 */
class PrintPDFActionParams(
    val action: String?,
    val filename: String?,
    val orientation: String?,
    val pdfSize: String?,
    val windowType: String?,
    val isReloadFormAfterPrint: Boolean
)
