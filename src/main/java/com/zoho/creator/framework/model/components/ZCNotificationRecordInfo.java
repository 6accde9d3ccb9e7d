/*
 * Carries the identifiers that a notification's record details supply. The rfID, owner name and
 * notification type are fixed at construction. The app link name, view link name and record ID are
 * also given at construction but can be replaced later. The remaining fields start unset and are
 * filled in by setters. No method derives one field from another, so each getter returns exactly
 * what was last stored.
 */
package com.zoho.creator.framework.model.components;

/**
 * The record that a push notification points to, as the notification record details give it.
 */
public class ZCNotificationRecordInfo {

    private final String rfID;
    private final String ownerName;
    /**
     * Non-final, unlike the three identity fields, so the app, view and record targets can be
     * replaced after construction.
     */
    private String appLinkName;
    private String viewLinkName;
    private String recordId;
    /**
     * Fixed at construction; no setter exists, unlike the display type below.
     */
    private final short notificationType;

    /**
     * Null until setApplicationType; readers must handle the unset case, as with the other
     * null-initialised fields here.
     */
    private String applicationType = null;
    private String formLinkName = null;
    private String urlToLoad = null;
    /**
     * -1 means no component type has been set; the field is a short, so a caller passing an int
     * must narrow it.
     */
    private short componentType = -1;
    private String compLinkName = null;
    private String customMessage = null;
    /**
     * Defaults to 1 until setNotificationDisplayType runs; any short is accepted without a range
     * check.
     */
    private short notificationDisplayType = 1;

    public ZCNotificationRecordInfo(String rfID, String ownerName, String appLinkName, String viewLinkName,
                                    String recordId, short notificationType) {
        this.rfID = rfID;
        this.ownerName = ownerName;
        this.appLinkName = appLinkName;
        this.viewLinkName = viewLinkName;
        this.recordId = recordId;
        this.notificationType = notificationType;
    }

    public String getRfID() {
        return rfID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public short getNotificationType() {
        return notificationType;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    public String getFormLinkName() {
        return formLinkName;
    }

    public void setFormLinkName(String formLinkName) {
        this.formLinkName = formLinkName;
    }

    public String getViewLinkName() {
        return viewLinkName;
    }

    public void setViewLinkName(String viewLinkName) {
        this.viewLinkName = viewLinkName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getUrlToLoad() {
        return urlToLoad;
    }

    public void setUrlToLoad(String urlToLoad) {
        this.urlToLoad = urlToLoad;
    }

    public short getComponentType() {
        return componentType;
    }

    public void setComponentType(short componentType) {
        this.componentType = componentType;
    }

    public String getCompLinkName() {
        return compLinkName;
    }

    public void setCompLinkName(String compLinkName) {
        this.compLinkName = compLinkName;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public short getNotificationDisplayType() {
        return notificationDisplayType;
    }

    public void setNotificationDisplayType(short notificationDisplayType) {
        this.notificationDisplayType = notificationDisplayType;
    }
}
