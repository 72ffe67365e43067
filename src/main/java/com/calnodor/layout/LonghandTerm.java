package com.calnodor.layout;

import java.util.function.Predicate;

/**
 * One longhand of a shorthand value (e.g. font-weight in font): the terms it accepts at a position,
 * given as its own declaration, and its initial value when the shorthand leaves it out (none: required).
 */
class LonghandTerm implements SideProperty {
    private final String name;
    private final String initial;
    private final Predicate<CssKeyword> accepts;
    private final boolean list;

    LonghandTerm(String name, String initial, Predicate<CssKeyword> accepts) {
        this(name, initial, accepts, false);
    }

    /** With list set, the longhand is a comma-separated list that takes the rest of the value (font-family). */
    LonghandTerm(String name, String initial, Predicate<CssKeyword> accepts, boolean list) {
        this.name = name;
        this.initial = initial;
        this.accepts = accepts;
        this.list = list;
    }

    /** The four sides of a box shorthand (name-top, -right, -bottom, -left): lengths, percentages, 0, auto when allowed. */
    static SideProperty[] boxSides(String shorthand, boolean auto) {
        // && binds tighter than ||, so the zero test applies only to type 3 and the auto test only
        // when auto is set.
        Predicate<CssKeyword> side = t -> t.getType() == 4 || t.getType() == 5 || t.getType() == 3 && t.getNumber() == 0
                || isOneOf(t, "inherit") || auto && isOneOf(t, "auto");
        return new SideProperty[] {new LonghandTerm(shorthand + "-top", null, side), new LonghandTerm(shorthand + "-right", null, side),
            new LonghandTerm(shorthand + "-bottom", null, side), new LonghandTerm(shorthand + "-left", null, side)};
    }

    /** True when the term is one of the keywords (ignoring case). */
    static boolean isOneOf(CssKeyword term, String... keywords) {
        for (String k : keywords) {
            // Only type-1 terms can match a keyword.
            if (term.getType() == 1 && term.getText().equalsIgnoreCase(k)) return true;
        }
        return false;
    }

    @Override
    public BoxValue matchAt(ValueList values, int index, boolean allowNegative, int[] consumed) {
        // Reset first, so every null result reports nothing consumed.
        consumed[0] = 0;
        if (index >= values.size()) return null;
        ValueList terms = new ValueList();
        // A list longhand takes every term from index to the end of the value; any other longhand
        // takes exactly one term.
        int end = list ? values.size() : index + 1;
        for (int i = index; i < end; i++) {
            CssKeyword term = values.get(i);
            // A list's commas stand between its items only.
            boolean comma = list && term.matches(CssKeyword.COMMA) && i > index && i < end - 1 && !values.get(i - 1).matches(CssKeyword.COMMA);
            // One rejected term fails the whole match. With allowNegative false, so does any term
            // whose number is below 0.
            if (!comma && (!accepts.test(term) || !allowNegative && term.getNumber() < 0)) return null;
            terms.add(term);
        }
        consumed[0] = terms.size();
        return declaration(terms);
    }

    private BoxValue declaration(ValueList terms) {
        BoxValueBuilder builder = new BoxValueBuilder();
        builder.add(new StyleProperty(name, new Style(terms), false));
        return builder.build();
    }

    @Override
    public BoxValue buildLeading(boolean allowNegative) {
        // Leading and trailing defaults are the same: the initial value, or null for a required
        // longhand.
        return buildTrailing(allowNegative);
    }

    @Override
    public BoxValue buildTrailing(boolean allowNegative) {
        // initial is parsed again on every call, giving a fresh declaration each time.
        return initial == null ? null : declaration(ValueList.parse(initial));
    }

    @Override
    public boolean isRequired() {
        return initial == null;
    }
}
