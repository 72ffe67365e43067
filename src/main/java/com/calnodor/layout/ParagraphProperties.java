package com.calnodor.layout;

/**
 * The run attributes of an inline node or of a paragraph mark (font, style, revisions...), keyed
 * by attribute number. Attribute 50 is the character style index.
 */
public class ParagraphProperties extends AttributeBag implements Checkable, StyleItem {
    /**
     * Both getDefaultValue and getStyleIndex fall back to ParagraphMarkStyles.DEFAULT for this
     * key.
     */
    private static final int STYLE_INDEX = 50;

    /**
     * reset and clearProperties do not touch these fields; only their own setters change them.
     */
    private BoxSpacing spacing;
    private BoxSpacing altSpacing;
    private LinkRef link;
    private boolean compact;
    private TabList tabs;

    public ParagraphProperties() {
    }

    /** Built-in value of a run attribute nothing sets: size 20 half-points, scale 100, 0 for the other numbers, no colour. */
    static Object getDefaultValue(int key) {
        // These must agree with the getters' fallbacks. Key 190 gives 20, which getFontSize turns
        // into 10pt, and 290 gives 100, as in getScale.
        switch (key) {
            case 190: case 350:
                return Integer.valueOf(20);
            case 290:
                return Integer.valueOf(100);
            case STYLE_INDEX:
                return Integer.valueOf(ParagraphMarkStyles.DEFAULT);
            case 45: case 140: case 150: case 200: case 220: case 310:
                return Integer.valueOf(0);
            case 60: case 70: case 80: case 90: case 100: case 110: case 120: case 130: case 300:
                return Boolean.FALSE;
            case 20: case 160: case 450:
                return app.stream.ArgbColor.EMPTY;
            default:
                // A key not listed has no built-in value.
                return null;
        }
    }

    /** The font of a run that names none. */
    static String getDefaultFontName() {
        return "Times New Roman";
    }

    BoxSpacing getSpacing() {
        return spacing;
    }

    void setSpacing(BoxSpacing value) {
        spacing = value;
    }

    BoxSpacing getAltSpacing() {
        return altSpacing;
    }

    void setAltSpacing(BoxSpacing value) {
        altSpacing = value;
    }

    /** The node the owner's text continues into, or null. */
    LinkRef getLink() {
        return link;
    }

    void setLink(LinkRef value) {
        link = value;
    }

    void setCompact(boolean value) {
        compact = value;
    }

    boolean isCompact() {
        return compact;
    }

    boolean isVisible() {
        return !isHidden();
    }

    /** The values as seen with the resolution bits (see AttributeBag.filtered). */
    ParagraphProperties getFiltered(int flags) {
        // The cast holds only if filtered returns a ParagraphProperties for this instance.
        return (ParagraphProperties) filtered(flags);
    }

    /** Empties the set; with keepRevisions the revision marks of the source stay. */
    void reset(ParagraphProperties source, boolean keepRevisions) {
        // Both marks are read before clear(), so they survive even when source is this same
        // object.
        Object inserted = source.get(14), deleted = source.get(12);
        clear();
        if (keepRevisions) {
            // Only marks the source holds are copied back; a missing one stays absent.
            if (inserted != null) set(14, inserted);
            if (deleted != null) set(12, deleted);
        }
    }

    /** Whether the set carries a change that is not settled: a revision mark. */
    boolean hasChanges() {
        return hasRevisions();
    }

    void clearProperties() {
        clear();
    }

    /** The run's language (attribute 480, a Windows locale id, as InlineRun reads it), 1033 when unset. */
    int getLanguageId() {
        return getInt(480, 1033);
    }

    boolean has(int key) {
        return contains(key);
    }

    boolean hasKey(int key) {
        return contains(key);
    }

    int size() {
        return getCount();
    }

    int keyAt(int index) {
        return getKeyAt(index);
    }

    ParagraphProperties cloneProps() {
        return deepClone();
    }

    /** The ascii font name (230), or null. */
    FontValue getAsciiFontValue() {
        // A FontValue is always returned, holding null when 230 is unset. A stored value must be a
        // String for the cast to hold.
        return new FontValue((String) get(230));
    }

    /** The east-Asian font name (235), or null. */
    FontValue getEastAsiaFontValue() {
        return new FontValue((String) get(235));
    }

    /** The hAnsi font name (240), or null. */
    FontValue getHAnsiFontValue() {
        return new FontValue((String) get(240));
    }

    /** The complex-script font name (270), or null. */
    FontValue getComplexFontValue() {
        return new FontValue((String) get(270));
    }

    /** Character spacing in twips (150), 0 when unset. */
    int getCharSpacing() {
        return getInt(150, 0);
    }

    /** Horizontal scale in percent (290), 100 when unset. */
    int getScale() {
        return getInt(290, 100);
    }

