package util;

import java.util.regex.Pattern;

/** Tests whether a whole text matches a pattern (java.util.regex syntax). */
public class RegexMatcher {
    private final Pattern pattern;

    public RegexMatcher(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public boolean isMatch(String text) {
        // matches() anchors both ends, so "ab" fails against "a"; null never matches.
        return text != null && pattern.matcher(text).matches();
    }
}
