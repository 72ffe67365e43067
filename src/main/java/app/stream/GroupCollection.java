/*
 * Keeps the groups of one match in the array passed in and hands them out by index under several
 * interchangeable names.
 */
package app.stream;

/** The groups of a match; group 0 is the whole match. */
public class GroupCollection {
    private final MatchGroup[] groups;

    GroupCollection(MatchGroup[] groups) {
        this.groups = groups;
    }

    /**
     * An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
     */
    public MatchGroup get(int index) {
        return groups[index];
    }

    public MatchGroup group(int index) {
        return groups[index];
    }

    public MatchGroup getGroup(int index) {
        return groups[index];
    }

    public int size() {
        return groups.length;
    }

    public int getCount() {
        return groups.length;
    }
}