    /** Identity of the run's font (ascii font name, attribute 230). */
    int getFontIndex() {
        // Equal names give equal numbers, and no name gives 0 (Objects.hashCode of null).
        // Different names can still share a number.
        return java.util.Objects.hashCode(get(230));
    }

    /** Font size in half-points (attribute 190). */
    int getSizeValue() {
        return getInt(190, 20);
    }

    /** Horizontal scale in percent (attribute 290). */
    int getPositionX() {
        // This reads the same key and fallback as getScale, so the two always agree.
        return getInt(290, 100);
    }

    /** Vertical position in half-points (attribute 200). */
    int getPositionY() {
        return getInt(200, 0);
    }

    /** The index of the character style; 10 (Default Paragraph Font, the attribute's default) when none is set. */
    int getStyleIndex() {
        return getInt(STYLE_INDEX, ParagraphMarkStyles.DEFAULT);
    }

    void setStyleIndex(int index) {
        set(STYLE_INDEX, Integer.valueOf(index));
    }

    @Override
    public ParagraphProperties deepClone() {
        return (ParagraphProperties) super.deepClone();
    }

    /** The formatting these attributes give other runs as their default (NoteStyleApplier): a copy. */
    Object getDefault() {
        // The copy is deep, so changes made through the default do not reach this set.
        return deepClone();
    }

    /** Takes the attribute of the key from the style; removes it when the style has none. */
    void put(int key, StyleItem style) {
        // A null from the style removes the key rather than storing null, so contains() is false
        // for it afterwards.
        Object value = style.get(key);
        if (value == null) {
            remove(key);
        } else {
            set(key, value);
        }
    }

    /** The font size in points: attribute 190 holds half-points; 10 points when it is not set. */
    float getFontSize() {
        // The division is by a float, so 21 half-points gives 10.5.
        return getInt(190, 20) / 2f;
    }

    void setFontSize(float points) {
        set(190, Integer.valueOf(Math.round(points * 2)));
    }

    /** Whether the run's properties are an inserted revision: the math writer wraps them in w:ins. */
    boolean hasPrefix() {
        return getInsertRevision() != null;
    }

    String getPrefix() {
        return "w:ins";
    }

    /** Whether the run's properties are a deleted revision: the math writer wraps them in w:del. */
    boolean hasSuffix() {
        return getDeleteRevision() != null;
    }

    String getSuffix() {
        return "w:del";
    }

    /** The east Asian layout of the run (w:eastAsianLayout), or null. */
    TabList getTabs() {
        return tabs;
    }

    void setTabs(TabList value) {
        tabs = value;
    }

    /** The ascii font (230), as w:sym/@font names it. */
    /** Sets the run's font (230) when a name is given; a null or empty name leaves the font as it is. */
    void setFontIfAllowed(String name) {
        if (name != null && !name.isEmpty()) {
            setFontName(name);
        }
    }

    void setFontName(String name) {

        put(230, name);
    }

    /** The font hint (0 default, 1 East Asian, 2 complex script): which font slot the text's characters take (attribute 280). */
    void setHint(int value) {
        // The value is stored as given, without a range check.
        put(280, Integer.valueOf(value));
    }

    void setBold(boolean value) {
        put(60, Boolean.valueOf(value));
    }

    void setItalic(boolean value) {
        put(70, Boolean.valueOf(value));
    }

    void setHidden(boolean value) {
        put(130, Boolean.valueOf(value));
    }

    /** The underline (140), the index in the schema's underline list. */
    void setUnderlineMode(int value) {
        put(140, Integer.valueOf(value));
    }

