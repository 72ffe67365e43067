package common;

/** A regular expression (java.util.regex syntax, Pattern flags as options). */
public class TextPattern {
    private final app.stream.Regex regex;

    public TextPattern(String pattern) {
        this(pattern, 0);
    }

    public TextPattern(String pattern, int options) {
        // The options are java.util.regex Pattern flags; 0 means no flags.
        this.regex = new app.stream.Regex(pattern, options);
    }

    public PatternMatches matches(String input) {
        return new PatternMatches(regex.matches(input));
    }
}
