package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The general-format switches (\*) of a field code as codes: the position of the format name in
 * Word's list of format names (1 AIUEO ... 4 Arabic ... 20 DollarText, 28 Hex, 37 Ordinal,
 * 38 OrdText, 39 ROMAN, 40 roman, 49 Caps, 50 FirstCap, 51 Lower, 52 Upper, 53 CHARFORMAT,
 * 54 MERGEFORMAT). 0 is no switch; an unknown name is 255.
 */
class FormatSwitches implements Iterable<Integer> {
    /**
     * Codes are positions in this array, and 0 is kept empty to mean no switch, so entries must
     * not be reordered: other classes test fixed codes such as 49-54.
     */
    private static final String[] NAMES = {"", "AIUEO", "ALPHABETIC", "alphabetic", "Arabic", "ARABICABJAD",
            "ARABICALPHA", "ArabicDash", "BAHTTEXT", "CardText", "CHINESENUM1", "CHINESENUM2", "CHINESENUM3",
            "CHOSUNG", "CIRCLENUM", "DBCHAR", "DBNUM1", "DBNUM2", "DBNUM3", "DBNUM4", "DollarText", "GANADA",
            "GB1", "GB2", "GB3", "GB4", "HEBREW1", "HEBREW2", "Hex", "HINDIARABIC", "HINDICARDTEXT",
            "HINDILETTER1", "HINDILETTER2", "IROHA", "KANJINUM1", "KANJINUM2", "KANJINUM3", "Ordinal", "OrdText",
            "ROMAN", "roman", "SBCHAR", "THAIARABIC", "THAICARDTEXT", "THAILETTER", "VIETCARDTEXT", "ZODIAC1",
            "ZODIAC2", "ZODIAC3", "Caps", "FirstCap", "Lower", "Upper", "CHARFORMAT", "MERGEFORMAT"};

    private final ArrayList<Integer> codes = new ArrayList<Integer>();
    private String generalFormat;

    FormatSwitches(FieldCodeInfo code) {
        for (FieldSwitch sw : code.getSwitches("\\*")) {
            String name = sw.getArgument();
            int c = toCode(name);
            this.codes.add(Integer.valueOf(c));
            // The stored name is spelled as it was written, not as in NAMES.
            if (this.generalFormat == null && isNumberStyle(c)) {
                this.generalFormat = name;
            }
        }
    }

    /** The code of a format name; the case of the letters counts only for ROMAN/roman and ALPHABETIC/alphabetic. */
    static int toCode(String name) {
        // The exact pass runs first so that ROMAN/roman and ALPHABETIC/alphabetic keep separate
        // codes; otherwise the first case-insensitive match wins, so "Roman" gives 39.
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        // A null name matches nothing in either pass and also gives 255.
        return 255;
    }

    private static boolean isNumberStyle(int code) {
        // This range leaves out 15 DBCHAR and 41 SBCHAR, as well as 0 and the 255 of unknown
        // names.
        return code >= 1 && code <= 48 && code != 15 && code != 41;
    }

    int getCount() {
        return this.codes.size();
    }

    @Override
    public Iterator<Integer> iterator() {
        return this.codes.iterator();
    }

    /** 53 CHARFORMAT or 54 MERGEFORMAT when the code has one (the last one counts), else 0. */
    int getSourceKind() {
        int kind = 0;
        for (Integer c : this.codes) {
            // The last matching switch wins, so "\* CHARFORMAT \* MERGEFORMAT" gives 54.
            if (c.intValue() == 53 || c.intValue() == 54) {
                kind = c.intValue();
            }
        }
        return kind;
    }

    /** The first number format of the switches, 0 when there is none. */
    int getNumberStyle() {
        for (Integer c : this.codes) {
            if (isNumberStyle(c.intValue())) {
                return c.intValue();
            }
        }
        return 0;
    }

    /** Same object: its number formats, read in order by getValue. */
    FormatSwitches getNumberFormat() {
        return this;
    }

    /** The code of the index-th number format among the switches, 0 when there are fewer. */
    int getValue(int index) {
        for (Integer c : this.codes) {
            // index-- compares before it decrements and counts only number formats; with codes [4,
            // 51, 39], getValue(1) gives 39, and a negative index gives 0.
            if (isNumberStyle(c.intValue()) && index-- == 0) {
                return c.intValue();
            }
        }
        return 0;
    }

    /** The name of the first number format, null when there is none. */
    String getGeneralFormat() {
        return this.generalFormat;
    }
}
