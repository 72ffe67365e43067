package com.calnodor.layout;

/** What a save produced: the MIME type of the written document. */
public class SaveResult {
    /**
     * Fixed at construction, so a result never changes after the save.
     */
    private final String contentType;

    SaveResult(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
