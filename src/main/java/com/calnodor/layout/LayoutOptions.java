package com.calnodor.layout;

/**
 * The layout settings that a document starts from (Document2.getDefaultLayout): one shared default,
 * copied for each document that changes it.
 */
public class LayoutOptions implements Cloneable {
    private static final LayoutOptions DEFAULT = new LayoutOptions();

    static LayoutOptions getDefault() {
        return DEFAULT;
    }

    LayoutOptions deepClone() {
        try {
            return (LayoutOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
