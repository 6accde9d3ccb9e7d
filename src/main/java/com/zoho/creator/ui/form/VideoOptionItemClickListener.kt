/*
 * Handles a tap on a row of a video field's options dialog: row 0 opens a video picker and any
 * other row records a new video with a system capture app. Both paths store the record value in
 * ZCBaseUtil under VIDEO_FIELD_RECORD_VALUE_OBJ and store the intent with its request code on the
 * owner's fragment. They start the intent only when an app can handle it and the permission check
 * passes, and show a no-actions alert when no app is found. The field layout is reached through
 * owner.outer, and the dialog is dismissed after every tap.
 */
package com.zoho.creator.ui.form

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog

import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseUtil

internal class VideoOptionItemClickListener(
    private val owner: MandatoryAlertClickListener,
    private val alertDialog: AlertDialog
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0) {
            ZCBaseUtil.setUserObject("VIDEO_FIELD_RECORD_VALUE_OBJ", owner.outer.recValue)
            val aGallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            aGallery.type = "video/*"
            owner.outer.fragment.storeGalleryIntentDetails(
                aGallery,
                31
            )
            // An empty result from queryIntentActivities means no app can pick videos, so the
            // alert is shown instead of starting the intent.
            if (owner.outer.context
                    .packageManager
                    .queryIntentActivities(
                        aGallery,
                        0
                    ).size > 0
            ) {
                if (AppPermissionsUtil.checkAppPermission(
                        owner.outer.mActivity,
                        owner.outer.fragment,
                        103,
                        50,
                        true
                    )
                ) {
                    owner.outer.fragment.startActivityForResult(
                        aGallery,
                        31
                    )
                }
            } else {
                ZCBaseUtil.showAlertDialog(
                    owner.outer.mActivity,
                    owner.outer.resources.getString(R.string.form_message_noactionstoperform),
                    ""
                )
            }
        } else {
            // Recording starts only when the record has no file path yet and no video compression
            // is running; otherwise the tap just closes the dialog. recValue must be non-null
            // here.
            if (owner.outer.recValue!!.filePath.length == 0 && !owner.outer.fragment
                    .isVideoCompressionRunning
            ) {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                // Capture apps read EXTRA_DURATION_LIMIT in seconds; the value here is the field's
                // duration.
                intent
                    .putExtra(
                        MediaStore.EXTRA_DURATION_LIMIT,
                        owner.outer.zcField.duration
                    )
                // Both resolveActivity and queryIntentActivities check for a capture app. The
                // record value, the intent and request code 30 are stored after the first check
                // passes but before the second, and if either check fails the no-actions alert is
                // shown.
                if (intent.resolveActivity(
                        owner.outer.mActivity!!.packageManager
                    ) != null
                ) {
                    ZCBaseUtil.setUserObject(
                        "VIDEO_FIELD_RECORD_VALUE_OBJ",
                        owner.outer.recValue
                    )
                    owner.outer.fragment.storeCameraDetails(
                        intent,
                        30
                    )
                    if (owner.outer.context.packageManager
                            .queryIntentActivities(
                                intent,
                                0
                            ).size > 0
                    ) {
                        if (AppPermissionsUtil.checkAppPermission(
                                owner.outer.mActivity,
                                owner.outer.fragment,
                                100,
                                44,
                                true
                            )
                        ) {
                            owner.outer.fragment.startActivityForResult(
                                intent,
                                30
                            )
                        }
                    } else {
                        ZCBaseUtil.showAlertDialog(
                            owner.outer.mActivity,
                            owner.outer.resources.getString(R.string.form_message_noactionstoperform),
                            ""
                        )
                    }
                } else {
                    ZCBaseUtil.showAlertDialog(
                        owner.outer.mActivity,
                        owner.outer.resources.getString(R.string.form_message_noactionstoperform),
                        ""
                    )
                }
            }
        }
        alertDialog.dismiss()
    }
}
