/*
 * Holds a fixed list of RegexMatch values copied when it is built, so later changes to the
 * caller's list do not show here; getCount, count and size all report the same number.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The successive matches of a pattern in a text. */
public class MatchList implements Iterable<RegexMatch> {
    private final List<RegexMatch> matches;

    MatchList(List<RegexMatch> matches) {
        this.matches = new ArrayList<>(matches);
    }

    public RegexMatch get(int index) {
        return matches.get(index);
    }

    public int getCount() {
        return matches.size();
    }

    public int count() {
        return matches.size();
    }

    public int size() {
        return matches.size();
    }

    @Override
    public Iterator<RegexMatch> iterator() {
        return matches.iterator();
    }
}
