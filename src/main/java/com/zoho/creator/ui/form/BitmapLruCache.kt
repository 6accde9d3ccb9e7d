/*
 * Keeps bitmaps under string keys with least-recently-used eviction, weighing each entry in
 * kilobytes against maxSize1.
 */
package com.zoho.creator.ui.form

import android.graphics.Bitmap
import androidx.collection.LruCache

internal class BitmapLruCache(maxSize:Int, maxSize1: Int) : LruCache<String,Bitmap>(maxSize1) {

    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount / 1024;
    }

}
