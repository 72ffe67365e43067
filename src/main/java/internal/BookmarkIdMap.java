package internal;

/** Bookmark names mapped to ids, regardless of case (see app.stream.StringIntMap). */
public class BookmarkIdMap extends app.stream.StringIntMap {
    public BookmarkIdMap() {
        // False, so names match regardless of case.
        super(false);
    }

    public BookmarkIdMap(boolean caseSensitive) {
        super(caseSensitive);
    }
}
