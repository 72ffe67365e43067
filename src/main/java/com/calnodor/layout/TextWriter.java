/*
 * Computes the visible text of list-numbering fields as elements are processed one after another.
 * begin is given each element: it records its outline level, picks the style slot of the given
 * Block and resets per-element flags. visitBegin, onSeparator and onEnd are fed the field nodes,
 * and only the outermost non-hidden list field gets markup set on the document. Codes 52, 53 and
 * 54 take their numbers from main-document counters kept per outline level and a cached generated
 * template. Code 90 takes a template by name or default and its value from the Block's counter.
 */
package com.calnodor.layout;

import app.stream.ArrayUtils;
import app.stream.Casts;
import app.stream.Hashes;
import app.stream.IntObjectMap;
import app.stream.Objects2;
import app.stream.StringMap;
import app.stream.Strings;
import java.util.HashMap;

class TextWriter {
    private Document2 context;
    private LevelStyleSet fontRef;
    private int depth;
    private Block layoutStyle;
    private StyleSlot styleSlot;
    /**
     * -1 when the element has no valid outline level, otherwise its outline level minus one.
     */
    private int currentLevel = -1;
    private boolean mainDocument;
    private boolean started;
    private boolean sawUnsupported;
    private ContainerNode lastNode;
    private ListTemplate defaultStyle;
    private IntObjectMap levelMap = new IntObjectMap();
    private StringMap namedStyles;
    private HashMap styleSlots = new HashMap();
    private HashMap styleCache;
    /**
     * Ten slots: index 0 counts numbers at no outline level and index i+1 counts level i. Created
     * by the first main-document number.
     */
    private int[] counters;
    /**
     * Outline level of the last earlier element that produced a main-document number; -1 until one
     * has.
     */
    private int restartLevel = -1;
    // One token per list level; levelMap stores these to remember the level last used by a list template.
    private static Object[] levelSentinels = new Object[9];
    private static int[] levelOffsets = { 230, 235, 240, 270 };

    static {
        for (int i = 0; i < levelSentinels.length; i++)
            levelSentinels[i] = new Object();
    }

    TextWriter(Document2 document) {
        context = document;
        document.prepare();
    }

    void begin(ElementNode context, boolean limitStyle, boolean mainDoc,
            Block style) throws Exception {
        updateLevel(context);

        selectSlot(style);

        mainDocument = mainDoc;

        started = false;

        sawUnsupported = false;
        lastNode = null;

        defaultStyle = null;

        // levelMap is emptied for each element, so levels recorded by setLevelStyle last only
        // within one element.
        resetState();

        if (limitStyle) {
            defaultStyle = context.getListFormat().getListTemplate();

            styleSlot.setStyle(defaultStyle);

            // Later fields of this template in the element default to list level plus one, e.g. 1
            // for list level 0.
            if (defaultStyle != null)
                setLevelStyle(defaultStyle, 1 + context.getListFormat().getLevel());
        }
    }

    private void updateLevel(ElementNode proxy) {
        // The outgoing level is saved into the previous element's slot (selectSlot has not run
        // yet), and becomes restartLevel if that element produced a main-document number. Example:
        // outline level 3 gives currentLevel 2; an invalid level gives -1.
        if (currentLevel != -1) {
            styleSlot.setLevel(currentLevel);
            if ((mainDocument) && (started))
                restartLevel = currentLevel;
        }
        int ol = proxy.getAttributes().getOutlineLevel();
        currentLevel = (CountUtils.isValidLevel(ol) ? ol - 1 : -1);
    }

    private void selectSlot(Block temp) {
        if (layoutStyle == temp)
            return;
        styleSlot = ((StyleSlot) styleSlots.get(temp));
        if (styleSlot == null) {
            styleSlot = new StyleSlot();
            styleSlots.put(temp, styleSlot);
        }
        layoutStyle = temp;
    }

    private void resetState() {
        if (levelMap.size() != 0)
            levelMap.clear();
    }

