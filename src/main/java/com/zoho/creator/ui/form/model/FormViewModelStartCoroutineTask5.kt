/*
 * Runs a block through executeAsync with the model's application instance and the given async
 * properties, then posts what executeAsync returns to the model as an action event.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class FormViewModelStartCoroutineTask5(
    internal val model: FormViewModel,
    private val asyncProperty: AsyncProperties
) {

    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        val executeAsync = executeAsync(model.applicationInstance, asyncProperty) {
            model.getFilesDirectoryFilePath().plus("/personalAppList.json")
            File(model.getFilesDirectoryFilePath().plus("/navList.xml"))
            // The block's result is always true, after building two paths under the model's files
            // directory.
            true
        }
        model.postValueActionEvent(executeAsync)
    }
}
