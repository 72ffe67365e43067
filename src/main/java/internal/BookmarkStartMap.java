package internal;

/** Bookmark names mapped to their start nodes, regardless of case (see app.stream.StringKeyMap). */
public class BookmarkStartMap extends app.stream.StringKeyMap {
    public BookmarkStartMap() {
        // False, so names match regardless of case.
        super(false);
    }

    public BookmarkStartMap(boolean caseSensitive) {
        super(caseSensitive);
    }
}
