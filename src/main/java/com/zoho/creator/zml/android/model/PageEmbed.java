package com.zoho.creator.zml.android.model;

/**
 * A component of an application (form, report, page or record summary) embedded in a ZML page.
 * Its custom height, in dp, holds only while the height type is "custom".
 */
public class PageEmbed extends PageElement {

    private final String appOwnerName;
    private final String appLinkName;
    private final String linkName;
    private final String type;
    private final String queryParams;
    private final String recLinkId;
    private String heightType = "auto";
    private int customHeight = -1;

    public PageEmbed(String appOwnerName, String appLinkName, String linkName, String type, String queryParams, String recLinkId) {
        super(EMBED);
        this.appOwnerName = appOwnerName;
        this.appLinkName = appLinkName;
        this.linkName = linkName;
        this.type = type;
        this.queryParams = queryParams;
        this.recLinkId = recLinkId;
    }

    public String getAppOwnerName() {
        return appOwnerName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getLinkName() {
        return linkName;
    }

    /**
     * "form", "report", "page" or "record_summary".
     */
    public String getType() {
        return type;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public String getRecLinkId() {
        return recLinkId;
    }

    public void setHeightType(String heightType) {
        this.heightType = heightType;
    }

    /**
     * -1 unless the height type is "custom".
     */
    public int getCustomHeight() {
        return "custom".equals(heightType) ? customHeight : -1;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }
}
