package util;

/** A piece of text with the language it is written in. */
public class FieldPart {
    private final String text;
    private final int languageId;

    /**
     * The language id travels with the text, e.g. 0x040D for a Hebrew piece.
     */
    public FieldPart(String text, int languageId) {
        this.text = text;
        this.languageId = languageId;
    }

    public String getText() {
        return text;
    }

    public int getLanguageId() {
        return languageId;
    }
}
