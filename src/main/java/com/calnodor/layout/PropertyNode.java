package com.calnodor.layout;

/**
 * A named value of a group of document properties (Visitor.writeProperty), written by RTF as
 * {\*\group \nameValue}. No node of the document model hands one to a visitor yet.
 */
class PropertyNode {
    private final String group;
    private final String name;
    private final Object value;

    /**
     * Kept as given; PropertyKeywords turns the group, name and value into RTF control words.
     */
    PropertyNode(String group, String name, Object value) {
        this.group = group;
        this.name = name;
        this.value = value;
    }

    String getGroup() {
        return this.group;
    }

    String getName() {
        return this.name;
    }

    Object getValue() {
        return this.value;
    }
}
