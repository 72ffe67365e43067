package app.stream;

import java.util.regex.Pattern;

/** Splits texts at the matches of a pattern (java.util.regex syntax). */
public class Splitter {
    private final Pattern pattern;

    public Splitter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public String[] split(String text) {
        // The limit -1 keeps trailing empty parts: "a,b," split at "," gives "a", "b" and "".
        return pattern.split(text, -1);
    }
}
