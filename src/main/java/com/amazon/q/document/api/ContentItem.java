/*
 * Read-only view of an item's text, table-of-contents and cover paths, plus the string constants
 * text, toc and cover.
 */
package com.amazon.q.document.api;

public interface ContentItem extends DocumentBase {

    public static final String TEXT = "text";
    public static final String TOC = "toc";
    public static final String COVER = "cover";

    String getTextPath();
    String getTocPath();
    String getCoverPath();
}
