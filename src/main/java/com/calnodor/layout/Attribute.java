package com.calnodor.layout;

/** One attribute of an HTML element. */
class Attribute {
    private final String name;
    private String value;

    Attribute(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
