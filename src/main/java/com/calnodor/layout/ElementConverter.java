/*
 * Converts document model nodes (runs, paragraphs, shapes, table cells, rows, tables, sections and
 * the whole document) into the layout engine's style objects. Most paths first get an attribute
 * bag for the node, either from resolveContentOf or resolveSpec or from the node's own row, cell
 * or page setup properties. They then walk its key/value pairs in a switch that maps each numeric
 * id onto setters of a new style, and finally intern shared parts such as borders and fill styles.
 * Every character style funnels through applyAttributes, which gathers toggle ids into local
 * counters and combines them after its loop. Instance state is the document, style context and
 * config from the constructor, an enabled flag set by setEnabled, and two lazily built caches: a
 * font-name to alternate-name map and a StyleBuilder.
 */
package com.calnodor.layout;

import app.stream.ArgbColor;
import app.stream.Casts;
import app.stream.Codes;
import app.stream.StringSwitch;
import app.stream.Strings;
import app.stream.ResultValue;
import app.stream.ThemeFonts;
import java.util.HashMap;
import java.util.Iterator;

class ElementConverter {
    /**
     * Holds a single charset name; isDefaultCharset treats a charset as matching only when indexOf
     * reports position 0, the place of this one entry.
     */
    private static final StringSwitch defaultCharset = new StringSwitch("gb2312");
    /**
     * The document given to the constructor; createDefaultCell reads its format defaults and
     * getPropertyMap reads its font descriptors.
     */
    private Document2 context;
    /**
     * When true, resolveContentOf adds mode bit 4 for convertElement and resolveContent; it stays
     * false until setEnabled is called.
     */
    private boolean enabled;
    /**
     * Null until getPropertyMap first runs, then maps a font name to the alternate name its
     * descriptor gives.
     */
    private HashMap propertyMap;
    /**
     * Created on the first createInlineStyle call and reused after that, so options and config are
     * captured at that moment.
     */
    private StyleBuilder styleFactory;
    /**
     * Its revision view decides the extra mode bits in resolveContentOf and resolveSpec and may
     * rewrite resolved properties.
     */
    private Config2 config;
    /**
     * The StyleContext every style, border and frame object built here is constructed with.
     */
    private StyleContext options;

    ElementConverter(Document2 document, StyleContext options, Config2 config) {
        this.context = document;
        this.config = config;
        this.options = options;
    }

    /**
     * Builds a font through the default factory from three inputs: the name StyleInfo gives for
     * the group, the bold/italic bits from computeFlags, and the alternate name from lookupValue
     * ("" when the document lists none).
     */
    app.stream.FontHandle createFont(StyleInfo fontItem, int fontGroup,
                                       boolean isNameMode) throws Exception {
        String fontName = fontItem.nameFor(fontGroup);
        core.FontFactory info = core.FontFactories.getDefault(); // the font factory fonts are made with
        return info.createFont(fontName, computeFlags(fontItem, fontGroup, isNameMode),
                             lookupValue(fontName));
    }

    void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Creates the character style of the given node.
     */
    CharStyle convertElement(ContainerNode element) throws Exception {
        // Resolves the node's properties with the instance enabled flag and picks the script slot
        // from character 0 for text node types; every other node type uses 'A'.
        CharStyle style = convertCharacter(element, 0,
                                                               this.enabled,
                                                               this.options);
        // This overwrites any language applyFormatting set inside applyAttributes, so for this
        // path the language is always the alternate name of the resolved font, or "".
        style.setLanguage(lookupValue(style.getText()));
        Node2 shape;
        // A Node2 with a non-zero primary type gets the default background colour, replacing any
        // highlight that id 20 produced.
        if (((element instanceof Node2)) &&
                    ((shape = (Node2)element)
                       .getPrimaryType() != 0)) {
            style.setBackground(Codes.toStyleValue(ArgbColor.DEFAULT_BACKGROUND));
        }
        // Only node type 8 is cast to ElementNode here; attribute 1560 can only turn locked on, so
        // a locked value from id 268 is never cleared.
        if (element.getNodeType() == 8) {
            ElementNode e = (ElementNode)element;
            style.setLocked(style.isLocked() ||
                                    Boolean.TRUE.equals(e.getAttribute(1560))); // a right-to-left paragraph (attribute 1560)
            // Compact follows TextChecks.isArabicScript for the mark format's language id and
            // replaces whatever applyAttributes left.
            style.setCompact(TextChecks.isArabicScript(e.getMarkFormat().getLanguageId())); // the language of the paragraph mark
        }
        // applyConfig comes last so it sees every value set above it.
        style.applyConfig(element.getDocument());
        return style;
    }

    /**
     * Uses properties the caller already resolved; the script slot and lowercase flag come from
     * the StyleTemplate instead of from a character of the text.
     */
    CharStyle convertTemplate(NoteBlock element,
                               ParagraphProperties properties, StyleTemplate info)
                                         throws Exception {
        CharStyle style = applyAttributes(properties, info.scriptType, info.lowerCase,
                                                       this.options, element);
        // A template font factory replaces the default factory applyAttributes installed; with
        // none, the default stays.
        if (info.fontFactory != null) {
            style.setFontFactory(info.fontFactory);
        }
        // As in convertElement, this overwrites any language applyFormatting set during
        // applyAttributes.
        style.setLanguage(lookupValue(style.getText()));
        style.setCompact(info.isCompact());
        // Hidden first takes the template's rightToLeft value; when paragraphDirection is set, the
        // parent paragraph's attribute 1560 replaces it.
        style.setHidden(info.rightToLeft);
        // complexScript can only force locked on; when false, locked keeps what id 268 produced.
        if (info.complexScript) {
            style.setLocked(true);
        }
        if (info.paragraphDirection) {
            style.setHidden(Boolean.TRUE.equals(element.getParentParagraph().getAttribute(1560)));
        }
        style.setRtl(info.rightToLeftLayout);
        style.applyConfig(element.getDocument());
        return style;
    }

    /**
     * Index must lie inside the text for node types 21 and 26, or charAt throws
     * StringIndexOutOfBoundsException; other types ignore it.
     */
    CharStyle convertCharacter(ContainerNode element, int index, boolean enable,
                                StyleContext options) throws Exception {
        ParagraphProperties properties =
          ElementConverter.resolveContentOf(element, enable, this.config);
        char c = (21 == element.getNodeType()) ||
                   (26 == element.getNodeType()) ? element.getText().charAt(index) : 'A';
        // Example: text "b" at index 0 gives the slot ScriptFonts assigns to 'b' and a lowercase
        // flag of true; a type 8 paragraph whose properties are right-to-left or complex script is
        // moved to slot 2 whatever the character.
        int scriptType = ScriptFonts.slotOf(c);
        if ((element.getNodeType() == 8) &&
                ((properties.isRightToLeft()) || // a right-to-left (265) or complex-script (268) run
                             (properties.isComplexScript()))) {
            scriptType = 2;
        }
        // A space also counts as lowercase, so for a space with bold (110) on and italic (120)
        // off, applyAttributes computes alignment 2.
        boolean isLowercase = (' ' == c) || (Character.isLowerCase(c));
        return applyAttributes(properties, scriptType, isLowercase, options,
                                          element);
    }

    /**
     * Resolves the paragraph mark's formatting through resolveLayout, so checkFlag picks mode 13
     * instead of 9.
     */
    static CharStyle convertText(ElementNode element,
                            int type,
                            boolean isHiddenFlag,
                            StyleContext options, boolean checkFlag) throws Exception {
        ParagraphProperties properties = ElementConverter.resolveLayout(
          element, checkFlag);
        boolean isDeleted = Boolean.TRUE.equals(element.getAttribute(1560)); // a right-to-left paragraph (attribute 1560)
        // Only a non-zero type can move to slot 2, and only when attribute 1560 is true and the
        // properties' language id is complex script; a 0 type skips this and then becomes 3.
        if ((type != 0) && (isDeleted)) {
            if (TextChecks.isComplexScript(
              properties.getLanguageId())) { // the run's language
                type = 2;
            }
        }
        // Example: type 0 with attribute 1560 true ends as slot 3, while type 1 in the same case
        // ends as slot 2 if the language is complex script.
        if (type == 0) {
            type = 3;
        }
        CharStyle style = applyAttributes(properties, type, false, options,
                                          element);
        // Hidden mirrors attribute 1560; slot 2 without 1560 forces locked on, and 1560 together
        // with isHiddenFlag clears both locked and hidden.
        style.setHidden(isDeleted);
        if ((!isDeleted) && (type == 2)) {
            style.setLocked(true);
        }
        if ((isDeleted) && (isHiddenFlag)) {
            style.setLocked(false);
            style.setHidden(false);
        }
        // These four are cleared whatever ids 12 to 15 set, so a mark style never carries
        // strikethrough, underline, small caps or all caps.
        style.setStrikethrough(false);
        style.setUnderlined(false);
        style.setSmallCaps(false);
        style.setAllCaps(false);
        // The list lookup runs only when the list label carries list info; buildAttributes(0)
        // resolves with no mode bits, and an unknown list id or level would fail inside the list
        // objects.
        if (element.getListLabel().getListInfo() != null) {
            // The paragraph's list level, looked up from the resolved paragraph attributes.
            CharProperties span = element.buildAttributes(0);
            int offset = span.getListId();
            element.getDocument().getLists().getById(offset)
              .getDefinition()
              .getLevel(
                span.getListLevel());
        }
        // Bold here is the result of the whole-paragraph test in isPlainText, not of id 110.
        style.setBold(ElementConverter.isPlainText(
          element));
        return CharStyle.intern(style);
    }

