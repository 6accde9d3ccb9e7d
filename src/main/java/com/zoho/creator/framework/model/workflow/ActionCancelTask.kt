package com.zoho.creator.framework.model.workflow

/**
 * The server cancelled the action (for example a delete) and gives the message to show.
 */
class ActionCancelTask(val message: String) : Task
