package com.zoho.creator.ui.base.interfaces;

/**
 * Client side of the UI SDK, set by a host that embeds the UI.
 */
public interface ZCClientHelper {
}
