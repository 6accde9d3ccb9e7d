// Part of the platform's server stand-in (see StubServer): writes the XML bodies of the v1 calls.
package com.zoho.creator.stubs.server;

/** No whitespace between elements: the app's parsers count child nodes. */
final class Xml {
    private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    Xml open(String name) {
        xml.append('<').append(name).append('>');
        return this;
    }

    /** An element with attributes, given as name, value pairs; none for a null value. */
    Xml open(String name, String... attributes) {
        xml.append('<').append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                xml.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
            }
        }
        xml.append('>');
        return this;
    }

    Xml close(String name) {
        xml.append("</").append(name).append('>');
        return this;
    }

    /** An element with text; none at all for a null value. */
    Xml element(String name, Object value) {
        if (value != null) {
            open(name);
            xml.append(escape(String.valueOf(value)));
            close(name);
        }
        return this;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return xml.toString();
    }
}
