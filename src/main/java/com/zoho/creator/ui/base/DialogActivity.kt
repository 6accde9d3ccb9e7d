package com.zoho.creator.ui.base

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.model.components.report.ZCRecordValue

/**
 * Shows a record value in a dialog over the screen that opened it, e.g. an external field's value
 * from a record summary (ISFROMRECORDSUMMARY). The value comes as the user object "choiceValue";
 * the activity closes with the dialog.
 */
class DialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recordValue = ZCBaseUtil.getUserObject("choiceValue") as? ZCRecordValue
        if (recordValue == null || !intent.getBooleanExtra("ISFROMRECORDSUMMARY", false)) {
            finish()
            return
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle(recordValue.field?.displayName)
            .setMessage(Html.fromHtml(recordValue.displayValue ?: ""))
            .setNeutralButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create()
        dialog.setOnDismissListener { finish() }
        dialog.show()
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
