/*
 * Plain holder of text, table-of-contents and cover paths. It has no setters, DocumentHandle
 * passes instances to its native methods, and close does nothing.
 */
package com.amazon.q.document;

import com.amazon.q.document.api.ContentItem;

/* package */ class ContentItemImpl implements ContentItem {

    private String textPath;
    private String tocPath;
    private String coverPath;

    @Override
    public String getTextPath() {
        return textPath;
    }

    @Override
    public String getTocPath() {
        return tocPath;
    }

    @Override
    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public void close() { }

}
