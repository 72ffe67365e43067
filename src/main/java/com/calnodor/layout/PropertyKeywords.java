package com.calnodor.layout;

/** The RTF control words of a PropertyNode: an ignorable destination for its group, a control word for its value. */
final class PropertyKeywords {
    private PropertyKeywords() {
    }

    static String getGroupKeyword(String group) {
        return "\\*\\" + group;
    }

    /** \name with a number as parameter; \name alone for true, \name0 for false. */
    static String getValueKeyword(String name, Object value) {
        if (value instanceof Boolean) {
            // A Boolean gives the bare word or a 0 parameter: ("b", false) gives \b0.
            return ((Boolean) value).booleanValue() ? "\\" + name : "\\" + name + "0";
        }
        // Otherwise the value's text follows the name: ("fs", 24) gives \fs24, and null gives \fs.
        return "\\" + name + (value == null ? "" : value.toString());
    }
}
