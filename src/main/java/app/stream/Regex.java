package app.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular expression (java.util.regex syntax). The options are java.util.regex.Pattern flags,
 * e.g. 66 for CASE_INSENSITIVE | UNICODE_CASE.
 */
public class Regex {
    private final Pattern pattern;

    public Regex(String pattern) {
        this(pattern, 0);
    }

    public Regex(String pattern, int options) {
        // An invalid pattern throws PatternSyntaxException here. Options of 0 means no flags.
        this.pattern = Pattern.compile(pattern, options);
    }

    public static String escape(String text) {
        // Eight spare chars leave room for some backslashes; the builder grows if more are needed.
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The hyphen and '#' are escaped as well, which keeps them literal inside a character
            // class and under COMMENTS.
            if ("\\^$.|?*+()[]{}-#".indexOf(c) >= 0)
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    /** Replaces every match of the pattern in the input; the replacement is taken literally. */
    public static String replaceAll(String input, String pattern, String replacement, int options) {
        return new Regex(pattern, options).replace(input, replacement);
    }

    /** The first match in the input; a failed match when there is none. */
    public RegexMatch match(String input) {
        Matcher m = pattern.matcher(input);
        // toMatchResult takes a snapshot that later matcher use cannot change. Null stands for no
        // match.
        return new RegexMatch(m.find() ? m.toMatchResult() : null);
    }

    public MatchList matches(String input) {
        Matcher m = pattern.matcher(input);
        List<RegexMatch> list = new ArrayList<>();
        // Each find resumes after the previous match. Empty matches advance by one char, so the
        // loop ends.
        while (m.find())
            list.add(new RegexMatch(m.toMatchResult()));
        return new MatchList(list);
    }

    public boolean find(String input) {
        return pattern.matcher(input).find();
    }

    public boolean isMatch(String input) {
        // The match may be anywhere in the input; RegexMatcher is the one that tests the whole
        // text.
        return find(input);
    }

    public String replace(String input, String replacement) {
        // Quoting makes '$' and '\' literal, so the replacement "$1" inserts "$1", not group 1.
        return pattern.matcher(input).replaceAll(Matcher.quoteReplacement(replacement));
    }

    public String replaceAll(String input, String replacement) {
        return replace(input, replacement);
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
