package com.zoho.creator.ui.base.interfaces;

/**
 * Result of a runtime permission request made through AppPermissionsUtil.
 */
public interface AppPermissionRequestCallback {

    void onPermissionGranted();

    void onPermissionRequestDenied();
}
