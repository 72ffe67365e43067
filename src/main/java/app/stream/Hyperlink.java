package app.stream;

/** The target of a link on a drawn area: a URL or a bookmark. */
public class Hyperlink {
    private final String target;
    private final boolean bookmark;

    public Hyperlink(String target, boolean bookmark) {
        this.target = target;
        this.bookmark = bookmark;
    }

    /**
     * Only the area constructor sets it; the other leaves it null.
     */
    private Rect area;

    /** A link to a bookmark of the document (a name, no scheme) or to a URL, over an area of the page. */
    public Hyperlink(Rect area, String target) {
        // A target without a colon counts as a bookmark; a null target counts as a URL.
        this(target, target != null && !target.contains(":"));
        this.area = area;
    }

    /** The area the link covers, null when it covers its drawable. */
    public Rect getArea() {
        return area;
    }

    public String getTarget() {
        return target;
    }

    public boolean isBookmark() {
        return bookmark;
    }
}
