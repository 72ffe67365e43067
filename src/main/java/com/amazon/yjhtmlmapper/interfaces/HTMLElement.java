package com.amazon.yjhtmlmapper.interfaces;

/**
 * An HTML style (tag, property, value and unit) produced from a book style.
 */
public interface HTMLElement {
    String getTag();

    String getProperty();

    String getValue();

    String getUnit();
}
