package app.stream;

/** A regular expression (see Regex) whose matcher gives a Paragraph2. */
public class RegexPattern extends Regex {
    public RegexPattern(String pattern) {
        super(pattern);
    }

    public RegexPattern(String pattern, int options) {
        super(pattern, options);
    }

    public Paragraph2 matcher(String input) {
        // Takes the first match anywhere, as Regex.match does, not a whole-input match.
        return new Paragraph2(match(input));
    }
}
