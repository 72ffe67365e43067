/*
 * Reads formatting values from XML on top of ElementReaderBase: on/off and val attributes,
 * borders, shading, and widths and lengths with unit suffixes. It also holds bookkeeping that
 * callers share through the reader: a text buffer, name and frame stacks, depth, the current
 * document node, a form field stack and a default rsid. Lengths are parsed by splitting the number
 * from its unit, converting to points, then scaling to the caller's target of half points or
 * twentieths of a point. Every skipElement reports the skipped element to the optional
 * MessageSink; skipSilently skips without a report.
 */
package com.calnodor.layout;

import app.stream.Codes;
import common.Messages;
import app.stream.MathUtil;
import common.NameIndex;
import common.NameTable;
import common.NumberParser;
import common.ObjectStack;
import app.stream.Strings;
import app.stream.XmlInput;
import java.util.HashMap;

class StyleElementReader extends ElementReaderBase {
    /**
     * Switches select by index here, so order is part of the code: 0–3 boolean text, 4–5 symbol
     * attributes, 6–18 border and shading attributes, 19–20 width attributes, and 21–27 unit
     * suffixes, with the empty name meaning no suffix. Inserting or reordering a name changes what
     * the cases match.
     */
    private static final NameTable ATTR_NAMES = new NameTable(new String[]{"true", "t", "false", "f", "font", "char", "val", "sz", "space", "color", "shadow", "frame", "themeColor", "themeShade", "themeTint", "fill", "themeFill", "themeFillShade", "themeFillTint", "w", "type", "in", "pt", "mm", "cm", "pc", "pi", ""});
    /**
     * Receives warnings; when null, every warning is dropped.
     */
    private MessageSink problemSink;
    private int formatType;
    private int depth;
    private StringBuilder textBuffer = new StringBuilder();
    private ObjectStack nameStack = new ObjectStack();
    private ObjectStack elementStack = new ObjectStack();
    private ElementNode document;
    byte[] binaryData;
    private int defaultRsid = Integer.MIN_VALUE;

    StyleElementReader(XmlInput xmlInput) throws Exception {
        // Chains with no sink and format 15, so a reader made this way reports nothing.
        this(xmlInput, null, 15);
    }

    StyleElementReader(XmlInput xmlInput, MessageSink sink, int format) throws Exception {
        super(xmlInput);
        this.problemSink = sink;
        this.formatType = format;
    }

    StyleElementReader(String reader, HashMap context) {
        this(reader, context, null, 15);
    }

    private StyleElementReader(String reader, HashMap context, MessageSink sink, int format) {
        super(reader, context);
        this.problemSink = sink;
        this.formatType = format;
    }

    /**
     * Stack of form field states. ArrayDeque's peek and poll return null on an empty stack rather
     * than throwing, so popElement with nothing pushed does nothing.
     */
    private final java.util.ArrayDeque<FieldState> formFields = new java.util.ArrayDeque<FieldState>();

    /** Keeps form field data read (FormFieldXmlReader) for the field that is being read. */
    void pushElement(FieldState state) {
        formFields.push(state);
    }

    /** The form field data read last, null when there is none. */
    FieldState peekElement() {
        return formFields.peek();
    }

    void popElement() {
        formFields.poll();
    }

    @Override
    public void skipElement() {
        // The message is formatted before skipping, while getLocalName still names the skipped
        // element. Every skip through this override, including those from PageLayoutReader,
        // produces a warning with the reader's format as its level.
        String message = Messages.format("Import of element '{0}' is not supported in {1} format by DocuMill.", new Object[]{this.getLocalName(), CssError.getFormatName(this.formatType)});
        this.skipWithWarning(16711680, this.formatType, message);
    }

    void skipWithWarning(int kind, int level, String message) {
        // Skips through the base class, so this class's skipElement does not add a second warning.
        super.skipElement();
        this.warn(kind, level, message);
    }

    void skipUnexpected(boolean elementIgnorable) {
        super.skipElement();
        // elementIgnorable picks level 10 instead of 14.
        this.warn(16777216, elementIgnorable ? 10 : 14, Messages.format("Unexpected element '{0}' is occurred while reading document, ignored.", new Object[]{this.getLocalName()}));
    }

