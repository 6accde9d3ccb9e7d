/*
 * Builds alert and info tasks from string lists and returns null instead of a task when the list
 * is empty; for info tasks the header message goes to setHeaderMessage.
 */
package com.zoho.creator.framework.model.workflow

object TaskFactory
{
    fun createAlertTask(messageList: List<String>) : Task?
    {
        if (messageList.isNotEmpty())
        {
            return AlertTask(messageList)
        }
        return null
    }

    fun createInfoTask(infoValuesList: List<String>,headerMessage:String?): Task?
    {
        if (infoValuesList.isNotEmpty())
        {
            val infoTask = InfoTask(infoValuesList)
            infoTask.setHeaderMessage(headerMessage)
            return infoTask
        }
        return null
    }
}
