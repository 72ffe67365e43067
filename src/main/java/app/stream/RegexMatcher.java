package app.stream;

import java.util.regex.Pattern;

/** Tests whether a whole text matches a pattern. */
public class RegexMatcher {
    private final Pattern pattern;

    public RegexMatcher(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public boolean matches(String text) {
        // The whole text must match. A null text gives false rather than an exception.
        return text != null && pattern.matcher(text).matches();
    }
}
