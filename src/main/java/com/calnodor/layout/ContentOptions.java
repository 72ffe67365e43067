package com.calnodor.layout;

/** Content options of the document; tracks whether the content was modified since loading. */
public class ContentOptions {
    private boolean modified;

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
