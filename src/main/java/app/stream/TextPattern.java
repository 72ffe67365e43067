package app.stream;

/** A regular expression (see Regex) under the name its callers use. */
public class TextPattern extends Regex {
    public TextPattern(String pattern) {
        super(pattern);
    }

    /**
     * The options are passed to Regex unchanged.
     */
    public TextPattern(String pattern, int options) {
        super(pattern, options);
    }
}
