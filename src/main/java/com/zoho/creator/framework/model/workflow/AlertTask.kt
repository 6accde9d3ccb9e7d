/*
 * Holds alert messages as a task; a single message becomes a one-item list.
 */
package com.zoho.creator.framework.model.workflow

class AlertTask : Task {

 val messageList: List<String>
 
 constructor(message: String) {
  messageList = mutableListOf(message)
 }

 constructor(messageList: List<String>) {
  this.messageList = messageList
 }


}
