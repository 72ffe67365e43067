/*
 * Word-processor formats, each paired with its lowercase file extension without the dot, which
 * getValue returns.
 */
package com.amazon.wordconverter.util;

/**
 * Word-processor formats, by file extension.
 */
public enum DocumentFormat {
    DOC("doc"),
    DOCX("docx"),
    RTF("rtf"),
    ODT("odt");

    private final String value;

    DocumentFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
