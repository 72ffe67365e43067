/*
 * Wraps one library match, exposing its text, its start index and the text of a capture group by
 * position.
 */
package common;

/** One match of a TextPattern. */
public class PatternMatch {
    private final app.stream.RegexMatch match;

    PatternMatch(app.stream.RegexMatch match) {
        this.match = match;
    }

    public String getValue() {
        return match.getValue();
    }

    public int getIndex() {
        return match.getIndex();
    }

    public String getGroup(int index) {
        return match.getGroups().get(index).getValue();
    }
}
