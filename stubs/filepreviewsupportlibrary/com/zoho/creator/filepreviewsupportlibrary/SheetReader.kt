// Part of the stand-in for the optional file preview support library (see ExternalLibraryPreviewUtil).
package com.zoho.creator.filepreviewsupportlibrary

import android.util.Xml

import org.xmlpull.v1.XmlPullParser

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Reads the cells of the first sheet of a csv, tsv, xlsx or ods file as rows of text. A format
 * it can't read (e.g. the binary xls) gives an IOException.
 */
internal object SheetReader {

    private const val RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships"
    private const val TABLE_NS = "urn:oasis:names:tc:opendocument:xmlns:table:1.0"
    private const val TEXT_NS = "urn:oasis:names:tc:opendocument:xmlns:text:1.0"

    fun read(file: File): List<List<String>> {
        return when (file.extension.lowercase()) {
            "csv" -> readDelimited(file.readText(), ',')
            "tsv" -> readDelimited(file.readText(), '\t')
            "xlsx" -> ZipFile(file).use { readXlsx(it) }
            "ods" -> ZipFile(file).use { readOds(it) }
            else -> throw IOException("Unsupported sheet format: ${file.name}")
        }
    }

    /**
     * Delimited text with double quotes around cells that hold the delimiter, quotes (doubled)
     * or line breaks.
     */
    private fun readDelimited(text: String, delimiter: Char): List<List<String>> {
        val rows = ArrayList<List<String>>()
        var row = ArrayList<String>()
        val cell = StringBuilder()
        var quoted = false
        var index = 0
        while (index < text.length) {
            val char = text[index]
            if (quoted) {
                if (char == '"' && index + 1 < text.length && text[index + 1] == '"') {
                    cell.append('"')
                    index++
                } else if (char == '"') {
                    quoted = false
                } else {
                    cell.append(char)
                }
            } else if (char == '"') {
                quoted = true
            } else if (char == delimiter) {
                row.add(cell.toString())
                cell.setLength(0)
            } else if (char == '\n') {
                row.add(cell.toString())
                cell.setLength(0)
                rows.add(row)
                row = ArrayList()
            } else if (char != '\r') {
                cell.append(char)
            }
            index++
        }
        if (cell.isNotEmpty() || row.isNotEmpty()) {
            row.add(cell.toString())
            rows.add(row)
        }
        return rows
    }

    private fun newParser(zipFile: ZipFile, entryName: String): XmlPullParser? {
        val entry = zipFile.getEntry(entryName) ?: return null
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(zipFile.getInputStream(entry), "UTF-8")
        return parser
    }

