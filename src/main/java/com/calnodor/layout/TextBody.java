package com.calnodor.layout;

/** The text of a shape as its store keeps it: the content (a text path or OLE part) and its direction. */
class TextBody {
    private Object content;
    private boolean vertical;

    Object getContent() {
        return content;
    }

    void setContent(Object value) {
        content = value;
    }

    boolean isVertical() {
        return vertical;
    }

    void setVertical(boolean value) {
        vertical = value;
    }
}
