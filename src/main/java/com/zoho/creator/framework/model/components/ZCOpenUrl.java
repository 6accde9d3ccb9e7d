package com.zoho.creator.framework.model.components;

/**
 * A URL that a workflow asks to open, with the window it opens in ("Same window", "New window",
 * "Popup window", "Parent window", ...) and, for an iframe target, the iframe's name.
 */
public class ZCOpenUrl {

    private final String openUrlValue;
    private final String openUrlWindowType;
    private final String openUrlIframeName;

    public ZCOpenUrl(String openUrlValue, String openUrlWindowType) {
        this(openUrlValue, openUrlWindowType, "");
    }

    public ZCOpenUrl(String openUrlValue, String openUrlWindowType, String openUrlIframeName) {
        this.openUrlValue = openUrlValue;
        this.openUrlWindowType = openUrlWindowType;
        this.openUrlIframeName = openUrlIframeName;
    }

    public String getOpenUrlValue() {
        return openUrlValue;
    }

    public String getOpenUrlWindowType() {
        return openUrlWindowType;
    }

    public String getOpenUrlIframeName() {
        return openUrlIframeName;
    }
}
