/*
 * Maps button kinds to numeric codes 61–64. toString returns the code as text, and getButtonType
 * looks the code up in reverse.
 */
package com.zoho.creator.framework.model.components.form

public enum class ZCButtonType(buttonTypeParam: Int) {

    BUTTON(61),
    SUBMIT(62),
    RESET(63),
    CANCEL(64);

    private var buttonType = -1

    init {
        buttonType = buttonTypeParam
    }

    override fun toString(): String {
        return "" + buttonType
    }

    companion object {
        private val typeMap: MutableMap<Int, ZCButtonType> = HashMap()

        init {
            // The reverse map is filled once, when the companion initializes. An unlisted code
            // such as 60 returns null.
            for (type in values()) {
                typeMap[type.buttonType] = type
            }
        }
        fun getButtonType(type: Int): ZCButtonType? {
            return typeMap[type]
        }
    }
}
