/*
 * Builds File objects for two fixed names under the model's files directory and always returns
 * true.
 */
package com.zoho.creator.ui.form.model

import java.io.File

internal class FormViewModelStartCoroutineTask61(
    private val task: FormViewModelStartCoroutineTask6
) {

    suspend operator fun invoke(): Boolean {
        File(task.model.getFilesDirectoryFilePath().plus("/personalAppList.json"))
        File(task.model.getFilesDirectoryFilePath().plus("/navList.xml"))
        return true
    }
}
