/*
 * Handles a tap on an image form field: it hides any mandatory-field warning, then either starts
 * the in-app camera right away or shows a dialog of options (take photo, upload from gallery,
 * enter a link) built from the field's settings and its ZCUserInput. Each capture or pick path
 * first records the field's record value on the fragment or in ZCBaseUtil. It then stores the
 * intent and request code on the fragment. It starts the activity only when
 * AppPermissionsUtil.checkAppPermission returns true. Results come back through the fragment under
 * request codes 24, 6 or 5; nothing here reads them.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.camera.CameraUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The link option shows imageLinkLayout, hides fieldValueBeforeSelectLayout with the alpha
 * animation set on it, and focuses linkValueEditText. zcUserInput may be null; then the gallery
 * option is never offered, and taking a photo falls back to the system camera app.
 */
internal class ImageFieldClickListener(
    private val fieldLayout: ZCFieldlLayoutAndroid,
    private val mandatoryAlertView: LinearLayout,
    private val zcUserInput: ZCUserInput?,
    private val imageLinkLayout: RelativeLayout,
    private val fieldValueBeforeSelectLayout: RelativeLayout,
    private val alpha: AlphaAnimation,
    private val linkValueEditText: ZCCustomEditText
) : View.OnClickListener {

    /**
     * Field bookkeeping and focus come first, then the branch that starts a camera or shows the
     * dialog; the View argument is not used.
     */
    override fun onClick(v: View?) {
        // For subform fields the whole field layout is stored in ZCBaseUtil under a key ending
        // with the field name, so subform fields with different names get separate entries.
        if (fieldLayout.zcField.isSubformField) {
            ZCBaseUtil.setUserObject(
                "IMAGE_FIELD_UI_OBJECT" + fieldLayout.zcField.fieldName,
                fieldLayout
            )
        }
        // Only an annotatable field whose annotationType is 1 is changed, to 3; any other value,
        // including 3 on a later click, is left as it is.
        if (fieldLayout.zcField.isAnnotate && fieldLayout.zcField.annotationType == 1) {
            fieldLayout.zcField.annotationType = 3
        }
        fieldLayout.requestFocus()
        // The warning is hidden once the user acts on the field. For subform fields the record
        // value's error flag and message are also reset, and recValue must then be non-null or the
        // !! throws.
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            mandatoryAlertView.visibility = View.GONE
            if (fieldLayout.zcField.isSubformField) {
                fieldLayout.recValue!!.errorOccured = false
                fieldLayout.recValue!!.errorMessage = ""
            }
        }

        // Gallery not allowed: open the in-app camera directly without showing the options dialog
        if (fieldLayout.zcField.imageType == 2 && (zcUserInput != null && !zcUserInput.isImageFromGalleryAllowed)) {
            // The record value is stored under both the field name and CAMERA_FIELD, the same pair
            // the take-photo option stores below.
            fieldLayout.fragment.setUserObject(
                fieldLayout.zcField.fieldName,
                fieldLayout.recValue
            )
            fieldLayout.fragment.setUserObject(
                "CAMERA_FIELD",
                fieldLayout.recValue
            )
            // FIELD_ID is always added, and the rest are copied from zcUserInput. On this path
            // IS_IMG_FROM_GALLERY_ALLOWED is always false, because the branch is only entered when
            // gallery images are disallowed.
            val cameraIntent = CameraUtil.getCameraIntent(fieldLayout.mActivity)
            cameraIntent.putExtra("FIELD_ID", fieldLayout.zcField.fieldName)
            if (zcUserInput != null) {
                cameraIntent.putExtra("DEFAULT_CAMERA", zcUserInput.defaultCamera)
                cameraIntent.putExtra(
                    "COMPONENT_DISP_NAME",
                    fieldLayout.zcField.displayName
                )
                cameraIntent.putExtra(
                    "IS_CAMEAR_SWITCHING_ALLOWED",
                    zcUserInput.isCameraSwitchAllowed
                )
                cameraIntent.putExtra(
                    "IS_IMG_FROM_GALLERY_ALLOWED",
                    zcUserInput.isImageFromGalleryAllowed
                )
                cameraIntent.putExtra(
                    "IS_SELF_TIMER_ENABLED",
                    zcUserInput.isTimerEnabled
                )
            }
            // The intent and request code 24 are stored on the fragment before the permission
            // check, so the fragment holds them even when the check returns false and the activity
            // is not started here.
            fieldLayout.fragment.storeCameraDetails(
                cameraIntent,
                24
            )
            if (AppPermissionsUtil.checkAppPermission(
                    fieldLayout.mActivity,
                    fieldLayout.fragment,
                    100,
                    44,
                    true
                )
            ) {
                fieldLayout.fragment.startActivityForResult(
                    cameraIntent,
                    24
                )
            }
        }
        else {
            // Options are added in a fixed order: take photo always, upload only when zcUserInput
            // allows gallery images, link only when imageType is 3. For example, with gallery
            // allowed and imageType 3 there are three rows; with zcUserInput null and imageType 3
            // there are only take photo and link.
            val imageOptionList = ArrayList<ValueAndIconPair>()
            val label_takePhoto =
                fieldLayout.resources.getString(R.string.form_label_takephoto)
            val icon_takePhoto = fieldLayout.resources.getString(R.string.icon_Camera)
            val takePhotoAndIconPair = ValueAndIconPair(label_takePhoto, icon_takePhoto)
            imageOptionList.add(takePhotoAndIconPair)
            if (zcUserInput != null && zcUserInput.isImageFromGalleryAllowed) {
                val label_uploadPhoto =
                    fieldLayout.resources.getString(R.string.form_label_uploadphoto)
                val icon_uploadPhoto =
                    fieldLayout.resources.getString(R.string.icon_Upload)
                val uploadPhotoAndIconPair =
                    ValueAndIconPair(label_uploadPhoto, icon_uploadPhoto)
                imageOptionList.add(uploadPhotoAndIconPair)
            }
            if (fieldLayout.zcField.imageType == 3) {
                val label_link = fieldLayout.resources.getString(R.string.form_urlfield_label_link)
                val icon_link = fieldLayout.resources.getString(R.string.icon_Link)
                val linkAndIconPair = ValueAndIconPair(label_link, icon_link)
                imageOptionList.add(linkAndIconPair)
            }

            // The dialog body is inflated from alert_dialog_listview with no parent and holds the
            // option list and a tooltip view.
            val builder = AlertDialog.Builder(
                fieldLayout.mActivity!!
            )
            val inflater =
                fieldLayout.mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            val alertDialog = inflater!!.inflate(R.layout.alert_dialog_listview, null)
            builder.setView(alertDialog)
            val listView: ListView
            listView = alertDialog.findViewById(R.id.alertDialogListview)
            // Only when descriptiontype is 1 is the field's description shown in the tooltip view;
            // otherwise that view keeps the visibility it has in the layout.
            if (fieldLayout.zcField.descriptiontype == 1) {
                val toolTipView: ZCCustomTextView =
                    alertDialog.findViewById(R.id.ToolTipMessage)
                toolTipView.visibility = View.VISIBLE
                toolTipView.text = fieldLayout.zcField.descriptionMessage
            }
            val adapter = AlertDialogListviewAdapter(fieldLayout.mActivity!!, imageOptionList)
            listView.adapter = adapter
            // The cancel button has no listener, so it only closes the dialog.
            val label_cancel = fieldLayout.resources.getString(R.string.ui_label_cancel)
            builder.setNegativeButton(label_cancel, null)
            builder.create()
            // Button styling needs the shown dialog, so it runs after show(). The negative button
            // is tinted with the theme color only when ZOHOCreator.currentApplication is set.
            val alertDialogView = builder.show()
            if (ZOHOCreator.currentApplication != null) {
                val alertButton = alertDialogView.getButton(AlertDialog.BUTTON_NEGATIVE)
                alertButton.setTextColor(ZCBaseUtil.getThemeColor(fieldLayout.context as Activity))
            }
            ZCBaseUtil.customizeTextInAlertDialog(alertDialogView, fieldLayout.context as Activity)
            // Rows are matched by comparing their label text with the same string resources used
            // to build them, not by position, so the right branch runs whichever optional rows are
            // absent.
            listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The dialog is dismissed after every tap, even when the adapter is missing or
                    // of another type and no branch runs.
                    if (parent.adapter != null) {
                        if (parent.adapter is AlertDialogListviewAdapter) {
                            val obj = parent.adapter.getItem(position) as ValueAndIconPair
                            val selValue = obj.value
                            if (selValue == fieldLayout.mActivity!!.getString(R.string.form_label_uploadphoto)) {
                                // A gallery pick stores the record value only under CAMERA_FIELD.
                                // It uses request code 6 and keeps the same
                                // store-then-check-permission order as the camera paths.
                                fieldLayout.fragment.setUserObject(
                                    "CAMERA_FIELD",
                                    fieldLayout.recValue
                                )
                                val galleryIntent =
                                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                fieldLayout.fragment.storeGalleryIntentDetails(
                                    galleryIntent,
                                    6
                                )
                                if (AppPermissionsUtil.checkAppPermission(
                                        fieldLayout.mActivity,
                                        fieldLayout.fragment,
                                        103,
                                        50,
                                        true
                                    )
                                ) {
                                    fieldLayout.fragment.startActivityForResult(
                                        galleryIntent,
                                        6
                                    )
                                }
                            } else if (selValue == fieldLayout.mActivity!!.getString(R.string.form_label_takephoto)) {
                                // The record value is stored under the field name and
                                // CAMERA_FIELD. The in-app camera is used when zcUserInput is
                                // non-null and ZCFormUtil reports it configured; otherwise the
                                // system camera app is used.
                                fieldLayout.fragment.setUserObject(
                                    fieldLayout.zcField.fieldName,
                                    fieldLayout.recValue
                                )
                                fieldLayout.fragment.setUserObject(
                                    "CAMERA_FIELD",
                                    fieldLayout.recValue
                                )
                                if (zcUserInput != null && ZCFormUtil.isImageFieldZCUserInputConfigured(zcUserInput)) {
                                    // This builds the same extras with the same request code 24 as
                                    // the direct camera launch at the top of onClick, so both
                                    // routes send an identical camera request.
                                    val image = CameraUtil.getCameraIntent(
                                        fieldLayout.mActivity
                                    )
                                    image.putExtra(
                                        "FIELD_ID",
                                        fieldLayout.zcField.fieldName
                                    )
                                    image.putExtra(
                                        "DEFAULT_CAMERA",
                                        zcUserInput.defaultCamera
                                    )
                                    image.putExtra(
                                        "COMPONENT_DISP_NAME",
                                        fieldLayout.zcField.displayName
                                    )
                                    image.putExtra(
                                        "IS_CAMEAR_SWITCHING_ALLOWED",
                                        zcUserInput.isCameraSwitchAllowed
                                    )
                                    image.putExtra(
                                        "IS_IMG_FROM_GALLERY_ALLOWED",
                                        zcUserInput.isImageFromGalleryAllowed
                                    )
                                    image.putExtra(
                                        "IS_SELF_TIMER_ENABLED",
                                        zcUserInput.isTimerEnabled
                                    )
                                    fieldLayout.fragment.storeCameraDetails(
                                        image,
                                        24
                                    )
                                    if (AppPermissionsUtil.checkAppPermission(
                                            fieldLayout.mActivity,
                                            fieldLayout.fragment,
                                            100,
                                            44,
                                            true
                                        )
                                    ) {
                                        fieldLayout.fragment.startActivityForResult(
                                            image,
                                            24
                                        )
                                    }
                                } else {
                                    // Fall back to the system camera app, writing the picture to a timestamped file
                                    val image = Intent("android.media.action.IMAGE_CAPTURE")
                                    // The file name is IMG_ plus a timestamp (four-digit year,
                                    // month, day, an underscore, then hours, minutes and seconds)
                                    // plus .jpg.
                                    val timeStamp =
                                        SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                                    // The folder is the external storage root plus the location
                                    // from ZCFormUtil. It is created with its parents when
                                    // missing, and the result of mkdirs is not checked.
                                    val originalImagePath =
                                        Environment.getExternalStorageDirectory().toString() +
                                                ZCFormUtil.getOriginalImageStorageLocation(
                                                    fieldLayout.context
                                                )
                                    val imageFolder = File(originalImagePath)
                                    if (!imageFolder.exists()) {
                                        imageFolder.mkdirs()
                                    }
                                    val filePath =
                                        Environment.getExternalStorageDirectory().toString() +
                                                ZCFormUtil.getOriginalImageStorageLocation(
                                                    fieldLayout.context
                                                ) + File.separator +
                                                "IMG_" + timeStamp + ".jpg"
                                    // The target path is kept in ZCBaseUtil under a key ending
                                    // with the field name, so it can be looked up by field name
                                    // after the capture app writes to that file.
                                    ZCBaseUtil.setUserObject(
                                        "DEFAULT_CAMERA_PICTURE_FILE_LOCATION" + fieldLayout.zcField.fieldName,
                                        filePath
                                    )
                                    val imageFile = File(filePath)
                                    if (ZCFormUtil.isInternalStorage(filePath)) {
                                        image.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            FileProvider.getUriForFile(
                                                fieldLayout.mActivity!!,
                                                fieldLayout.mActivity!!.packageName + ".provider",
                                                imageFile
                                            )
                                        )
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            val uriForCurrentFile = FileProvider.getUriForFile(
                                                fieldLayout.mActivity!!,
                                                fieldLayout.mActivity!!.packageName + ".provider",
                                                imageFile
                                            )
                                            image.putExtra(MediaStore.EXTRA_OUTPUT, uriForCurrentFile)
                                        } else {
                                            image.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile))
                                        }
                                    }
                                    // The system-camera route uses request code 5 instead of 24,
                                    // both when storing the intent and when starting it.
                                    fieldLayout.fragment.storeCameraDetails(
                                        image,
                                        5
                                    )
                                    if (AppPermissionsUtil.checkAppPermission(
                                            fieldLayout.mActivity,
                                            fieldLayout.fragment,
                                            100,
                                            44,
                                            true
                                        )
                                    ) {
                                        fieldLayout.fragment.startActivityForResult(
                                            image,
                                            5
                                        )
                                    }
                                }
                            } else if (selValue == fieldLayout.mActivity!!.getString(R.string.form_urlfield_label_link)) {
                                // The link option swaps the empty-value layout for the link entry
                                // box and moves focus to its edit text.
                                imageLinkLayout.visibility = View.VISIBLE
                                fieldValueBeforeSelectLayout.animation = alpha
                                linkValueEditText.requestFocus()
                                // The keyboard is requested from a runnable posted 100 ms later,
                                // which runs after this callback has hidden the before-select
                                // layout and dismissed the dialog.
                                fieldLayout.postDelayed(
                                    {
                                        val imm =
                                            fieldLayout.mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                        imm.showSoftInput(
                                            linkValueEditText,
                                            InputMethodManager.SHOW_IMPLICIT
                                        )
                                    },
                                    100
                                )
                                fieldValueBeforeSelectLayout.visibility = View.GONE
                            }
                        }
                    }
                    alertDialogView.dismiss()
                }
            }
        } // end ofelse block
    }
}
