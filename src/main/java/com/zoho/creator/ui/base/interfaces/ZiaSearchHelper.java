package com.zoho.creator.ui.base.interfaces;

/**
 * Search across apps, offered by the host project through UIProjectHelper.
 */
public interface ZiaSearchHelper {

    boolean isZiaSearchEnabled();

    /**
     * Returns false (after telling the user) when the search app is not installed.
     */
    boolean assertZiaSearchAppInstallation();

    void doZiaSearch(String query);
}
