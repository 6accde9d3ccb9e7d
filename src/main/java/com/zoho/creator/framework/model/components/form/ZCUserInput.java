/*
 * Holds the camera and scanner options of one field. The manual-entry, bar code and QR code
 * options are fixed when the object is built, with no setters. The others start at false or 0 and
 * change only through their own setters.
 */
package com.zoho.creator.framework.model.components.form;

/**
 * How a field takes its value from the camera: scanner kinds, camera and preview options.
 */
public class ZCUserInput {

    /**
     * Set only by the constructor, as are barCode and qrCode, so these three stay fixed for the
     * object's life.
     */
    private boolean disableManual;
    private boolean barCode;
    private boolean qrCode;
    private boolean showOnLoad;
    /**
     * Zero until setPreViewDuration is called; nothing here checks its range.
     */
    private int preViewDuration;
    private boolean cameraSwitchAllowed;
    /**
     * Starts at 0, so by its getter's comment the back camera is the default until
     * setDefaultCamera runs.
     */
    private int defaultCamera;
    private boolean imageFromGalleryAllowed;
    private boolean timerEnabled;
    private boolean preViewEnabled;
    /**
     * Kept apart from preViewEnabled and timerEnabled: no setter here changes another flag, so
     * callers must keep these consistent.
     */
    private boolean preViewTimerEnabled;
    private boolean submitAfterScan;

    /**
     * Sets the three fixed options; every other field keeps its default of false or 0.
     */
    public ZCUserInput(boolean disableManual, boolean isBarCode, boolean isQrCode) {
        this.disableManual = disableManual;
        this.barCode = isBarCode;
        this.qrCode = isQrCode;
    }

    public boolean isDisableManual() {
        return disableManual;
    }

    public boolean isBarCode() {
        return barCode;
    }

    public boolean isQrCode() {
        return qrCode;
    }

    public boolean isShowOnLoad() {
        return showOnLoad;
    }

    public void setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }

    public int getPreViewDuration() {
        return preViewDuration;
    }

    public void setPreViewDuration(int preViewDuration) {
        this.preViewDuration = preViewDuration;
    }

    public boolean isCameraSwitchAllowed() {
        return cameraSwitchAllowed;
    }

    public void setCameraSwitchAllowed(boolean cameraSwitchAllowed) {
        this.cameraSwitchAllowed = cameraSwitchAllowed;
    }

    /**
     * 0 for the back camera, 1 for the front one.
     */
    public int getDefaultCamera() {
        // Any int set is returned as is, not only 0 or 1.
        return defaultCamera;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    public boolean isImageFromGalleryAllowed() {
        return imageFromGalleryAllowed;
    }

    public void setImageFromGalleryAllowed(boolean imageFromGalleryAllowed) {
        this.imageFromGalleryAllowed = imageFromGalleryAllowed;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    public boolean isPreViewEnabled() {
        return preViewEnabled;
    }

    public void setPreViewEnabled(boolean preViewEnabled) {
        this.preViewEnabled = preViewEnabled;
    }

    public boolean isPreViewTimerEnabled() {
        return preViewTimerEnabled;
    }

    public void setPreViewTimerEnabled(boolean preViewTimerEnabled) {
        this.preViewTimerEnabled = preViewTimerEnabled;
    }

    public boolean isSubmitAfterScan() {
        return submitAfterScan;
    }

    public void setSubmitAfterScan(boolean submitAfterScan) {
        this.submitAfterScan = submitAfterScan;
    }
}
