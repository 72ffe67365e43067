package com.calnodor.layout;

/**
 * The layout settings that a document starts from (Document2.getDefaultLayout): one shared default,
 * copied for each document that changes it.
 */
public class LayoutOptions implements Cloneable {
    /**
     * Changing this instance through a setter changes the start of every document that shares it,
     * so callers must deepClone it first.
     */
    private static final LayoutOptions DEFAULT = new LayoutOptions();

    private boolean mirrored;
    private boolean strict;
    private boolean optimized;
    private boolean showHidden;
    private ViewOptions viewOptions = new ViewOptions();
    private boolean leadingSkipped;
    private boolean inlineTextEnabled;
    private boolean flagged;
    private boolean flag;
    /**
     * 0 until setMode is called.
     */
    private int mode;

    /** The layout mode (TableLayout passes it to PageFlow.getTextWidth), 0 unless set. */
    int getMode() {
        return this.mode;
    }

    void setMode(int value) {
        this.mode = value;
    }

    // The four switches below are read by the layout boxes (LayoutBox.getOptions); no
    // reader or caller sets them, so they stay off unless set.

    /** Run widths leave out the font's leading (LayoutBox.getOffsetWidth/getMinOffset). */
    boolean isLeadingSkipped() {
        return this.leadingSkipped;
    }

    void setLeadingSkipped(boolean value) {
        this.leadingSkipped = value;
    }

    /** Text runs are measured with inline shaping (LayoutBox.getTextExtent). */
    boolean isInlineTextEnabled() {
        return this.inlineTextEnabled;
    }

    void setInlineTextEnabled(boolean value) {
        this.inlineTextEnabled = value;
    }

    /** Cell end marks get no horizontal spacing (BreakBox.getHorizontalSpacing). */
    boolean isFlagged() {
        return this.flagged;
    }

    void setFlagged(boolean value) {
        this.flagged = value;
    }

    /** Fields of type 83 keep their current result when updated (FieldNode2.update). */
    boolean getFlag() {
        return this.flag;
    }

    void setFlag(boolean value) {
        this.flag = value;
    }

    /** List labels are counted from the paragraphs as they stand, not from the formatting before tracked changes. */
    boolean isStrict() {
        return this.strict;
    }

    boolean isOptimized() {
        return this.optimized;
    }

    /** Hidden text is laid out (and hidden paragraphs keep their list labels). */
    boolean showHiddenText() {
        return this.showHidden;
    }

    /** Right-to-left layout: error text of fields is made bold in the complex-script attribute as well. */
    boolean isMirrored() {
        return this.mirrored;
    }

    /** The tracked-changes view. */
    ViewOptions getViewOptions() {
        return this.viewOptions;
    }

    static LayoutOptions getDefault() {
        return DEFAULT;
    }

    /**
     * super.clone copies the switches and the mode. viewOptions gets a fresh object, so the copy
     * never shares it with the source.
     */
    LayoutOptions deepClone() {
        try {
            LayoutOptions copy = (LayoutOptions) super.clone();
            copy.viewOptions = new ViewOptions();
            // Only the enabled and original-view flags are carried over to the new ViewOptions.
            copy.viewOptions.setEnabled(this.viewOptions.isEnabled());
            copy.viewOptions.setOriginalView(this.viewOptions.isOriginalView());
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
