package com.zoho.creator.zml.android.model

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Colours of a search bar or its button. The text colour starts as black or white, whichever reads
 * on the background.
 */
class ButtonStyle(var bgColor: Int) {
    var textColor: Int = if (ColorUtils.calculateLuminance(bgColor) < 0.5) Color.WHITE else Color.BLACK
}
