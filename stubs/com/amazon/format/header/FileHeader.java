// Stand-in for the maker's file-type detection result com.amazon.format.header.FileHeader:
// what a file's leading bytes say it is (MIME type and subtype, text encoding, a description).
package com.amazon.format.header;

public class FileHeader {
    private final String type;
    private final String subtype;
    private final String encoding;
    private final String description;

    public FileHeader(String type, String subtype, String encoding, String description) {
        this.type = type;
        this.subtype = subtype;
        this.encoding = encoding;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return type + "/" + subtype + "; " + encoding + "; " + description;
    }
}
