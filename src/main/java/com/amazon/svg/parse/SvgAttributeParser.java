/*
 * Converts SVG attribute text into the node model: transform lists become an AffineTransform, and
 * lengths, numbers, dash arrays, colors and style values become PropertyValue2 entries that the
 * caller's ValueFactory builds and that are stored in a Properties set under a PropertyKey.
 * applyViewBox also sets a container's fixed size and shifts every shape in it. The methods keep
 * no state between calls and can be called in any order. Bad input is sent to ErrorReporter with
 * an ErrorCode. The dash-array, number and color setters keep a value already present for their
 * key, while the length and string setters overwrite it.
 */
package com.amazon.svg.parse;

import com.amazon.errors.ErrorReporter;
import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.kvg.document.book.ValueFactory;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.kvg.document.graphics.shape.Shape;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.error.ErrorCode;
import com.amazon.yj.font.metrics.FontMetrics;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.units.ColorUtils;

import lombok.NonNull;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses SVG attributes and converts them into node model properties.
 *
 */
public class SvgAttributeParser {

    /**
     * Radix for reading the color hex string from ColorUtils as a number, e.g. "00ff00" becomes
     * 65280.
     */
    private static final int HEX_RADIX = 16;

    /**
     * Parses the supplied transform String of a graphic element and
     * converts it into an AffineTransform.
     *
     * @param aTransformString the transform attribute
     * @return the parsed transform
     */
    public AffineTransform parseTransform(String aTransformString) {
        String separatorExpr = "";
        String attributes = "";
        Matcher splitter = Pattern.compile(separatorExpr).matcher(aTransformString);

        LinkedList<String> tokens = new LinkedList<String>();
        while (splitter.find()) { tokens.addLast(splitter.group()); }

        // Starts as the identity, which is what an empty token list returns.
        AffineTransform xform = new AffineTransform();

        if (tokens.isEmpty()) { return xform; }

        String token;

        // Each pass takes one command token, then removes as many number tokens as that command
        // uses.
        while (!tokens.isEmpty()) {
            // Match the attribute, and remove from the string
            token = tokens.removeFirst().replaceFirst(attributes, "");

            // Invalid values are reported and parsing continues with the next token.
            switch (token) {
                // Example: "translate 10" gives translate(10, 0); a non-number after 10 stays
                // queued and is read as the next command.
                case "translate":
                    try {
                        double translateX = Double.parseDouble(tokens.removeFirst());
                        // A missing translate_y defaults to 0
                        double translateY = 0.0;
                        if (!tokens.isEmpty()) {
                            String temp = tokens.removeFirst();
                            try {
                                translateY = Double.parseDouble(temp);
                            } catch (NumberFormatException e) {
                                // Not a number, so put the token back for the next transform
                                tokens.addFirst(temp);
                            }
                        }
                        xform.translate(translateX, translateY);
                    } catch (NumberFormatException e) {
                        // The bad x token has already been removed, so nothing is applied and
                        // parsing resumes with the token after it.
                        ErrorReporter.report(    ErrorCode.YJSVGTOKVG_SVG_PATH_PARSE_ERROR);
                    }
                    break;
                case "scale":
                    double numbers[] = new double[2];
                    // Both factors start at 1.0, so a scale_x that fails to parse leaves scale(1,
                    // 1). Example: "scale 2 3" gives (2, 3), and "scale 2" gives (2, 2).
                    numbers[0] = numbers[1] = 1.0;
                    try {
                        numbers[0] = Double.parseDouble(tokens.removeFirst());
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(    ErrorCode.YJSVGTOKVG_SVG_PATH_PARSE_ERROR);
                    }

                    // A missing scale_y defaults to scale_x
                    numbers[1] = numbers[0];

                    if (!tokens.isEmpty()) {
                        String temp = "";

                        try {
                            temp = tokens.removeFirst();
                            // If the scaling parameter is present, then put it in the next slot
                            numbers[1] = Double.parseDouble(temp);
                        } catch (NumberFormatException e) {
                            // Not a number, so put the token back for the next transform
                            tokens.addFirst(temp);
                        }
                    }

                    xform.scale(numbers[0], numbers[1]);
                    break;
                case "matrix":
                    try {
                        // The six numbers go to setTransform(m00, m10, m01, m11, m02, m12),
                        // matching the order a b c d e f of SVG matrix(a b c d e f).
                        AffineTransform translation = new AffineTransform();
                        translation.setTransform(
                                Double.parseDouble(tokens.removeFirst()),
                                Double.parseDouble(tokens.removeFirst()),
                                Double.parseDouble(tokens.removeFirst()),
                                Double.parseDouble(tokens.removeFirst()),
                                Double.parseDouble(tokens.removeFirst()),
                                Double.parseDouble(tokens.removeFirst())
                                );

                        // Like translate and scale, the matrix is concatenated,
                        // so it applies to points before the transforms listed ahead of it.
                        xform.concatenate(translation);
                    } catch (NumberFormatException e) {
                        // Numbers read before the one that failed stay consumed, and the tokens
                        // after it are read as commands.
                        ErrorReporter.report(    ErrorCode.YJSVGTOKVG_SVG_PATH_PARSE_ERROR);
                    }
                    break;

                // The unknown token is dropped after the report, and the loop moves on to the next
                // token.
                default:
                    ErrorReporter.report(ErrorCode.YJSVGTOKVG_SVG_PATH_PARSE_ERROR);
            }
        }
        return xform;
    }

