/*
 * Holds one application section: identity fields fixed at construction, plus component lists and
 * icon settings filled in afterwards. Components are appended through addComponents into one final
 * list. getComponents hands out a copy, while getComponentsWithSameInstance exposes that same
 * list, so a caller that edits the result must pick the right getter. Hidden components live in a
 * separate list that setHiddenComponents replaces whole. The all-hidden flag is stored as given
 * and is not derived from either list. The icon class name, glyph and icon type start unset, with
 * type 1, until their setters run.
 */
package com.zoho.creator.framework.model;

import android.text.Html;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A section of an application: the components it shows and the ones it holds hidden.
 */
public class ZCSection {

    private final String appOwner;
    private final String appLinkName;
    private final String sectionName;
    private final String sectionLinkName;
    private final boolean isHidden;
    private final String sectionID;
    private final Date lastModifiedTime;
    private final boolean isApprovalSection;

    /**
     * Final, so the list returned by getComponentsWithSameInstance is always the one this section
     * reads and appends to.
     */
    private final List<ZCComponent> components = new ArrayList<ZCComponent>();
    /**
     * Not final: setHiddenComponents swaps in the caller's list, null included, so a reference
     * taken from the getter before a set no longer tracks the section.
     */
    private List<ZCComponent> hiddenComponents = new ArrayList<ZCComponent>();
    /**
     * Set only through setAllComponentsHidden; no method here keeps it in step with the two lists.
     */
    private boolean isAllComponentsHidden = false;

    private String iconClassName = null;
    private String unicodeValueForIcon = null;
    /**
     * Stays 1 until setIconUnicodeValue stores the type given with a glyph.
     */
    private int iconType = 1;

    public ZCSection(String appOwner, String appLinkName, String sectionName, String sectionLinkName,
                     boolean isHidden, String sectionID, Date lastModifiedTime, boolean isApprovalSection) {
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.sectionName = sectionName;
        this.sectionLinkName = sectionLinkName;
        this.isHidden = isHidden;
        this.sectionID = sectionID;
        this.lastModifiedTime = lastModifiedTime;
        this.isApprovalSection = isApprovalSection;
    }

    public ZCSection(String appOwner, String appLinkName, String sectionName, String sectionLinkName,
                     boolean isHidden, String sectionID, Date lastModifiedTime) {
        // Sections built with this constructor are never approval sections.
        this(appOwner, appLinkName, sectionName, sectionLinkName, isHidden, sectionID, lastModifiedTime, false);
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionLinkName() {
        return sectionLinkName;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public String getSectionID() {
        return sectionID;
    }

    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    public boolean isApprovalSection() {
        return isApprovalSection;
    }

    /**
     * Appends in the given order and keeps duplicates; a null list makes addAll throw
     * NullPointerException.
     */
    public void addComponents(List<ZCComponent> componentsToAdd) {
        components.addAll(componentsToAdd);
    }

    /**
     * A new list each time, holding the same component objects; changes to the list stay with
     * the caller.
     */
    public List<ZCComponent> getComponents() {
        return new ArrayList<ZCComponent>(components);
    }

    /**
     * The section's own list, so changes made through it stay in the section.
     */
    public List<ZCComponent> getComponentsWithSameInstance() {
        return components;
    }

    public List<ZCComponent> getHiddenComponents() {
        return hiddenComponents;
    }

    public void setHiddenComponents(List<ZCComponent> hiddenComponents) {
        this.hiddenComponents = hiddenComponents;
    }

    public boolean isAllComponentsHidden() {
        return isAllComponentsHidden;
    }

    public void setAllComponentsHidden(boolean isAllComponentsHidden) {
        this.isAllComponentsHidden = isAllComponentsHidden;
    }

    public String getIconClassName() {
        return iconClassName;
    }

    /**
     * Stored as ZCComponent stores it: dashes become underscores.
     */
    public void setIconClassName(String iconClassName) {
        // Null clears the stored name; every dash is replaced, so "a-b-c" is stored as "a_b_c".
        this.iconClassName = iconClassName != null ? iconClassName.replace("-", "_") : null;
    }

    public String getUnicodeValueForIcon() {
        return unicodeValueForIcon;
    }

    public int getIconType() {
        return iconType;
    }

    /**
     * As in ZCComponent: a value longer than one character is a hex code point and is turned into
     * that character, so "f015" becomes U+F015.
     */
    public void setIconUnicodeValue(String iconUnicodeValue, int iconType) {
        String value = iconUnicodeValue;
        // A single character is taken as the glyph itself and stored unchanged; null and empty
        // values pass through as they are.
        if (value != null && value.length() > 1) {
            value = Html.fromHtml(String.format("&#x%s", value)).toString();
        }
        this.unicodeValueForIcon = value;
        // The type is stored even when the value is null or was not converted.
        this.iconType = iconType;
    }
}
