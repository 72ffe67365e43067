package com.amazon.wordconverter.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the Word conversion.
 */
public final class ConverterSettings {

    /** "Windows", "Mac" or "Linux": the system this runs on. */
    public static final String OPERATING_SYSTEM = operatingSystem(System.getProperty("os.name").toLowerCase());

    /** Arabic font families of Windows that Linux lacks; they are substituted in Arabic books. */
    public static final List<String> SUBSTITUTED_FONT_FAMILIES = Collections.unmodifiableList(Arrays.asList(
            "Simplified Arabic", "Traditional Arabic", "Arabic Typesetting", "Sakkal Majalla"));

    /**
     * Not instantiable; holds constants only.
     */
    private ConverterSettings() {
    }

    /**
     * Substrings of the lower-cased name are tested, "win" before "mac"; any other system, such as
     * FreeBSD, is reported as "Linux".
     */
    private static String operatingSystem(String osName) {
        return osName.contains("win") ? "Windows" : osName.contains("mac") ? "Mac" : "Linux";
    }
}