    private fun readXlsx(zipFile: ZipFile): List<List<String>> {
        val sharedStrings = ArrayList<String>()
        newParser(zipFile, "xl/sharedStrings.xml")?.let { parser ->
            val text = StringBuilder()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "si") {
                    text.setLength(0)
                } else if (parser.eventType == XmlPullParser.START_TAG && parser.name == "t") {
                    text.append(parser.nextText())
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "si") {
                    sharedStrings.add(text.toString())
                }
            }
        }
        val sheetParser = newParser(zipFile, firstXlsxSheetPath(zipFile))
            ?: throw IOException("The workbook has no sheet")
        val rows = ArrayList<ArrayList<String>>()
        var rowIndex = -1
        var columnIndex = 0
        var cellType: String? = null
        var cellText: String? = null
        while (sheetParser.next() != XmlPullParser.END_DOCUMENT) {
            val event = sheetParser.eventType
            if (event == XmlPullParser.START_TAG) {
                when (sheetParser.name) {
                    "row" -> {
                        // Rows and cells name their place ("r", e.g. 3 and "C3"): empty ones are left out.
                        rowIndex = sheetParser.getAttributeValue(null, "r")?.toIntOrNull()?.minus(1) ?: (rowIndex + 1)
                        columnIndex = 0
                        while (rows.size <= rowIndex) {
                            rows.add(ArrayList())
                        }
                    }
                    "c" -> {
                        columnIndex = sheetParser.getAttributeValue(null, "r")?.let { columnOf(it) } ?: columnIndex
                        cellType = sheetParser.getAttributeValue(null, "t")
                        cellText = null
                    }
                    "v" -> cellText = sheetParser.nextText()
                    "t" -> cellText = (cellText ?: "") + sheetParser.nextText()
                }
            } else if (event == XmlPullParser.END_TAG && sheetParser.name == "c") {
                val value = when (cellType) {
                    "s" -> cellText?.toIntOrNull()?.let { sharedStrings.getOrNull(it) }
                    "b" -> if (cellText == "1") "TRUE" else "FALSE"
                    else -> cellText
                }
                val row = rows[rowIndex]
                while (row.size <= columnIndex) {
                    row.add("")
                }
                row[columnIndex] = value ?: ""
                columnIndex++
            }
        }
        return rows
    }

    /**
     * The part of the first sheet listed in the workbook, found through the workbook's
     * relationships.
     */
    private fun firstXlsxSheetPath(zipFile: ZipFile): String {
        var relationId: String? = null
        newParser(zipFile, "xl/workbook.xml")?.let { parser ->
            while (relationId == null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "sheet") {
                    relationId = parser.getAttributeValue(RELATIONSHIPS_NS, "id")
                }
            }
        }
        newParser(zipFile, "xl/_rels/workbook.xml.rels")?.let { parser ->
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Relationship"
                    && parser.getAttributeValue(null, "Id") == relationId
                ) {
                    val target = parser.getAttributeValue(null, "Target")
                    return if (target.startsWith("/")) target.substring(1) else "xl/$target"
                }
            }
        }
        return "xl/worksheets/sheet1.xml"
    }

    /**
     * The 0-based column of a cell reference: "A1" gives 0, "AB7" gives 27.
     */
    private fun columnOf(reference: String): Int {
        var column = 0
        for (char in reference) {
            if (!char.isLetter()) {
                break
            }
            column = column * 26 + (char.uppercaseChar() - 'A' + 1)
        }
        return column - 1
    }

    private fun readOds(zipFile: ZipFile): List<List<String>> {
        val parser = newParser(zipFile, "content.xml") ?: throw IOException("No content in the file")
        val rows = ArrayList<List<String>>()
        var row = ArrayList<String>()
        val cellText = StringBuilder()
        var inCell = false
        var paragraphCount = 0
        var paragraphDepth = 0
        var cellRepeat = 1
        var rowRepeat = 1
        // Empty rows and cells are only kept when something follows them: a sheet's trailing
        // empty area is often "repeated" a million times.
        var pendingEmptyRows = 0
        var pendingEmptyCells = 0
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            val event = parser.eventType
            if (event == XmlPullParser.START_TAG) {
                when {
                    parser.namespace == TABLE_NS && parser.name == "table-row" -> {
                        row = ArrayList()
                        pendingEmptyCells = 0
                        rowRepeat = parser.getAttributeValue(TABLE_NS, "number-rows-repeated")?.toIntOrNull() ?: 1
                    }
                    parser.namespace == TABLE_NS && (parser.name == "table-cell" || parser.name == "covered-table-cell") -> {
                        inCell = true
                        paragraphCount = 0
                        cellText.setLength(0)
                        cellRepeat = parser.getAttributeValue(TABLE_NS, "number-columns-repeated")?.toIntOrNull() ?: 1
                    }
                    inCell && parser.namespace == TEXT_NS && parser.name == "p" -> {
                        if (paragraphCount++ > 0) {
                            cellText.append('\n')
                        }
                        paragraphDepth++
                    }
                    inCell && parser.namespace == TEXT_NS && parser.name == "s" -> {
                        val spaces = parser.getAttributeValue(TEXT_NS, "c")?.toIntOrNull() ?: 1
                        repeat(spaces) { cellText.append(' ') }
                    }
                }
            } else if (event == XmlPullParser.TEXT && paragraphDepth > 0) {
                cellText.append(parser.text)
            } else if (event == XmlPullParser.END_TAG && parser.namespace == TEXT_NS && parser.name == "p") {
                paragraphDepth--
            } else if (event == XmlPullParser.END_TAG && parser.namespace == TABLE_NS) {
                when (parser.name) {
                    "table-cell", "covered-table-cell" -> {
                        inCell = false
                        if (cellText.isEmpty()) {
                            pendingEmptyCells += cellRepeat
                        } else {
                            repeat(pendingEmptyCells) { row.add("") }
                            pendingEmptyCells = 0
                            repeat(cellRepeat) { row.add(cellText.toString()) }
                        }
                    }
                    "table-row" -> {
                        if (row.isEmpty()) {
                            pendingEmptyRows += rowRepeat
                        } else {
                            repeat(pendingEmptyRows) { rows.add(emptyList()) }
                            pendingEmptyRows = 0
                            repeat(rowRepeat) { rows.add(row) }
                        }
                    }
                    // Only the first sheet is shown.
                    "table" -> return rows
                }
            }
        }
        return rows
    }
}