    private void setLevelStyle(ListTemplate style, int lvl) {
        lvl = Math.min(lvl, levelSentinels.length - 1);

        levelMap.put(style.getId(), levelSentinels[lvl]);
    }

    private int levelOf(ListTemplate style) {
        Object lvl = levelMap.get(style.getId());

        if (lvl == null) {
            return -1;
        }

        // The sentinel's index is the stored level; the sentinels are distinct objects, so each
        // maps back to one index.
        return ArrayUtils.indexOf(levelSentinels, lvl, 0, levelSentinels.length);
    }

    void visitBegin(FieldBegin begin) throws Exception {
        if (begin.isHidden()) {
            return;
        }
        // depth counts non-hidden starts not yet closed. Only a start met at depth 0 is handled,
        // so fields nested inside one get no markup of their own.
        if (depth++ != 0) {
            return;
        }
        if (!(FieldKinds.isListField(begin.getCode()))) {
            return;
        }
        context.setMarkup(begin, buildResult(begin));
    }

    private FieldOutput buildResult(FieldBegin begin) throws Exception {
        markStarted();
        // Code 54 passes kind 1, code 53 kind 3 and code 52 kind 2 to buildNumberResult; code 53's
        // flag is the inverse of its trailing-omitted setting.
        switch (begin.getCode()) {
        case 54:
            PlainFieldNode pfNode = (PlainFieldNode) begin.getFieldNode();
            int style = pfNode.getSwitches().getNumberFormat().getValue(0);
            return buildNumberResult(1, pfNode.getSeparatorChar(), true, style);
        case 53:
            CaseFieldNode cfNode = (CaseFieldNode) begin.getFieldNode();
            style = cfNode.getSwitches().getNumberFormat().getValue(0);
            return buildNumberResult(3, cfNode.getSeparatorChar(),
                    !cfNode.isTrailingOmitted(), style);
        case 90:
            return handleSeqField((SeqFieldNode) begin.getFieldNode());
        case 52:
            return buildNumberResult(2, '.', true, 0);
        }
        throw new IllegalStateException();
    }

    private void markStarted() {
        if (started) {
            return;
        }
        // Runs once per element. In the main document the counter at currentLevel+1 rises and
        // counters[0] plus every deeper counter is reset. Example: currentLevel 1 increments
        // counters[2] and zeroes counters[0] and counters[3] through counters[9]; with
        // currentLevel -1 only counters[0] rises.
        if (mainDocument) {
            if (counters == null) {
                counters = new int[10];
            }
            counters[(currentLevel + 1)] += 1;
            if (currentLevel != -1) {
                counters[0] = 0;
                for (int i = currentLevel + 1; i < 9; i++)
                    counters[(i + 1)] = 0;
            }
        }
        started = true;
    }

    private FieldOutput buildNumberResult(int perilance, char separator,
            boolean isUpper, int style) throws Exception {
        // This early return also keeps wrapCounters from reading counters, which markStarted
        // creates only in the main document.
        if (!mainDocument) {
            return errorResult("Main Document Only.");
        }
        return formatResult(wrapCounters(findStyle(perilance,
                separator, isUpper, style)));
    }

    private ListTemplate findStyle(int perilance,
            char separator, boolean isUpper, int style) {
        NumberKey key;

        // Kind 2 with no outline level falls back to kind 1, and format 255 falls back to 0,
        // before the cache key is built.
        if ((perilance == 2) && (currentLevel == -1))
            perilance = 1;
        int nf = FieldResultBuilder.toNumberFormat(style);
        if (nf == 255)
            nf = 0;
        key = new NumberKey(perilance, separator,
                isUpper, nf);

        ListTemplate result = styleCache != null ? (ListTemplate) styleCache
                .get(key) : null;

        if (result != null) {
            return result;
        }
        // On a miss the template is created from fontRef, and fontRef then becomes this template's
        // level styles for the next one created.
        result = StyleFactory2.createTemplate(context, fontRef, perilance,
                separator, isUpper, nf);

        fontRef = result.getLevelStyles();

        if (styleCache == null) {
            styleCache = new HashMap();
        }
        styleCache.put(key, result);

        return result;
    }

