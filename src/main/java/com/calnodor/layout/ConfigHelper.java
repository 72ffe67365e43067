package com.calnodor.layout;

/** Load steps of the RTF reader for table row formats and the style sheet. */
final class ConfigHelper {
    private ConfigHelper() {
    }

    /** A row format read from the file: the values that only repeat the built-in defaults are dropped. */
    static void finish(Config props) {
        // The row format is changed in place; nothing new is returned.
        props.validate();
    }

    /**
     * The style sheet after the file is read: the List Paragraph style and its linked style keep no
     * zero font sizes (RuleList.fixStyleSpacing). RuleList's uncalled load step.
     */
    static void finishStyles(RuleList styles) throws Exception {
        // Any exception passes up to the caller of the load step.
        styles.fixStyleSpacing();
    }
}