    /** Warns that the named element or attribute was not expected where it stands and is ignored. */
    void warnUnexpected(int kind, int level, String name) {
        this.warn(kind, level, Messages.format("Unexpected element '{0}' is occurred while reading document, ignored.", new Object[]{name}));
    }

    /**
     * addProblem and reportProblem both forward to warnUnexpected with the same message.
     */
    void addProblem(int kind, int level, String name) {
        this.warnUnexpected(kind, level, name);
    }

    void reportProblem(int kind, int level, String name) {
        this.warnUnexpected(kind, level, name);
    }

    void skipSilently() {
        super.skipElement();
    }

    void warn(int kind, int level, String message) {
        if (this.problemSink != null) {
            this.problemSink.report(new CssError(kind, level, message));
        }
    }

    boolean handleElement() {
        // Subclasses that handle elements must override this; the base version always throws.
        throw new IllegalStateException("Abstract implementation is called.");
    }

    String getIdAttribute() {
        return this.getAttribute("id", null);
    }

    String getValAttribute() {
        return this.getAttribute("val", null);
    }

    /**
     * 0 when val is missing or empty, otherwise val parsed as an integer.
     */
    int getValAsInt() {
        String attr = this.getValAttribute();
        if (Strings.hasValue(attr)) {
            return NumberParser.parseInt(attr);
        }
        return 0;
    }

    /**
     * A missing or empty val reads as true, so an element present without val counts as on; an
     * unknown value throws from parseOnOff.
     */
    boolean getValAsBool() {
        String attr = this.getValAttribute();
        if (Strings.hasValue(attr)) {
            return this.parseOnOff(attr);
        }
        return true;
    }

    String getValOrDefault(String defaultValue) {
        return this.getAttribute("val", defaultValue);
    }

    int getIntVal(int defaultValue) {
        return this.getIntAttribute("val", defaultValue);
    }

    double getDoubleVal(double defaultValue) {
        return this.getDoubleAttribute("val", defaultValue);
    }

    boolean getBoolVal(boolean defaultValue) {
        return this.getBooleanAttribute("val", defaultValue);
    }

    /**
     * UNSET when val is missing or empty, else true or false from parseOnOff.
     */
    TriState getValTriState() {
        String attrValue = this.getValAttribute();
        if (Strings.hasValue(attrValue)) {
            return TriState.fromBoolean(this.parseOnOff(attrValue));
        }
        return TriState.UNSET;
    }

    /**
     * The line style of a border's val (ST_Border) as the model numbers line styles (the binary
     * format's border types, as the writers read them: 1 single, 3 double, 6 dotted, 7 dashed...);
     * a name not in the list (an art border) is a single line.
     */
    protected int readLineStyle() {
        // A name not in the table maps to 1, the "single" entry.
        int style = LINE_STYLES.indexOf(this.getValue());
        return style < 0 ? 1 : style;
    }

    /** The ST_Border name of a line style (the writers' counterpart of readLineStyle). */
    static String lineStyleName(int style) {
        // Out-of-range styles and empty slots in the table give "single"; lineStyleName(3) is
        // "double", and readLineStyle on "double" gives 3.
        return style >= 0 && style < LINE_STYLES.size() && !LINE_STYLES.nameAt(style).isEmpty() ? LINE_STYLES.nameAt(style) : "single";
    }

    private static final NameTable LINE_STYLES = new NameTable(new String[]{"none", "single", "thick", "double", "",
            "hairline", "dotted", "dashed", "dotDash", "dotDotDash", "triple", "thinThickSmallGap", "thickThinSmallGap",
            "thinThickThinSmallGap", "thinThickMediumGap", "thickThinMediumGap", "thinThickThinMediumGap",
            "thinThickLargeGap", "thickThinLargeGap", "thinThickThinLargeGap", "wave", "doubleWave", "dashSmallGap",
            "dashDotStroked", "threeDEmboss", "threeDEngrave", "outset", "inset"});