    /**
     * The number part is parsed as a double and the unit part is looked up with
     * Unit.getPropertyUnit. Px values keep their unit, and unitless and ex values are stored as
     * em. The result replaces any value already under aPropertyKeyName.
     */
    public void setLengthProperty(
            @NonNull ValueFactory aPropManager,
            @NonNull Properties aProperties,
            @NonNull String aAttributeString,
            PropertyKey aPropertyKeyName) {
        // JAVA NULL CHECKS
        if (aPropManager == null) {
            // These explicit checks throw before any parsing, so a null argument never reaches the
            // regex or the ValueFactory.
            throw new NullPointerException("aPropManager is marked non-null but is null");
        }
        if (aProperties == null) {
            throw new NullPointerException("aProperties is marked non-null but is null");
        }
        if (aAttributeString == null) {
            throw new NullPointerException("aAttributeString is marked non-null but is null");
        }

        // Split the string into separate numerical and text portions
        String splitValue = "";
        String splitUnit = "";

        String splitExpr = "";
        Matcher splitter = Pattern.compile(splitExpr).matcher(aAttributeString);

        if (splitter.find()) { splitValue = splitter.group(); }

        splitExpr = "";
        splitter = Pattern.compile(splitExpr).matcher(aAttributeString);

        if (splitter.find()) { splitUnit = splitter.group(); }

        double value = Double.parseDouble(splitValue);
        Unit unit = Unit.getPropertyUnit(splitUnit);

        // Values without a unit are treated as EMs, EX values are converted to EMs
        if (unit == null) {
            // A null result from getPropertyUnit is stored as em without conversion, e.g. "2"
            // becomes 2 em.
            unit = Unit.UNIT_EM;
        } else if (unit == Unit.UNIT_EX) {
            // Example: "2ex" becomes 2 * EX_TO_EM em.
            value *= FontMetrics.EX_TO_EM; 
            unit = Unit.UNIT_EM;
        } else if (unit != Unit.UNIT_PIXEL){
            // The unsupported unit is only reported; the value is still stored with that unit.
            ErrorReporter.report(    ErrorCode.YJUNITNORMALIZER_PROP_USED_WITH_UNSUPPORTED_UNIT);
        }

        aProperties.set(aPropertyKeyName, aPropManager.createLength(value, unit));
    }

    /**
     * The viewBox is read as "minX minY width height". The rounded width and height become the
     * container's FIXED_WIDTH and FIXED_HEIGHT, and every shape is moved by (-minX, -minY).
     */
    public void applyViewBox(@NonNull String viewBox, @NonNull GraphicNode aKVGContainer, @NonNull VisitorRegistry aDocument) {
        // JAVA NULL CHECKS
        if (viewBox == null) {
            throw new NullPointerException("viewBoxString is marked non-null but is null");
        }
        if (aKVGContainer == null) {
            throw new NullPointerException("aKVGContainer is marked non-null but is null");
        }
        if (aDocument == null) {
            throw new NullPointerException("aDocument is marked non-null but is null");
        }

        // Trimming first keeps the split from producing an empty first element. Example: " 0, 0
        // 100.4 50.6" gives ["0", "0", "100.4", "50.6"].
        String[] viewBoxValues = viewBox.trim().split("[\\s,]+");

        // Reporting does not stop the method. Extra values are ignored, and with fewer than four
        // values the indexing below throws ArrayIndexOutOfBoundsException.
        if (viewBoxValues.length != 4) {
            ErrorReporter.report(ErrorCode.YJSVGTOKVG_SVG_PARSING_FAILED);
        }

        double minX = Double.parseDouble(viewBoxValues[0]);
        double minY = Double.parseDouble(viewBoxValues[1]);

        double width = Double.parseDouble(viewBoxValues[2]);
        double height = Double.parseDouble(viewBoxValues[3]);

        // Width and height are rounded to whole numbers.
        long truncatedWidth, truncatedHeight;
        // Math.round rounds half up: 100.4 gives 100, 50.6 gives 51 and 0.5 gives 1.
        truncatedWidth = Math.round(width);
        truncatedHeight = Math.round(height);

        // Set fixed width and height of the container
        Properties properties = aKVGContainer.getProperties();
        PropertyValue2 fixedWidthPropVal = aDocument.getValueFactory().createInteger(truncatedWidth);
        properties.set(
                                PropertyKey.FIXED_WIDTH,
                                fixedWidthPropVal
                                );

        PropertyValue2 fixedHeightPropVal = aDocument.getValueFactory().createInteger(truncatedHeight);
        properties.set(
                                PropertyKey.FIXED_HEIGHT,
                                fixedHeightPropVal
                                );

        // Transform the view space to fit the frame.
        for (Shape shape : aKVGContainer.getShapes()) {
            AffineTransform xform = new AffineTransform();
            xform.translate(-minX, -minY); // viewPort coords from origin
            // preConcatenate applies the shift after the shape's own transform, so it works in
            // container space. Example: a point the shape maps to (10, 20) with minX = minY = 5
            // ends at (5, 15).
            shape.getTransform().preConcatenate(xform);
        }
    }

