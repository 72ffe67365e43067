/*
 * Converts values between an in-memory document model and OpenDocument attribute strings. It
 * handles lengths with two-character unit suffixes, fixed-point fractions and percents, hex
 * colours and shading blends, border and arrow-marker specs, field-code arguments, identifiers
 * with hex escapes and file URIs. Every member is a static helper, and the only shared state is
 * the static lookup table, patterns and character arrays, which the shown code reads but does not
 * reassign. Each length parser follows the same pipeline: hasLengthUnit gates the input,
 * parseNumberPart and extractUnitSuffix split it, and lookupTable.indexOf on the suffix selects
 * the conversion. Tab positions are built by computeIndentAdjustment first and then the alignment
 * switch in computeTabOffset.
 */
package com.calnodor.layout;

import app.stream.Codes;
import common.ColorValue;
import common.HeaderFooterTypes;
import app.stream.MathUtil;
import common.NumberText;
import common.PathUtil;
import common.PatternMatch;
import common.PatternMatches;
import common.Rounding;
import common.Storage;
import common.StorageStream;
import common.StringSwitch;
import common.StringUtil;
import app.stream.Strings;
import common.TextPattern;
import java.util.ArrayList;

class OdfConvertUtil {

    /**
     * Characters whose presence makes isValidPath reject a path, so resolveFileUri returns an
     * empty string for it.
     */
    private static char[] invalidChars = new char[0];
    /**
     * Matched against only the first character of an identifier in escapeIdentifier; a match there
     * is replaced by an underscore-wrapped hex code.
     */
    private static TextPattern prefixIndex = new TextPattern("");
    /**
     * Matched against the identifier minus its first character in escapeIdentifier; each match is
     * hex-escaped.
     */
    private static TextPattern subKeyIndex = new TextPattern("");
    /**
     * Finds the underscore-wrapped hex tokens that decodeEscapedChars turns back into characters.
     */
    private static TextPattern entityIndex = new TextPattern("");
    /**
     * Both slash kinds are trimmed from a relative path before it is combined with the source
     * directory, so the two parts join without a doubled or leading separator.
     */
    private static char[] pathSeparators = new char[] { '\\', '/' };

    // Switch keys by index: numbering formats (0-3), length units (4-9), arrow head styles (10+).
    private static final StringSwitch lookupTable = new StringSwitch(
            "", "", "", "", "", "", "", "", "", "mm",
            "ArrowShortNarrow", "ArrowMediumNarrow", "ArrowLongNarrow",
            "ArrowShortMedium", "ArrowMediumMedium", "ArrowLongMedium",
            "ArrowShortWide", "ArrowMediumWide", "ArrowLongWide",
            "DiamondShortMedium", "DiamondMediumMedium", "DiamondLongNarrow",
            "DiamondShortNarrow", "DiamondMediumNarrow", "DiamondMediumWide",
            "DiamondShortWide", "DiamondLongMedium", "DiamondLongWide",
            "OpenShortMedium", "OpenMediumMedium", "OpenLongNarrow",
            "OpenShortNarrow", "OpenMediumNarrow", "OpenMediumWide",
            "OpenShortWide", "OpenLongMedium", "OpenLongWide",
            "OvalShortMedium", "OvalMediumMedium", "OvalLongNarrow",
            "OvalShortNarrow", "OvalMediumNarrow", "OvalMediumWide",
            "OvalShortWide", "OvalLongMedium", "OvalLongWide",
            "BlockShortMedium", "BlockMediumMedium", "BlockLongNarrow",
            "BlockShortNarrow", "BlockMediumNarrow", "BlockMediumWide",
            "BlockShortWide", "BlockLongMedium", "BlockLongWide"
    );

    /**
     * Either test is enough: a story category of 2, or any flag that HeaderFooterTypes recognises,
     * counts as a header flag.
     */
    static boolean isHeaderFlag(int flag) {
        return StoryTypes.getCategory(flag) == 2 || HeaderFooterTypes.isHeaderFooter(flag);
    }

    /**
     * Returns null rather than throwing when the drawing cannot be read, so callers must check for
     * null before using the result.
     */
    static Drawing loadDrawing(Storage drawing) throws Exception {
        StorageStream w = drawing.getStream("");
        // A missing stream, or one shorter than 32 bytes, is treated as holding no drawing, and
        // Drawing.read is never reached for it.
        if (w == null || w.getLength() < 32L) return null;
        return Drawing.read(drawing);
    }

    /**
     * Gives the absolute tab position in points. Alignment 0 returns 0 and discards the indent, 1
     * returns the centre of the text area, and 2 returns the full available width plus the indent.
     * The indent is computed before the switch, so it runs for every alignment, and any other
     * alignment value throws.
     */
    static double computeTabOffset(ElementNode element, AbsoluteTabNode align) {
        double indent = computeIndentAdjustment(element, align);
        ParagraphMarker marker = element.getSection();
        switch (align.getAlignment()) {
            case 0: return 0.0;
            case 1: return computeCenteredOffset(element, marker, indent);
            case 2: return marker.getPageSetup().getAvailableWidth() + indent;
            default: throw new IllegalStateException("Unexpected alignment value.");
        }
    }

    /**
     * Finds the usable width and returns half of it plus the indent. Outside a cell it takes one
     * column's width: with 450 pt available, spacing that converts to 36 pt and 2 columns, that is
     * (450 - 36) / 2 = 207, so the result is 103.5 plus the indent. Inside a cell it takes the
     * cell width minus the left and right padding.
     */
    private static double computeCenteredOffset(ElementNode element, ParagraphMarker marker, double indent) {
        double centerPoint;
        // An element flagged as in a cell but with no cell object falls back to the page-column
        // branch.
        if (!element.isInCell() || element.getCell() == null) {
            PageFlow tabStop = marker.getPageSetup();
            double available = tabStop.getAvailableWidth();
            double tabWidth = Codes.twipsToPoints(tabStop.getColumnSpacing());
            int count = tabStop.getColumnCount();
            centerPoint = (available - tabWidth * (count - 1)) / count;
        } else {
            InlineBox ibox = element.getCell().getBorders();
            centerPoint = ibox.getWidth() - ibox.getLeftPadding() - ibox.getRightPadding();
        }
        return centerPoint / 2.0 + indent;
    }

