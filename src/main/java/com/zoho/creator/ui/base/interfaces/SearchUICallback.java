package com.zoho.creator.ui.base.interfaces;

/**
 * Handed to the toolbar search UI by the screen that currently holds it.
 */
public interface SearchUICallback {
}
