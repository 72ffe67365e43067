package com.calnodor.layout;

import app.stream.Group;
import app.stream.IntSizeCodec;
import app.stream.LineStyle;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.PositionCodec;
import app.stream.Result;
import app.stream.ResultValue;
import app.stream.SizeCodec;
import app.stream.SolidResult;
import app.stream.StrokeStyle;
import java.util.ArrayList;

/**
 * The state of one shape while ShapeRenderer draws it: the shape, its drawn size, the mapping of
 * its coordinate space, its geometry segments, fill and line, and the content drawn so far.
 */
class ShapeState {
    private final ImageInfo info;
    private final TransformContext context;
    private final MessageSink messages;
    private final AutoShape shape;
    private final ShapeCoordinates coordinates;
    private final long size;
    private Group content = new Group();
    private Matrix contentTransform;
    private boolean adjusted;

    ShapeState(ImageInfo info, TransformContext context, MessageSink messages) {
        this.info = info;
        this.context = context;
        this.messages = messages;
        this.shape = (AutoShape) info.getNode();
        // A shape in a group is drawn at the group's scale, at its place mapped by the group's child matrix.
        this.size = SizeCodec.of(SizeCodec.width(info.getRenderSize()) * context.getScaleX(), SizeCodec.height(info.getRenderSize()) * context.getScaleY());
        long coordSize = shape.getSizeKey();
        long coordOrigin = shape.getPositionKey();
        float coordWidth = IntSizeCodec.widthOf(coordSize);
        // Coordinate sizes of zero or less fall back to the drawn size below, which gives a scale
        // of 1.
        float coordHeight = IntSizeCodec.heightOf(coordSize);
        this.coordinates = new ShapeCoordinates(PositionCodec.xOf(coordOrigin), PositionCodec.yOf(coordOrigin),
                coordWidth > 0 ? coordWidth : SizeCodec.width(size), coordHeight > 0 ? coordHeight : SizeCodec.height(size),
                SizeCodec.width(size), SizeCodec.height(size),
                shape.isTopLevel() ? PointCodec.of(0.0F, 0.0F) : context.getMatrix().transform(PointCodec.of((float) shape.getOffsetX(), (float) shape.getOffsetY())));
    }

    AutoShape getShape() {
        return shape;
    }

    ImageInfo getInfo() {
        return info;
    }

    TransformContext getContext() {
        return context;
    }

    MessageSink getMessages() {
        return messages;
    }

    ShapeCoordinates getCoordinates() {
        return coordinates;
    }

    /**
     * The geometry: one segment per path of the shape (attribute 325), else the rectangle of the
     * coordinate space; null when the shape has neither fill nor line, so nothing is drawn.
     */
    Segment[] getSegments() {
        // Checked first, so a shape that draws nothing builds no segments at all.
        if (getFill() == null && getFrameStroke() == null) {
            return null;
        }
        ArrayList<Segment> segments = new ArrayList<>();
        PathInfo[] paths = shape.getPaths();
        if (paths != null) {
            for (PathInfo path : paths) {
                // Paths with fewer than two points cannot form a segment and are skipped.
                if (path != null && path.getPoints() != null && path.getPoints().length > 1) {
                    segments.add(new Segment(path.getPoints(), true));
                }
            }
        }
        // With no usable path, the coordinate box is drawn as a closed four-corner rectangle.
        // Example: origin (0, 0) and size 21600 x 21600 give (0,0), (21600,0), (21600,21600),
        // (0,21600).
        if (segments.isEmpty()) {
            long coordSize = shape.getSizeKey();
            long origin = shape.getPositionKey();
            float x = PositionCodec.xOf(origin);
            float y = PositionCodec.yOf(origin);
            float w = IntSizeCodec.widthOf(coordSize) > 0 ? IntSizeCodec.widthOf(coordSize) : SizeCodec.width(size);
            float h = IntSizeCodec.heightOf(coordSize) > 0 ? IntSizeCodec.heightOf(coordSize) : SizeCodec.height(size);
            segments.add(new Segment(new long[]{PointCodec.of(x, y), PointCodec.of(x + w, y), PointCodec.of(x + w, y + h), PointCodec.of(x, y + h)}, true));
        }
        return segments.toArray(new Segment[0]);
    }

    /** The shape's fill as a paint, null when the fill is off. */
    Result getFill() {
        // No fill when the fill is hidden or has no colour.
        if (!shape.isFillVisible() || shape.getFillColor() == null) {
            return null;
        }
        return new SolidResult(new ResultValue(shape.getFillColor().getRGB()));
    }

    /** The shape's line as a stroke in its line colour (black when it has none), null when it has no line. */
    StrokeStyle getFrameStroke() {
        if (!shape.getStroke().isVisible()) {
            return null;
        }
        float width = (float) shape.getLineWidth();
        // A line width of zero or less means no stroke.
        return width > 0 ? new StrokeStyle(new SolidResult(new ResultValue(shape.getStroke().getColor().getRGB())), width) : null;
    }

    /** A line style that replaces the paths' own; none is kept for shapes. */
    LineStyle getLineStyle() {
        return null;
    }

    /** The drawn size (packed width/height in points). */
    long getBoundsSize() {
        return size;
    }

    /** The size a picture of the shape is drawn at. */
    long getImageSize() {
        return size;
    }

    Group getContent() {
        return content;
    }

    void setContent(Group content) {
        this.content = content;
    }

    Matrix getContentTransform() {
        return contentTransform;
    }

    void setContentTransform(Matrix contentTransform) {
        this.contentTransform = contentTransform;
        // Only the group held now takes the matrix; a group set later through setContent does not
        // get it, so set the content first.
        if (content != null && contentTransform != null) {
            content.setMatrix(contentTransform);
        }
    }

    boolean isAdjusted() {
        return adjusted;
    }

    void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    /** The document the shape belongs to (the warper reads its settings). */
    Document2 getOptions() {
        return shape.getMainDocument();
    }
}
