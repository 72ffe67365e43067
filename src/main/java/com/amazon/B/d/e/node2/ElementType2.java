package com.amazon.B.d.e.node2;

/**
 * Types of graphic elements.
 */
public enum ElementType2 {

    /**
     * ElementChange records one of these for each changed element.
     */
    IMAGE,

    SVG
}
