/*
 * Shows each page of an open PdfRenderer as one image row in a RecyclerView. Binding a row opens
 * the page at that position and renders it into a white bitmap sized from the screen. It then sets
 * that bitmap on the row's ImageView and closes the page. A bitmap already shown by a recycled row
 * is reused, not allocated again.
 */
package com.zoho.creator.customviews.filepreview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.library.R

internal class PdfPreviewAdapter(
    private val context: Context,
    private val pdfRenderer: PdfRenderer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val deviceScale = context.resources.displayMetrics.density
    /**
     * The target bitmap size is a share of the screen: a 1080x1920 screen gives 1031x1612 pixels.
     */
    private val newPageWidth = (context.resources.displayMetrics.widthPixels * 0.955).toInt()
    private val newPageHeight = (context.resources.displayMetrics.heightPixels * 0.84f).toInt()

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.list_item_imageview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zc_library_pdf_preview_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = pdfRenderer.pageCount

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val currentPage = pdfRenderer.openPage(position)
        val destination = createBitmapIfRequired(holder.imageView, currentPage)
        currentPage.render(destination, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        holder.imageView.setImageBitmap(destination)
        // The first page gets 8dp above and below, and later pages get only 8dp below, so pages
        // sit 8dp apart. At density 2.75 that is 22 pixels.
        if (position == 0) {
            holder.itemView.setPadding(0, (8f * deviceScale).toInt(), 0, (8f * deviceScale).toInt())
        } else {
            holder.itemView.setPadding(
                0,
                0,
                0,
                (8 * deviceScale).toInt()
            )
        }
        // PdfRenderer lets only one page be open at a time, so the next bind needs this page
        // closed first.
        currentPage.close()
    }

    // Reuses the bitmap already shown by the view when there is one
    private fun createBitmapIfRequired(imageView: ImageView, @Suppress("UNUSED_PARAMETER") page: PdfRenderer.Page): Bitmap {
        var bitmap: Bitmap? = null
        if (imageView.drawable is BitmapDrawable) {
            bitmap = (imageView.drawable as BitmapDrawable).bitmap
        }
        bitmap = bitmap ?: Bitmap.createBitmap(newPageWidth, newPageHeight, Bitmap.Config.ARGB_8888)
        // Erasing to white clears the previous page from a reused bitmap and gives the new page a
        // white backdrop.
        bitmap?.eraseColor(Color.WHITE)
        return bitmap!!
    }
}