    private CounterLayout
            wrapCounters(ListTemplate result) {
        // Example: currentLevel 2 gives level 2, values[0..1] = counters[1..2] and values[2] =
        // counters[3]. With no outline level and restartLevel 1, level is 2 and values[2] =
        // counters[0].
        int level = Math.min(effectiveLevel(restartLevel), 8);
        int[] values = new int[9];

        values[level] = counters[(currentLevel + 1)];

        for (int i = 0; i < level; i++) {
            values[i] = counters[(i + 1)];
        }
        return new CounterLayout(result, level, values);
    }

    private int effectiveLevel(int defValue) {
        if (currentLevel != -1)
            return currentLevel;
        if (defValue != -1)
            return defValue + 1;
        return 0;
    }

    private FieldOutput errorResult(String msg) {
        ParagraphProperties attrs = new ParagraphProperties();

        attrs.setLeftBorder(ErrorMessages.ERROR_BORDER);
        if (this.context.getLayoutOptions().isMirrored()) {
            attrs.setInsideBorder(ErrorMessages.ERROR_BORDER);
        }
        return new FieldOutput(msg, attrs);
    }

    private FieldOutput formatResult(CounterLayout context) throws Exception {
        String text = TextRunBuilder.lineText(context, false);

        ParagraphProperties attrs = null;

        ListLevel currentLevel = context.getLevelDefinition();

        // Only number style 23 gets paragraph properties, built from the level's run properties
        // and levelOffsets; other styles pass null attributes.
        if (currentLevel.getNumberStyle() == 23) {
            attrs = new ParagraphProperties();

            currentLevel.getRunProperties().applyTo(attrs, levelOffsets);
        }
        return new FieldOutput(text, attrs, context);
    }

    private FieldOutput handleSeqField(SeqFieldNode node) throws Exception {
        checkUnsupported(node.getBegin());

        // The scan must come first because computeCounter and recordStyle read sawUnsupported, and
        // recordStyle moves lastNode so the next scan stops at this field's end.
        ListTemplate style = resolveStyle(node.getIdentifier());

        CounterLayout context = computeCounter(node, style);

        recordStyle(node.getEnd(), style);

        return formatResult(context);
    }

    private void checkUnsupported(FieldBegin begin) {
        if (sawUnsupported) {
            return;
        }
        // Walks back from the node before begin to lastNode, or until no previous node is left
        // when lastNode is null. Types 9 and 10 and type-21 nodes with empty text are allowed; the
        // flag stays set until the next begin.
        for (ContainerNode node = begin.getPreviousNode(); node != lastNode; node = node
                .getPreviousNode()) {
            if (isUnsupportedNode(node)) {
                sawUnsupported = true;

                break;
            }
        }
    }

    private static boolean isUnsupportedNode(ContainerNode node) {
        switch (node.getNodeType()) {
        case 9:
        case 10:
            return false;
        case 21:
            return !Strings.isNullOrEmpty(node.getText());
        }
        return true;
    }

    private ListTemplate resolveStyle(String name) {
        if (Strings.hasText(name)) {
            return styleByName(name);
        }
        if (defaultStyle != null) {
            return defaultStyle;
        }
        ListTemplate style = styleSlot.getStyle();

        return style != null ? style : styleByName("NumberDefault");
    }

    private ListTemplate styleByName(String name) {
        ListTemplate style = namedStyles != null ? (ListTemplate) namedStyles
                .get(name) : null;
        if (style != null) {
            return style;
        }
        int temp = styleIndexOf(name);
        // Index 0 means a name that is not built in: it is looked up in the document's templates
        // and falls back to NumberDefault, which is built in, so the recursion stops after one
        // step. Each name is cached with what it resolved to.
        if (temp == 0) {
            style = context.getListTemplates().findByName(name);

            if (style == null)
                style = styleByName("NumberDefault");
        } else {
            style = StyleFactory2.createBuiltIn(context, fontRef, temp);

            fontRef = style.getLevelStyles();
        }
        if (namedStyles == null) {
            namedStyles = new StringMap(false);
        }
        namedStyles.put(name, style);

        return style;
    }

