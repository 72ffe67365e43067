package com.calnodor.layout;

import app.stream.Group;
import app.stream.Rect;
import java.util.HashMap;

/**
 * Writes a drawing of the HTML save that was rendered to an image: an img element with its file
 * name (or data URI), size in points and, for a floating drawing, its offset; the drawing's
 * description is the alternative text.
 */
class ImageRenderer {
    private final HtmlOutputListener listener;
    private final CssWriter cssWriter;
    private final BookmarkWriter bookmarkWriter;
    private final SaveOptions options;
    private final ShapeImageRenderer shapeRenderer;

    ImageRenderer(HtmlOutputListener listener, CssWriter cssWriter, BookmarkWriter bookmarkWriter, SaveOptions options) {
        this.listener = listener;
        this.cssWriter = cssWriter;
        this.bookmarkWriter = bookmarkWriter;
        this.options = options;
        // This form only writes images. render needs the other constructor.
        this.shapeRenderer = null;
    }

    /**
     * Renders a shape into a drawing, as ShapeLayoutNode draws a plain shape: through the shape
     * renderer with the document's message sink and render cache, cut to the clip when there is one.
     * The shape renderer draws at one colour depth, so the depth (Config2.getDepth) changes nothing.
     */
    ImageRenderer(MessageSink graphicsContext, int depth, ClipContext clip, HashMap colorRegistry) {
        // writeImage needs the first constructor, since the listener and options are null here.
        this.listener = null;
        this.cssWriter = null;
        this.bookmarkWriter = null;
        this.options = null;
        this.shapeRenderer = new ShapeImageRenderer(graphicsContext, false, clip, colorRegistry);
    }

    /** The drawing of the shape (the constructor for shapes); keepCache keeps the rendered groups cached. */
    Group render(ImageInfo info, boolean keepCache) {
        return shapeRenderer.render(info, keepCache);
    }

    /** A shape whose own geometry is dropped before rendering: one holding text (a text box), drawn from its content. */
    static boolean hasRenderableContent(AutoShape shape) {
        // Any child counts, whatever its kind.
        return shape.getFirstChild() != null;
    }

    void writeImage(Node2 shape, boolean isInline, String name, Rect bounds, Group group) throws Exception {
        HtmlWriter html = this.listener.getHtmlWriter();
        StyleMap style = new StyleMap();
        // The CSS carries the size in points.
        style.setLength("width", bounds.getWidth(), 4);
        style.setLength("height", bounds.getHeight(), 4);
        // An inline image flows with the text. A floating one is moved by its offset.
        if (!isInline) {
            style.set("position", "relative");
            style.setLength("left", bounds.getLeft(), 4);
            style.setLength("top", bounds.getTop(), 4);
        }
        html.startElement("img");
        html.writeAttribute("src", name);
        // The pixel attributes assume 96 per inch from points at 72. For example, 72 pt gives 96
        // px.
        html.writeAttribute("width", Integer.toString(Math.round(bounds.getWidth() * 96f / 72f)));
        html.writeAttribute("height", Integer.toString(Math.round(bounds.getHeight() * 96f / 72f)));
        String description = shape.getDescription();
        // An empty alt when there is no description, so the attribute is always written.
        html.writeAttribute("alt", description != null ? description : "");
        html.writeAttribute("style", style.toCss(this.options.isPrettyFormat()));
        html.endCurrentElement();
    }
}
