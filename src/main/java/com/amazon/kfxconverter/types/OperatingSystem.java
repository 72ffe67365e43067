package com.amazon.kfxconverter.types;

/**
 * Operating systems, by the text looked for in the lower-cased os.name.
 */
public enum OperatingSystem {
    /**
     * Matching is by contains on the lower-cased name, so the order of tests decides a name that
     * holds two of these texts.
     */
    WIN("win"),
    MAC("mac"),
    LINUX("linux"),
    /**
     * Stands for a system that none of the other values names.
     */
    UNDEFINED("");

    private final String value;

    OperatingSystem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
