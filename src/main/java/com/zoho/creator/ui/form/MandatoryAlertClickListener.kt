/*
 * Responds to a tap on a video field's layout. It first clears a visible mandatory-field alert,
 * and for subform fields it also stores the field's UI object and subform record under keys made
 * from the field name. If the field allows gallery picks, it shows a dialog offering upload or
 * record, and the chosen item goes to VideoOptionItemClickListener. Otherwise it starts the camera
 * directly to capture a video. All state is read from and written to the wrapping
 * ZCFieldlLayoutAndroid held in outer.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Holds the owning field layout and the mandatory-alert view that a tap may hide.
 */
class MandatoryAlertClickListener(
    internal val outer: ZCFieldlLayoutAndroid,
    private val mandatoryAlertView: LinearLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Focus is requested first, so the steps below run with this field focused.
        outer.requestFocus()
        // A tap while the alert is showing dismisses it. For subform fields the record value's
        // error flag and message are also reset, so the error does not stay on the row after the
        // alert is gone.
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            mandatoryAlertView.visibility = View.GONE
            if (outer. zcField.isSubformField) {
                outer.recValue!!.setErrorOccured(false)
                outer.recValue!!.setErrorMessage("")
            }
        }

        if (outer. zcField.isSubformField) {
            // Both keys end with the field name, so each video field in a subform has its own
            // stored objects and two fields do not overwrite each other.
            ZCBaseUtil.setUserObject(
                "VIDEO_FIELD_UI_OBJECT" + outer. zcField.getFieldName(), outer
            )

            ZCBaseUtil.setUserObject(
                "VIDEO_FIELD_SUBFORM_RECORD_OBJECT" + outer. zcField.getFieldName(), outer.subFormRecord
            )
        }

        if (outer. zcField.isAllowFromGallery) {
            // dialog for videoview

            val alertDialogBuilder = AlertDialog.Builder(outer.mActivity!!)
            val layoutInflater = outer.mActivity!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Inflated with a null parent because the dialog builder supplies the root through
            // setView.
            val alertView = layoutInflater.inflate(R.layout.alert_dialog_listview, null)
            alertDialogBuilder.setView(alertView)
            // description type 1 shows the field description above the options
            if(outer.zcField.descriptiontype == 1){
                val tooltipMessage : TextView = alertView.findViewById<View>(R.id.ToolTipMessage) as ZCCustomTextView
                tooltipMessage.visibility = View.VISIBLE
                tooltipMessage.text = outer.zcField.descriptionMessage
            }
            val listView = alertView.findViewById<View>(R.id.alertDialogListview) as ListView
            // The list always has two entries in this order: upload, then record.
            val valueAndIconList = ArrayList<ValueAndIconPair>()

            var menuItemValue = outer.resources.getString(R.string.form_label_uploadvideo)
            var menuItemIconValue = outer.resources.getString(R.string.icon_Upload)
            valueAndIconList.add(ValueAndIconPair(menuItemValue, menuItemIconValue))

            menuItemValue = outer.resources.getString(R.string.form_label_recordvideo)
            menuItemIconValue = outer.resources.getString(R.string.icon_Video)
            valueAndIconList.add(ValueAndIconPair(menuItemValue, menuItemIconValue))

            val menuListAdapter = AlertDialogListviewAdapter(
                outer.mActivity!!,
                valueAndIconList
            )
            listView.adapter = menuListAdapter
            alertDialogBuilder.setNegativeButton(
                outer.resources.getString(R.string.ui_label_cancel),
                null
            )
            alertDialogBuilder.create()
            // show() returns the dialog it displays. Its negative button exists only after this
            // call, which is why the styling below comes afterwards.
            val alertDialog = alertDialogBuilder.show()
            // The theme colour is applied to Cancel only when a current application is set;
            // otherwise the default colour stays.
            if (ZOHOCreator.currentApplication != null) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ZCBaseUtil.getThemeColor(outer.context as Activity))
            }
            ZCBaseUtil.customizeTextInAlertDialog(
                alertDialog,
                outer.context as Activity
            )
            // The item listener is attached after show() and gets the dialog, so it can close it
            // once an option is picked.
            listView.onItemClickListener =
                VideoOptionItemClickListener(this, alertDialog)

        } else {
            // Direct capture runs only when no file path is stored yet and no video compression is
            // running; otherwise the tap does nothing more.
            if (outer. recValue!!.filePath.length == 0 && !outer.fragment.isVideoCompressionRunning
            ) {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                // The field's duration becomes the camera's recording limit.
                intent.putExtra(
                    MediaStore.EXTRA_DURATION_LIMIT, outer. zcField.duration
                )

                // Request code 30 is the same one passed to startActivityForResult below.
                outer.fragment.storeCameraDetails(intent, 30)
                // A null result means no installed app can capture video, so the no-actions
                // message is shown instead.
                if (intent.resolveActivity(outer.mActivity!!.packageManager)
                    != null
                ) {
                    ZCBaseUtil.setUserObject(
                        "VIDEO_FIELD_RECORD_VALUE_OBJ",
                        outer. recValue
                    )
                    outer.fragment.storeCameraDetails(intent, 30)
                    if (outer.context.packageManager.queryIntentActivities(intent, 0).size > 0
                    ) {
                        // The capture activity starts only when checkAppPermission returns true;
                        // on false nothing is launched here.
                        if (AppPermissionsUtil.checkAppPermission(
                                outer.mActivity,
                                outer.fragment, 100,
                                44,
                                true
                            )
                        ) {
                            outer.fragment.startActivityForResult(intent, 30)
                        }
                    } else {
                        ZCBaseUtil.showAlertDialog(
                            outer.mActivity,
                            outer.resources
                                .getString(R.string.form_message_noactionstoperform),
                            ""
                        )
                    }
                } else {
                    ZCBaseUtil.showAlertDialog(
                        outer.mActivity,
                        outer.resources
                            .getString(R.string.form_message_noactionstoperform),
                        ""
                    )
                }
            }
        }
    }

}