    private static int styleIndexOf(String name) {
        if (Strings.sameText(name, "NumberDefault")) {
            return 1;
        }
        if (Strings.sameText(name, "OutlineDefault")) {
            return 2;
        }
        if (Strings.sameText(name, "LegalDefault")) {
            return 3;
        }
        return 0;
    }

    private CounterLayout computeCounter(SeqFieldNode node, ListTemplate style) throws Exception {
        CounterLayout context = layoutStyle.getCounter(style);

        int lvl = levelOf(style);

        boolean levelUnset = lvl == -1;

        int level = node.getLevel();
        // A negative level means none was given. Then a level recorded for this template in the
        // element wins. Failing that, a template with id -1 takes effectiveLevel of the slot's
        // level when the field is heading-based or the slot has no style. Otherwise the counter's
        // next value is used.
        if (level < 0) {
            if (!levelUnset)
                level = lvl;
            else if ((style.getId() == -1) && ((node.isHeadingBased()) || (styleSlot.getStyle() == null)))
                level = effectiveLevel(styleSlot.getLevel());
            else {
                level = context.getNextValue();
            }
        }
        // Normally the template records level+1, so its next field in the element defaults one
        // level deeper; after unsupported content it records level itself, and only if nothing was
        // recorded yet. Example: level 0 stores 1, or 0 after unsupported content.
        if ((!sawUnsupported) || (levelUnset)) {
            setLevelStyle(style, level + (sawUnsupported ? 0 : 1));
        }
        context.advance(style, level, sawUnsupported ? false : true);

        int reset = node.getResetValue();
        if (reset >= 0) {
            context.setStartAt(reset);
        }
        return context;
    }

    private void recordStyle(LineElement separator, ListTemplate style) {
        lastNode = separator;
        if ((!sawUnsupported) || (defaultStyle == null)) {
            defaultStyle = style;
        }
        if (!sawUnsupported)
            styleSlot.setStyle(style);
    }

    /**
     * A non-hidden separator and a non-hidden, non-highlighted end each lower depth, balancing the
     * rise in visitBegin.
     */
    void onSeparator(FieldResult separator) {
        if (separator.isHidden()) {
            return;
        }
        decrementDepth();
    }

    private void decrementDepth() {
        depth -= 1;
    }

    void onEnd(LineElement end) {
        if (end.isHidden()) {
            return;
        }
        if (end.isHighlighted())
            return;
        decrementDepth();
    }

    /**
     * Cache key for generated templates: kind, separator character, upper flag and number format.
     */
    private class NumberKey {
        private int level;
        private char kind;
        private boolean capitalized;
        private int formatId;

        NumberKey(int level, char kind, boolean capitalized, int formatId) {
            this.level = level;
            this.kind = kind;
            this.capitalized = capitalized;
            this.formatId = formatId;
        }

        private boolean sameKey(NumberKey other) {
            if (Objects2.referenceEquals(other, null)) {
                return false;
            }
            if (Objects2.referenceEquals(other, this)) {
                return true;
            }
            return (other.level == this.level) &&
                    (other.kind == this.kind) &&
                    (other.capitalized == this.capitalized)
                    && (other.formatId == this.formatId);
        }

        @Override
        public boolean equals(Object other) {
            NumberKey castOther = Casts.safeCast(other,
                    NumberKey.class);

            return sameKey(castOther);
        }

        @Override
        public int hashCode() {
            return (this.kind | Hashes.hashOf(Boolean.valueOf(this.capitalized)) << 16 |
                    this.level << 17);
        }
    }

    /**
     * Holds, for one layout Block, the template last used and the outline level of the last
     * element seen with it; -1 means no level.
     */
    private class StyleSlot {
        private ListTemplate style;
        private int level = -1;

        ListTemplate getStyle() {
            return this.style;
        }

        void setStyle(ListTemplate style) {
            this.style = style;
        }

        int getLevel() {
            return this.level;
        }

        void setLevel(int level) {
            this.level = level;
        }
    }
}
