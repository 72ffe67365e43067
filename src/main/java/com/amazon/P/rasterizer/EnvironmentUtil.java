package com.amazon.P.rasterizer;

/**
 * Reads a setting from the environment, else from the JVM property of the same name.
 */
public final class EnvironmentUtil {
    private EnvironmentUtil() {
    }

    /** The environment variable, else the JVM property, else the default. */
    public static String getValue(String key, String defaultValue) {
        String value = System.getenv(key);
        // An environment variable wins over a JVM property, even when it is set to an empty
        // string.
        if (value == null) {
            value = System.getProperty(key);
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Performs the same lookup as getValue.
     */
    public static String getOrDefault(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }
}