    /**
     * Tests run in order: a list item whose label formatting resolves id 130 to enabled returns
     * true; a cell-end paragraph continues only if its row's end mark or the table's last row end
     * mark is hidden; the mark's own 130 must resolve to enabled; then every NoteBlock child must
     * pass checkFlag.
     */
    static boolean isPlainText(ElementNode element) throws Exception {
        if ((element.isListItem()) && (ElementConverter.checkFlagValue( // the list label's hidden flag
              ToggleValue.of(element.getListLabel().getFormatting().isLocked()), element))) {
            return true;
        }
        // Example: a cell-end paragraph whose row end mark is not hidden, in a table whose last
        // row end mark is not hidden either, returns false at once; if either is hidden the later
        // checks decide.
        if ((element.isInTableCell()) && (element.isEndOfCell())) {
            // The row's end mark, and that of the table's last row, are tested for being hidden.
            FieldNode field = element.getParentCell().getParentRow();
            if ((!ElementConverter.isRowMarkHidden(field)) &&
                    (!ElementConverter.isRowMarkHidden(field.getParentTable().getLastRow()))) {
                return false;
            }
        }

        if (!ElementConverter.checkFlagValue(
          ToggleValue.of(element.getMarkFormat().get(130)), element)) { // the paragraph mark's hidden value
            return false;
        }

        // A paragraph with no NoteBlock children passes this last step, so the mark's own value
        // decides.
        return ElementConverter.checkChildren(element);
    }

