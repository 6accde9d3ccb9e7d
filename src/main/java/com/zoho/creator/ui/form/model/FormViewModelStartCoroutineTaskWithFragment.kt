/*
 * Runs the task from fragmentTask(this) in the fragment's context and posts its result as an
 * action event. The context is force-unwrapped, so the fragment must be attached.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment

internal suspend fun FormViewModel.startCoroutineTaskWithFragment(fragmentContext: FormFragment, asyncProperty: AsyncProperties) {
    val returnValue = fragmentContext.context!!.executeAsync(asyncProperty, fragmentTask = fragmentTask(this))

    postValueActionEvent(returnValue)
}
