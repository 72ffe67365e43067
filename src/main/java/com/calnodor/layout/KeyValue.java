package com.calnodor.layout;

/** One name/value pair of an ODF element (a config item or a property). */
class KeyValue {
    final String key;
    final String value;

    /**
     * Both strings are stored as given; either may be null.
     */
    KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
