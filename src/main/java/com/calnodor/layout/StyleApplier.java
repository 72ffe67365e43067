package com.calnodor.layout;

/**
 * The RTF reader's last style step: the built-in styles every document holds (Normal, Default
 * Paragraph Font) are put in their slots (RuleList.addDefaultStyles). RuleList's uncalled
 * load step.
 */
final class StyleApplier {
    private final RuleList styles;

    StyleApplier(RuleList styles) {
        this.styles = styles;
    }

    /**
     * The only step: the built-in styles go into their slots.
     */
    void apply() throws Exception {
        styles.addDefaultStyles();
    }
}
