package com.calnodor.layout;

/**
 * The settings ElementConverter.convertTemplate builds a character style from (a list label or
 * template run): the font slot, the lowercase sample, the font factory and the direction flags.
 * Field roles follow convertTemplate's use of them.
 */
class StyleTemplate {
    /** The font slot (ScriptFonts). */
    int b_4;
    /** The sampled character is lowercase or a space. */
    boolean c;
    /** The font factory to use, or null for the default one. */
    core.FontFactory d;
    /** Right-to-left (CharStyle hidden). */
    boolean e;
    /** Complex script (CharStyle locked). */
    boolean f;
    /** Take the direction of the node's paragraph. */
    boolean a;
    /** Right-to-left layout. */
    boolean g;
    private boolean compact;

    /** The compact flag (CharStyle.setCompact). */
    boolean a() {
        return compact;
    }
}