    /**
     * Consumes the element's text: "true" or "t" gives true, "false" or "f" gives false, and
     * anything else gives the default.
     */
    boolean readBooleanContent(boolean defaultValue) {
        switch (ATTR_NAMES.indexOf(this.readElementString())) {
            case 0:
            case 1: {
                return true;
            }
            case 2:
            case 3: {
                return false;
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getBooleanValue() {
        return this.parseOnOff(this.getValue());
    }

    char readSymbolChar(ParagraphProperties props) {
        char c = '\uf0ff';
        String font = "Symbol";
        while (this.moveToNextAttribute()) {
            switch (ATTR_NAMES.indexOf(this.getLocalName())) {
                case 4: {
                    font = this.getValue();
                    continue;
                }
                case 5: {
                    c = (char)ValueMapper.parseHex(this.getValue());
                    continue;
                }
            }
        }
        props.setFontName(font);
        return c;
    }

    /**
     * The edges of a border element (pBdr, tcBorders, tblBorders) by side, in the order of the six
     * sides given (start and end as left and right); null for a side it does not hold.
     */
    Edge[] readBorders(String name, NameIndex sides) throws Exception {
        Edge[] borders = new Edge[6];
        while (nextElement(name)) {
            String side = currentName();
            // start and end are looked up as left and right; a side missing from sides is skipped,
            // and its slot stays null.
            int index = sides.indexOf("start".equals(side) ? "left" : "end".equals(side) ? "right" : side);
            if (index >= 0) {
                borders[index] = readBorder();
            }
        }
        return borders;
    }

    Edge readBorder() throws Exception {
        Edge edge = new Edge();
        // Stays true when no color attribute appears, so only a non-auto color can make a
        // none-style border explicit.
        boolean isAuto = true;
        while (this.moveToNextAttribute()) {
            switch (ATTR_NAMES.indexOf(this.getLocalName())) {
                case 6: {
                    if ("nil".equals(this.getValue())) {
                        // Returns at once; any attributes after val are not read.
                        return Edge.createNil();
                    }
                    edge.setLineStyle(this.readLineStyle());
                    continue;
                }
                case 7: {
                    // w:sz is in eighths of a point; Edge takes points.
                    edge.setLineWidth(this.getIntValue() / 8.0);
                    continue;
                }
                case 8: {
                    // The space value is stored as the raw integer, not converted.
                    edge.setSpace(this.getIntValue());
                    continue;
                }
                case 9: {
                    isAuto = "auto".equals(this.getValue());
                    edge.setColor(ValueMapper.parseColor(this.getValue()));
                    continue;
                }
                case 10: {
                    edge.setShadow(this.getBooleanValue());
                    continue;
                }
                case 11: {
                    edge.setFrame(this.getBooleanValue());
                    continue;
                }
                case 12: {
                    edge.setThemeColor(this.getValue());
                    continue;
                }
                case 13: {
                    edge.setThemeShade(this.getValue());
                    continue;
                }
                case 14: {
                    edge.setThemeTint(this.getValue());
                    continue;
                }
            }
        }
        if (edge.getLineStyle() == 0 && !isAuto) {
            edge.setExplicit(true);
        }
        return edge;
    }

    /**
     * val gives the pattern, color the foreground and fill the background; unlisted names are
     * ignored.
     */
    FillSpec readShading() throws Exception {
        FillSpec spec = new FillSpec();
        while (this.moveToNextAttribute()) {
            switch (ATTR_NAMES.indexOf(this.getLocalName())) {
                case 6: {
                    spec.setPattern(ValueMapper.parseShadingPattern(this.getValue()));
                    continue;
                }
                case 9: {
                    spec.setForeColor(ValueMapper.parseColor(this.getValue()));
                    continue;
                }
                case 12: {
                    spec.setThemeColor(this.getValue());
                    continue;
                }
                case 13: {
                    spec.setThemeShade(this.getValue());
                    continue;
                }
                case 14: {
                    spec.setThemeTint(this.getValue());
                    continue;
                }
                case 15: {
                    spec.setBackColor(ValueMapper.parseColor(this.getValue()));
                    continue;
                }
                case 16: {
                    spec.setThemeFill(this.getValue());
                    continue;
                }
                case 17: {
                    spec.setThemeFillShade(this.getValue());
                    continue;
                }
                case 18: {
                    spec.setThemeFillTint(this.getValue());
                    continue;
                }
            }
        }
        return spec;
    }

    int readWidthValue(MeasureHolder percent) {
        // Returns only the number; the width's type is dropped.
        return this.readWidth(percent).getValue();
    }

    Length readWidth(MeasureHolder percent) {
        int measureCode = 1;
        int size = 0;
        boolean valueIsPercent = false;
        while (this.moveToNextAttribute()) {
            switch (ATTR_NAMES.indexOf(this.getLocalName())) {
                case 19: {
                    String measureStr = this.getValue();
                    // A point value such as "12pt" is converted to twentieths of a point, 240;
                    // anything else is read as a percent or an integer.
                    if (measureStr.endsWith("pt")) {
                        size = (int)this.parseUniversalMeasure(this.getValue(), 7);
                        continue;
                    }
                    valueIsPercent = StyleElementReader.endsWithPercent(measureStr);
                    size = StyleElementReader.parsePercentOrInt(this.getValue(), percent);
                    continue;
                }
                case 20: {
                    measureCode = ValueMapper.parseWidthType(this.getValue());
                    continue;
                }
            }
        }
        // Runs after the loop, so attribute order does not matter: with type code 2, a percent
        // value is multiplied by 50, so "50%" becomes 2500.
        if (measureCode == 2 && valueIsPercent) {
            size *= 50;
        }
        return Length.fromTypeAndValue(measureCode, size);
    }

    /** The revision save id the document's runs share (left out on runs); MIN_VALUE when none is known. */
    int getDefaultRsid() {
        return this.defaultRsid;
    }

    void setDefaultRsid(int value) {
        this.defaultRsid = value;
    }

    /** The value as a decimal number; 0 when it is missing. */
    int getDecimalValue() {
        String value = this.getValue();
        return Strings.hasValue(value) ? NumberParser.parseInt(value) : 0;
    }

    int getValHalfPoints() {
        // The default unit 6 has factor 2: "12pt" gives 24, and a bare "24" stays 24.
        return MathUtil.roundToInt(this.parseUniversalMeasure(this.getValAttribute(), 6));
    }

    int getValTwips() {
        // The default unit 7 has factor 20: "1in" gives 72 points, so 1440; a bare number is taken
        // as already in that unit.
        return MathUtil.roundToInt(this.parseUniversalMeasure(this.getValAttribute(), 7));
    }

    double parseUniversalMeasure(String input, int defaultMeasure) {
        double result = 0.0;
        if (Strings.hasValue(input)) {
            // Split the numeric part from the trailing unit suffix.
            int lastDigitIndex = input.length() - 1;
            // Example: "2.5cm" stops at '5', giving "2.5", parsed as a decimal, and the suffix
            // "cm"; a bare "240" has no suffix and is parsed as an integer. An unknown suffix
            // throws from universalMeasureCode.
            while (lastDigitIndex >= 0 && (input.charAt(lastDigitIndex) < '0' || input.charAt(lastDigitIndex) > '9')) {
                --lastDigitIndex;
            }
            String valueStr = input.substring(0, 0 + (lastDigitIndex + 1));
            boolean hasUnitSuffix = lastDigitIndex < input.length() - 1;
            double val = hasUnitSuffix ? NumberParser.parseDecimal(valueStr) : NumberParser.parseInt(valueStr);
            int measure = StyleElementReader.universalMeasureCode(input.substring(lastDigitIndex + 1, lastDigitIndex + 1 + (input.length() - lastDigitIndex - 1)), defaultMeasure);
            // A NaN parse leaves the result at 0.
            if (!Double.isNaN(val)) {
                result = StyleElementReader.convertMeasure(val, measure, defaultMeasure);
            }
        }
        return result;
    }

    static int parsePercentOrInt(String str, MeasureHolder percent) {
        if (StyleElementReader.endsWithPercent(str)) {
            if (percent != null) {
                percent.setPercent(true);
            }
            // "33.3%" gives 33 and sets the percent flag when a holder is given.
            return MathUtil.roundToInt(NumberParser.parseDouble(str.substring(0, 0 + (str.length() - 1))));
        }
        return NumberParser.parseInt(str);
    }

    Length readOptionalWidth(MeasureHolder percent) {
        String type = this.getAttribute("type", "nil");
        // A missing type attribute counts as "nil", so the width is null in both cases.
        if ("nil".equals(type)) {
            return null;
        }
        return this.readWidth(percent);
    }

    private static boolean endsWithPercent(String s) {
        return s.length() >= 1 && s.charAt(s.length() - 1) == '%';
    }

    private static double convertMeasure(double value, int fromMeasure, int toMeasure) {
        double result = value;
        // A value already in the default unit is returned unchanged. Any other value goes to
        // points first (picas times 12) and is then multiplied by the target's factor.
        if (fromMeasure != toMeasure) {
            switch (fromMeasure) {
                case 1: {
                    result *= 12.0;
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    result = Codes.inchesToPoints(value);
                    break;
                }
                case 4: {
                    result = Codes.millimetersToPoints(value);
                    break;
                }
                case 5: {
                    result = Codes.centimetersToPoints(value);
                    break;
                }
                default: {
                    throw new IllegalStateException("Unknown universal measure.");
                }
            }
            result *= (double)StyleElementReader.unitFactor(toMeasure);
        }
        return result;
    }

    /**
     * 2 for half points, 20 for twentieths of a point, 1 otherwise.
     */
    private static float unitFactor(int measure) {
        switch (measure) {
            case 6: {
                return 2.0f;
            }
            case 7: {
                return 20.0f;
            }
        }
        return 1.0f;
    }

    private static int universalMeasureCode(String union, int defaultMeasure) {
        // "pc" and "pi" map to 1, "pt" to 2, "in" to 3, "mm" to 4 and "cm" to 5; no suffix gives
        // the caller's default, and any other suffix throws.
        switch (ATTR_NAMES.indexOf(union)) {
            case 25:
            case 26: {
                return 1;
            }
            case 22: {
                return 2;
            }
            case 21: {
                return 3;
            }
            case 23: {
                return 4;
            }
            case 24: {
                return 5;
            }
            case 27: {
                return defaultMeasure;
            }
        }
        throw new IllegalArgumentException("Parameter name: " + Messages.format("Unknown universal measure {0}", new Object[]{union}));
    }

    StringBuilder getTextBuffer() {
        return this.textBuffer;
    }

    ObjectStack getNameStack() {
        return this.nameStack;
    }

    int getDepth() {
        return this.depth;
    }

    void setDepth(int value) {
        this.depth = value;
    }

    ElementFrame getCurrentFrame() {
        // null when no frame has been pushed.
        if (this.elementStack.count() > 0) {
            return (ElementFrame)this.elementStack.peek();
        }
        return null;
    }

    void pushFrame(ElementFrame frame) {
        this.elementStack.push(frame);
    }

    void popFrame() {
        this.elementStack.pop();
    }

    int getValueTwips() {
        // Example: "1.03pt" is about 20.6 twentieths, so this gives 21 while
        // getValueTwipsTruncated gives 20.
        return MathUtil.roundToInt(this.parseUniversalMeasure(this.getValue(), 7));
    }

    int getValueTwipsTruncated() {
        return MathUtil.truncateToInt(this.parseUniversalMeasure(this.getValue(), 7));
    }

    ElementNode getDocument() {
        return this.document;
    }

    void setDocument(ElementNode value) {
        this.document = value;
    }

    boolean parseOnOff(String value) {
        // Only these eight spellings are accepted. Anything else, including upper case, throws,
        // and callers such as getValAsBool pass that exception on.
        if ("on".equals(value) || "1".equals(value) || "true".equals(value) || "t".equals(value)) {
            return true;
        }
        if ("off".equals(value) || "0".equals(value) || "false".equals(value) || "f".equals(value)) {
            return false;
        }
        throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
    }
}
