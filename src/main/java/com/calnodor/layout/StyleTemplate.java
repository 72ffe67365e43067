package com.calnodor.layout;

/**
 * The settings ElementConverter.convertTemplate builds a character style from (a list label or
 * template run): the font slot, the lowercase sample, the font factory and the direction flags.
 * Field roles follow convertTemplate's use of them.
 */
class StyleTemplate {
    /** The font slot (ScriptFonts). */
    int scriptType;
    /** The sampled character is lowercase or a space. */
    boolean lowerCase;
    /** The font factory to use, or null for the default one. */
    core.FontFactory fontFactory;
    /** Right-to-left (CharStyle hidden). */
    boolean rightToLeft;
    /** Complex script (CharStyle locked). */
    boolean complexScript;
    /** Take the direction of the node's paragraph. */
    boolean paragraphDirection;
    /** Right-to-left layout. */
    boolean rightToLeftLayout;
    /**
     * Unlike the other settings, private and read only through isCompact.
     */
    private boolean compact;

    /** The compact flag (CharStyle.setCompact). */
    boolean isCompact() {
        return compact;
    }
}
