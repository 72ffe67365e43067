package com.calnodor.layout;

/** The graphic properties of an ODT drawing style the field writer asks for: the vertical position and the nesting level. */
class PageStyle {
    /** style:vertical-pos ("top", "middle", "bottom"...), null for none. */
    String verticalPosition;
    /** How deep the drawing is nested in fields (not written: ODF graphic properties have no such attribute). */
    int level;
}
