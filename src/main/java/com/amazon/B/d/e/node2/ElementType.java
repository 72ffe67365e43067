/*
 * Names the element types of the book model; the constants only label element kinds and carry no
 * data.
 */
package com.amazon.B.d.e.node2;

/**
 * Types of the book model's elements.
 */
public enum ElementType {

    AUDIO,

    BOX,

    HR,

    IMAGE,

    KVG,

    LIST,

    LIST_ITEM,

    STORYLINE,

    TABLE,

    TABLE_BODY,

    TABLE_CAPTION,

    TABLE_FOOTER,

    TABLE_HEADER,

    TABLE_ROW,

    TEXT,

    ZOOM_TARGET,

    VIDEO
}
