/*
 * Parses CSS numbers and units. It splits a value such as 12em into number and unit strings, maps
 * unit strings onto Unit constants and back, and parses or tests numbers, wrapping parse failures
 * as INVALID_NUMERIC_VALUE. splitValueUnit checks the three-letter rem unit before relying on
 * endsWithNumberUnit for two-letter units.
 */
package com.amazon.yjhtmlmapper.units;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.yj.util.Pair2;
import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class StyleValueParser {

    public static Unit parseUnit(String value) {
        // value must be non-null; "pc" and "ex" are folded onto the point and em units before the
        // general lookup.
        if (value.equalsIgnoreCase("%")) {
            return Unit.UNIT_PERCENT;
        } else if (value.equalsIgnoreCase("pc")) {
            return Unit.UNIT_POINT;
        } else if (value.equalsIgnoreCase("ex")) {
            return Unit.UNIT_EM;
        } else {
            return Unit.getPropertyUnit(value);
        }
    }

    public static String formatUnit(Unit unit) {
        /* This tool writes percent as '%' */
        if (unit == Unit.UNIT_PERCENT)
            return "%";
        else
            return unit.getName();
    }

    /**
     *
     *  Split value and unit from a String like 12em
     *
     * @param cssValue
     *          css value and unit together
     * @return
     *          value and unit pair
     *          If there is no unit, return value with null unit.
     */
    public static Pair2<String, String> splitValueUnit(String cssValue) {
        if (cssValue == null) {
            return new Pair2<>(null,null);
        }
        // Pure keywords come back whole with a null unit, e.g. "auto" gives ("auto", null);
        // isAlphaSpace also accepts the empty string.
        if (StringUtils.isAlpha(cssValue)||StringUtils.isAlphaSpace(cssValue)) {
            return new Pair2<>(cssValue,null);
        }

        // rem is tested before the two-letter units because their check always cuts exactly the
        // last two characters as the unit.
        if (cssValue.endsWith(UnitKeywords.UnitKeyword.rem.getString())) {
            return new Pair2<>(cssValue.substring(0,cssValue.length()-3),
                    cssValue.substring(cssValue.length()-3,cssValue.length()));
        }

        //find if the value ends with a two-letter unit
        if (endsWithNumberUnit(cssValue)) {
            // The number part is returned untrimmed, so a space before the unit stays on the
            // number even though endsWithNumberUnit trimmed it for its test.
            return new Pair2<>(cssValue.substring(0,cssValue.length()-2),
                    cssValue.substring(cssValue.length()-2,cssValue.length()));
        }
        if (cssValue.endsWith(UnitKeywords.UnitKeyword.percent.getString())) {
            return new Pair2<>(cssValue.substring(0,cssValue.length()-1),
                    cssValue.substring(cssValue.length()-1,cssValue.length()));
        }

        // No unit found
        return new Pair2<>(cssValue,null);
    }

    /**
     * True only if the value ends with a keyword outside the excluded list and the text before its
     * last two characters, trimmed, passes NumberUtils.isNumber. The loop stops at the first
     * keyword the value ends with, so no later keyword is tried.
     */
    static boolean endsWithNumberUnit(String cssValue) {

        //units not handled here
        List<String> unitsToExclude = Arrays.asList("special_unit",
                "color_unit",
                "%",
                "rem");


        boolean result = false;

        for (UnitKeywords.UnitKeyword keyword:UnitKeywords.UnitKeyword.values()) {
            if (!unitsToExclude.contains(keyword.getString())){
                if (cssValue.endsWith(keyword.getString())) {
                    String value = cssValue.substring(0,cssValue.length()-2);
                    //the part before the last two characters has to be a number
                    value = value.trim();
                    result = NumberUtils.isNumber(value);
                    break;
                }
            }
        }
        return result;
    }

    public static double parseDoubleValue(String value) throws StyleMapPropertyException {
        try {
            // Any exception, including the NullPointerException Double.parseDouble throws for
            // null, becomes INVALID_NUMERIC_VALUE.
            return Double.parseDouble(value);
        } catch (Exception e) {
            throw new StyleMapPropertyException(MappingErrorCode.INVALID_NUMERIC_VALUE, "Invalid double value specified " + value) ;
        }
    }

    public static int parseIntValue(String value)  throws StyleMapPropertyException {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            throw new StyleMapPropertyException(MappingErrorCode.INVALID_NUMERIC_VALUE, "Invalid integer value specified " + value);
        }
    }

    public static boolean isInteger (String value) {
        try
        {
            // Null, text and values past the int range such as "2147483648" all throw
            // NumberFormatException here and give false.
            Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        return true;
    }
}
