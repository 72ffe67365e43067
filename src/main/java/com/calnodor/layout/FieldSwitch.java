package com.calnodor.layout;

/** A switch of a field code (such as \o or \*) and its value, null for a switch without one. */
class FieldSwitch {
    private final String name;
    private ArgumentToken value;

    FieldSwitch(String name, ArgumentToken value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return this.name;
    }

    ArgumentToken getToken() {
        return this.value;
    }

    void setToken(ArgumentToken value) {
        this.value = value;
    }

    /** The value without quotes; empty for a switch without a value. */
    String getArgument() {
        // A switch without a value and one with an empty value both give ""; getToken tells them
        // apart.
        return this.value != null ? this.value.getValue() : "";
    }

    /** Same as getArgument. */
    String getValue() {
        return getArgument();
    }
}
