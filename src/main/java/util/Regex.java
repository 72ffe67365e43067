package util;

/** A regular expression (see app.stream.Regex) whose matches are this package's RegexMatch. */
public class Regex extends app.stream.Regex {
    /**
     * The pattern text is handed to app.stream.Regex unchanged.
     */
    public Regex(String pattern) {
        super(pattern);
    }

    public Regex(String pattern, int options) {
        super(pattern, options);
    }

    @Override
    public RegexMatch match(String input) {
        // Wraps the base match, so callers get this package's RegexMatch type.
        return new RegexMatch(super.match(input));
    }
}
