package com.zoho.creator.framework.model.components.report

/**
 * A filter saved with the report, chosen by name from the report's title; its id is what the
 * record fetch sends.
 */
class ZCCustomFilter(val id: Long, val name: String)
