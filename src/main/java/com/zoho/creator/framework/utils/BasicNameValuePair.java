package com.zoho.creator.framework.utils;

/**
 * A request parameter: a name and its value, which may be null.
 */
public class BasicNameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
