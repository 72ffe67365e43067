package com.amazon.kfxconverter.constants;

/**
 * Constants of the converter.
 */
public final class Constants {
    /** The conversion service's configuration file in the installation directory. */
    public static final String JAR_CONFIG_FILE = "kindle-conv.cfg";

    /**
     * The class cannot be instantiated; it only holds constants.
     */
    private Constants() {
    }
}
