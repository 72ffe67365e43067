package com.calnodor.layout;

import app.stream.BlankElement;
import app.stream.BoundsCalculator;
import app.stream.Codes;
import app.stream.DimensionCodec;
import app.stream.Drawable;
import app.stream.FileStreams;
import app.stream.GraphicsRenderer;
import app.stream.Group;
import app.stream.IntRect;
import app.stream.Matrix;
import app.stream.MemoryStream;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.Stream;
import app.stream.StreamCopier;
import app.stream.Strings;
import app.stream.VectorCodec;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;

/**
 * Renders a single shape to graphics, files or streams.
 */
public class ShapeRenderer3 {

    private Group drawable;
    private ImageInfo   transform;
    private Rect bounds = Rect.EMPTY;

    private MessageSink context;

    /**
     * Initializes a new instance of the {@link ShapeRenderer3} class.
     *
     * @param shape The shape.
     * @throws IllegalArgumentException if shape is null.
     */
    public ShapeRenderer3(Node2 shape) throws Exception {
        // A null shape is rejected before any rendering starts.
        if (shape == null)
            throw new IllegalArgumentException("shape");

        ImageInfo info;

        // Only shape node types 18 and 17 in mode 0 take the vector path; everything else renders
        // through ShapeRenderer.
        if ((shape.getNodeType() == 18 || shape.getNodeType() == 17) && shape.getMode() == 0) {
            Document2 doc2 = shape.getMainDocument();

            // A kind 11 shape is rendered from its linked parent, or from a freshly converted
            // shape when it has no parent.
            if (shape.getSpec().getKind() == 11) {
                Node2 cShape;

                if (shape.getLinkedParent() == null)
                    cShape = ShapeUtils.convertShape(shape, new LineLayout(doc2, null, null, doc2.getLayoutEngine().getSettings()), true);
                else
                    cShape = shape.getLinkedParent();

                info = new ImageInfo(cShape);
                drawable = ShapeRenderer.renderNode(info);
            } else {
                info = new ImageInfo(shape);
                drawable = VectorRenderer.render(info);
            }
        } else {
            info = new ImageInfo(shape);
            drawable = ShapeRenderer.renderNode(info);
        }

        context = shape.getDocument().getMessageSink();

        // reposition shape at the origin
        setTransform(info);
    }

    long getTransform() {
        return transform.getBounds().getSize();
    }

    public Point2D.Float getOrigin() {
        return VectorCodec.toPoint(getTransform());
    }

    Rect getBoundsRef() {
        return transform.getBounds();
    }

    /** Computes the bounds on first use. */
    Rect getBoundsRect() throws Exception {
        // EMPTY marks bounds not yet computed. A drawing whose real bounds are EMPTY is recomputed
        // on every call.
        if (!Rect.equal(bounds, Rect.EMPTY))
            return bounds;

        computeBounds();
        return bounds;
    }

    public Rectangle2D.Float getBoundingBox() throws Exception {
        return Rect.toRectangle2D(getBoundsRect());
    }

    long hitTest(float x, float y) {
        return Codes.scaleSize(getTransform(), x, y);
    }

    public Dimension getDimensionAt(float x, float y) {
        return DimensionCodec.toDimension(hitTest(x, y));
    }

    IntRect getPointInfo(float x, float y) throws Exception {
        return Codes.scaleRect(getBoundsRect(), x, y);
    }

    public Rectangle getRectangleAt(float x, float y) throws Exception {
        return IntRect.toRectangle(getPointInfo(x, y));
    }

    long measureSpan(Graphics2D g, float x, float y, float px) throws Exception {
        return new GraphicsRenderer().renderAt(drawable, getTransform(), g, x, y, px);
    }

    public Point2D.Float getSpanPoint(Graphics2D g, float x, float y, float px) throws Exception {
        return VectorCodec.toPoint( measureSpan(g, x, y, px) );
    }

    public float measureArea(Graphics2D g, float x, float y, float w, float h) throws Exception {
        return new GraphicsRenderer().renderInto(drawable, getTransform(), g, x, y, w, h);
    }

    /**
     * Saves the rendered shape to a file; without options they are chosen from the file name.
     */
    public void saveToFile(String filename, Format100Options options) throws Exception {
        Strings.checkNotEmpty(filename, "fileName");

        if (options == null) {
            options = (Format100Options) SaveOptionsFactory.fromFileName(filename);
        }

        // The file stream is closed even when writing fails.
        Stream stream = FileStreams.create(filename);
        try {
            writeToStream(stream, options);
        } finally {
            if (stream != null) stream.close();
        }
    }

    /** Writes the rendered shape to the stream (at its current position). */
    public void writeTo(Stream stream, Format100Options options) throws Exception {
        writeToStream(stream, options);
    }

    public void writeTo(OutputStream stream, Format100Options options) throws Exception {
        // Rendering goes into memory first and is then copied to the caller's stream from position
        // 0. The caller's stream is not closed.
        final MemoryStream temporary = new MemoryStream();

        writeToStream(temporary, options);

        temporary.setPosition(0L);
        StreamCopier.copy(temporary, stream);
    }

    /**
     * Copies rendering result to the stream.
     *
     * @param stream The destination stream.
     * @param options The rendering options.
     * @throws IllegalArgumentException if stream is null.
     */
    void writeToStream(Stream stream, Format100Options options) throws Exception {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        if (options == null) {
            // With no options, 101 is used, the same value createAt passes.
            options = new Format100Options(101);
        }

        long transform = getTransform();

        // an empty drawing gets a 32x32 placeholder element
        if (VectorCodec.equal(transform, 0L) && drawable.getCount() == 0) {
            BlankElement group = new BlankElement(PointCodec.pack(0.0f, 0.0f), VectorCodec.pack(32.0f, 32.0f), Strings.empty());
            drawable.add(group);
            transform = group.getSize();
        }

        RenderHelper.renderToStream(drawable, transform, stream, options, context);
    }

    /**
     * Sets the layout info and translates the drawing so the shape sits at the origin.
     *
     * @param transform layout info of the shape
     */
    private void setTransform(ImageInfo transform) {

        this.transform = transform;

        // Perform the translation for the shape to locate at the origin.
        float x = -this.transform.getBounds().getX();
        float y = -this.transform.getBounds().getY();
        // Small positive offsets are dropped, so a bounds x of -0.3 gives an offset of 0 while
        // -0.6 gives 0.6.
        x = clampSmall(x);
        y = clampSmall( y);

        float a = 1f;
        float b = 0f;
        float c = 0f;
        float d = 1f;

        // The existing linear part is kept and only the translation is replaced; with no matrix,
        // identity is used.
        if (( drawable.getTransform()) != null) {
            a = drawable.getTransform().getA();
            b = drawable.getTransform().getB();
            c = drawable.getTransform().getC();
            d = drawable.getTransform().getD();
        }

        drawable.setTransform(new  Matrix(a, b, c, d, x, y) );
    }

    /** Offsets between 0 and 0.51 are treated as zero. */
    private static float clampSmall(float value) {
        // Negative values and values of 0.51 or more pass through unchanged.
        return (0 < value && value < 0.51f)? 0 : value;
    }

    private void computeBounds() throws Exception {
        bounds = (new BoundsCalculator()).compute(drawable);
    }

    /**
     * Gets the drawable.
     *
     * @return The drawable.
     */
    Group getDrawable() {
        return drawable;
    }

}