    /**
     * Adds indent only when the tab is relative to position 0; otherwise it returns 0. Indents are
     * in twips, and only the part beyond the limit q counts. With q = 360, left = 720 and first
     * line = -540, the left step gives 360 twips. The first-line step then replaces it with 540 -
     * 360 = 180 twips.
     */
    private static double computeIndentAdjustment(ElementNode element, AbsoluteTabNode align) {
        CharProperties cp = element.getCharProperties();
        double indent = 0.0;
        if (align.getRelativeTo() == 0) {
            int q = cp.getIndentLimit();
            if (cp.getLeftIndent() > q) {
                indent = Codes.twipsToPoints(cp.getLeftIndent() - q);
            }
            // This assignment replaces the left-indent result rather than adding to it, and it
            // uses the magnitude, so a hanging indent counts the same as a positive one.
            if (Math.abs(cp.getFirstLineIndent()) > q) {
                indent = Codes.twipsToPoints(Math.abs(cp.getFirstLineIndent()) - q);
            }
            // Only right-aligned tabs add the right indent, on top of whichever left or first-line
            // excess was kept.
            if (align.getAlignment() == 2) {
                indent += Codes.twipsToPoints(cp.getRightIndent());
            }
        }
        return indent;
    }

    /**
     * Maps leader codes 0 to 4 onto 1, 2, 5, 0 and 3. Any other input throws, so callers must pass
     * only those five values.
     */
    static int toLeaderType(int i) {
        switch (i) {
            case 0: return 1; case 1: return 2; case 2: return 5;
            case 3: return 0; case 4: return 3;
            default: throw new IllegalStateException("Unexpected leader character value.");
        }
    }

    /**
     * Passes 0, 1 and 2 through unchanged. Any other value throws, so the method mainly serves as
     * range validation.
     */
    static int toAlignmentIndex(int align) {
        switch (align) {
            case 0: return 0; case 1: return 1; case 2: return 2;
            default: throw new IllegalStateException("Unexpected alignment value.");
        }
    }

