/*
 * Holds one approval history entry as display strings: who acted, the action taken, when, and any
 * comments.
 */
package com.zoho.creator.framework.model.components.report

class ZCRecordApprovalHistory(val displayTime: String, val approvedBy: String, val displayPeriod: String, val comments: String, actionIcon: String, submitterId: String, val action: String, approvalStartTime: Long, approvalEndTime: Long)
