package com.calnodor.layout;

/** The placeholder of a tag: the name of the glossary building block shown while the tag is empty. */
class SdtPlaceholder {
    private final String name;

    SdtPlaceholder(String name) {
        this.name = name;
    }

    String getName() {
        return this.name;
    }
}
