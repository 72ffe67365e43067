package com.calnodor.layout;

/** A CSS property value: the list of its terms. */
class Style {
    private final ValueList values;

    Style(ValueList values) {
        this.values = values;
    }

    static Style parse(String text) {
        return new Style(ValueList.parse(text));
    }

    int getValueCount() {
        return values.size();
    }

    /** The first term, or null for an empty value. */
    CssKeyword getValue() {
        return values.isEmpty() ? null : values.get(0);
    }

    /** Same as getValue. */
    CssKeyword getFirst() {
        return getValue();
    }

    /**
     * The list itself, not a copy.
     */
    ValueList getValues() {
        return values;
    }

    /** True when the value is the single given keyword. */
    boolean matches(CssKeyword keyword) {
        // A value of several terms never matches, even when its first term is the keyword.
        return values.size() == 1 && values.get(0).matches(keyword);
    }

    /** True when any term is the given keyword. */
    boolean contains(CssKeyword keyword) {
        for (CssKeyword v : values) {
            if (v.matches(keyword)) return true;
        }
        return false;
    }

    /** The value as text, terms joined by spaces. */
    String getText() {
        StringBuilder sb = new StringBuilder();
        for (CssKeyword v : values) {
            // No space goes before a comma term: a, comma, b gives "a, b".
            if (sb.length() > 0 && v != CssKeyword.COMMA) sb.append(' ');
            sb.append(v.toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getText();
    }
}
