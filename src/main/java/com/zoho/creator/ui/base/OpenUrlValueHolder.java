/*
 * Carries one open-URL request to a component: the owner, application and component link names,
 * fixed at construction, plus options set afterwards through setters. It also carries the open
 * URLs queued after this one and the fragment and HTML tag the request came from. The holder does
 * not check or combine any of its values; whoever opens the component reads them back through the
 * getters.
 */
package com.zoho.creator.ui.base;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

import java.util.ArrayList;
import java.util.List;

/**
 * An open URL to a component that is not among the loaded sections (another application, or one
 * to be resolved through the server), with what is needed to open it once found. Built by
 * ZCBaseUtil.getOpenUrlValueHolder.
 */
public class OpenUrlValueHolder {

    private final String appOwnerName;
    private final String appLinkName;
    private final String compLinkName;
    /**
     * Null until set; it is never parsed here, so any "#ZC_NEXTURL#" marker stays inside the
     * string.
     */
    private String queryString;
    /**
     * All boolean options start false and change only through their setters.
     */
    private boolean isFromPortal;
    private boolean isFromHtmlView;
    private boolean isOpenRecordSummary;
    private boolean isRecordPdfOrPrint;
    private boolean isRecordPDFUrl;
    private boolean isSectionUrl;
    private String fileName;
    /**
     * Starts as an empty list, not null, so a holder that was never given a list can be iterated
     * at once.
     */
    private List<ZCOpenUrl> openUrlList = new ArrayList<>();
    /**
     * Holds a strong reference to the fragment for as long as the holder itself is kept.
     */
    private Fragment fragment;
    private ZCHtmlTag htmlTag;
    private String openUrlOtherAppWindowType;
    /**
     * Starts at -1 rather than 0, so a code that was never set can be told apart from a request
     * code of 0.
     */
    private int openUrlOtherAppRequestCode = -1;

    /**
     * Only these three names are final; every other field can be changed after construction.
     */
    public OpenUrlValueHolder(String appOwnerName, String appLinkName, String compLinkName) {
        this.appOwnerName = appOwnerName;
        this.appLinkName = appLinkName;
        this.compLinkName = compLinkName;
    }

    public String getAppOwnerName() {
        return appOwnerName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getCompLinkName() {
        return compLinkName;
    }

    /**
     * The query for the component; a "#ZC_NEXTURL#" marker may separate the next URL from it.
     */
    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public boolean isFromPortal() {
        return isFromPortal;
    }

    public void setFromPortal(boolean fromPortal) {
        isFromPortal = fromPortal;
    }

    public boolean isFromHtmlView() {
        return isFromHtmlView;
    }

    public void setFromHtmlView(boolean fromHtmlView) {
        isFromHtmlView = fromHtmlView;
    }

    public boolean isOpenRecordSummary() {
        return isOpenRecordSummary;
    }

    public void setOpenRecordSummary(boolean openRecordSummary) {
        isOpenRecordSummary = openRecordSummary;
    }

    public boolean isRecordPdfOrPrint() {
        return isRecordPdfOrPrint;
    }

    public void setRecordPdfOrPrint(boolean recordPdfOrPrint) {
        isRecordPdfOrPrint = recordPdfOrPrint;
    }

    public boolean isRecordPDFUrl() {
        return isRecordPDFUrl;
    }

    public void setRecordPDFUrl(boolean recordPDFUrl) {
        isRecordPDFUrl = recordPDFUrl;
    }

    public boolean isSectionUrl() {
        return isSectionUrl;
    }

    public void setSectionUrl(boolean sectionUrl) {
        isSectionUrl = sectionUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The open URLs left to open after this one.
     */
    public List<ZCOpenUrl> getOpenUrlList() {
        // Returns the stored list itself, not a copy, so a caller that adds or removes entries
        // changes this holder's list.
        return openUrlList;
    }

    public void setOpenUrlList(List<ZCOpenUrl> openUrlList) {
        // Stores the given list as it is, null included; after setting null, getOpenUrlList
        // returns null instead of the initial empty list.
        this.openUrlList = openUrlList;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public ZCHtmlTag getHtmlTag() {
        return htmlTag;
    }

    public void setHtmlTag(ZCHtmlTag htmlTag) {
        this.htmlTag = htmlTag;
    }

    public String getOpenUrlOtherAppWindowType() {
        return openUrlOtherAppWindowType;
    }

    public void setOpenUrlOtherAppWindowType(String openUrlOtherAppWindowType) {
        this.openUrlOtherAppWindowType = openUrlOtherAppWindowType;
    }

    public int getOpenUrlOtherAppRequestCode() {
        return openUrlOtherAppRequestCode;
    }

    public void setOpenUrlOtherAppRequestCode(int openUrlOtherAppRequestCode) {
        this.openUrlOtherAppRequestCode = openUrlOtherAppRequestCode;
    }
}
