package com.calnodor.layout;

/**
 * The title of a chart or an axis (c:title): its text, null when the title is automatic.
 */
class ChartTitle implements Cloneable {
    private String text;

    String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    /**
     * A field-by-field clone; the class implements Cloneable, so the catch cannot be reached.
     */
    ChartTitle copy() {
        try {
            return (ChartTitle) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
