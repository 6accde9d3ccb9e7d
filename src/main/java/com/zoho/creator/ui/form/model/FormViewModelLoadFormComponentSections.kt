/*
 * Finds the form component whose name matches this view model's zcComponent within the current
 * application's sections and makes it ZOHOCreator.currentComponent, after deleting the stored
 * section list file of that application.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File

/**
 * Returns true whether or not a match is found; a match shows only through
 * setZCComponentObtained(true) and the updated ZOHOCreator.currentComponent.
 */
fun FormViewModel.loadFormComponentSections(): Boolean {
    var sectionList: List<ZCComponent>
    var ret: Boolean
    val applicationposition: Int
    var index: Int
    // Drop the stored section list of the current application
    val path = "${getFilesDirectoryFilePath()}/sections_" + ZOHOCreator.currentApplication!!.appOwner + "_" + ZOHOCreator.currentApplication!!.appLinkName + "List.xml"
    val file = File(path)
    if (file.exists()) {
        file.delete()
    }
    val cApplication = ZOHOCreator.currentApplication!!
    val applicationList: List<ZCSection>
    applicationList = ZOHOCreator.getSelectedApplicationDetails(cApplication, false)
    index = 0
    applicationposition = applicationList.size
    while (index < applicationposition) {
        sectionList = applicationList.get(index).components
        ret = false
        // zcComponent is read once per section pass, so it is dereferenced only when the
        // application has at least one section.
        var formLinkName = zcComponent!!.componentName
        var sizeCount = sectionList.size
        var count = 0
        while (count < sizeCount && !ret) {
            var currentComponent = sectionList[count]
            // Both type FORM and an equal name are required, so a non-form component with the same
            // name is skipped.
            if (currentComponent.type === ZCComponentType.FORM && currentComponent.componentName == formLinkName) {
                ZOHOCreator.currentComponent = currentComponent
                setZCComponentObtained(true)
                ret = true
                break
            }
            count++
        }
        // The inner break leaves only the component loop; this check also ends the section loop,
        // so the first match in section order wins.
        if (ret) {
            break
        }
        index++
    }
    return true
}
