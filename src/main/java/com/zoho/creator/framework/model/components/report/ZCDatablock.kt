/*
 * Describes one data block of a report view. The title, identifiers, view id, layout type, block
 * type and action map are fixed when the block is built. The field list, app and form link names,
 * related field name, custom layout XML node and header flag start empty, null or false, and
 * setters fill them in later.
 */
package com.zoho.creator.framework.model.components.report

import java.util.ArrayList
import java.util.HashMap

import org.w3c.dom.Node

class ZCDatablock(private var title: String, private var identifier: String, private var baseIdentifier: String, viewLinkName: String, private var viewID: String, private var layoutType: Int, private var blockType: Int, private var datablockActionsMap: HashMap<Int, ZCRecordAction>) {
    /**
     * Starts as an empty list until setDatablockFieldsStringList replaces it.
     */
    private var datablockFieldsStringList: List<String> = ArrayList<String>()
    private var appLinkName: String = ""
    private var formLinkName: String = ""
    private var relatedFieldName: String = ""
    /**
     * Null means no custom layout has been attached.
     */
    private var customLayoutXmlNode: Node? = null
    private var isHeaderEnabled: Boolean = false

    fun getTitle(): String {
        return title
    }

    fun getIdentifier(): String {
        return identifier
    }

    fun getBaseIdentifier(): String {
        return baseIdentifier
    }

    fun getViewID(): String {
        return viewID
    }

    fun getBlockType(): Int {
        return blockType
    }

    fun getLayoutType(): Int {
        return layoutType
    }

    /**
     * Returns the map given to the constructor itself, so changes made through it are seen by
     * every holder of this block.
     */
    fun getDatablockActionsMap(): HashMap<Int, ZCRecordAction> {
        return datablockActionsMap
    }

    fun getDatablockFieldsStringList(): List<String> {
        return datablockFieldsStringList
    }

    /**
     * Keeps the given list reference instead of copying its elements.
     */
    fun setDatablockFieldsStringList(list: List<String>) {
        this.datablockFieldsStringList = list
    }

    fun getAppLinkName(): String {
        return appLinkName
    }

    fun setAppLinkName(linkName: String) {
        this.appLinkName = linkName
    }

    fun getFormLinkName(): String {
        return formLinkName
    }

    fun setFormLinkName(linkName: String) {
        this.formLinkName = linkName
    }

    fun getRelatedFieldName(): String {
        return relatedFieldName
    }

    fun setRelatedFieldName(relatedFieldName: String) {
        this.relatedFieldName = relatedFieldName
    }

    /**
     * Accepts null, which clears any custom layout set earlier.
     */
    fun setCustomLayoutXmlNode(xmlNode: Node?) {
        customLayoutXmlNode = xmlNode
    }
    
    fun getCustomLayoutXmlNode(): Node? {
        return customLayoutXmlNode
    }

    /**
     * Header display stays off until this is called with true.
     */
    fun setHeaderEnabled( isEnabled: Boolean) {
        isHeaderEnabled = isEnabled
    }

    fun isHeaderEnabled(): Boolean {
        return isHeaderEnabled
    }
}
