package com.zoho.creator.ui.base.interfaces;

import android.content.Context;

import com.zoho.creator.framework.user.ZOHOUser;

/**
 * Sign-out hooks of one module. handleAppSignOut runs before the shared files and preferences are
 * removed, afterAllModulesCleared once every module and the shared storage are cleared.
 */
public interface SignOutCallbackForModule {

    void handleAppSignOut(Context context, ZOHOUser user);

    void afterAllModulesCleared(Context context);
}
