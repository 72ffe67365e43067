/*
 * Turns a java.util.regex MatchResult, or null for no match, into a match with its index, text and
 * groups.
 */
package app.stream;

import java.util.regex.MatchResult;

/** A match (or a failed one) of a Regex, with its groups. */
public class RegexMatch extends MatchGroup {
    private final GroupCollection groups;

    protected RegexMatch(MatchResult result) {
        super(result == null ? 0 : result.start(), result == null ? "" : result.group(), result != null);
        // A failed match still gets one group, group 0, so the group list is never empty.
        MatchGroup[] g = new MatchGroup[result == null ? 1 : result.groupCount() + 1];
        for (int i = 0; i < g.length; i++) {
            // A group that took no part in the match comes out unmatched, at index 0 with empty
            // text.
            if (result == null || result.group(i) == null)
                g[i] = new MatchGroup(0, "", false);
            else
                g[i] = new MatchGroup(result.start(i), result.group(i), true);
        }
        this.groups = new GroupCollection(g);
    }

    protected RegexMatch(RegexMatch other) {
        super(other.getIndex(), other.getValue(), other.isMatched());
        this.groups = other.groups;
    }

    public GroupCollection getGroups() {
        return groups;
    }

    public GroupCollection groups() {
        return groups;
    }
}
