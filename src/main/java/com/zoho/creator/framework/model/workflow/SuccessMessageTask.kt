/*
 * A workflow task carrying a success message for the client.
 */
package com.zoho.creator.framework.model.workflow

class SuccessMessageTask(val message: String) : Task
