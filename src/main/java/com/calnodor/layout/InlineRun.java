package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * The font of a run, a paragraph mark, a list label or a style: reads the run attributes of its
 * source, its own value first, then the one it inherits from its styles (a bare attribute bag
 * inherits nothing). The keys are those the run
 * property reader stores: 50 style index, 60 bold, 70 italic, 120 all caps, 130 hidden, 140
 * underline, 160 color, 265 right-to-left.
 */
public class InlineRun {
    private final ProtectionInfo source;
    private final DocumentBase document;

    private final AttributeBag properties;

    InlineRun(ProtectionInfo source, DocumentBase document) {
        this.source = source;
        this.properties = null;
        this.document = document;
    }

    /** The font of a bag of run attributes of its own, which inherits nothing. */
    InlineRun(AttributeBag properties, DocumentBase document) {
        this.source = null;
        this.properties = properties;
        this.document = document;
    }

    private Object fetch(int key) throws Exception {
        if (this.source == null) {
            return this.properties.get(key);
        }
        Object value = this.source.getDirectParagraphAttribute(key);
        return value != null ? value : this.source.getInheritedParagraphAttribute(key);
    }

    private boolean isSet(int key) throws Exception {
        Object value = fetch(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue()
                : value instanceof Integer && ((Integer) value).intValue() != 0;
    }

    public boolean isAllCaps() throws Exception {
        return isSet(120);
    }

    public boolean isRightToLeft() throws Exception {
        return isSet(265);
    }

    public boolean isBold() throws Exception {
        return isSet(60);
    }

    public void setBold(boolean value) {
        this.source.setParagraphAttribute(60, Boolean.valueOf(value));
    }

    public boolean isItalic() throws Exception {
        return isSet(70);
    }

    public void setItalic(boolean value) {
        this.source.setParagraphAttribute(70, Boolean.valueOf(value));
    }

    /** Hidden text (attribute 130): a run that is not shown. */
    public boolean isLocked() throws Exception {
        return isSet(130);
    }

    public int getUnderline() throws Exception {
        Object value = fetch(140);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    public void setUnderline(int value) {
        this.source.setParagraphAttribute(140, Integer.valueOf(value));
    }

    /** The text color; EMPTY (automatic) when none is set. */
    public ResultValue getColor() throws Exception {
        Object value = fetch(160);
        return value instanceof ResultValue ? (ResultValue) value : ResultValue.EMPTY;
    }

    public void setColor(ResultValue value) {
        this.source.setParagraphAttribute(160, value);
    }

    /** Applies the character style with this built-in identifier, taken in from the built-in set if the document lacks it. */
    public void setStyleIdentifier(int styleIdentifier) throws Exception {
        RuleItem style = this.document.getStyles().getStyleByIdentifier(styleIdentifier, true);
        if (style == null) {
            throw new IllegalArgumentException("Cannot find a style with this style identifier.");
        }
        this.source.setParagraphAttribute(50, Integer.valueOf(style.getIstd()));
    }

    public boolean getFirstFlag() throws Exception {
        return isBold();
    }

    public void setFirstFlag(boolean value) {
        setBold(value);
    }

    public boolean getSecondFlag() throws Exception {
        return isItalic();
    }

    public void setSecondFlag(boolean value) {
        setItalic(value);
    }

    public int getIntValue() throws Exception {
        return getUnderline();
    }

    public void setIntValue(int value) {
        setUnderline(value);
    }

    InlineRun getAttributeSource() {
        return this;
    }

    /** The attribute set on the source itself, or with inherited set also the one it takes from its styles. */
    Object fetchAttribute(int key, boolean inherited) throws Exception {
        return inherited ? fetch(key) : this.source.getDirectParagraphAttribute(key);
    }
}
