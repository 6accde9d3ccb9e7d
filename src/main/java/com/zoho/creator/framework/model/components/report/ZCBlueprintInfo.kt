/*
 * Immutable holder for a blueprint's identity, current stage and available transitions.
 */
package com.zoho.creator.framework.model.components.report

data class ZCBlueprintInfo(
    val blueprintID: String, val displayName: String,
    val currentStage: String, val transitions: List<ZCBlueprintTransition>
)