    /**
     * Run properties of the document model, not of a drawing (ShapeProperties answers true): the
     * math writer tells the two kinds of control properties apart by it.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /** The alignment a run property element gives (RunPropertyReader: an ST_Jc index), kept as read; no key of the model holds it. */
    private int alignment;

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int value) {
        alignment = value;
    }

    /** Same object: the control properties (isEnabled), as AutoShape.getShapeOptions gives the shape. */

    ParagraphProperties getOptions() {
        // This returns the same object, not a copy, so changes made through it change these
        // properties.
        return this;
    }


    /** The run's (ASCII) font name (attribute 230), null when not set here. */
    String getFontName() {
        Object name = get(230);
        return name != null ? name.toString() : null;
    }

    /** Right-to-left run (attribute 265, w:rtl). */
    boolean isRightToLeft() {
        // Only a stored TRUE counts; an unset key or a non-Boolean value reads as false.
        return Boolean.TRUE.equals(get(265));
    }

    /** Complex-script run (attribute 268, w:cs). */
    boolean isComplexScript() {
        return Boolean.TRUE.equals(get(268));
    }

    /** Hidden text (attribute 130), as set on this run. */
    boolean isHidden() {
        return Boolean.TRUE.equals(get(130));
    }

    /** The run's shading (attribute 370, as the readers store w:shd), or null. */
    Object getShading() {
        return get(370);
    }

    void setSize(int halfPoints) {
        set(190, Integer.valueOf(halfPoints));
    }

    /** The complex-script font size in half-points (attribute 350). */
    void setSizeBidi(int halfPoints) {
        set(350, Integer.valueOf(halfPoints));
    }

    /** The text colour (attribute 160), DEFAULT (automatic) when unset. */
    app.stream.ResultValue getResultValue() {
        Object value = get(160);
        // Anything at 160 that is not a ResultValue reads as DEFAULT.
        return value instanceof app.stream.ResultValue ? (app.stream.ResultValue) value : app.stream.ResultValue.DEFAULT;
    }

    /** Drops each value that the other bag holds with the same value. */
    void removeMatching(AttributeBag other) {
        // Walking downward keeps the indexes valid as entries are removed, even when other is this
        // bag.
        for (int i = other.getCount() - 1; i >= 0; i--) {
            int key = other.getKeyAt(i);
            if (contains(key) && java.util.Objects.equals(get(key), other.getValueAt(i))) {
                remove(key);
            }
        }
    }

    /** Copies the listed attributes that this bag holds into the target. */
    void applyTo(ParagraphProperties target, int[] keys) {
        for (int key : keys) {
            // A listed key absent here leaves the target's value as it was.
            if (contains(key)) {
                target.put(key, get(key));
            }
        }
    }

    /** Bold (attribute 60), as a value such as an ErrorMessages toggle. */
    void setLeftBorder(Object value) {
        put(60, value);
    }

    /** Complex-script bold (attribute 250). */
    void setInsideBorder(Object value) {
        put(250, value);
    }

    /** The border kept under the key, an invisible one when unset. */
    private Edge edge(int key) {
        Object value = get(key);
        // Anything stored under the key that is not an Edge reads as Edge.NONE.
        return value instanceof Edge ? (Edge) value : Edge.NONE;
    }

    /** The left border (attribute 1360), an invisible one when unset. */
    Edge getLeftBorder() {
        return edge(1360);
    }

    /** The right border (attribute 1380), an invisible one when unset. */
    Edge getRightBorder() {
        return edge(1380);
    }

    /** The left indent (attribute 1160) in twips, 0 when unset. */
    int getIndentLeft() {
        return getInt(1160, 0);
    }

    /** The vertical border inside the paragraph's edges: its bar border (attribute 1400), an invisible one when unset. */
    Edge getInsideVBorder() {
        return edge(1400);
    }

    /** The border between paragraphs of the same borders (attribute 1390), an invisible one when unset. */
    Edge getBorderBetween() {
        return edge(1390);
    }

    /** The language id the run's text is cut into words and measured by (attribute 480, as getLanguageId). */
    int getWidthValue() {
        return getLanguageId();
    }

    /** The scale the run's characters are spaced by: its horizontal scale in percent (attribute 290, as getScale). */
    int getSpacingScale() {
        return getScale();
    }

    /** The scale a run's chunk of text is measured at (TokenEmitter): its horizontal scale in percent (attribute 290). */
    int getTabStop() {
        return getScale();
    }

    /** Bold (attribute 60). */
    boolean isBold() {
        return Boolean.TRUE.equals(get(60));
    }

    /** Italic (attribute 70). */
    boolean isItalic() {
        return Boolean.TRUE.equals(get(70));
    }

    /** The underline style (attribute 140), 0 for none. */
    int getUnderline() {
        return getInt(140, 0);
    }

    /** The text colour (attribute 160), ResultValue.EMPTY when unset. */
    app.stream.ResultValue getColor() {
        Object value = get(160);
        // The test is the same as in getResultValue, but an unset or non-ResultValue colour gives
        // EMPTY, not DEFAULT.
        return value instanceof app.stream.ResultValue ? (app.stream.ResultValue) value : app.stream.ResultValue.EMPTY;
    }

    /** A boolean attribute; false when unset. */
    Boolean getFlag(int key) {
        // The result is never null: an unset key and a non-Boolean value both give FALSE.
        return Boolean.valueOf(Boolean.TRUE.equals(get(key)));
    }

    // Office math run properties (m:nor, m:scr, m:sty and the math font); no reader sets these keys yet.
    boolean isNormalText() {
        return Boolean.TRUE.equals(get(5410));
    }

    int getMathScript() {
        return getInt(5420, 0);
    }

    int getMathStyle() {
        return getInt(5430, 0);
    }

    String getMathFont() {
        Object font = get(5440);
        // toString lets a non-String value come back as text.
        return font != null ? font.toString() : null;
    }
}
