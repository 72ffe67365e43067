package util;

/** A match (see app.stream.RegexMatch) under the name its callers use. */
public class RegexMatch extends app.stream.RegexMatch {
    /**
     * Package-private, so only classes here, such as Regex.match, make these wrappers.
     */
    RegexMatch(app.stream.RegexMatch match) {
        super(match);
    }
}
