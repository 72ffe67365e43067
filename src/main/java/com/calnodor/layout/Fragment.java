/*
 * Values come either from parse or from the build helpers. parse strips the sign, parentheses,
 * currency and whitespace from text and then parses the number. The build helpers take the number
 * from previousValue and only switch on the grouped and currency flags found on type 3 children.
 * format falls back to these flags and the decimal count when no pattern is given.
 */
package com.calnodor.layout;

import app.stream.NumberText;
import app.stream.RegexPattern;
import app.stream.Strings;
import app.stream.TextSearch;

/**
 * A numeric value parsed from formatted text. Besides the number it keeps
 * whether the text used grouping separators, a currency symbol or
 * parentheses for a negative value, and how many decimal places it had.
 */
class Fragment extends Value {
    private double value;
    private boolean currency;
    private boolean grouped;
    private boolean parenthesized;
    private int decimalPlaces;

    private static RegexPattern currencyPattern = new RegexPattern("(\\$|€|¥|£|CHF|C$|kr|HK$|р)",66);

    /**
     * The decimal count is the length of the text after '.', so a text of "3.25" gives 2 and a
     * text with no '.' gives 0.
     */
    Fragment(double value) {
        this.value = value;
        var s = NumberText.toText(value);
        var i = s.indexOf('.');
        decimalPlaces = i != -1 ? s.substring(i + 1).length() : 0;
    }

    private Fragment(double value, boolean currency, boolean grouped, boolean parenthesized, int decimalPlaces) {
        this.value = value;
        this.currency = currency;
        this.grouped = grouped;
        this.parenthesized = parenthesized;
        this.decimalPlaces = decimalPlaces;
    }

    static Fragment of(Value value, double previousValue) {
        var children = new LayoutChildren();
        children.add(value);
        return buildDefault(children, previousValue);
    }

    static Fragment ofWithDecimals(Value value, double previousValue, int decimals) {
        var children = new LayoutChildren();
        children.add(value);
        return buildFrom(children, previousValue, decimals);
    }

    static Fragment ofPair(Value value1, Value value2, double previousValue, int decimals) {
        var children = new LayoutChildren();
        children.add(value1);
        children.add(value2);
        return buildFrom(children, previousValue, decimals);
    }

    static Fragment build(LayoutChildren children, double previousValue, int decimals) {
        return buildFrom(children, previousValue, decimals);
    }

    private static Fragment buildDefault(LayoutChildren children, double previousValue) {
        return buildFrom(children, previousValue, -1);
    }

    /**
     * A decimals value of -1 keeps the count derived from previousValue's text; any other value
     * replaces it. Children never change the number, the parenthesized flag or the decimal count.
     */
    private static Fragment buildFrom(LayoutChildren children, double previousValue, int decimals) {
        var fragment = new Fragment(previousValue);
        if (decimals > -1)
            fragment.setDecimalPlaces(decimals);
        for (Object child : children)
            fragment.mergeFlags((Value) child);
        return fragment;
    }

    /**
     * Flags only ever turn on, so a single grouped or currency child is enough. Children of other
     * types are ignored.
     */
    void mergeFlags(Value child) {
        if (child.getType() != 3)
            return;
        var value = (Fragment)child;
        if (value.isGrouped())
            grouped = true;
        if (value.isCurrency())
            currency = true;
    }

    static Fragment parse(String value) {
        if (!Strings.hasText(value))
            return null;
        var negative = false;
        // A lone "-" is kept as the text itself; the substring drops just the first character.
        if (value.length() > 1 && value.charAt(0) == '-') {
            value = value.substring(1, 1 + (value.length() - 1));
            negative = true;
        }
        // Checked before parentheses and currency are stripped, so a separator anywhere in the raw
        // text counts.
        var grouped = value.indexOf(NumberText.groupSeparator()) != -1;
        var hasParenthesis = new boolean[] { false };
        value = stripParentheses(value, hasParenthesis);
        var parenthesized = hasParenthesis[0];
        var currency = new boolean[] { false };
        value = stripCurrency(value, currency);
        value = Strings.removeWhitespace(value);
        var decimalPlaces = countDecimals(value);
        var number = NumberText.parse(value);
        if (Double.isNaN(number))
            number = NumberText.parseAlternative(value);
        // Parentheses flip the sign. "(5)" becomes -5, while "-(5)" comes out as 5 because both
        // markers cancel.
        negative ^= parenthesized;
        return !Double.isNaN(number) ? new Fragment(negative ? -number : number, currency[0],
                grouped, parenthesized, decimalPlaces) : null;
    }

    /**
     * Counts the characters after the first decimal separator: with '.', "12.345" gives 6 - 2 - 1
     * = 3.
     */
    private static int countDecimals(String value) {
        var index = value.indexOf(NumberText.decimalSeparator());
        return index == -1 ? 0 : value.length() - index - 1;
    }

    /**
     * The local currency symbol is tried first, and only that symbol is removed. Only when it is
     * absent does the pattern decide the flag, and then every pattern match is removed.
     */
    private static String stripCurrency(String value, boolean[] currency) {
        value = NumberText.clean(value);
        var currencySymbol = NumberText.currencySymbol();
        currency[0] = TextSearch.indexOf(value, currencySymbol) >= 0;
        if (currency[0])
            return value.replace(currencySymbol, "");
        currency[0] = currencyPattern.find(value);
        return currencyPattern.replaceAll(value, "");
    }

    private static String stripParentheses(String value, boolean[] hasParenthesis) {
        // Both ends must be parentheses; "(5" is returned unchanged and not flagged.
        if (value.startsWith("(") && value.endsWith(")")) {
            hasParenthesis[0] = true;
            return value.substring(1, 1 + (value.length() - 2));
        }
        hasParenthesis[0] = false;
        return value;
    }

    @Override
    String format(String pattern, boolean culture, boolean leadingSpace) {
        var formatted = Strings.hasText(pattern)
                ? NumberText.formatWithPattern(value, pattern, false, culture, leadingSpace)
                : NumberText.formatValue(value, currency, grouped, decimalPlaces);
        return formatted;
    }

    @Override
    boolean toNumbers(double[] target) {
        target[0] = value;
        return true;
    }

    @Override
    double getNumber() {
        return value;
    }

    @Override
    boolean asBoolean() {
        return value != 0;
    }

    @Override
    String asString() {
        return format(null, false, false);
    }

    @Override
    int getType() {
        return 3;
    }

    boolean isGrouped() {
        return grouped;
    }

    boolean isCurrency() {
        return currency;
    }

    int getDecimalPlaces() {
        return decimalPlaces;
    }

    void setDecimalPlaces(int value) {
        decimalPlaces = value;
    }
}
