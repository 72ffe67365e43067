package com.calnodor.layout;

/**
 * Makes the lists that list-numbering fields number by when they name no list of the document:
 * kind 1 numbers each level on its own (AUTONUM, LISTNUM NumberDefault), kind 2 is the outline
 * scheme (AUTONUMOUT, LISTNUM OutlineDefault) and kind 3 the legal scheme that shows the numbers of
 * all levels above (AUTONUMLGL, LISTNUM LegalDefault).
 * In a label text the characters 0 to 8 stand for the numbers of levels 1 to 9.
 */
final class StyleFactory2 {
    /** Number styles: 0 decimal, 1 upper roman, 2 lower roman, 3 upper letter, 4 lower letter. */
    private static final int[] OUTLINE_STYLES = {1, 3, 0, 4, 0, 4, 2, 4, 2};
    /**
     * Octal escapes: "\10" is character 8, the number of level 9. Level 1 in upper roman reads
     * "I.", and level 4 in lower letter reads "a)".
     */
    private static final String[] OUTLINE_TEXTS = {"\0.", "\1.", "\2.", "\3)", "(\4)", "(\5)", "(\6)", "(\7)", "(\10)"};
    private static final int[] NUMBER_STYLES = {0, 4, 2, 0, 4, 2, 0, 4, 2};
    private static final String[] NUMBER_TEXTS = {"\0)", "\1)", "\2)", "(\3)", "(\4)", "(\5)", "\6.", "\7.", "\10."};

    private StyleFactory2() {
    }

    /**
     * A list of the given kind for an AUTONUM field: its levels end with the separator (kind 3 only
     * when trailing is set) and number in the given style, or in the kind's own styles for 0.
     */
    static ListTemplate createTemplate(Document2 document, LevelStyleSet set, int kind,
            char separator, boolean trailing, int numberStyle) {
        ListTemplate list = newList(document, set);
        for (int i = 0; i < 9; i++) {
            ListLevel level = list.getDefinition().getLevel(i);
            String text;
            int style = 0;
            if (kind == 2) {
                text = OUTLINE_TEXTS[i];
                style = OUTLINE_STYLES[i];
            } else if (kind == 3) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j <= i; j++) {
                    if (j > 0) {
                        sb.append(separator);
                    }
                    // Level i of the legal scheme shows levels 1 to i+1: level 3 with '.' and
                    // trailing gives "\0.\1.\2.".
                    sb.append((char) j);
                }
                if (trailing) {
                    sb.append(separator);
                }
                text = sb.toString();
                level.setRestricted(true);
            } else {
                // Kind 1 and any other kind: the level's own number, then the separator.
                text = String.valueOf((char) i) + separator;
            }
            level.setNumberFormat(text);
            // Kinds 1 and 3 fall back to decimal (0).
            level.setNumberStyle(numberStyle != 0 ? numberStyle : style);
        }
        return list;
    }

    /** LISTNUM's built-in lists: 1 NumberDefault, 2 OutlineDefault, 3 LegalDefault. */
    static ListTemplate createBuiltIn(Document2 document, LevelStyleSet set, int which) {
        // Outline and legal use the template with '.' and a trailing separator; any other value
        // gives NumberDefault.
        if (which == 2) {
            return createTemplate(document, set, 2, '.', true, 0);
        }
        if (which == 3) {
            return createTemplate(document, set, 3, '.', true, 0);
        }
        ListTemplate list = newList(document, set);
        for (int i = 0; i < 9; i++) {
            ListLevel level = list.getDefinition().getLevel(i);
            level.setNumberFormat(NUMBER_TEXTS[i]);
            level.setNumberStyle(NUMBER_STYLES[i]);
        }
        return list;
    }

    private static ListTemplate newList(Document2 document, LevelStyleSet set) {
        // A null set is replaced by a new one, so the list still gets an id and a set to hold its
        // definition.
        if (set == null) {
            set = new LevelStyleSet();
        }
        int id = set.nextId();
        ListDefinition definition = new ListDefinition(document, id, 1, id);
        set.add(definition);
        return new ListTemplate(document, set, definition);
    }
}
