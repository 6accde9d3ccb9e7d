package com.zoho.creator.ui.report.base;

/**
 * A pool of bitmaps for the record list's images; ZCViewUtil creates one when it loads.
 */
public class CustomBitmapPool {
}
