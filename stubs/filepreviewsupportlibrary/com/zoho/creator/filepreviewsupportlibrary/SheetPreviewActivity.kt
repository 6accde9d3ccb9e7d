// Part of the stand-in for the optional file preview support library (see ExternalLibraryPreviewUtil).
package com.zoho.creator.filepreviewsupportlibrary

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.io.File

/**
 * Shows the cells of the first sheet of a spreadsheet file as a grid that scrolls both ways.
 * The file is read off the main thread.
 */
class SheetPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val file = File(intent.getStringExtra(EXTRA_FILE_PATH) ?: "")
        title = file.name
        val messageView = TextView(this)
        messageView.text = "Loading..."
        setContentView(messageView)
        Thread {
            val rows = try {
                SheetReader.read(file)
            } catch (e: Exception) {
                null
            }
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                if (rows == null) {
                    messageView.text = "The file ${file.name} can't be shown."
                } else {
                    setContentView(createGrid(rows))
                }
            }
        }.start()
    }

    private fun createGrid(rows: List<List<String>>): ScrollView {
        val density = resources.displayMetrics.density
        val padding = (8 * density).toInt()
        val columnCount = rows.maxOfOrNull { it.size } ?: 0
        val table = TableLayout(this)
        // The table's colour shows through the 1 px gaps between cells as grid lines.
        table.setBackgroundColor(Color.LTGRAY)
        table.setPadding(1, 1, 0, 0)
        for (row in rows) {
            val tableRow = TableRow(this)
            for (column in 0 until columnCount) {
                val cell = TextView(this)
                cell.text = row.getOrNull(column) ?: ""
                cell.setBackgroundColor(Color.WHITE)
                cell.setTextColor(Color.BLACK)
                cell.setPadding(padding, padding / 2, padding, padding / 2)
                val params = TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                params.setMargins(0, 0, 1, 1)
                tableRow.addView(cell, params)
            }
            table.addView(tableRow)
        }
        val horizontalScrollView = HorizontalScrollView(this)
        horizontalScrollView.addView(table)
        val scrollView = ScrollView(this)
        scrollView.addView(horizontalScrollView)
        return scrollView
    }

    companion object {
        const val EXTRA_FILE_PATH = "SHEET_FILE_PATH"
    }
}
