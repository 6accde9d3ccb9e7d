/*
 * Wraps a ZCOpenUrl as a task with no other behavior.
 */
package com.zoho.creator.framework.model.workflow

import com.zoho.creator.framework.model.components.ZCOpenUrl

class OpenURLTask(val zcOpenUrl: ZCOpenUrl) : Task