    /**
     * An existing STROKE_DASH_ARRAY is kept. Otherwise a list is built such as "5, 3 2", which
     * gives the numbers 5, 3 and 2. Any part that is not a number throws NumberFormatException.
     */
    public void setDashArray(String lineDashArray, Properties properties, ValueFactory aPropManager) {
        if (properties.contains(PropertyKey.STROKE_DASH_ARRAY)) { return; }

        String[] components = lineDashArray.trim().split("[\\s,]+");
        List<PropertyValue2> dashArray = new ArrayList<PropertyValue2>();
        for (String component : components) {
            PropertyValue2 propertyValue = aPropManager.createNumber(Double.parseDouble(component));
            dashArray.add(propertyValue);
        }
        properties.set(PropertyKey.STROKE_DASH_ARRAY, aPropManager.createList(dashArray));
    }

    /**
     * Works for any numeric property, whatever the parameter name suggests. A value already under
     * propName is kept.
     */
    public void setNumberProperty(
            ValueFactory aPropManager,
            Properties properties,
            String lineDashoffset,
            PropertyKey propName) {
        if (properties.contains(propName)) { return; }

        PropertyValue2 propertyValue = aPropManager.createNumber(Double.parseDouble(lineDashoffset));
        properties.set(propName, propertyValue);
    }

    public void setColorProperty(
            ValueFactory aPropManager,
            Properties properties,
            String propertyValue,
            PropertyKey propName) {

        // "none" and "currentColor" leave the property unset, so it can come from somewhere else.
        if (properties.contains(propName) ||
                        "none".equals(propertyValue) ||
                        "currentColor".equals(propertyValue)) { return; }

        try {
            // be sure to strip out any stray characters
            String color = ColorUtils.toHexString(propertyValue, ",");

            // An empty hex result stores nothing and reports nothing.
            if (color.isEmpty()) { return; }
            long longColor = Long.parseLong(color, HEX_RADIX);
            PropertyValue2 propertyColor = aPropManager.createInteger(longColor);
            properties.set(propName, propertyColor);
        } catch (StyleMapPropertyException e) {
            // The property stays unset when ColorUtils cannot map the color.
            ErrorReporter.report(ErrorCode.YJSVGTOKVG_COLOR_MAPPING_ERROR);
            return;
        }
    }

    /**
     * Splits declarations such as "stroke-width: 2px; fill:red" on ";" and ":". Only entries with
     * exactly one colon whose trimmed name equals attributeName are used. The value goes to
     * setLengthProperty untrimmed, so " 2px" here. A later match overwrites an earlier one.
     */
    public void applyStyle(
            ValueFactory aPropManager,
            Properties properties,
            String styleDefinition,
            String attributeName,
            PropertyKey lengthPropKey) {
        // Split out individual styles and their values
        String[] styles = styleDefinition.split(";");

        for (String style : styles) {
            String[] styleParts = style.split(":");
            if ((styleParts.length == 2) && (attributeName.equals(styleParts[0].trim()))) {
                setLengthProperty(aPropManager, properties, styleParts[1], lengthPropKey);
            }
        }
    }

    /**
     * Stores the raw string as it is and replaces any value already under propName.
     */
    public void applyStyleProperty(ValueFactory aPropManager, Properties properties, String propertyValue, PropertyKey propName) {
        PropertyValue2 propertyValueObj = aPropManager.createString(propertyValue);
        properties.set(propName, propertyValueObj);

    }

}
