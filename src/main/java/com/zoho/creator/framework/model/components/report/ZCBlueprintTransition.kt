/*
 * Holds one blueprint transition's identity, completion flag and confirmation dialog texts.
 */
package com.zoho.creator.framework.model.components.report

/**
 * Only isComplete is mutable, so a transition's completion can change after the object is built.
 */
data class ZCBlueprintTransition(
    val transitionID: String,
    val displayName: String,
    var isComplete: Boolean,
    val description: String,
    val isConfirm: Boolean,
    val confirmMessage: String,
    val positiveButton: String,
    val negativeButton: String
)
