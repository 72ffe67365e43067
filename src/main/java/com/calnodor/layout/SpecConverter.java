package com.calnodor.layout;

/**
 * Converts the fill, outline and inline-item specs of a text format to the form the property map
 * stores. Both sides use the same spec objects, so a spec is stored as it is.
 */
final class SpecConverter {
    private SpecConverter() {
    }

    static Object convert(Object spec) {
        return spec;
    }

    /**
     * inherited is not used: an outline is stored the same way whether or not it is inherited.
     */
    static Object convertOutline(Object outline, boolean inherited) {
        return outline;
    }
}
