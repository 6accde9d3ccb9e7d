package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.ui.page.model.ComponentInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches one coroutine per non-empty component list in the map. Each coroutine fetches the
 * section list of the first component's application and resolves the component types of the list.
 *
 * @param coroutineScope Scope used to launch the per-app coroutines.
 * @param zcComponentsInfoMap Map from app key to its list of components.
 */
internal fun HTMLPageViewModel.parseHtmlDataCoroutine(
    coroutineScope: CoroutineScope,
    zcComponentsInfoMap: HashMap<String, ArrayList<ComponentInfo>>
) {
    // Owner and link name come from the first entry, so each list is treated as one app.
    for ((_, infoList) in zcComponentsInfoMap) {
        // Empty lists are skipped because reading index 0 would throw.
        if (infoList.isNotEmpty()) {
            coroutineScope.launch {
                val firstInfo = infoList[0]
                fetchSectionListAndFindComponentType(
                    firstInfo.appOwnerName,
                    firstInfo.appLinkName,
                    infoList
                )
            }
        }
    }
}
