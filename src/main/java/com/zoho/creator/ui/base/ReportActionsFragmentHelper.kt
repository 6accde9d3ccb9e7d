package com.zoho.creator.ui.base

/**
 * Handed by a report to the bulk edit screen of the host project (UIProjectHelper.getBulkEditFragment).
 */
interface ReportActionsFragmentHelper
