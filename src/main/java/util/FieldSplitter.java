package util;

import java.util.ArrayList;

/**
 * Splits a text into pieces of one writing direction. Right-to-left pieces get the Arabic
 * (0x0401) or Hebrew (0x040D) language id; other pieces keep the given one. Neutral characters
 * stay with the piece before them.
 */
public class FieldSplitter {
    private static final int ARABIC = 0x0401;
    private static final int HEBREW = 0x040D;

    private final String text;

    /** The start and the default language are not used: the whole text is split. */
    public FieldSplitter(String text, int start, Object options) {
        this.text = text;
    }

    public ArrayList<FieldPart> split(int languageId, boolean keepNeutral) {
        ArrayList<FieldPart> parts = new ArrayList<>();
        int start = 0;
        // -1 means no strong character seen yet; digits count as neutral too, since languageOf
        // gives them -1.
        int current = -1;
        for (int i = 0; i < text.length(); i++) {
            int lang = languageOf(text.charAt(i), languageId);
            // Neutrals and same-language characters never end a piece; the first strong character
            // only sets the language, so leading neutrals join it.
            if (lang == -1 || lang == current || current == -1) {
                if (current == -1 && lang != -1)
                    current = lang;
                continue;
            }
            // A language change closes the piece before i: "ab " then a Hebrew word gives two
            // parts.
            parts.add(new FieldPart(text.substring(start, i), current));
            start = i;
            current = lang;
        }
        // Empty text gives no parts; all-neutral text gives one part in languageId.
        if (start < text.length())
            parts.add(new FieldPart(text.substring(start), current == -1 ? languageId : current));
        return parts;
    }

    private static int languageOf(char c, int languageId) {
        switch (CharClasses.getCharClass(c)) {
            case CharClasses.RIGHT_TO_LEFT:
                // Any right-to-left character outside the Hebrew block counts as Arabic.
                return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HEBREW ? HEBREW : ARABIC;
            case CharClasses.LEFT_TO_RIGHT:
                // If languageId is 0x0401, left-to-right and Arabic text merge into one piece.
                return languageId;
            default:
                return -1;
        }
    }
}
