/*
 * Holds the matches of a TextPattern as PatternMatch wrappers, for counting, indexing and
 * iteration.
 */
package common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The matches of a TextPattern in a text. */
public class PatternMatches implements Iterable<PatternMatch> {
    private final List<PatternMatch> matches = new ArrayList<>();

    PatternMatches(app.stream.MatchList list) {
        // Copies all matches up front, so later calls read this list and never the library's.
        for (app.stream.RegexMatch m : list)
            matches.add(new PatternMatch(m));
    }

    public int getCount() {
        return matches.size();
    }

    public PatternMatch get(int index) {
        return matches.get(index);
    }

    @Override
    public Iterator<PatternMatch> iterator() {
        return matches.iterator();
    }
}
