package com.zoho.creator.ui.form.camera

import android.app.Activity
import android.content.Intent

/**
 * The in-app camera of image fields.
 */
object CameraUtil {

    /**
     * The intent of the in-app camera. The caller adds FIELD_ID and the field's camera settings
     * (DEFAULT_CAMERA, COMPONENT_DISP_NAME, IS_CAMEAR_SWITCHING_ALLOWED, IS_IMG_FROM_GALLERY_ALLOWED,
     * IS_SELF_TIMER_ENABLED) and starts it for a result.
     */
    @JvmStatic
    fun getCameraIntent(activity: Activity?): Intent {
        return Intent(activity, CameraActivity::class.java)
    }
}