    /**
     * Children that are not NoteBlock cast to null and are skipped; the first NoteBlock failing
     * checkFlag ends the scan with false.
     */
    private static boolean checkChildren(ElementNode element) throws Exception {
        Iterator iterator = element.iterator();
        while (iterator.hasNext()) {
            NoteBlock properties = Casts.cast(
              (ContainerNode) iterator.next(), NoteBlock.class);
            if ((null != properties) && (!ElementConverter.checkFlag(properties))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the hidden state of the mark of the row's last cell's last paragraph, the same
     * paragraph resolveSpecAt and resolveContentOf use for a row.
     */
    private static boolean isRowMarkHidden(FieldNode row) throws Exception {
        return row.getLastCell().getLastParagraph().getMarkFormat().isHidden();
    }

    /**
     * A value the block sets itself for id 130 wins; only when it is absent does the font's locked
     * flag decide.
     */
    private static boolean checkFlag(NoteBlock properties) throws Exception {
        if (properties.getProperties().get(130) != null) {
            return ElementConverter.checkFlagValue(ToggleValue.of(properties.getProperties().get(
              130)), properties);
        }
        return ElementConverter.checkFlagValue(ToggleValue.of(properties.getFont().isLocked()), properties);
    }

    /**
     * The toggle is resolved against its host for id 130 before isEnabled is read, so a toggle
     * value depends on the surrounding formatting rather than standing alone.
     */
    private static boolean checkFlagValue(ToggleValue attribute, ContainerNode host) throws Exception {
        return attribute.resolveFor(host, 130).isEnabled();
    }


    /**
     * Applies the stored attributes onto a new character style.
     */
    private static CharStyle applyAttributes(ParagraphProperties properties, int scriptType,
                                     boolean isLowerCase,
                                     StyleContext options,
                                     ContainerNode element) throws Exception {
        // Walks every key of the resolved properties once and skips null values; some ids set the
        // style at once, while toggle ids are gathered into locals and combined after the loop, so
        // their order in the bag does not matter.
        DocumentBase documentBase = element.getDocument();
        core.FontFactory propertiesInfo = core.FontFactories.getDefault(); // the font factory fonts are made with

        // A fresh style on each call; nothing is shared between calls until the interned border
        // and fill at the end.
        CharStyle charStyle = new CharStyle(options);
        // Defaults kept when ids 370 and 360 are absent; each of those ids replaces its object, so
        // only the last occurrence counts.
        BorderStyle imageStyle = BorderStyle.defaultSpec;
        Border background = Border.NONE;

        // tracking gathers id 60 as bit 1 and id 70 as bit 2, align gathers 250 and 260 the same
        // way; with both of a pair true the value is 3.
        int tracking = 0;
        int align = 0;
        int italic = 0;
        int bold = 0;
        int allCaps = 0;
        int smallCaps = 0;
        int shadow = 0;
        int outline = 0;
        int strikethrough = 0;
        int kerning = 0;

        // All four names stay null unless ids 230, 270, 235 and 240 appear; ScriptFonts.fontOf
        // picks among them by slot.
        String fontFamily = null;
        String fontFamilyEastAsia = null;
        String fontFamilyAscii = null;
        String fontFamilyHAnsi = null;
        // The document's theme resolves theme font references in ids 230, 235, 240 and 270, and
        // applyFormatting uses it for the theme font name.
        ColorRef theme = documentBase.getTheme();
        for (int index = 0; index < properties.getCount(); ++index) {
            int id = properties.getKeyAt(index);
            Object value = properties.getValueAt(index);
            if (null == value)
                continue;
            // Where two ids write one setter (220 and 450 both setColor, 160 and 190 both
            // setFontFamily), the later key in the bag wins.
            switch (id) {
                default:
                    break;
                case 10:
                    charStyle.setItalic((Boolean.TRUE.equals(value)));
                    break;
                case 12:
                    charStyle.setStrikethrough(value != null);
                    break;
                case 13:
                    charStyle.setSmallCaps(value != null);
                    break;
                case 14:
                    charStyle.setUnderlined(value != null);
                    break;
                case 15:
                    charStyle.setAllCaps(value != null);
                    break;
                // An Integer value is treated as a highlight index turned into a colour by
                // InlineRun; any other value must be an ArgbColor or the cast throws; both paths
                // go through normalizeColor.
                case 20:
                    // The readers keep the highlight as its index (w:highlight).
                    charStyle.setBackground(
                      ElementConverter.normalizeColor(
                        value instanceof Integer ? InlineRun.highlightColor((Integer) value) : (ArgbColor)value));
                    break;
                case 45:
                    charStyle.setCornerRadius(
                      ((Integer)value).intValue());
                    break;
                case 60:
                    if (Boolean.TRUE.equals(value)) {
                        tracking |= 1;
                    }
                    break;
                case 70:
                    if (Boolean.TRUE.equals(value)) {
                        tracking |= 2;
                    }
                    break;
                case 80:
                    // Ids 80 to 120, 170, 180 and 300 assign 1 or 0 rather than OR, so a later
                    // false occurrence of the same id resets the counter.
                    strikethrough = Boolean.TRUE.equals(value) ? 1 : 0;
                    break;
                case 90:
                    shadow = Boolean.TRUE.equals(value) ? 1 : 0;
                    break;
                case 100:
                    outline = Boolean.TRUE.equals(value) ? 1 : 0;
                    break;
                case 110:
                    bold = Boolean.TRUE.equals(value) ? 1 : 0;
                    break;
                case 120:
                    italic = Boolean.TRUE.equals(value) ? 1 : 0;
                    break;
                case 130:
                    // Hidden text (w:vanish, \v): the hidden flag RangeApplier gives no room.
                    charStyle.setHidden(
                      Boolean.TRUE.equals(value));
                    break;
                case 140:
                    charStyle.setPadding(
                      ((Integer)value).intValue());
                    break;
                case 150:
                    // The raw integer goes through Codes.toLayoutValue before it is stored, unlike
                    // ids 45, 140, 210, 380 and 390, which are stored unconverted.
                    charStyle.setBorderWidth(
                      Codes.toLayoutValue(
                        ((Integer)value).intValue()));
                    break;
                case 160:
                    charStyle.setFontFamily(
                      ElementConverter.normalizeColor(
                        (ArgbColor)value));
                    break;
                case 170:
                    allCaps = Boolean.TRUE.equals(value)
                                      ? 1
                                      : 0;
                    break;
                case 180:
                    smallCaps = Boolean.TRUE.equals(value)
                                        ? 1
                                        : 0;
                    break;
                case 190:
                    // The integer passes through Codes.toArgbColor and normalizeColor into
                    // setFontFamily, and the same integer, read as a float by Codes.fromFloat,
                    // sets the minimum size.
                    charStyle.setFontFamily(Codes.toStyleValue(
                      ElementConverter
                        .normalizeColor(Codes.toArgbColor(((Integer)value).intValue()))));
                    // 190 is the run's font size in half-points (RunPropertyReader, CharStyle's
                    // defaults), which the line above does not keep: it sets the size too.
                    charStyle.setMinSize(Codes.fromFloat(((Integer)value).intValue()));
                    break;
                case 200:
                    // The line spacing is stored negative: a value of 4 half-points gives minus
                    // Codes.halfPointsToUnits(4).
                    charStyle.setLineSpacing(-Codes.halfPointsToUnits(
                      ((Integer)value).intValue()));
                    break;
                case 210:
                    charStyle.setVAlign(
                      ((Integer)value).intValue());
                    break;
                case 220:
                    charStyle.setColor(Codes.toStyleValue(
                      Codes.toArgbColor(
                        ((Integer)value).intValue())));
                    break;
                case 230:
                    // Each font id resolves its value against the theme, so a theme font reference
                    // becomes a concrete name here or yields whatever FontRef returns without a
                    // theme.
                    fontFamily = FontRef.resolve(value, theme);
                    break;
                case 235:
                    fontFamilyHAnsi = FontRef.resolve(value, theme);
                    break;
                case 240:
                    fontFamilyAscii = FontRef.resolve(value, theme);
                    break;
                case 250:
                    if (Boolean.TRUE.equals(value)) {
                        align |= 1;
                    }
                    break;
                case 260:
                    if (Boolean.TRUE.equals(value)) {
                        align |= 2;
                    }
                    break;
                case 265:
                    // Right-to-left text (w:rtl): the style's rtl flag, which the text layout reads.
                    charStyle.setRtl(
                      Boolean.TRUE.equals(value));
                    break;
                case 268:
                    charStyle.setLocked(
                      Boolean.TRUE.equals(value));
                    break;
                case 270:
                    fontFamilyEastAsia = FontRef.resolve(value,
                                                                     theme);
                    break;
                case 290:
                    // validateSize maps anything outside 1 to 600 to 100: 0 gives 100, 250 stays
                    // 250, 601 gives 100.
                    charStyle.setBorder(
                      validateSize(
                        ((Integer)value).intValue()));
                    break;
                case 300:
                    kerning = Boolean.TRUE.equals(value)
                                        ? 1
                                        : 0;
                    break;
                case 350:
                    // Id 350 repeats the conversions of id 190 but writes setFontWeight and the
                    // maximum size.
                    charStyle.setFontWeight(Codes
                                                   .toStyleValue(ElementConverter.normalizeColor(Codes.toArgbColor(
                                ((Integer)value).intValue()))));
                    // 350 is the complex-script font size (half-points), kept as 190 is.
                    charStyle.setMaxSize(Codes.fromFloat(((Integer)value).intValue()));
                    break;
                case 360:
                    // A new Border replaces the default; toStyleColor turns an empty or automatic
                    // edge colour into the unset value.
                    Edge edge = (Edge)value;
                    background = new Border(options, false);
                    background.setWidth((float)edge.getLineWidth());
                    background.setThickness(edge.getLineStyle());
                    background.setColor(toStyleColor(edge.getColor()));
                    background.setAlpha((float)edge.getPadding());
                    background.setSolid(edge.hasShadow());
                    background.setDouble(edge.isFrame());
                    break;
                case 370:
                    // Both fill colours pass through normalizeColor, so a colour with alpha 0
                    // becomes opaque with the same RGB.
                    FillSpec line = (FillSpec)value;
                    imageStyle = new BorderStyle(options, false);
                    imageStyle
                      .setStartColor(
                        ElementConverter.normalizeColor(
                          line.getForeColor()));
                    imageStyle
                      .setEndColor(
                        ElementConverter.normalizeColor(
                          line.getBackColor()));
                    imageStyle
                      .setWidth(
                        line.getPattern());
                    break;
                case 380:
                    charStyle.setRotation(
                      ((Integer)value).intValue());
                    break;
                case 390:
                    charStyle.setBaseline(
                      ((Integer)value).intValue());
                    break;
                case 450:
                    charStyle.setColor(
                      ElementConverter.normalizeColor(
                        (ArgbColor)value));
                    break;
                case 810:
                    // The effect objects are stored by cast alone; a value of another type throws
                    // ClassCastException.
                    charStyle.setGradient((GlowEffect)value);
                    break;
                case 815:
                    charStyle.setMask((OuterShadowEffect)value);
                    break;
                case 820:
                    charStyle.setPattern((ReflectionEffect)value);
                    break;
                case 825:
                    charStyle.setFilter((DataLabel)value);
                    break;
                case 830:
                    charStyle.setEffect((Fill)value);
                    break;
                case 10010:
                    charStyle.setShadowed(value != null);
            }
        }
        // Italic (120) gives 1; otherwise bold (110) on a lowercase character gives 2; otherwise
        // 0. Example: bold only with 'a' gives 2, with 'A' gives 0, and bold plus italic gives 1.
        int alignment = italic != 0 ? 1 : ((bold != 0) && (isLowerCase)) ? 2 : 0;

        // First match wins: allCaps (170) 1, smallCaps (180) 2, shadow (90) with outline (100) 12,
        // shadow alone 4, outline alone 8; 12 is the two single codes ORed together.
        int indent = 0;
        if (allCaps != 0) {
            indent = 1;
        } else if (smallCaps != 0) {
            indent = 2;
        } else if ((shadow != 0) && (outline != 0)) {
            indent = 12;
        } else if (shadow != 0) {
            indent = 4;
        } else if (outline != 0) {
            indent = 8;
        }
        // Strikethrough (80) gives 1 and hides id 300; otherwise 300 gives 2, else 0. Example: 80
        // false and 300 true gives 2.
        kerning = strikethrough != 0 ? 1 : (kerning == 0) ? 0 : 2;
        charStyle.setText(ScriptFonts // the style's text is its font name (CharStyle.buildLayout)
                                                    .fontOf(scriptType,
                                                       fontFamily,
                                                       fontFamilyEastAsia,
                                                       fontFamilyHAnsi,
                                                       fontFamilyAscii));
        // A run whose slot names no font takes the default font.
        if (!Strings.hasText(charStyle.getText()))
            charStyle.setText(ParagraphProperties.getDefaultFontName());
        // Runs after the loop so it can see whether 160 or 190 set the font family; it acts only
        // while the family is still unset.
        applyFormatting(element, charStyle, theme);
        // The combined counters are written only now, after every key is read, so ids seen
        // anywhere in the bag contribute.
        charStyle.setTracking(tracking);
        charStyle.setLeading(align);
        charStyle.setAlign(alignment);
        charStyle.setIndent(indent);
        charStyle.setKerning(kerning);
        charStyle.setTracking(tracking);
        // Every style from this path uses the default font factory; convertTemplate may replace it
        // afterwards.
        charStyle.setFontFactory(propertiesInfo);
        // Both objects are interned even when they are still the defaults from the start of the
        // method.
        charStyle.setShadow(BorderStyle.intern(imageStyle));
        charStyle.setOutline(Border.intern(background));
        // The four revision flags record only whether a delete or insert revision exists and
        // whether move-from or move-to is set.
        charStyle.setRevisions(properties.getDeleteRevision() != null, properties.getInsertRevision() != null,
                properties.hasMoveFrom(), properties.hasMoveTo());

        return charStyle;
    }

    /**
     * Sets the language to a theme font name only when the font family is unset, the node has a
     * kind 18 ancestor, its style references are a FillSource with refs, the font reference names
     * a theme font, and a theme exists; any missing link returns without change.
     */
    private static void applyFormatting(ContainerNode element, CharStyle charStyle,
                              ColorRef theme) {
        if (!charStyle.getFontFamily().isUnset())
            return;
        Node2 shape = (Node2)element.getAncestor(18);
        if (null == shape)
            return;
        FillSource fill = Casts.cast(shape.getStyleReferences(),
                                                            FillSource.class);
        if ((fill != null) && (fill.getRefs() != null)) {
            if (null == fill.getRefs().getFontReference().getThemeFont())
                return;
            if (theme == null)
                return;
            charStyle.setLanguage(
              fill.getRefs().getFontReference().getThemeFont()
                .getName(theme, null));
        }
    }

    /**
     * Builds the style from the paragraph's InlineRun writer instead of from resolved attributes.
     */
    CharStyle createStyle(ElementNode element) throws Exception {
        return ElementConverter.createBaseStyle(element, this.options);
    }

    /**
     * Types 17 and 18 are cast to Node2 and 33 to TextRun; any other type gets a bare LayerStyle
     * with nothing set.
     */
    LayerStyle createShape(ContainerNode element) {
        switch (element.getNodeType()) {
            case 17:
            case 18:
                return ElementConverter.createShapeStyle((Node2)element, this.options);
            case 33:
                return ElementConverter.createEmptyShape((TextRun)element, this.options);
        }
        return new LayerStyle(this.options);
    }

    /**
     * The StyleBuilder is built on first use and reused for every later call.
     */
    DocumentFormat createInlineStyle(ContainerNode element) throws Exception {
        return getStyleFactory().build(element);
    }

    ShapeStyle createTable(ContainerNode element) throws Exception {
        return ElementConverter.buildTable(element, this.options);
    }

    LineStyle createRow(FieldNode node) throws Exception {
        return ElementConverter.buildRow(node, this.options);
    }

    QueryOptions createParagraph(Table element) {
        return ElementConverter.buildParagraph(element, this.options);
    }

    ShadowStyle createSection(ParagraphMarker element) throws Exception {
        return ElementConverter.buildSection(element, this.options);
    }

    /**
     * The default format comes from createDefaultCell, which runs applyAttributes over the
     * document's format defaults.
     */
    DocumentStyle createDocument(Document2 document) throws Exception {
        DocumentStyle style = ElementConverter.buildDocument(
          document, this.options);
        style.setDefaultFormat(createDefaultCell());
        return style;
    }

    /**
     * Group 2 uses the complex-script bold and italic, and isNameMode clears only that complex
     * italic. Example: group 2 with both complex flags true and isNameMode true gives 1; any other
     * group ignores isNameMode.
     */
    private static int computeFlags(StyleInfo fontItem, int fontGroup, boolean isNameMode) {
        boolean italic = (isNameMode) ? false : fontItem.italicComplex;
        return 2 == fontGroup ? ElementConverter.toFlags(fontItem.boldComplex, italic) :
                      ElementConverter.toFlags(fontItem.bold, fontItem.italic);
    }

    /**
     * Bold sets bit 1 and italic bit 2, so both give 3 and neither gives 0.
     */
    private static int toFlags(boolean bold, boolean italic) {
        int flags = 0;
        if (bold) flags |= 1;
        if (italic) flags |= 2;
        return flags;
    }

    /**
     * Every value comes from the InlineRun the paragraph's createWriter returns, with the same
     * Codes conversions applyAttributes uses for sizes and colours.
     */
    private static CharStyle createBaseStyle(ElementNode element, StyleContext options) throws Exception {
        CharStyle style = new CharStyle(options);
        InlineRun run = element.createWriter(); // the paragraph mark's font

        style.setText(run.getFontName());
        style.setFontFamily(Codes.toStyleValue(run.getArgbColor()));
        style.setMinSize(Codes.fromFloat(run.getSizeValue())); // size and complex-script size (getSize picks by locked)
        style.setMaxSize(Codes.fromFloat(run.getComplexSizeValue()));
        style.setBackground(Codes.toStyleValue(ArgbColor.DEFAULT_BACKGROUND));
        // Embossed gives 1, otherwise engraved gives 2, else 0; embossed wins when both are set.
        style.setIndent(run.isEmbossed()
                                      ? 1
                                      : (run.isEngraved()) ? 2 : 0);
        style.setSpacing(run.getKerningThreshold());
        style.setLeading(run.getFontStyle(2)); // complex bold/italic bits, as applyAttributes' 250/260

        // Hidden follows attribute 1560, as convertText does.
        style.setHidden(Boolean.TRUE.equals(element.getAttribute(1560)));

        return style;
    }

    /**
     * Builds a frame description from the shape's position, wrap and inset values, then interns
     * it; visibility and z order are read only for shape markup 1.
     */
    private static LayerStyle createShapeStyle(Node2 shape, StyleContext options) {
        LayerStyle layerStyle = new LayerStyle(options);
        layerStyle.setEnabled(shape.isEnabled()); // dp().f() = the shape's enabled flag (950)

        layerStyle.setOffset(LayerStyle.computeOffset(shape.getPrimaryType(), shape.readKind(), shape.isSelected()));
        if (shape.getShapeMarkup() == 1) {
            // For markup 1, attribute 948 is cast to Boolean and unboxed, so a missing or
            // non-Boolean value throws.
            layerStyle.setVisible(((Boolean) shape.getAnyAttribute(948)).booleanValue());
        } else {
            layerStyle.setVisible(false);
        }

        // The getFrame() calls that follow fill in the frame the style now holds, and the end of
        // the method swaps it for the interned copy.
        layerStyle.setFrame(null);

        layerStyle.getFrame().setClearMode(shape.getSecondaryType()); // dp().j() = wrap side (4098)
        layerStyle.getFrame().setDisplayMode(shape.isInline() ? 0 : 1); // dp().i() = inline (0) or floating

        // x (the padding) and y (the x offset, FloatStyle.getVerticalPadding) in layout units; 911 and 913
        // are the alignments, 912 and 914 what the position is measured from.
        layerStyle.getFrame().setPadding(Codes.toUnits(shape.getOffsetX()));
        layerStyle.getFrame().setOffsetX(Codes.toUnits(shape.getOffsetY()));
        layerStyle.getFrame().setVerticalAlign(shape.getHeightBase());
        layerStyle.getFrame().setAlign(shape.getWidthMode());
        layerStyle.getFrame().setMaxWidth(shape.getHeightMode());

        // The horizontal alignment (911, FloaterBase.getFloatMode: 1 left, 2 centre, 3 right); 0 places the
        // shape at its x.
        layerStyle.getFrame().setWrapMode(shape.getWidthBase());
        // Float mode uses the same inline test as display mode: 0 inline, 1 floating.
        layerStyle.getFrame().setFloatMode(shape.isInline() ? 0 : 1);

        layerStyle.getFrame().setOffsetY(Codes.toUnits(shape.getInsetTop())); // cp/cn/cq/co = wrap distances top/left/bottom/right
        // The width and height modes are what the position is measured from (FloaterBase.getAlignedBounds,
        // computeRelativeBoundsValue), as align and maxWidth keep it.
        layerStyle.getFrame().setWidthMode(shape.getWidthMode());
        layerStyle.getFrame().setHeightMode(shape.getHeightMode());
        layerStyle.getFrame().setMinWidth(Codes.toUnits(shape.getInsetRight()));

        layerStyle.getFrame().setVisible(shape.isVisible()); // ce() = 4099

        // Interning comes after every frame field is set, so no frame field should be changed
        // after this point.
        layerStyle.setFrame(FloatStyle.intern(layerStyle.getFrame()));

        // The child index is written as z order only for markup 1; other shapes keep the
        // LayerStyle default.
        if (shape.getShapeMarkup() == 1) {
            layerStyle.setRepeat(shape.getChildIndex()); // dB() = z order
        }
        return layerStyle;
    }

    /**
     * Reads nothing from the run: the frame is always inline, with padding 4, vertical align 4,
     * align and max width 3, every other field 0, and not visible.
     */
    private static LayerStyle createEmptyShape(TextRun holder, StyleContext options) {
        LayerStyle layerStyle = new LayerStyle(options);
        layerStyle.setFrame(null);

        layerStyle.getFrame().setClearMode(0);
        layerStyle.getFrame().setDisplayMode(0);

        layerStyle.getFrame().setPadding(4);
        layerStyle.getFrame().setVerticalAlign(4);
        layerStyle.getFrame().setAlign(3);
        layerStyle.getFrame().setMaxWidth(3);

        layerStyle.getFrame().setWrapMode(0);
        layerStyle.getFrame().setFloatMode(0);

        layerStyle.getFrame().setOffsetY(0);
        layerStyle.getFrame().setWidthMode(0);
        layerStyle.getFrame().setHeightMode(0);
        layerStyle.getFrame().setMinWidth(0);

        layerStyle.getFrame().setVisible(false);
        return layerStyle;
    }

    /**
     * Delegates with the instance config; the enabled flag plays no part here.
     */
    CharProperties createSpec(ContainerNode element) throws Exception {
        return ElementConverter.resolveSpec(element, this.config);
    }

    /**
     * Paragraphs (type 8) use mode 9 and other nodes 1, plus bit 16 when the revision view is not
     * final; example: a paragraph under a non-final view uses 25. A non-paragraph is cast to
     * FieldNode.
     */
    static CharProperties resolveSpec(ContainerNode element, Config2 config) throws Exception {
        boolean isParagraph = 8 == element.getNodeType();
        int mode = isParagraph ? 9 : 1;

        if (!config.getRevisionView().isFinal()) {
            mode |= 16;
        }
        CharProperties spec = (isParagraph) ? ((ElementNode)element).buildAttributes(mode) : resolveSpecAt((FieldNode)element, mode);
        // When a kind 19 child is present, the resolved spec is replaced by an empty one that
        // keeps only its isBidi() state.
        if ((isParagraph) && (element.getAncestor(19) != null)) {
            // Only the bidi state survives; every other resolved value is dropped.
            boolean state = spec.isBidi();
            spec = new CharProperties();
            spec.setBidi(state);
        }
        return spec;
    }

    /**
     * The mode passes unchanged to buildAttributes of the row's last cell's last paragraph.
     */
    static CharProperties resolveSpecAt(FieldNode element, int mode) throws Exception {
        return element.getLastCell().getLastParagraph() // the row's end mark: its last paragraph
                               .buildAttributes(mode);
    }

    /**
     * Expects a kind 7 ancestor as the cell and a kind 6 ancestor as the row; if either is missing
     * the cast or call fails.
     */
    private static ShapeStyle buildTable(ContainerNode element, StyleContext options) throws Exception {
        TableCell cell = (TableCell) element.getAncestor(7);
        CellProperties shape = cell.getCellProperties();

        ShapeStyle style = new ShapeStyle(options);
        Borders borders = new Borders(options, false);

        Config config = ((FieldNode) element.getAncestor(6)).getRowProperties();

        // Each call gets a fresh Border, and each id maps to its own side slot in mapCellIndex (3,
        // 1 or 2, 0, 2 or 1, 7, 6), so no side is overwritten.
        applyCellAttribute(shape, 3110, borders, cell, config, new Border(options, false));
        applyCellAttribute(shape, 3120, borders, cell, config, new Border(options, false));
        applyCellAttribute(shape, 3130, borders, cell, config, new Border(options, false));
        applyCellAttribute(shape, 3140, borders, cell, config, new Border(options, false));
        applyCellAttribute(shape, 3160, borders, cell, config, new Border(options, false));
        applyCellAttribute(shape, 3150, borders, cell, config, new Border(options, false));

        // These four read the cell first and fall back to the row's properties.
        applyTableAttribute(shape, 3080, style, config);
        applyTableAttribute(shape, 3070, style, config);
        applyTableAttribute(shape, 3090, style, config);
        applyTableAttribute(shape, 3100, style, config);

        for (int index = 0; index < shape.getCount(); index++) {
            int id = shape.getKeyAt(index);
            Object value = shape.getValueAt(index);
            if (null == value)
                continue;
            switch (id) {
                // Ids 3030 and 3040 both set bold for value 2; 3040 also sets italic for any
                // non-zero value, so 1 gives italic only and 2 gives both. A later 3180 overwrites
                // italic and a later 3030 or 3040 overwrites bold.
                case 3030:
                    style.setBold(((Integer) value).intValue() == 2);
                    break;
                case 3040:
                    // A cell merged into the one above (2) is linked to it by LayoutPass.resetLines, and
                    // a merged run (1 first, 2 merged) takes its first cell's margins and drops the
                    // borders between its cells.
                    style.setBold(((Integer) value).intValue() == 2);
                    style.setItalic(((Integer) value).intValue() != 0);
                    break;
                case 3180:
                    style.setItalic(((Boolean) value).booleanValue());
                    break;
                case 3220:
                    style.setHidden(((Boolean) value).booleanValue());
                    break;
                case 3060:
                    style.setFontSize(((Integer) value).intValue());
                    break;
                case 3050:
                    style.setWeight(((Integer) value).intValue());
                    break;
                // The preferred width is set first and applyIndent may then replace it with the
                // laid-out width.
                case 3020:
                    style.setFont(shape.getPreferredWidth());
                    applyIndent(element, shape, style);
                    break;
                case 3170:
                    // Built like applyAttributes' id 370: both colours normalized and the pattern
                    // used as width, then interned.
                    FillSpec box = (FillSpec) value;
                    BorderStyle shadow = new BorderStyle(options, false);
                    shadow.setStartColor(ElementConverter
                                           .normalizeColor(box.getForeColor()));
                    shadow.setEndColor(ElementConverter
                                           .normalizeColor(box.getBackColor()));
                    shadow.setWidth(box.getPattern());
                    style.setBorder(BorderStyle.intern(shadow));
            }
        }
        style.setBorders(Borders.intern(borders));
        // The grid span is kept at least 1: a span of 0 gives 1 and 3 gives 3.
        style.setOpacity(Math.max(1, shape.getGridSpan()));
        return style;
    }

    /**
     * The cell's own value wins; when absent the row value at mapCellAttribute(id) is used (3070
     * to 4300, 3080 to 4310, 3090 to 4020, 3100 to 4320), and with neither present no setter is
     * called.
     */
    private static void applyTableAttribute(AttributeBag shape, int id, ShapeStyle style,
                                   Config config) {
        Object value = shape.get(id);
        if (null == value) {
            value = config.getEffectiveAttr(mapCellAttribute(id));
        }
        if (null == value) {
            return;
        }
        switch (id) {
            case 3080:
                style.setBorderStyle(Codes.toLayoutValue(((Integer)
                  value).intValue()));
                break;
            case 3070:
                style.setLineHeight(Codes.toLayoutValue(((Integer)
                  value).intValue()));
                break;
            case 3090:
                style.setTextSize(Codes.toLayoutValue(((Integer)
                  value).intValue()));
                break;
            case 3100:
                style.setBorderWidth(Codes.toLayoutValue(((Integer)
                  value).intValue()));
        }
    }

    /**
     * Uses the cell's edge unless it is absent or Edge.NONE; then it marks the line visible and
     * falls back by position. The top uses 4050 in the first row else 4090, the leading side 4060
     * for the first cell else 4100, the bottom 4070 in the last row else 4090, and the trailing
     * side 4080 for the last cell else 4100.
     */
    private static void applyCellAttribute(AttributeBag shape, int id, Borders borders, TableCell cell, Config config, Border line) throws Exception {
        Object value = shape.get(id);
        if ((null == value) || (Edge.NONE.equals(value))) {
            line.setVisible(true);
            switch (id) {
                case 3110:
                    value = config.getEffectiveAttr(
                      cell.getParentRow().isFirstChild() ? 4050 : 4090);
                    break;
                case 3120:
                    value = config.getEffectiveAttr(
                      cell.isFirst() ? 4060 : 4100);
                    break;
                case 3130:
                    value = config.getEffectiveAttr(
                      cell.getParentRow().isLastChild() ? 4070 : 4090);
                    break;
                case 3140:
                    value = config.getEffectiveAttr(
                      cell.isLast() ? 4080 : 4100);
                    break;
                case 3160:
                case 3150:
                    // The two remaining sides take CellProperties defaults instead of row values.
                    value = CellProperties.defaultValue(id);
                    break;
                case 3200:
                case 3210:
                    value = config.getEffectiveAttr(mapCellAttribute(id));
                    break;
                default:
                    // Only the eight ids in this switch are accepted; any other id reaching this
                    // fallback throws.
                    throw new IllegalStateException("Unexpected cell attribute.");
            }
        }
        Edge edge = (Edge)value;
        line.setWidth((float)edge.getLineWidth());
        // An explicit edge keeps its line width with thickness 26; otherwise an invisible edge
        // gets thickness 0, and any 0 thickness also zeroes the width.
        if (edge.isExplicit()) {
            // An explicit edge (a nil border) uses the style code 26. Otherwise a zero style also forces a zero
            // width, so no invisible border keeps a size.
            line.setThickness(26);
        } else {
            line.setThickness((!edge.isVisible()) ? 0 : edge.getLineStyle());
            if (line.getThickness() == 0) {
                line.setWidth(0.0F);
            }
        }
        line.setColor(toStyleColor(edge.getColor()));
        line.setAlpha((float)edge.getPadding());
        line.setSolid(edge.hasShadow());
        line.setDouble(edge.isFrame());
        // For a bidi row configuration the two side ids swap slots: 3120 goes to 2 and 3140 to 1.
        borders.setSide(mapCellIndex(id,
                                                             config.isBidi()), // a right-to-left table (4380)
                            Border.intern(line));
    }

    /**
     * Reads the row configuration bag once, in its own key order, into a LineStyle and a Borders
     * set.
     */
    private static LineStyle buildRow(FieldNode element, StyleContext properties) throws Exception {
        Config config = element.getRowProperties();
        LineStyle style = new LineStyle(properties);
        AttributeBag properties1 = config;
        Borders borders = new Borders(properties, false);

        // Values that read other fields see only what earlier keys set: 4360 checks isHidden,
        // which 4520 may set later in the bag, and 4120 checks the rule 4110 stores.
        for (int index = 0; index < properties1.getCount(); index++) {
            int id = properties1.getKeyAt(index);
            Object value = properties1.getValueAt(index);
            if (null == value) continue;
            switch (id) {
                default:
                    break;
                case 4120:
                    // The row height goes to setWeight (LineStyle.getLimit reads it back); 4110 sets its rule.
                    style.setWeight(Codes.toLayoutValue(config.getHeightValue()));
                    // A height rule of 2 resets the height to 0, so this depends on id 4110 having
                    // set the rule before.
                    if (style.mixHash() == 2) {
                        style.setWeight(0);
                    }
                    break;
                case 4010:
                    style.setTracking(((Integer)value).intValue());
                    break;
                case 4110:
                    style.setSize(((Integer)value).intValue());
                    break;
                case 4340:
                    style.setKerning(Codes.toLayoutValue(((Integer)
                      value).intValue()));
                    break;
                case 4040:
                    // A row that can't split counts only when its table is not nested.
                    style.setSelected((((Boolean)value)).booleanValue() && // a row that can't split, in a table that is not nested
                                      (!element.getParentTable().isNested()));
                    break;
                case 4520:
                    style.setHidden(((Boolean) value).booleanValue()); // 4520: the row's end mark is hidden
                    break;
                case 4360:
                    style
                      .setUnderlined((((Boolean) value)).booleanValue() &&
                                   (!style.isHidden()));
                    break;
                case 4050:
                case 4060:
                case 4070:
                case 4080:
                case 4090:
                case 4100:
                    // Each border id maps to a side through mapTableAttribute: 4050 to 3, 4060 to
                    // 1, 4070 to 0, 4080 to 2, 4090 to 4, 4100 to 5.
                    Edge parameters = (Edge)value;
                    borders.setSide(mapTableAttribute(id),
                                       Border.create(properties,
                                                   (float)parameters.getLineWidth(),
                                                   parameters.getLineStyle(),
                                                   toStyleColor(parameters.getColor()),
                                                   (float)parameters.getPadding(),
                                                   parameters.hasShadow(),
                                                   parameters.isFrame()));
            }
        }
        // Grid before and after counts are written after the loop, whatever keys the bag held.
        style.setFill(Borders.intern(borders));
        style.setThickness(config.getGridBeforeCount());
        style.setLeading(config.getGridAfterCount());
        return style;
    }

    /**
     * Reads positioning from the first row's properties into a copied FloatStyle; the copy is
     * attached to the result only when the table floats, has no kind 18 ancestor, and still has a
     * display mode after normalizeAlignment.
     */
    private static QueryOptions buildParagraph(Table element, StyleContext properties) {
        AttributeBag shape = element.getFirstRow().getRowProperties();

        QueryOptions style = new QueryOptions(properties);
        FloatStyle layer = style.copy();

        boolean isFloatingParagraph = false;
        boolean hasFlowHint = false;
        // The values array starts empty for every table.
        style.setValues(new int[0]);

        for (int index = 0; index < shape.getCount(); index++) {
            int id = shape.getKeyAt(index);
            Object value = shape.getValueAt(index);
            if (null == value)
                continue;
            switch (id) {
                case 5010:
                    style.setName((String)value);
                    break;
                // The fields the floater reads (FloaterBase): the x alignment is the wrap mode, the x the
                // padding, what x and y are measured from the width and height modes, the y the x offset,
                // the distances from the text the min width and y offset.
                case 4180:
                    // Ids 4180, 4150, 4170 and 4200, and 4190 when not -1, all mark the table as
                    // floating.
                    layer.setWrapMode(((Integer)
                      value).intValue());
                    isFloatingParagraph = true;
                    break;
                case 4230:
                    style.setFilter((Length)value);
                    break;
                case 4280:
                    layer.setMinWidth(Codes.toLayoutValue(((Integer)value).intValue()));
                    break;
                case 4380:
                    style.setEnabled(((Boolean) value).booleanValue());
                    break;
                case 4350:
                    layer.setVisible(((Boolean)value).booleanValue());
                    break;
                case 4150:
                    layer.setAlign(((Integer)value).intValue());
                    layer.setWidthMode(((Integer)value).intValue());
                    isFloatingParagraph = true;
                    break;
                case 4160:
                    layer.setMaxWidth(((Integer)
                      value).intValue());
                    layer.setHeightMode(((Integer)value).intValue());
                    isFloatingParagraph = layer.getMaxWidth() == 2;
                    break;
                case 4170:
                    layer.setPadding(Codes.toLayoutValue(((Integer)
                      value).intValue()));
                    isFloatingParagraph = true;
                    break;
                case 4200:
                    layer.setVerticalAlign(((Integer)value).intValue());
                    isFloatingParagraph = true;
                    break;
                case 4240:
                    style.setFlagged(((Boolean) value).booleanValue());
                    break;
                // Ids 4220 and 4280 both write minWidth, and 4210 and 4270 both write offsetY; the
                // later key in the bag wins.
                case 4210:
                    layer.setOffsetY(Codes.toLayoutValue(((Integer)value).intValue()));
                    break;
                case 4220:
                    layer.setMinWidth(Codes.toLayoutValue(((Integer)value).intValue()));
                    break;
                case 4270:
                    layer.setOffsetY(Codes.toLayoutValue(((Integer)value).intValue()));
                    break;
                case 4190:
                    // A value of -1 means no x offset: nothing is stored and the flag stays as it
                    // was. Example: 720 stores Codes.toLayoutValue(720) and marks the table
                    // floating.
                    hasFlowHint = ((Integer)value).intValue() != -1;
                    if (hasFlowHint) {
                        layer.setOffsetX(Codes.toLayoutValue(((Integer)value).intValue()));
                        isFloatingParagraph = true;
                    }
                    break;
                case 4340:
                    style.setSize(Codes.toLayoutValue(((Integer)
                      value).intValue()));
            }
        }
        if ((isFloatingParagraph) && (!ElementConverter.hasShapeRef(element))) {
            ElementConverter.normalizeAlignment(layer);
            if (layer.hasDisplay()) {
                ElementConverter.adjustParagraph(element, layer, hasFlowHint);

                style.setOptions(FloatStyle.intern(layer));
            }
        }
        return style;
    }

    /**
     * Skipped for documents with a compatibility version of 15 or more and when maxWidth is 0;
     * otherwise, with no 4190 offset and an x offset of 0, maxWidth and heightMode become 2 and
     * minWidth 0.
     */
    private static void adjustParagraph(Table element, FloatStyle style, boolean hasFlowHint) {
        if (ElementConverter.isLargeDocument(element)) return;

        if (style.getMaxWidth() == 0) return;

        if ((!hasFlowHint) &&
              (style.getOffsetX() == 0)) {
            style.setMaxWidth(2);
            style.setHeightMode(2);
            style.setMinWidth(0);
        }
    }

    /**
     * A node with no main document counts as not large, so adjustParagraph goes on for it.
     */
    private static boolean isLargeDocument(ContainerNode node) {
        Document2 document = node.getMainDocument();
        return (document != null) &&
                 (document.getCompatibilityOptions().getVersionNumber() >= 15);
    }

    private static boolean hasShapeRef(ContainerNode node) {
        return node.getAncestor(18) != null;
    }

    /**
     * Display mode 0 becomes 2 and 3 becomes 1; other modes and a null style are left as they are.
     */
    static void normalizeAlignment(FloatStyle style) {
        if (null == style)
            return;
        switch (style.getDisplayMode()) {
            case 0:
                style.setDisplayMode(2);
                break;
            case 3:
                style.setDisplayMode(1);
        }
    }

    /**
     * Builds a section style from the page setup, the document's style settings and the parent
     * body's footnote and endnote options.
     */
    private static ShadowStyle buildSection(ParagraphMarker element, StyleContext options) throws Exception {
        PageWidth layout = ((Document2) element.getDocument()).getStyleSettings();
        // The section's page setup is PageFlow (twips measures, as PageFlow's getters give them).
        PageFlow prop = element.getPageSetup();
        ShadowStyle borderedStyle = new ShadowStyle(options);

        // A column count of 0 is treated as one column, so the width arrays are never empty.
        int size = prop.getColumnCount();
        if (0 == size) {
            size = 1;
        }
        int[] widths = new int[size];
        int[] separatorWidths = new int[size];
        int width;

        if (prop.isEqualWidth()) {
            for (int index = 0; index < size; index++) {
                separatorWidths[index] = prop.getColumnSpacing();
            }

            // Distribute the total width evenly, spreading the remainder over the first columns.
            width = prop.getTextWidth(layout.getMultiplePages());
            int streamWidth = width / size;

            for (int index = 0; index < size; index++) {
                widths[index] = streamWidth;
            }
            int excess = width - streamWidth * size;
            for (int index = 0; index < excess; index++) {
                widths[index] += 1;
            }
        } else {
            // Unequal columns read width and space after from the page's column list, which must
            // hold at least size entries or get(index) fails.
            for (int index = 0; index < size; index++) {
                separatorWidths[index] = prop.getTextColumns().get(index).getSpaceAfter();
            }

            for (int index = 0; index < size; index++) {
                widths[index] = prop.getTextColumns().get(index).getWidth();
            }
        }

        // The page size and the four margin values pass through Codes.fromPoints; header and
        // footer distances are stored unconverted.
        borderedStyle.setAlpha(prop.getSectionStart());
        borderedStyle.setBlurRadius(Codes.fromPoints(prop.pageWidth()));
        borderedStyle.setOffsetX(Codes.fromPoints(prop.pageHeight()));
        borderedStyle.setOffsetY(prop.getOrientation());
        borderedStyle.setSpread(Codes.fromPoints(prop.innerWidth()));
        borderedStyle.setOpacity(Codes.fromPoints(prop.outerWidth()));

        borderedStyle.setDashLength(Codes.fromPoints(prop.innerHeight()));

        borderedStyle.setDashGap(Codes.fromPoints(prop.outerHeight()));
        borderedStyle.setPadding(
          prop.getHeaderDistance());

        borderedStyle.setMargin(prop.getFooterDistance());
        borderedStyle.setVisible(prop.isEqualWidth());
        borderedStyle.setEnabled(prop.isLineBetween());
        // The document's default tab stop (Placement pads a tab past the last stop to its multiples).
        borderedStyle.setTabWidth(element.getDocument().getSettings().defaultTabStop);

        borderedStyle.setOffsets(widths);
        borderedStyle.setStops(separatorWidths);

        borderedStyle.setItalic(prop.i());
        borderedStyle.setLineSpacing(prop.getGutter());
        borderedStyle.setRowCount(prop.getPageBorderDisplay());
        borderedStyle.setColumnCount(prop.getPageBorderOffsetFrom());
        borderedStyle.setBold(prop.z());
        // The tab size holds the page-number start index from computeIndex, not a tab measure.
        borderedStyle.setTabSize(ElementConverter.computeIndex(prop.getPageNumberStart(),
                                                                   prop.isPageNumberRestart(),
                                                                   prop.getSectionStart()));
        borderedStyle.setIndent(prop.getBottomInset());
        borderedStyle.setScaleX(prop.m());
        borderedStyle.setSkewX(prop.getLineNumberRestart());
        borderedStyle.setSkewY(prop.getLineNumberStart());
        borderedStyle.setRotation(prop.u());
        borderedStyle.setFlipX(prop.getVerticalAlignment());
        borderedStyle.setStrokeWidth(prop.ab());
        borderedStyle.setStrokeDash(prop.aj());
        borderedStyle.setBlendMode(prop.t());
        // The footnote numbering LineMarker reads for its kind 2 (restart, format, start; position).
        NoteOptions footnotes = element.getParentBody().getFootnoteOptions();
        borderedStyle.setPivotX(footnotes.getRestartRule());
        borderedStyle.setPivotY(footnotes.getNumberStyle());
        borderedStyle.setCap(footnotes.getStartNumber());
        borderedStyle.setHatchAngle(footnotes.getPosition());

        // The endnote numbering LineMarker reads for the other kinds.
        NoteOptions numbering = element.getParentBody().getEndnoteOptions();
        borderedStyle.setHatchDensity(numbering.getRestartRule());
        borderedStyle.setLayerCount(numbering.getNumberStyle());
        borderedStyle.setLayerOffset(numbering.getStartNumber());
        borderedStyle.setSizeLimit(numbering.getPosition());

        // The width variable is reused here for the line-number distance.
        width = prop.getLineNumberDistance();

        // The line numbers' distance from the text: a zero width falls back to Codes.toUnits(9).
        borderedStyle.setLineNumberDistance(width == 0 ?
                                             Codes.toUnits(9) : width);
        borderedStyle.setZoom(prop.getLineNumberCountBy());

        Borders borders = new Borders(options, false);
        // Page borders 0 to 3 go to sides 1, 3, 2 and 0; a border that is null leaves its side
        // unset.
        if (null != prop.getPageBorder(0))
            borders.setSide(1, Border.create(options,
                                            (float) prop.getPageBorder(0).getLineWidth(),
                                            prop.getPageBorder(0).getLineStyle(),
                                            toStyleColor(prop.getPageBorder(0).getColor()),
                                            (float) prop.getPageBorder(0).getPadding(),
                                            prop.getPageBorder(0).hasShadow(),
                                            prop.getPageBorder(0).isFrame()));
        if (null != prop.getPageBorder(1))
            borders.setSide(3, Border.create(options,
                                            (float) prop.getPageBorder(1).getLineWidth(),
                                            prop.getPageBorder(1).getLineStyle(),
                                            toStyleColor(prop.getPageBorder(1).getColor()),
                                            (float) prop.getPageBorder(1).getPadding(),
                                            prop.getPageBorder(1).hasShadow(),
                                            prop.getPageBorder(1).isFrame()));
        if (null != prop.getPageBorder(2))
            borders.setSide(2, Border.create(options,
                                            (float) prop.getPageBorder(2).getLineWidth(),
                                            prop.getPageBorder(2).getLineStyle(),
                                            toStyleColor(prop.getPageBorder(2).getColor()),
                                            (float) prop.getPageBorder(2).getPadding(),
                                            prop.getPageBorder(2).hasShadow(),
                                            prop.getPageBorder(2).isFrame()));
        if (null != prop.getPageBorder(3))
            borders.setSide(0, Border.create(options,
                                            (float) prop.getPageBorder(3).getLineWidth(),
                                            prop.getPageBorder(3).getLineStyle(),
                                            toStyleColor(prop.getPageBorder(3).getColor()),
                                            (float) prop.getPageBorder(3).getPadding(),
                                            prop.getPageBorder(3).hasShadow(),
                                            prop.getPageBorder(3).isFrame()));
        borderedStyle.setBorder(Borders.intern(borders));

        borderedStyle.setClipped(prop.al());
        borderedStyle.setSmooth(prop.ai());
        borderedStyle.setMode(prop.ak());

        return borderedStyle;
    }

    /**
     * The result is the start number when restart is on and -1 otherwise. With restart on it goes
     * up by one when the section start is 4 and Strings.isNonZero rejects the number, or the start
     * is 3 and accepts it; with restart off it is -1 whatever the other values.
     */
    private static int computeIndex(int numId, boolean row, int lineIndex) {
        int index = row ? numId : -1;

        boolean flatToken = (row) && (((4 == lineIndex) && (!Strings.isNonZero((long) numId))) ||
                ((3 == lineIndex) && (Strings.isNonZero((long) numId))));

        if (flatToken) {
            index++;
        }
        return index;
    }

    /**
     * Copies document-wide settings into a DocumentStyle; several are stored inverted, such as
     * spacing from the suppress-space option and float overlap, grid snap and rotation from their
     * negative settings.
     */
    private static DocumentStyle buildDocument(Document2 document, StyleContext properties) {
        PageWidth sectionFormat = document.getStyleSettings();
        DocumentStyle style = new DocumentStyle(properties);

        style.setPageColor(Codes.toStyleValue(document.getPageColor()));
        style.setSpacingEnabled(!document.getCompatibilityOptions().suppressesSpaceBefore());
        style.setFloatOverlap(!sectionFormat.noFloatOverlap);
        style.setGridSnapEnabled(!sectionFormat.noGridSnap);
        style.setHyphenationEnabled(sectionFormat.autoHyphenation);
        style.setRotated(!sectionFormat.gutterAtTop);
        style.setHyphenationZone(sectionFormat.hyphenationZone);

        style.setNoWrap(sectionFormat.lineBreaking.isNoWrap());
        style.setBreakEnabled(sectionFormat.lineBreaking.isEnabled());
        style.setStartTrimmed(sectionFormat.lineBreaking.isStartTrimmed());

        style.d(!document.getCompatibilityOptions().J());
        style.f(document.getCompatibilityOptions().I());
        style.l(document.getCompatibilityOptions().p());
        style.setLineBreakCharacters(sectionFormat.lineBreakCharacters);
        style.setHyphenationLimit(sectionFormat.consecutiveHyphenLimit);
        style.setEndTrimmed(sectionFormat.endTrimmed);
        style.e(document.getCompatibilityOptions().K());
        // Compatibility mode is on for an earlier table layout option or a load format of 10, 11,
        // 12 or 31.
        style.setCompatMode(
          (document.getCompatibilityOptions().usesEarlierTableLayout()) || (ElementConverter.isListType(
            document.getLoadFormat())));
        style.o(document.getCompatibilityOptions().N());
        style.p(document.getCompatibilityOptions().u());
        style.q(document.getCompatibilityOptions().aj());
        style.r(document.getCompatibilityOptions().o());
        style.s(document.getCompatibilityOptions().R());
        style.t(ElementConverter.needsWrapper(document));
        style.u(document.getCompatibilityOptions().ac());
        style.v(document.getCompatibilityOptions().ad());
        style.w(document.getCompatibilityOptions().Q());
        style.z(sectionFormat.J);
        // The line break mode goes through Codes.toLayoutValue; the other settings here are passed
        // as read.
        style.setBreakMode(Codes.toLayoutValue(
          sectionFormat.lineBreakMode));
        style.A(sectionFormat.M);
        style.e(document.getCompatibilityOptions().aA());
        style.B(document.getCompatibilityOptions().i());
        style.x((document.getCompatibilityOptions().q()) && (style.B()));
        style.y(sectionFormat.ac);
        style.setMultiplePages(sectionFormat.multiplePages);
        style.C(document.getCompatibilityOptions().ab());
        return style;
    }

    /**
     * Only these four load format codes return true; every other code is false.
     */
    private static boolean isListType(int type) {
        switch (type) {
            case 10:
            case 11:
            case 12:
            case 31:
                return true;
        }
        return false;
    }

    /**
     * Uses slot 3 and a false lowercase flag, and the document itself as the element, so
     * applyFormatting finds no kind 18 ancestor above it unless the document has one.
     */
    private CharStyle createDefaultCell() throws Exception {
        // The document's default run format (the Normal style's own run attributes are not merged).
        ParagraphProperties properties = this.context.getFormatDefaults();
        return applyAttributes(properties, 3, false, this.options, this.context);
    }

    /**
     * A font name missing from the map gives "" rather than null, so callers always get a string.
     */
    private String lookupValue(String currentFont) {
        Object object = getPropertyMap().get(currentFont);
        return null == object ? "" : (String)object;
    }

    /** A border colour as a style value; an empty or automatic colour is the unset value. */
    static core.StyleValue toStyleColor(ResultValue color) {
        // A null colour gives the unset value too, so border edges without a colour need no check
        // by the caller.
        return (color == null) || color.isEmpty() || color.isAuto() ? core.StyleValue.EMPTY
                : Codes.toStyleValue(new ArgbColor(color.toArgb()));
    }

    static core.StyleValue normalizeColor(ArgbColor value) {
        // A color that passes isUnset() is kept. A fully transparent color (alpha 0) is made opaque with
        // the same RGB. Any other alpha is kept.
        if (value.isUnset()) {
            return Codes.toStyleValue(value);
        } else if (value.getAlpha() == 0) {
            return Codes.toStyleValue(new ArgbColor(
              255, value.getRed(),
               value.getGreen(), value.getBlue()));
        }
        return Codes.toStyleValue(value);
    }

    /**
     * Accepts 1 to 600 inclusive; 0, negatives and values above 600 become 100.
     */
    static int validateSize(int value) {
        return (value <= 0) || (value > 600) ? 100 : value;
    }

    /**
     * Keeps the scale in 1 to 1638: 0.5 gives 1 and 2000 gives 1638; NaN fails both comparisons
     * and is returned unchanged.
     */
    static double clampScale(double scale) {
        if (scale < 1.0D) {
            return 1.0D;
        } else if (scale > 1638.0D) {
            return 1638.0D;
        }
        return scale;
    }

    /**
     * Uses the instance enabled flag, so mode bit 4 depends on setEnabled.
     */
    ParagraphProperties resolveContent(NoteBlock element) throws Exception {
        return ElementConverter.resolveContentOf(element, this.enabled, this.config);
    }

    /**
     * Never adds mode bit 4, whatever any converter's enabled flag is.
     */
    static ParagraphProperties resolveContentWithConfig(NoteBlock item, Config2 config)
                                                                  throws Exception {
        return ElementConverter.resolveContentOf(item, false, config);
    }

    /**
     * Mode 9, or 13 when the flag is set; unlike resolveContentOf, the revision view adds no bit
     * here.
     */
    static ParagraphProperties resolveLayout(ElementNode node, boolean flag) throws Exception {
        return node.getMarkFormatting(flag ? 13 : 9); // the paragraph mark's format; the flag adds the table style (bit 4)
    }

    static ParagraphProperties resolveContentOf(ContainerNode node, boolean flag, Config2 config)
                                                                  throws Exception {
        // Mode starts at 1, adds 4 for the flag and 8 when the revision view is not final;
        // example: flag set under a non-final view gives 13.
        int mode = 1;
        if (flag) {
            mode |= 4;
        }
        if (!config.getRevisionView().isFinal()) {
            mode |= 8;
        }
        ParagraphProperties properties = null;
        switch (node.getNodeType()) {
            case 6:
                FieldNode field = (FieldNode)node;
                properties = field.getLastCell().getLastParagraph() // the row's end mark
                               .getMarkFormatting(mode);
                break;
            case 8:
                ElementNode element = (ElementNode)node;
                properties = element.getMarkFormatting(mode);
                break;
            case 17:
            case 18:
                properties = ((Node2) node).loadLocalProperties(mode);
                break;
            case 28:
                // The tag's own run format.
                properties = ((Section2) node).getContentElements();
                break;
            default:
                // Footnote is tested before NoteBlock, so a node of both types takes its own run
                // properties without resolving.
                if ((node instanceof Footnote)) {
                    // The note reference's own run format, unresolved.
                    properties = ((Footnote) node).getRunProperties();
                } else if ((node instanceof NoteBlock)) {
                    properties = ((NoteBlock) node)
                                   .resolveProperties(mode);
                }
                break;
        }

        // Node types with no case here end with empty properties rather than null.
        if (null == properties) {
            properties = new ParagraphProperties();
        }

        // Unless the revision view keeps properties, it may return a different object, so the
        // caller must use the returned value.
        if (!config.getRevisionView().keepsProperties()) {
            properties = config.getRevisionView().applyTo(properties);
        }

        return properties;
    }

    /**
     * Built once from the document's descriptors; entries need text in both names, and for a
     * repeated name the later descriptor replaces the earlier one.
     */
    private HashMap getPropertyMap() {
        if (null == this.propertyMap) {
            this.propertyMap = new HashMap();

            for (Iterator i = java.util.Arrays.asList(this.context.getDescriptors()).iterator(); i.hasNext(); ) {
                FontDescriptor info = (FontDescriptor)i.next();
                if ((Strings.hasText(info.getName())) &&
                        (Strings.hasText(info.getAltName()))) {
                    this.propertyMap.put(info.getName(),
                                                       info.getAltName());
                }

            }

        }

        return this.propertyMap;
    }

    /**
     * Returns at once when there is no preferred width or it is absolute; otherwise it finds the
     * table's first row from a type 6 row one level up or a type 8 paragraph three levels up.
     */
    private static void applyIndent(ContainerNode element, CellProperties shape, ShapeStyle style) {
        if ((style.getFont() == null) || style.getFont().isAbsolute()) {
            return;
        }

        FieldNode table = null;
        switch (element.getNodeType()) {
            case 6:
                table = ((Table)element
                                            .getParentNode()).getFirstRow();
                break;
            case 8:
                table = ((Table)element
                                            .getParentNode()
                                            .getParentNode()
                                            .getParentNode()).getFirstRow();
        }

        // A cell whose preferred width is auto or a percentage takes its laid-out width (3010) as
        // its preferred width, unless the table autofits (4240) or the cell has no width.
        if ((table.getParentTable().isAutoFit()) ||
                (0 >= shape.getWidth()))
            return;
        style
          .setFont(Length.fromTwips(shape.getWidth()));
    }

    /**
     * Maps a cell attribute id to the row attribute id used as its fallback; ids 3150 and 3160 are
     * not mapped and any unlisted id throws.
     */
    private static int mapCellAttribute(int id) {
        switch (id) {
            case 3070:
                return 4300;
            case 3080:
                return 4310;
            case 3090:
                return 4020;
            case 3100:
                return 4320;
            case 3110:
                return 4050;
            case 3120:
                return 4060;
            case 3130:
                return 4070;
            case 3140:
                return 4080;
            case 3200:
                return 4090;
            case 3210:
                return 4100;
        }
        throw new IllegalStateException("Unexpected cell attribute.");
    }

    /**
     * With mirror set, 3120 and 3140 swap slots 1 and 2; the other ids map the same either way.
     */
    private static int mapCellIndex(int id, boolean mirror) {
        switch (id) {
            case 3110:
                return 3;
            case 3120:
                return mirror ? 2 : 1;
            case 3130:
                return 0;
            case 3140:
                return mirror ? 1 : 2;
            case 3150:
                return 6;
            case 3160:
                return 7;
            case 3200:
                return 4;
            case 3210:
                return 5;
        }
        throw new IllegalStateException("Unexpected cell attribute.");
    }

    /**
     * Only the six row border ids are mapped; any other id throws.
     */
    private static int mapTableAttribute(int id) {
        switch (id) {
            case 4060:
                return 1;
            case 4070:
                return 0;
            case 4080:
                return 2;
            case 4050:
                return 3;
            case 4090:
                return 4;
            case 4100:
                return 5;
        }
        throw new IllegalStateException("Unexpected table attribute.");
    }

    /**
     * True if any of five tests holds: the first compatibility option, the default charset, the
     * format default 235 flag, load format 62, or load format 30 while document.P() is false.
     */
    private static boolean needsWrapper(Document2 document) {
        return (document.getCompatibilityOptions().ao()) ||
                 (ElementConverter.isDefaultCharset(
                   document.getStyleSettings().charsetName)) ||
                 (ElementConverter.isFlagSet(
                   document.getFormatDefaults().get(
                     235))) ||
                 (document.getLoadFormat() == 62) ||
                 ((document.getLoadFormat() == 30) &&
                    (!document.P()));
    }

    private static boolean isDefaultCharset(String charset) {
        switch (ElementConverter.defaultCharset.indexOf(
                  charset)) {
            case 0:
                return true;
        }

        return false;
    }

    /**
     * An Integer counts when its low 16 bits equal 3, so 0x10003 is true; any other non-null value
     * is cast to String and tested as an East Asian theme font, and null is false.
     */
    private static boolean isFlagSet(Object token) {
        boolean flag = false;
        if (null != token)
            if (token instanceof Integer) {
                flag = ((Integer) token & 0xFFFF) == 3;
            } else {
                flag = ThemeFonts.isEastAsianThemeFont(
                  (String) token);
            }
        return flag;
    }

    /**
     * Created lazily with no synchronization, so concurrent first calls could each build a
     * StyleBuilder.
     */
    private StyleBuilder getStyleFactory() {
        if (this.styleFactory == null) {
            this.styleFactory = new StyleBuilder(
              this.options, this.config);
        }
        return this.styleFactory;
    }
}
