/*
 * Drawable that only occupies a rectangle and carries a hyperlink; it paints nothing.
 */
package graphics;

import app.stream.Drawable;
import app.stream.Hyperlink;
import app.stream.Rect;
import java.awt.Graphics2D;

/** An invisible area that links to a target. */
public class LinkArea extends Drawable {
    private final Rect area;

    public LinkArea(Rect area, String href) {
        this.area = area;
        // The flag is true only for a non-null href starting with '#'.
        setLink(new Hyperlink(href, href != null && href.startsWith("#")));
    }

    @Override
    protected Rect contentBounds() {
        return area;
    }

    @Override
    protected void paintContent(Graphics2D g) {
    }
}
