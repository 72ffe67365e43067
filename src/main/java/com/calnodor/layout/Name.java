package com.calnodor.layout;

/** The name (title text) of a chart, which a field can read and replace. */
class Name {
    private String name;

    Name(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void setName(String value) {
        // No check is made: null or empty replaces the title as given.
        name = value;
    }
}
