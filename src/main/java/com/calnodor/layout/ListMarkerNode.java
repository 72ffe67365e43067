package com.calnodor.layout;

/**
 * The list label of a numbered or bulleted paragraph in its first line: a text box (kind 9217) of
 * the marker display type 5121, which the line wrapper and the tab placement treat as the label
 * (LineWrapper sums the widths of such boxes for the label alignment).
 */
class ListMarkerNode extends TextPart {

    ListMarkerNode(String label) {
        // Every label is built here, so every label box carries kind 9217 together with display
        // type 5121.
        super(9217, label);
        setDisplayType(5121);
    }
}
