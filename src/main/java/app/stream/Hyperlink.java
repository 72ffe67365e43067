package app.stream;

/** The target of a link on a drawn area: a URL or a bookmark. */
public class Hyperlink {
    private final String target;
    private final boolean bookmark;

    public Hyperlink(String target, boolean bookmark) {
        this.target = target;
        this.bookmark = bookmark;
    }

    public String getTarget() {
        return target;
    }

    public boolean isBookmark() {
        return bookmark;
    }
}