    /**
     * Returns true when every child has node type 17 or 18, and also when there are no children at
     * all. The first child of any other type ends the scan with false.
     */
    static boolean hasOnlyBlankItems(ElementNode element) {
        for (ContainerNode node : (NodeCollection<ContainerNode>) element.getChildNodes()) {
            if (node.getNodeType() != 18 && node.getNodeType() != 17) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value of the first key/value pair whose key matches under StringUtil.sameText,
     * or null when no pair matches. Later duplicates of the same key are ignored.
     */
    static String findPropertyValue(OdfReader reader, String propName) {
        for (KeyValue p : reader.getKeyValues()) {
            if (StringUtil.sameText(p.key, propName)) return p.value;
        }
        return null;
    }

    /** Whether the field places a picture: an INCLUDEPICTURE field (type 67). */
    static boolean isImageField(FieldBegin field) {
        return field.getFieldType() == 67;
    }

    /**
     * Field types 8 and 13 both count as line breaks.
     */
    static boolean isLineBreakType(LineElement type) {
        return type.getFieldType() == 8 || type.getFieldType() == 13;
    }

    /**
     * Compares against the seven ODF index element names exactly and case-sensitively. A null name
     * gives false, because each comparison calls equals on the literal.
     */
    static boolean isIndexTitle(String name) {
        return "table-of-content".equals(name)
                || "alphabetical-index".equals(name)
                || "illustration-index".equals(name)
                || "table-index".equals(name)
                || "object-index".equals(name)
                || "user-index".equals(name)
                || "bibliography".equals(name);
    }

    /**
     * The cast truncates toward zero: 7 * 1.5 = 10.5 becomes 10, and -10.5 becomes -10.
     */
    static int scaleToInt(int value, double factor) {
        return (int) (value * factor);
    }

    /**
     * Divides one million by the smaller dimension: 2000 x 4000 gives 1000000 / 2000 = 500.0. Any
     * pair rejected by isValidDimensionPair yields 1.0.
     */
    static double computeScaleFactor(int width, int height, double defaultFactor) {
        if (!isValidDimensionPair(width, height)) {
            return 1.0;
        }
        int min = width < height ? width : height;
        return min == 0 ? 1.0 : 1000000.0 / min;
    }

    static boolean isValidDimensionPair(int width, int height) {
        // Both sides must be positive and at least one must be under 500000. So 600000 x 400000
        // passes, but 600000 x 600000 does not.
        return width > 0 && height > 0 && (width < 500000 || height < 500000);
    }

    /**
     * Normalises a fixed-point angle into the 0 to 360 range and writes it in tenths of a degree.
     * For -90: -90 + 360 = 270, 270 % 360 = 270, and 270 * 10 gives "2700".
     */
    static String toRotationString(int orientation) {
        double angle = Codes.fixedToDouble(orientation);
        angle = (angle + (orientation < 0 ? 360 : 0)) % 360;
        return NumberText.formatInvariant(angle * 10);
    }

    /**
     * Formats a fixed-point integer as its decimal value with invariant formatting; parseIntValue
     * below performs the reverse conversion.
     */
    static String toDecimalString(int value) {
        return NumberText.formatInvariant(Codes.fixedToDouble(value));
    }

    static int parseIntValue(String s) {
        return Codes.doubleToFixed(NumberText.parseDouble(s));
    }

    /**
     * Gradian input is scaled by 0.9, since 400 grad make a full circle: "100grad" gives 90. The
     * unit test uses the original string, because only the number part had its suffix removed.
     */
    static int parseAngleValue(String s) {
        String number = s.replace("grad", "");
        number = number.replace("", "");
        number = number.replace("", "");
        double d = NumberText.parseDouble(number);
        if (s.endsWith("grad")) {
            d *= 0.9;
        } else if (s.endsWith("")) {
            d = d * 180 / Math.PI;
        } else {
            d = NumberText.parseDouble(number);
        }
        return Codes.doubleToFixed(d);
    }

    /**
     * Unit 2 marks a fraction, which is written as a rounded percent: a fraction of 0.25 becomes
     * "25%". Any other unit is treated as twips and written as centimetres rounded to three
     * decimals.
     */
    static String formatMeasure(Measure m) {
        if (m.getUnit() == 2) {
            return StringUtil.format("{0}%",
                    NumberText.format(Rounding.round(Codes.toFraction(m.getValue()) * 100)));
        } else {
            return formatIntegerValue(m.getValue());
        }
    }

    /**
     * Returns the text after the first occurrence of tag, up to the next backslash or the end,
     * with spaces trimmed. For "SEQ Figure \* ARABIC" and tag "SEQ", the result is "Figure". A
     * blank field or a missing tag gives an empty string.
     */
    static String extractFieldArgument(String field, String tag) {
        if (!Strings.hasText(field)) return "";
        int start = field.indexOf(tag);
        if (start == -1) return "";
        start += tag.length();
        int end = field.indexOf("\\", start);
        end = end == -1 ? field.length() : end;
        return StringUtil.trim(field.substring(start, start + (end - start)), ' ');
    }

    /**
     * Returns the first double-quoted text after the \@ switch: DATE \@ "dd.MM.yyyy" gives
     * dd.MM.yyyy. It returns null when there is no \@ switch or the closing quote is missing.
     */
    static String extractQuotedArgument(String field) {
        int start = field.indexOf("\\@");
        if (start == -1) return null;
        start = field.indexOf("\"", start) + 1;
        if (start == -1) return null;
        int end = field.indexOf("\"", start);
        return end != -1 ? field.substring(start, start + (end - start)) : null;
    }

    /**
     * Takes the name after "SET ". The remainder is trimmed of spaces and then cut at its first
     * quote, or at its first space if it has no quote, or kept whole. The piece is then trimmed of
     * spaces and quotes. For SET total "5", the remainder is total "5", the cut at the quote gives
     * "total ", and the result is "total".
     */
    static String extractSetName(String field) {
        if (!Strings.hasText(field)) return "";
        int start = field.indexOf("SET ");
        if (start == -1) return "";
        start += 4;
        String fieldSubstring = field.substring(start);
        fieldSubstring = StringUtil.trim(fieldSubstring, ' ');
        int indexofEndQuote = fieldSubstring.indexOf("\"");
        indexofEndQuote = indexofEndQuote == -1
                ? fieldSubstring.indexOf(" ") : indexofEndQuote;
        indexofEndQuote = indexofEndQuote != -1
                ? indexofEndQuote : fieldSubstring.length();
        fieldSubstring = fieldSubstring.substring(0, 0 + indexofEndQuote);
        fieldSubstring = StringUtil.trim(fieldSubstring, ' ');
        fieldSubstring = StringUtil.trim(fieldSubstring, '"');
        return fieldSubstring;
    }

    /**
     * Reads the value after key. If any quote follows the key, the value opens after that quote;
     * otherwise it opens after the next space. It ends at the next quote, else the next space,
     * else the end. For SEQ \# "0.00" with key \#, the result is 0.00. For \* ARABIC MERGEFORMAT
     * with key \*, the result is ARABIC.
     */
    static String extractQuotedValue(String field, String key) {
        if (!Strings.hasText(field)) return "";
        int start = field.indexOf(key);
        if (start == -1) return "";
        start += key.length();
        String quote = field.indexOf("\"", start) != -1
                ? "\"" : " ";
        int startOfFormat = field.indexOf(quote, start);
        if (startOfFormat == -1) return "";
        startOfFormat += 1;
        int endOfFormat = field.indexOf("\"", startOfFormat);
        endOfFormat = endOfFormat == -1
                ? field.indexOf(" ", startOfFormat) : endOfFormat;
        endOfFormat = endOfFormat != -1 ? endOfFormat : field.length();
        return field.substring(startOfFormat, startOfFormat + (endOfFormat - startOfFormat));
    }

    /**
     * Returns null when the field has no \* switch or none of the four case-sensitive keywords.
     * Otherwise the keywords are tested in the order shown, and the first hit decides the result.
     */
    static String detectNumberingFormat(String field) {
        if (field.indexOf("\\*") == -1) return null;
        if (field.indexOf("ROMAN") != -1) return "";
        if (field.indexOf("roman") != -1) return "";
        if (field.indexOf("ALPHABETIC") != -1) return "";
        if (field.indexOf("alphabetic") != -1) return "";
        return null;
    }

    static String buildNumberingSwitch(String listFormatName) {
        // Indices 0 to 3 of lookupTable hold the list format names, so their order must match
        // these four cases. A name not in the table gives null.
        switch (lookupTable.indexOf(listFormatName)) {
            case 0: return " \\* ROMAN";
            case 1: return " \\* roman";
            case 2: return " \\* ALPHABETIC";
            case 3: return " \\* alphabetic";
            default: return null;
        }
    }

    static String filenameMode(String as) {
        return as.indexOf("") != -1 ? "full"
                : "name-and-extension";
    }

    /**
     * Only "path" and "full" add the format switch to the field code; every other file type,
     * including null, gives the bare FILENAME keyword.
     */
    static String buildFilenameField(String fileType) {
        String mode = ("path".equals(fileType) || "full".equals(fileType)) ? "" : null;
        return mode == null ? "FILENAME"
                : StringUtil.format("FILENAME \\* \\{0} \\*", mode);
    }

    /**
     * Recentres a ratio so that 0.5 becomes 0% and the ends become -100% and 100%. A ratio of 0.75
     * gives (0.75 - 0.5) * 2 = 0.5, written as "50%".
     */
    static String toCenteredPercent(int value) {
        double temp = Paragraph.toRatio(Codes.fixedToDouble(value));
        return formatPercent((temp - 0.5) * 2.0);
    }

    /**
     * Reverses toCenteredPercent: "50%" gives 0.5, then 0.5 / 2 + 0.5 = 0.75, which is converted
     * back through Paragraph.fromRatio.
     */
    static int parsePercentRounded(String s) {
        double d = parsePercentDouble(s);
        return Codes.doubleToFixed(Paragraph.fromRatio(d / 2.0 + 0.5));
    }

    /**
     * Doubles the fixed-point value before converting it, so a stored 0.25 is written as "50%".
     * parseHalfPercent below halves the parsed value again to undo this.
     */
    static String toPercentField(int value) {
        return formatPercent(Codes.fixedToDouble(value * 2));
    }

    static int parseHalfPercent(String s) {
        double d = parsePercentDouble(s);
        return Codes.doubleToFixed(d / 2.0);
    }

    static String toPercent(int value) {
        return formatPercent(Codes.fixedToDouble(value));
    }

    static int parsePercentInt(String s) {
        double d = parsePercentDouble(s);
        return Codes.doubleToFixed(d);
    }

    /**
     * Multiplies by 100, rounds and appends a percent sign: 0.5 gives "50%".
     */
    private static String formatPercent(double d) {
        return NumberText.format(Rounding.round(d * 100)) + "%";
    }

    /**
     * Removes every percent sign and divides by 100: "12.5%" gives 0.125. Input without a sign is
     * divided too, so "50" gives 0.5.
     */
    private static double parsePercentDouble(String s) {
        return NumberText.parseDouble(s.replace("%", "")) / 100.0;
    }

    /**
     * Uses 1440 twips per inch and 2.54 cm per inch: 2.54 cm gives 1440, and 1 cm gives 566.93,
     * which rounds to 567.
     */
    static int cmToTwips(double cm) {
        return MathUtil.round(cm * 1440 / 2.54);
    }

    /**
     * 1.5 inches gives 1.5 * 1440 = 2160 twips.
     */
    private static int inchesToTwips(double inches) {
        return MathUtil.round(inches * 1440);
    }

    /**
     * Expects a boxed Integer holding twips and writes it as centimetres rounded to three places:
     * 1440 gives 2.54. Another boxed type fails the cast with ClassCastException.
     */
    static String formatIntegerValue(Object width) {
        int i = (int) width;
        double cm = twipsToCm(i);
        return formatDecimal(cm);
    }

    private static String extractUnitSuffix(String s) {
        // Assumes the unit is exactly two characters, as is every suffix the length parsers test.
        // A string shorter than two characters throws.
        int strLen = s.length() - 2;
        return s.substring(strLen, strLen + 2);
    }

    /**
     * Drops the last two characters and parses the rest: "2.5cm" parses "2.5". It relies on the
     * same two-character unit rule as extractUnitSuffix.
     */
    static double parseNumberPart(String s) {
        int strLen = s.length() - 2;
        return NumberText.parseDouble(s.substring(0, 0 + strLen));
    }

    static boolean hasLengthUnit(String s) {
        return s.endsWith("") || s.endsWith("")
                || s.endsWith("mm") || s.endsWith("")
                || s.endsWith("") || s.endsWith("");
    }

    /**
     * Converts a length to twips, or returns 0 when hasLengthUnit rejects it. Cases 4 to 8 follow
     * the lookupTable indices; case 7 counts twelve points per unit and case 8 three quarters of a
     * point. Index 9 ("mm") has no case here and falls to the default, which treats the number as
     * millimetres: "5mm" gives 0.5 cm, which cmToTwips turns into 283.
     */
    static int parseLengthTwips(String s) {
        if (!hasLengthUnit(s)) return 0;
        double number = parseNumberPart(s);
        String extension = extractUnitSuffix(s);
        switch (lookupTable.indexOf(extension)) {
            case 6: return cmToTwips(number);
            case 4: return inchesToTwips(number);
            case 7: return Codes.pointsToTwips(number * 12);
            case 5: return Codes.pointsToTwips(number);
            case 8: return Codes.pointsToTwips(number * 0.75);
            default: return cmToTwips(number / 10);
        }
    }

    /**
     * "3*" gives 3. Input without a trailing star returns Integer.MIN_VALUE, which callers must
     * treat as "not a star value" rather than as a number.
     */
    static int parseStarValue(String s) {
        if (!s.endsWith("*")) return Integer.MIN_VALUE;
        return NumberText.parseInt(StringUtil.trim(s, '*'));
    }

    /**
     * 0.0352777... is 2.54 / 72, the centimetres in one point, so 12 units under case 5 give about
     * 0.4233 cm. The default treats the number as millimetres and divides it by 10.
     */
    static double parseLengthInCm(String s) {
        if (!hasLengthUnit(s)) return 0.0;
        double number = parseNumberPart(s);
        String extension = extractUnitSuffix(s);
        switch (lookupTable.indexOf(extension)) {
            case 6: return number;
            case 4: return number * 2.54;
            case 7: return number * 0.0352777777777778 * 12;
            case 5: return number * 0.0352777777777778;
            case 8: return number * 0.0352777777777778 * 0.75;
            default: return number / 10;
        }
    }

    /**
     * Unlike the twips and centimetre parsers, this one handles index 9 ("mm") explicitly and
     * sends unmatched suffixes to the centimetre conversion. Thus 2.54 units under the default
     * become 72 points.
     */
    static double parseLengthInPoints(String s) {
        if (!hasLengthUnit(s)) return 0.0;
        double number = parseNumberPart(s);
        String extension = extractUnitSuffix(s);
        switch (lookupTable.indexOf(extension)) {
            case 4: return Codes.inchesToPoints(number);
            case 9: return Codes.millimetersToPoints(number);
            case 5: return number;
            case 7: return number * 12;
            case 8: return number * 0.75;
            default: return cmToPoints(number);
        }
    }

    /**
     * Converts to points with the same unit table as parseLengthInPoints, except that the default
     * divides by 10 first, as millimetres. The result is rounded by Codes.roundPoints.
     */
    static int parseLengthAsInt(String s) {
        if (NumberText.isNullOrEmpty(s)) {
            s = StringUtil.format("", s);
        }
        if (!hasLengthUnit(s)) return 0;
        double number = parseNumberPart(s);
        String extension = extractUnitSuffix(s);
        double temp;
        switch (lookupTable.indexOf(extension)) {
            case 4: temp = Codes.inchesToPoints(number); break;
            case 7: temp = number * 12; break;
            case 5: temp = number; break;
            case 8: temp = number * 0.75; break;
            case 6: temp = cmToPoints(number); break;
            default: temp = cmToPoints(number / 10); break;
        }
        return Codes.roundPoints(temp);
    }

    /**
     * Despite the name, this multiplies by 2.54 / 72, converting points to centimetres rounded to
     * three decimals: 72 gives 2.540. The result is then placed into the format pattern.
     */
    static String toPointString(double value) {
        return StringUtil.format("", NumberText.formatRounded(value * 2.54 / 72.0, 3));
    }

    /**
     * Same centimetre conversion as toPointString but returns the number: 36 points gives 1.27.
     */
    static double pointsToCm(double points) {
        return Rounding.roundTo(points * 2.54 / 72.0, 3);
    }

    /**
     * 720 twips gives 720 * 2.54 / 1440 = 1.27 cm, rounded to three decimals.
     */
    static double twipsToCm(int twips) {
        return Rounding.roundTo(twips * 2.54 / 1440.0, 3);
    }

    /**
     * 2.54 cm gives 72 points; the result is not rounded.
     */
    static double cmToPoints(double value) {
        return value * 72.0 / 2.54;
    }

    /**
     * Rounds to whole twips with cmToTwips first, then passes the integer through
     * Codes.convertTwips.
     */
    static int cmToTwipsInt(double cm) {
        return Codes.convertTwips(cmToTwips(cm));
    }

    /**
     * A null or empty size stands for 100 percent, converted through Codes.relativeToPoints(1.0).
     * "150%" passes 1.5 the same way. Any other text is parsed as a length in twips, and an
     * unrecognised unit gives 0.
     */
    static int parseRelativeSize(String s) {
        if (NumberText.isNullOrEmpty(s)) {
            return Codes.pointsToTwips(Codes.relativeToPoints(1.0));
        }
        double value;
        if (s.endsWith("%")) {
            value = NumberText.parseDouble(s.replace("%", "")) / 100.0;
            return Codes.pointsToTwips(Codes.relativeToPoints(value));
        } else {
            return parseLengthTwips(s);
        }
    }

    /**
     * Rounds to three decimals before formatting; formatIntegerValue passes centimetres here even
     * though the parameter is named points.
     */
    static String formatDecimal(double points) {
        return StringUtil.format("", NumberText.formatRounded(points, 3));
    }

    static int parseLengthRounded(String s) {
        double pt = parseLengthInPoints(s);
        return Codes.convertPoints(pt);
    }

    /**
     * Halves the value to points and then writes it as centimetres: 24 half-points give 12 points,
     * which gives 0.423.
     */
    static String toLengthString(int halfPoints) {
        double points = Codes.halfPointsToPoints(halfPoints);
        return toPointString(points);
    }

    /**
     * Builds a "colour width style" string. A missing or invisible border gives null when none is
     * true, and "none" otherwise. An empty colour becomes black. The width is the line width in
     * eighths, scaled by computeLineWidth and written through toPointString. A hairline border
     * replaces the width entirely.
     */
    static String buildBorderSpec(Edge border, boolean none) throws Exception {
        if(border == null || !border.isVisible())
            return none ? null : "none";
        ColorValue color = ColorValue.of(border.getColor());
        if(color.isEmpty()) color = ColorValue.BLACK;

        String hex = toHexColorDefault(color);
        // A space follows the colour only when the colour text is non-empty, so an empty colour
        // leaves no leading gap before the width.
        hex = StringUtil.format("{0}{1}",
                hex, (!"".equals(hex) ? " " : ""));

        String width = toPointString(
                computeLineWidth(border.getLineStyle(), (int) Math.round(border.getLineWidth() * 8)));

        if(border.isHairline()) {
            width = "";
        }

        String style = StyleNames.getBorderStyle(border.getLineStyle());
        String result = StringUtil.format("{0}{1} {2}",
                hex, width, style);
        return result;
    }

    /**
     * Converts eighths to points, then multiplies by a factor for multi-line styles, so the value
     * covers the whole stroke. A base of 1 point becomes 5 under style 10 and 3.25 under style 17.
     * Styles not listed keep the base width.
     */
    static double computeLineWidth(int reportLineStyle, int lineWidth) {
        double width = Codes.eighthsToPoints(lineWidth);
        switch (reportLineStyle) {
            case 17: case 18: width *= 3.25; break;
            case 3: case 19: case 20: width *= 3; break;
            case 16: width *= 3; break;
            case 10: case 21: width *= 5; break;
            case 11: case 12: width *= 2.5; break;
            case 13: case 24: case 25: width *= 1.5; break;
            case 14: case 15: width *= 2; break;
        }
        return width;
    }

    /**
     * Reverses computeLineWidth: it divides by the same per-style factor, reads the result as
     * centimetres and returns eighths of a point. Style 14 with 0.1 cm gives 0.05 cm, which is
     * 1.417 points and 11 eighths. Both factor tables must be changed together.
     */
    static int convertLineWidth(Edge border, double width) throws Exception {
        switch(border.getLineStyle()) {
            case 17: case 18: width /= 3.25; break;
            case 3: case 19: case 20: width /= 3; break;
            case 16: width /= 3; break;
            case 10: case 21: width /= 5; break;
            case 11: case 12: width /= 2.5; break;
            case 13: case 24: case 25: width /= 1.5; break;
            case 14: case 15: width /= 2; break;
        }
        width = cmToPoints(width);
        return toEighthPoints(width);
    }

    private static int toEighthPoints(double points) {
        int w = MathUtil.round(points * 8);
        // A positive width that rounds to zero is raised to one eighth, so a very thin border does
        // not disappear: 0.05 points gives 0.4, which rounds to 0 and is raised to 1. Zero and
        // negative widths are unchanged.
        if(w == 0 && points > 0)
            w = 1;
        return w;
    }

    /**
     * Creates a shading only when none is passed in; otherwise it changes the given object and
     * returns that same object. The text "transparent" clears the background to EMPTY. Any other
     * text goes to parseColor, which gives EMPTY for text that does not start with '#'.
     */
    static OdfShading applyColor(String bgColor, OdfShading existing) throws Exception {
        if(existing == null)
            existing = new OdfShading();
        ColorValue c = "transparent".equals(bgColor)
                ? ColorValue.EMPTY
                : parseColor(bgColor);
        existing.setBackgroundColor(c);
        return existing;
    }

    /**
     * Reads the arrow property (467 for the start, 469 for the end), defaulting to 1 when it is
     * absent. It appends that number to the style name and looks the result up in lookupTable. The
     * 45 indices from 10 to 54 map in table order onto the marker names below. Any key outside
     * that range falls back to msArrowEnd 5.
     */
    static MarkerStyle buildArrowEnd(AttributeMap props, int reportStyle, boolean start) {
        int attr = start ? 467 : 469;
        int value = 1;
        if(props.contains(attr))
            value = (int)props.get(attr);
        String lookupVal = StringUtil.format("{0}{1}",
                StyleNames.getArrowStyle(reportStyle), value
        );
        switch(lookupTable.indexOf(lookupVal)) {
            case 10: return createArrowHead("msArrowEnd_20_1", "msArrowEnd 1","","");
            case 11: return createArrowHead("msArrowEnd_20_2", "msArrowEnd 2","","");
            case 12: return createArrowHead("msArrowEnd_20_3", "msArrowEnd 3","","");
            case 13: return createArrowHead("msArrowEnd_20_4", "msArrowEnd 4","","");
            case 14: return createArrowHead("msArrowEnd_20_5", "msArrowEnd 5","","");
            case 15: return createArrowHead("msArrowEnd_20_6", "msArrowEnd 6","","");
            case 16: return createArrowHead("msArrowEnd_20_7", "msArrowEnd 7","","");
            case 17: return createArrowHead("msArrowEnd_20_8", "msArrowEnd 8","","");
            case 18: return createArrowHead("msArrowEnd_20_9", "msArrowEnd 9","","");
            case 19: return createArrowHead("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1","","");
            case 20: return createArrowHead("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2","","");
            case 21: return createArrowHead("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3","","");
            case 22: return createArrowHead("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4","","");
            case 23: return createArrowHead("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5","","");
            case 24: return createArrowHead("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6","","");
            case 25: return createArrowHead("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7","","");
            case 26: return createArrowHead("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8","","");
            case 27: return createArrowHead("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9","","");
            case 28: return createArrowHead("msArrowOpenEnd_20_1", "msArrowOpenEnd 1","","");
            case 29: return createArrowHead("msArrowOpenEnd_20_2", "msArrowOpenEnd 2","","");
            case 30: return createArrowHead("msArrowOpenEnd_20_3", "msArrowOpenEnd 3","","");
            case 31: return createArrowHead("msArrowOpenEnd_20_4", "msArrowOpenEnd 4","","");
            case 32: return createArrowHead("msArrowOpenEnd_20_5", "msArrowOpenEnd 5","","");
            case 33: return createArrowHead("msArrowOpenEnd_20_6", "msArrowOpenEnd 6","","");
            case 34: return createArrowHead("msArrowOpenEnd_20_7", "msArrowOpenEnd 7","","");
            case 35: return createArrowHead("msArrowOpenEnd_20_8", "msArrowOpenEnd 8","","");
            case 36: return createArrowHead("msArrowOpenEnd_20_9", "msArrowOpenEnd 9","","");
            case 37: return createArrowHead("msArrowOvalEnd_20_1", "msArrowOvalEnd 1","","");
            case 38: return createArrowHead("msArrowOvalEnd_20_2", "msArrowOvalEnd 2","","");
            case 39: return createArrowHead("msArrowOvalEnd_20_3", "msArrowOvalEnd 3","","");
            case 40: return createArrowHead("msArrowOvalEnd_20_4", "msArrowOvalEnd 4","","");
            case 41: return createArrowHead("msArrowOvalEnd_20_5", "msArrowOvalEnd 5","","");
            case 42: return createArrowHead("msArrowOvalEnd_20_6", "msArrowOvalEnd 6","","");
            case 43: return createArrowHead("msArrowOvalEnd_20_7", "msArrowOvalEnd 7","","");
            case 44: return createArrowHead("msArrowOvalEnd_20_8", "msArrowOvalEnd 8","","");
            case 45: return createArrowHead("msArrowOvalEnd_20_9", "msArrowOvalEnd 9","","");
            case 46: return createArrowHead("msArrowStealthEnd_20_1", "msArrowStealthEnd 1","","");
            case 47: return createArrowHead("msArrowStealthEnd_20_2", "msArrowStealthEnd 2","","");
            case 48: return createArrowHead("msArrowStealthEnd_20_3", "msArrowStealthEnd 3","","");
            case 49: return createArrowHead("msArrowStealthEnd_20_4", "msArrowStealthEnd 4","","");
            case 50: return createArrowHead("msArrowStealthEnd_20_5", "msArrowStealthEnd 5","","");
            case 51: return createArrowHead("msArrowStealthEnd_20_6", "msArrowStealthEnd 6","","");
            case 52: return createArrowHead("msArrowStealthEnd_20_7", "msArrowStealthEnd 7","","");
            case 53: return createArrowHead("msArrowStealthEnd_20_8", "msArrowStealthEnd 8","","");
            case 54: return createArrowHead("msArrowStealthEnd_20_9", "msArrowStealthEnd 9","","");
        }
        return createArrowHead("msArrowEnd_20_5", "msArrowEnd 5","","");
    }

    private static MarkerStyle createArrowHead(String odfName, String displayName,String part3,String part4) {
        MarkerStyle marker = new MarkerStyle();
        marker.setName(odfName);
        marker.setDisplayName(displayName);
        marker.setPrimaryValue(part3);
        marker.setSecondaryValue(part4);
        return marker;
    }

    /**
     * Expects a boxed Integer holding half-points and formats half of it: 25 gives 12.5.
     */
    static String formatHalfPoints(Object value) {
        return StringUtil.format("",
                NumberText.format((int)value / 2.0));
    }

    /**
     * A percent sets the scale to the number itself, not a fraction: "80%" gives 80.0. Any other
     * text is rounded to a length by parseLengthAsInt and stored under the property id passed as
     * width.
     */
    static void applyScaleOrWidth(String s, ScaleSetting scale,
                                  ParagraphProperties props, int width) {
        if (s.endsWith("%")) {
            double value = NumberText.parseDouble(s.replace("%", ""));
            scale.setPercent(value);
        } else {
            props.setProperty(width, parseLengthAsInt(s));
        }
    }

    /**
     * Only the exact text "italic" turns the style on; "oblique", null and anything else give OFF.
     */
    static Toggle parseFontStyle(String s) {
        return "italic".equals(s) ? Toggle.ON : Toggle.OFF;
    }

    /**
     * "normal" gives OFF and "bold" gives ON. Any other weight, such as "600", is reported as
     * unsupported but still returns ON.
     */
    static Toggle parseFontWeight(OdfReader reader, String s) {
        if ("normal".equals(s)) {
            return Toggle.OFF;
        } else if (!"bold".equals(s)) {
            reader.reportUnsupported(256, "style:text-properties",
                    "fo:font-weight", s);
        }
        return Toggle.ON;
    }

    /**
     * Rounds part / whole as a percent and clamps it to the range -100 to 100, keeping the sign.
     * 300 of 200 gives 150, which is clamped to 100 and written as "100% 100%". Both arguments
     * must be boxed Integers.
     */
    static String computeScalePercent(Object part, Object whole) {
        int value = (int)part;
        int wholeValue = (int)whole;
        double pr = 100.0;
        int w = MathUtil.round(value * pr / wholeValue);
        if (Math.abs(w) > 100) {
            w = Integer.signum(w) * 100;
        }
        return StringUtil.format("{0}% 100%", NumberText.format(w));
    }

    /**
     * Rounds the percent before applying it: "33.4%" of 200 gives 33, then 33 * 200 / 100 = 66.
     * Text that starts with "super" or "sub", or that has no percent sign, gives 0.
     */
    static int percentOf(String s, int base) {
        int p = s.indexOf("%");
        if (!s.startsWith("super") && !s.startsWith("sub") && p != -1) {
            s = s.substring(0, 0 + p);
            double value = NumberText.parseDouble(s);
            value = MathUtil.round(value) * base / 100.0;
            return MathUtil.round(value);
        }
        return 0;
    }

    /**
     * With skipAuto, an empty colour is written as black. Without it, transparent gives
     * "transparent" and empty gives an empty string. The alpha digits come first and are left out
     * when alpha is fully opaque (255) or zero, matching the 8-digit form that parseColor reads.
     */
    static String toHexColor(ColorValue c, boolean skipAuto) {
        if (skipAuto && c.isEmpty()) {
            c = ColorValue.BLACK;
        } else {
            if (ColorValue.areEqual(c, ColorValue.TRANSPARENT)) {
                return "transparent";
            } else if (c.isEmpty()) {
                return "";
            }
        }

        if (ColorValue.areEqual(c, new ColorValue(239, 240, 2, 0))) {
            return "";
        }

        String alpha = (c.getAlpha() == 255 || c.getAlpha() == 0) ? "" : NumberText.toHex(c.getAlpha());
        String red = NumberText.toHex(c.getRed());
        String green = NumberText.toHex(c.getGreen());
        String blue = NumberText.toHex(c.getBlue());

        String v = StringUtil.format("#{0}{1}{2}{3}",
                alpha, red, green, blue
        );
        return v;
    }

    static String toHexColorDefault(ColorValue c) {
        return toHexColor(c, true);
    }

    /**
     * Accepts "transparent", "#RRGGBB" or "#AARRGGBB", with alpha first as toHexColor writes it.
     * Text without a leading '#', and hex of any other length such as "#fff", gives EMPTY. Empty
     * input fails on charAt.
     */
    static ColorValue parseColor(String s) {
        if ("transparent".equals(s)) {
            return ColorValue.TRANSPARENT;
        } else if (s.charAt(0) != '#') {
            return ColorValue.EMPTY;
        }

        s = StringUtil.trimStart(s, '#');
        if (s.length() == 6) {
            int r = NumberText.parseHex(s.substring(0, 2));
            int g = NumberText.parseHex(s.substring(2, 4));
            int b = NumberText.parseHex(s.substring(4, 6));
            return new ColorValue(r, g, b);
        } else if (s.length() == 8) {
            int a = NumberText.parseHex(s.substring(0, 2));
            int r = NumberText.parseHex(s.substring(2, 4));
            int g = NumberText.parseHex(s.substring(4, 6));
            int b = NumberText.parseHex(s.substring(6, 8));
            return new ColorValue(a, r, g, b);
        }

        return ColorValue.EMPTY;
    }

    /**
     * "40%" and "0.4" both give 0.4. With complement set, the result is 1 - 0.4 = 0.6, which is
     * how transparency is turned into opacity.
     */
    private static int parsePercentToInt(String percent, boolean complement) {
        double value;
        if(percent.endsWith("%")) {
            percent = percent.replace("%", "");
            value = NumberText.parseDouble(percent);
            value /= 100;
        } else {
            value = NumberText.parseDouble(percent);
        }
        return Codes.doubleToFixed(complement ? 1.0 - value : value);
    }

    static int parseOpacity(String opacity) {
        return parsePercentToInt(opacity, false);
    }

    static int parseTransparency(String transparency) {
        return parsePercentToInt(transparency, true);
    }

    /**
     * Rounds the fraction to a whole percent: 0.25 gives "25%", or "75%" when complement is set
     * for transparency.
     */
    private static String formatPercentFromInt(int alpha, boolean complement) {
        double val = Rounding.round(Codes.fixedToDouble(alpha) * 100);
        val = complement ? 100.0 - val : val;
        return StringUtil.format("{0}%", NumberText.format(val));
    }

    static String toOpacityPercent(int alpha) {
        return formatPercentFromInt(alpha, false);
    }

    static String toTransparencyPercent(int alpha) {
        return formatPercentFromInt(alpha, true);
    }

    /**
     * Texture 0 or 65535 gives no pattern blend. The result is then the background colour in hex,
     * or null when that colour is empty or transparent. Any other texture blends each channel with
     * the ratio from StyleNames.getShadingAlpha. The alpha channel is left out when the foreground
     * alpha is 255 or 0.
     */
    static String buildBackgroundColor(OdfShading bg)
            throws Exception {
        ColorValue c1 = bg.getForegroundColor(), c2 = bg.getBackgroundColor();
        int ft = bg.getTexture();
        if(ft == 0 || ft == 65535) {
            if(!c2.isEmpty() &&
                    !ColorValue.areEqual(c2, ColorValue.TRANSPARENT))
                return toHexColorDefault(c2);
            return null;
        }

        double alpha = StyleNames.getShadingAlpha(ft);
        String a = (c1.getAlpha() == 255 || c1.getAlpha() == 0)
                ? "" : blendColorChannel(c1, c2, c1.getAlpha(), c2.getAlpha(), alpha);
        String r = blendColorChannel(c1, c2, c1.getRed(), c2.getRed(), alpha);
        String g = blendColorChannel(c1, c2, c1.getGreen(), c2.getGreen(), alpha);
        String b = blendColorChannel(c1, c2, c1.getBlue(), c2.getBlue(), alpha);

        String v = StringUtil.format("#{0}{1}{2}{3}",
                a, r, g, b
        );
        return v;
    }

    // Mixes one channel of the foreground and background colour by the shading ratio.
    private static String blendColorChannel(ColorValue c1, ColorValue c2, int ca, int cb, double alpha) {
        String format;

        // A ratio of 1 uses the foreground channel outright, or the background channel when the
        // foreground colour is empty.
        if (MathUtil.areEqual(alpha, 1.0)) {
            format = c1.isEmpty() ? NumberText.toHex(cb) : NumberText.toHex(ca);
        } else if(ca == 0 && cb == 0) {
            if(c1.isEmpty() && !c2.isEmpty()) {
                format = NumberText.toHex((byte)(cb - cb * alpha) & 0xFF);
            } else {
                format = NumberText.toHex((byte) (0xFF - 0xFF * alpha) & 0xFF);
            }
        } else if(ca == 0xFF) {
            format = NumberText.toHex(cb);
        } else {
            // Moves from the larger channel toward the smaller one by the ratio: 200 and 100 at
            // 0.25 give 200 - 25 = 175.
            double b = Math.max(ca, cb) - Math.abs(ca - cb) * alpha;
            format = NumberText.toHex((byte)b & 0xFF);
        }

        return format;
    }

    /**
     * Same as resolveBooleanValueWithDefault with a null default, so a false value also gives
     * null.
     */
    static String resolveBooleanValue(Toggle src, AttributeBag ref, int p1, String repValue)
            throws Exception {
        return resolveBooleanValueWithDefault(src, ref, p1, repValue, null);
    }

    /**
     * Resolves the toggle against the attribute bag for property pid. An unresolved value gives
     * null, true gives repValue and false gives defaultValue. The resolved object must be a
     * Boolean for the cast to succeed.
     */
    static String resolveBooleanValueWithDefault(
            Toggle src, AttributeBag ref, int pid, String repValue, String defaultValue)
            throws Exception {

        Object val = src.resolve(ref, pid);
        if(val != null) {
            val = ((boolean)val) ? repValue : defaultValue;
        } else {
            val = null;
        }
        return (String) val;
    }

    /**
     * Each match is stripped of underscores and read as a hex character code, and every occurrence
     * of the match is replaced by that character. A token "_20_" becomes a space, which reverses
     * the "_hex_" form that escapeIdentifier produces. Blank input is returned unchanged.
     */
    static String decodeEscapedChars(String s) {
        if (!Strings.hasText(s)) {
            return s;
        }

        String value = s;
        PatternMatches mappings = entityIndex.matches(s);
        for (PatternMatch mapping: mappings) {
            String prefix = mapping.getValue();

            if (!Strings.hasText(prefix)) {
                continue;
            }

            prefix = StringUtil.trim(prefix, '_');
            char c = (char) NumberText.parseHex(prefix);
            value = value.replace(mapping.getValue(), Character.toString(c));
        }
        return value;
    }

    /**
     * Only the first character is tested against prefixIndex; a match there is rebuilt as "_" +
     * hex code + "_" in front of the rest. The remaining text is then scanned with subKeyIndex.
     * For each match, the hex code of its first character replaces every occurrence of the match
     * in the result. Null or blank input is returned as is.
     */
    static String escapeIdentifier(String s) {
        if (!Strings.hasText(s)) {
            return s;
        }

        String value = s;
        String k = s.substring(0, 1);

        PatternMatches mappings = prefixIndex.matches(k);
        if (mappings.getCount() > 0) {
            k = mappings.get(0).getValue();
            char code = k.charAt(0);
            k = NumberText.toHexCode(code);
            k = StringUtil.format("_{0}_", k);
            value = StringUtil.format("{0}{1}", k, s.substring(1));
        }

        s = s.substring(1);
        mappings = subKeyIndex.matches(s);
        for (PatternMatch mapping: mappings) {
            k = mapping.getValue();
            char code = k.charAt(0);
            k = NumberText.toHexCode(code);
            k = StringUtil.format("_{0}_", k);
            value = value.replace(mapping.getValue(), k);
        }
        return value;
    }

    static String resolveFileUri(String fileName, String srcDir, boolean full)
            throws Exception {
        if(!full) {
            fileName = app.stream.PathUtil.getFileName(fileName);
        }

        String path = fileName;
        String res;

        if(PathUtil.isUri(path))
            return path;

        if(!isValidPath(path))
            return "";

        if(!PathUtil.isAbsolute(path)) {
            path = StringUtil.trimChars(path, pathSeparators);
            path = PathUtil.combine(srcDir, path);
            res = StringUtil.format("file:///{0}", path);
        } else {
            res = PathUtil.toFileUri(path);
        }

        return res.replace("\\", "/");
    }

    /** The page number style of an ODF style:num-format (ListExporter's numFormat reversed): 0 decimal, 1 I, 2 i, 3 A, 4 a, 255 none. */
    static int parseNumberFormat(String format) {
        switch (format) {
            case "I": return 1;
            case "i": return 2;
            case "A": return 3;
            case "a": return 4;
            case "": return 255;
            default: return 0;
        }
    }

    /** The page orientation of style:print-orientation, numbered as PageFlow.getOrientation: 2 landscape, else 1 portrait. */
    static int parseOrientation(String value) {
        return "landscape".equals(value) ? 2 : 1;
    }

    /**
     * Reads the second space-separated token of a border spec as a length. Only a positive twips
     * value counts; "none", a zero width or an unrecognised unit gives false.
     */
    static boolean hasBorderWidth(String border) {
        return !"none".equals(border)
                && parseLengthTwips(StringUtil.split(border, ' ')[1]) > 0;
    }

    /**
     * Removes every occurrence of the scheme, not only a leading one.
     */
    static String stripFileScheme(String fileName) {
        return fileName.replace("file:///", "");
    }

    /**
     * A path is valid when it has text and contains none of the characters in invalidChars.
     */
    private static boolean isValidPath(String path) {
        return Strings.hasText(path) &&
                StringUtil.indexOfAny(path, invalidChars) == -1;
    }
}
