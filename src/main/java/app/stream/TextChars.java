package app.stream;

/** Document characters as plain text. */
public final class TextChars {
    private TextChars() {
    }

    /**
     * Line, page and column breaks become '\n', cell and row marks '\t', the non-breaking hyphen
     * '-', the optional hyphen the soft hyphen U+00AD and the non-breaking space ' '; other
     * characters stay ('\r' too: the text writer's own line and paragraph separators are CR LF).
     */
    public static char toPlain(char c) {
        switch (c) {
            case '\u000b':
            case '\u000c':
            case '\u000e':
                return '\n';
            case '\u0007':
                return '\t';
            case '\u001e':
                return '-';
            case '\u001f':
                return '\u00ad';
            case '\u00a0':
                return ' ';
            default:
                return c;
        }
    }
}
