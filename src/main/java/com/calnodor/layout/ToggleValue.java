package com.calnodor.layout;

/** The value of an on/off run attribute (bold, italic) as a field result writes it. */
final class ToggleValue {
    static final ToggleValue ENABLED = new ToggleValue(true);
    static final ToggleValue DISABLED = new ToggleValue(false);

    private final boolean enabled;

    private ToggleValue(boolean enabled) {
        this.enabled = enabled;
    }

    static ToggleValue of(Object value) {
        // Boolean.TRUE or ENABLED gives ENABLED. Anything else, null included, gives DISABLED.
        return Boolean.TRUE.equals(value) || value == ENABLED ? ENABLED : DISABLED;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    ToggleValue toggle() {
        return this.enabled ? DISABLED : ENABLED;
    }

    /**
     * This value as it applies to the host node for the attribute key. A value the host sets itself
     * stands. One a run takes from its styles is a toggle: where both its character style and its
     * paragraph's style set the key, the character style's value flips the paragraph style's (so two
     * on give off).
     */
    ToggleValue resolveFor(ContainerNode host, int key) throws Exception {
        // A host that is not a run, and a run that sets the key itself, keep this value unchanged.
        if (!(host instanceof NoteBlock) || ((NoteBlock) host).getDirectParagraphAttribute(key) != null) {
            return this;
        }
        NoteBlock run = (NoteBlock) host;
        ElementNode paragraph = run.getParentParagraph();
        Object characterValue = styleValue(run.getCharacterStyle(), key);
        Object paragraphValue = styleValue(paragraph == null ? null : paragraph.getRunStyle(), key);
        // The toggle applies only when both styles set the key. Otherwise this value stands.
        if (characterValue == null || paragraphValue == null) {
            return this;
        }
        // An exclusive or: on with off gives on, on with on gives off, off with off gives off.
        return of(Boolean.valueOf(of(characterValue).isEnabled() != of(paragraphValue).isEnabled()));
    }

    /** The key's value in the style or the styles it is based on, null when none sets it. */
    private static Object styleValue(RuleItem style, int key) {
        if (style == null) {
            return null;
        }
        Object value = style.getDirectParagraphAttribute(key);
        // The style's own value wins over the one it gets from its base styles.
        return value != null ? value : style.getInheritedParagraphAttribute(key);
    }
}
