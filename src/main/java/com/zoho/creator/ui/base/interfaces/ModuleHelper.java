package com.zoho.creator.ui.base.interfaces;

/**
 * A module's helper, registered in ZCBaseDelegate. Each module may take part in sign-out.
 */
public interface ModuleHelper {

    /**
     * Null when the module keeps no data of its own to clear at sign-out.
     */
    SignOutCallbackForModule getModuleSignOutHelper();
}
