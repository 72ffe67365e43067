package com.calnodor.layout;

/**
 * A colour map (c:clrMapOvr): for each of the twelve theme slots, the name of the slot it maps to.
 */
class ColorScheme {
    /**
     * Each field names the slot it maps to, such as "lt1" for bg1.
     */
    String bg1;
    String tx1;
    String bg2;
    String tx2;
    String accent1;
    String accent2;
    String accent3;
    String accent4;
    String accent5;
    String accent6;
    String hlink;
    String folHlink;
}
