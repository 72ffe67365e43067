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

    /**
     * Exactly one of source and properties is set; fetch and store choose between them by source.
     */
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
        // The direct value wins unless it is null, so a direct false still hides an inherited
        // true.
        return value != null ? value : this.source.getInheritedParagraphAttribute(key);
    }

    private boolean isSet(int key) throws Exception {
        Object value = fetch(key);
        // true or any non-zero Integer counts as set; false, 0, null and values of other types do
        // not.
        return value instanceof Boolean ? ((Boolean) value).booleanValue()
                : value instanceof Integer && ((Integer) value).intValue() != 0;
    }

    private int intValue(int key, int defaultValue) throws Exception {
        Object value = fetch(key);
        // A value of another type reads as the default, as if unset.
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    /** Vertical alignment (210, where the DOCX and RTF readers keep it) 2: subscript. */
    public boolean isSubscript() throws Exception {
        return intValue(210, 0) == 2;
    }

    /** Vertical alignment (210) 1: superscript. */
    public boolean isSuperscript() throws Exception {
        return intValue(210, 0) == 1;
    }

    /** Single strikethrough (80). */
    public boolean isSingleStrike() throws Exception {
        return isSet(80);
    }

    /** Double strikethrough (300). */
    public boolean isDoubleStrike() throws Exception {
        return isSet(300);
    }

    /** The font size in points the text is written at: getFontSize, 10 points (the built-in 20 half points) when nothing sets one. */
    public double getSize() throws Exception {
        // Half-points to points: 24 gives 12.0, and unset gives 10.0.
        return getSizeValue() / 2.0;
    }

    /** Horizontal scale in percent (290), 100 when unset. */
    public int getScale() throws Exception {
        return intValue(290, 100);
    }

    /** Same as getColor. */
    public ResultValue getFontColor() throws Exception {
        return getColor();
    }

    public boolean isAllCaps() throws Exception {
        return isSet(120);
    }

    public boolean isRightToLeft() throws Exception {
        return isSet(265);
    }

    /** The font size in half-points (190), 20 when unset. */
    int getSizeValue() throws Exception {
        return intValue(190, 20);
    }

    /** The complex-script font size in half-points (350), 20 when unset. */
    int getComplexSizeValue() throws Exception {
        return intValue(350, 20);
    }

    public boolean isBold() throws Exception {
        return isSet(60);
    }

    public void setBold(boolean value) {
        store(60, Boolean.valueOf(value));
    }

    public boolean isItalic() throws Exception {
        return isSet(70);
    }

    public void setItalic(boolean value) {
        store(70, Boolean.valueOf(value));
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
        store(140, Integer.valueOf(value));
    }

    /** The text color; EMPTY (automatic) when none is set. */
    public ResultValue getColor() throws Exception {
        Object value = fetch(160);
        return value instanceof ResultValue ? (ResultValue) value : ResultValue.EMPTY;
    }

    public void setColor(ResultValue value) {
        store(160, value);
    }

    /** Applies the character style with this built-in identifier, taken in from the built-in set if the document lacks it. */
    public void setStyleIdentifier(int styleIdentifier) throws Exception {
        RuleItem style = this.document.getStyles().getStyleByIdentifier(styleIdentifier, true);
        // Throws rather than store an istd that names no style.
        if (style == null) {
            throw new IllegalArgumentException("Cannot find a style with this style identifier.");
        }
        store(50, Integer.valueOf(style.getIstd()));
    }

    /** The built-in identifier of the applied character style (attribute 50), 65 (Default Paragraph Font) when unset. */
    public int getStyleIdentifier() throws Exception {
        Object istd = fetch(50);
        // With no istd, or one that finds no style, 65 is returned.
        RuleItem style = istd instanceof Integer ? this.document.getStyles().getStyleByIstd(((Integer) istd).intValue(), 10) : null;
        return style == null ? 65 : style.getStyleIdentifier();
    }

    /**
     * The first flag is bold, the second italic and the int value the underline; these accessors
     * share those attributes.
     */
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

    /** Font slots: 0 ascii, 1 east Asian, 2 complex script, 3 high ANSI (rFonts 230, 235, 270, 240). */
    private static final int[] FONT_KEYS = {230, 235, 270, 240};

    /** The font name of the slot; the ascii font when the slot has none, null when neither is set. */
    public String getFontName(int slot) throws Exception {
        // An out-of-range slot reads the ascii slot. A slot with no String value also falls back
        // to ascii (230).
        Object value = fetch(FONT_KEYS[slot >= 0 && slot < FONT_KEYS.length ? slot : 0]);
        if (!(value instanceof String)) {
            value = fetch(230);
        }
        return value instanceof String ? (String) value : null;
    }

    /** Sets the font of every slot. */
    public void setFontName(String name) {
        // One name goes to all four slots, so the east Asian and complex-script fonts are replaced
        // too.
        for (int key : FONT_KEYS) {
            store(key, name);
        }
    }

    /** The style of the slot's font as java.awt.Font's: 1 bold, 2 italic; complex script (slot 2) from bCs/iCs (250/260). */
    public int getFontStyle(int slot) throws Exception {
        boolean complex = slot == 2;
        // The bits combine: bold italic gives 3.
        return (isSet(complex ? 250 : 60) ? 1 : 0) | (isSet(complex ? 260 : 70) ? 2 : 0);
    }

    /** The size in points (attribute 190 holds half points). */
    public void setFontSize(double points) {
        // Rounded to whole half-points: 10.3 points is stored as 21 and read back as 10.5.
        store(190, Integer.valueOf((int) Math.round(points * 2)));
    }

    /** The size in points (attribute 190, half points); 0 when no size is set. */
    public double getFontSize() throws Exception {
        Object value = fetch(190);
        // Any Number is read here, and unset gives 0 rather than the 10 of getSize.
        return value instanceof Number ? ((Number) value).doubleValue() / 2.0 : 0.0;
    }

    /** The run's language (attribute 480, a Windows locale id; key chosen here, nothing reads w:lang yet), 1033 when unset. */
    public int getLocaleId() throws Exception {
        Object value = fetch(480);
        return value instanceof Integer ? ((Integer) value).intValue() : 1033;
    }

    /** The run says which font slot its shared characters use (rFonts hint, attribute 400). */
    public boolean hasFontHint() throws Exception {
        return fetch(400) instanceof Integer;
    }

    /** The hint: the font slot (0 default, 1 east Asian, 2 complex script). */
    public int getFontHint() throws Exception {
        Object value = fetch(400);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /** The run is complex script text (attribute 268). */
    public boolean isComplexScript() throws Exception {
        return isSet(268);
    }

    private void store(int key, Object value) {
        // Writes where fetch looks first: the source's direct attributes, or the bag.
        if (this.source != null) {
            this.source.setParagraphAttribute(key, value);
        } else {
            this.properties.set(key, value);
        }
    }

    InlineRun getAttributeSource() {
        return this;
    }

    /** The attribute set on the source itself, or with inherited set also the one it takes from its styles. */
    Object fetchAttribute(int key, boolean inherited) throws Exception {
        // Without a source there is only the bag, so inherited makes no difference.
        return inherited || this.source == null ? fetch(key) : this.source.getDirectParagraphAttribute(key);
    }

    /** Gives the run a character style (its istd, attribute 50). */
    public void setStyle(RuleItem style) {
        store(50, Integer.valueOf(style.getIstd()));
    }

    /** Strike-through (attribute 80, as RunPropertyReader stores w:strike). */
    public void setStrikeThrough(boolean value) {
        store(80, Boolean.valueOf(value));
    }

    /**
     * The inner spacing of an HTML inline box. A run has no such property, so the values are not
     * kept (the HTML reader's span padding is dropped).
     */
    public void setLeftInset(double points) {
    }

    public void setRightInset(double points) {
    }

    public void setTopInset(double points) {
    }

    /** The run's character style (istd in attribute 50; the default paragraph font when unset). */
    public RuleItem getStyle() throws Exception {
        Object istd = fetch(50);
        // An unset or non-Integer istd is looked up as 10.
        return document.getStyles().getStyleByIstd(istd instanceof Integer ? ((Integer) istd).intValue() : 10, 10);
    }

    /** The complex-script font size in points (attribute 350, half-points). */
    public double getSizeBidi() throws Exception {
        Object value = fetch(350);
        // Without 350, the complex-script size follows getSize, so it inherits the 10-point
        // default too.
        return value instanceof Integer ? ((Integer) value).intValue() / 2.0 : getSize();
    }

    public void setSizeBidi(double points) {
        store(350, Integer.valueOf((int) Math.round(points * 2)));
    }

    /** Hidden text (attribute 130, w:vanish). */
    public void setHidden(boolean value) {
        store(130, Boolean.valueOf(value));
    }

    /** Same as getFontName: the Latin font name. */
    public String getName() throws Exception {
        return getFontName(0);
    }

    /** The Latin (ascii) font name (getFontName of slot 0). */
    public String getFontName() throws Exception {
        return getFontName(0);
    }

    /** The Latin font style (bold 1, italic 2; getFontStyle of slot 0). */
    public int getFontStyle() throws Exception {
        return getFontStyle(0);
    }

    /**
     * The height text of this size takes in points: sub- and superscript are drawn at two thirds of
     * the size when scaled is set.
     */
    public float getScaledHeight(boolean scaled) throws Exception {
        float size = (float) getSize();
        // Two thirds of a 12-point superscript is 8 points; with scaled false the full size is
        // used.
        return scaled && (isSubscript() || isSuperscript()) ? size * 2f / 3f : size;
    }

    /** The colour of the page the text is on: the document background's fill, white without one. */
    public app.stream.Color getPageColor() {
        if (document instanceof Document2 && ((Document2) document).getBackground() != null) {
            java.awt.Color fill = ((Document2) document).getBackground().getFillColor();
            if (fill != null) {
                // Copied channel by channel from the java.awt colour, alpha first.
                return new app.stream.Color(fill.getAlpha(), fill.getRed(), fill.getGreen(), fill.getBlue());
            }
        }
        return app.stream.Color.FILL;
    }

    /** The RGB values of the highlight colours by index (w:highlight: none, black, blue ... lightGray), as ValueMapper.toColor numbers them. */
    private static final int[] HIGHLIGHT_RGB = {0, 0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00,
            0xFFFFFF, 0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0};

    /** The highlight colour (attribute 20, a highlight index or a highlight colour), none when unset. */
    public app.stream.Color getFillColor() throws Exception {
        Object index = highlightIndex(fetch(20));
        app.stream.ArgbColor color = highlightColor(index instanceof Integer ? ((Integer) index).intValue() : 0);
        // An index of 0, or one out of range, gives an unset colour, which reads as no highlight.
        return color.isUnset() ? app.stream.Color.NONE : new app.stream.Color(color.toArgb());
    }

    /**
     * Attribute 20 as a highlight index: an index as it is, a colour (as the RTF reader keeps the
     * highlight) as the index of that highlight colour, 0 for none or another colour.
     */
    static Object highlightIndex(Object value) {
        // Integers, null and any other non-colour value pass through unchanged.
        if (!(value instanceof app.stream.ArgbColor)) {
            return value;
        }
        app.stream.ArgbColor color = (app.stream.ArgbColor) value;
        // Starts at 1 because index 0 means none, so a set black colour gives 1, not 0. Only the
        // RGB bits are compared, so 0x80FF0000 matches red at index 6. An unset colour skips the
        // loop and gives 0.
        for (int index = 1; index < HIGHLIGHT_RGB.length && !color.isUnset(); index++) {
            if ((color.toArgb() & 0xFFFFFF) == HIGHLIGHT_RGB[index]) {
                return Integer.valueOf(index);
            }
        }
        return Integer.valueOf(0);
    }

    /** The colour of a highlight index (attribute 20), the empty colour for none. */
    static app.stream.ArgbColor highlightColor(int index) {
        // Made opaque: index 2 gives 0xFF0000FF.
        return index <= 0 || index >= HIGHLIGHT_RGB.length ? app.stream.ArgbColor.EMPTY : new app.stream.ArgbColor(0xFF000000 | HIGHLIGHT_RGB[index]);
    }

    /** The run's shading (attribute 370) as a shading spec: pattern colour, fill colour and pattern. */
    public BorderStyle getCharStyle() throws Exception {
        BorderStyle shading = new BorderStyle();
        Object value = fetch(370);
        if (value instanceof FillSpec) {
            FillSpec spec = (FillSpec) value;
            // Each colour is copied only when present, while the pattern is always copied, into
            // the width.
            if (spec.getForeColor() != null) {
                shading.setStartColor(core.StyleValue.of(new ResultValue(spec.getForeColor().toArgb())));
            }
            if (spec.getBackColor() != null) {
                shading.setEndColor(core.StyleValue.of(new ResultValue(spec.getBackColor().toArgb())));
            }
            shading.setWidth(spec.getPattern());
        }
        return shading;
    }

    /** Gives the run a shading (attribute 370). */
    void setShading(FillSpec shading) {
        store(370, shading);
    }

    /** The run's border (attribute 360), Edge.NONE when unset. */
    public Edge getEdge() throws Exception {
        Object value = fetch(360);
        return value instanceof Edge ? (Edge) value : Edge.NONE;
    }

    /** The text is filled (not outline text, attribute 90). */
    public boolean isColored() throws Exception {
        // Inverted: when 90 is set the text is outline text and this is false.
        return !isSet(90);
    }

    /** The text is embossed or engraved (attributes 170, 180), drawn with an edge. */
    public boolean isDecorated() throws Exception {
        return isSet(170) || isSet(180);
    }

    /** The run colour (160), the unset colour when none (ElementConverter.createBaseStyle). */
    app.stream.ArgbColor getArgbColor() throws Exception {
        Object value = fetch(160);
        return value instanceof app.stream.ArgbColor ? (app.stream.ArgbColor) value : app.stream.ArgbColor.DEFAULT_BACKGROUND;
    }

    /** The kerning threshold (w:kern, attribute 220, half-points) in the style's size units: kerning applies from that size up; 0 when unset. */
    int getKerningThreshold() throws Exception {
        return app.stream.Codes.fromFloat(intValue(220, 0));
    }

    /** Embossed (170; ElementConverter gives it the same indent code 1 as applyAttributes). */
    boolean isEmbossed() throws Exception {
        return isSet(170);
    }

    /** Engraved (180; indent code 2). */
    boolean isEngraved() throws Exception {
        return isSet(180);
    }
}
