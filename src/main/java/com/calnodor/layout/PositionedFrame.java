package com.calnodor.layout;

import app.stream.Color;
import app.stream.Drawable;
import app.stream.Drawing;
import app.stream.Group;
import app.stream.GroupNode;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.RowHeading;
import app.stream.Stroke;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The place drawing goes to while a page is drawn: a stack of groups in the page drawing (each
 * pushed with its placement), the fills in effect, the link lists of panels and the row headings.
 * ShapeConverter also makes one for a single drawn group (its content and index) to hold that
 * group's shading and border edges.
 */
class PositionedFrame {
    private final Drawing drawing;
    private final DrawingConfig config;
    private final ArrayDeque<Group> groups = new ArrayDeque<>();
    private final ArrayDeque<FillStyle> fills = new ArrayDeque<>();
    private final ArrayDeque<ArrayList> links = new ArrayDeque<>();
    private final ArrayList<RowHeading> headings = new ArrayList<>();
    private final ArrayList<Edge> edges = new ArrayList<>();
    private BorderStyle shading;
    private int index;
    private long position;

    PositionedFrame(Drawing drawing, Config2 settings) {
        this.drawing = drawing;
        this.config = new DrawingConfig(settings);
        // The page root is pushed first and never popped, so current() always has a group.
        groups.push(drawing.getRoot());
    }

    PositionedFrame(GroupNode content, int index) {
        // No page drawing here: getDrawing returns null.
        this.drawing = null;
        this.config = new DrawingConfig(null);
        this.index = index;
        // Group content becomes the root itself; other content is wrapped in a new group, and null
        // gives an empty one.
        Group root = content instanceof Group ? (Group) content : new Group();
        if (content != null && root != content) {
            root.add(content);
        }
        groups.push(root);
    }

    DrawingConfig getConfig() {
        return config;
    }

    /** Same as getConfig. */
    DrawingConfig getSettings() {
        return config;
    }

    Drawing getDrawing() {
        return drawing;
    }

    int getIndex() {
        return index;
    }

    /** The group drawing goes to now. */
    Group current() {
        return groups.peek();
    }

    /** A form field widget stands at its place on the page (FormFieldBase.getLongValue), so it goes in the page's own group. */
    void add(Drawable drawable) {
        (drawable instanceof app.stream.FormWidget ? groups.peekLast() : current()).add(drawable);
    }

    /** Opens a child group placed by the matrix (none: untransformed). */
    Group pushGroup(Matrix placement) {
        Group group = new Group();
        if (placement != null) {
            group.setMatrix(placement.copy());
        }
        // Added to its parent before it becomes current, so it nests where drawing was going.
        current().add(group);
        groups.push(group);
        return group;
    }

    /** Same, for a group of a section kind (512, 256, 8192); the kind is not drawn differently. */
    Group pushGroup(Matrix placement, int kind) {
        // The kind is ignored.
        return pushGroup(placement);
    }

    /** Opens a child group moved by the packed offset. */
    Group pushTranslation(long offset) {
        Matrix matrix = new Matrix();
        // The offset packs x and y in one long; PointCodec unpacks them.
        matrix.translate(PointCodec.x(offset), PointCodec.y(offset));
        return pushGroup(matrix);
    }

    /** Closes the group opened last (the page's root stays). */
    void pop() {
        // The root is kept: surplus pops are ignored rather than failing.
        if (groups.size() > 1) {
            groups.pop();
        }
    }

    void pushFill(FillStyle fill) {
        // A null fill is pushed as a default FillStyle so each popFill still matches a pushFill.
        fills.push(fill != null ? fill : new FillStyle());
    }

    void popFill() {
        // Popping with none pushed is ignored.
        if (!fills.isEmpty()) {
            fills.pop();
        }
    }

    /** The fill in effect, null when none was pushed. */
    FillStyle getFill() {
        return fills.peek();
    }

    /** Draws the rectangle's outline in the colour. */
    void outline(Rect bounds, Color color) {
        Polyline line = Polyline.fromRect(bounds);
        // Stroked only, with no fill.
        line.setStroke(new Stroke(color));
        add(line);
    }

    /** Starts the link list of a panel. */
    void pushLinks() {
        links.push(new ArrayList());
    }

    void popLinks() {
        if (!links.isEmpty()) {
            links.pop();
        }
    }

    ArrayList getLinks() {
        // Null when no panel's list is open.
        return links.peek();
    }

    /** An anchor at the packed position of the current group (for row headings). */
    Object createAnchor(long position) {
        // A two-element array, group then boxed position; readers must unpack it in that order.
        return new Object[] {current(), Long.valueOf(position)};
    }

    void addHeading(RowHeading heading) {
        headings.add(heading);
    }

    ArrayList<RowHeading> getHeadings() {
        return headings;
    }

    /** The packed origin of the section being drawn. */
    void setPosition(long position) {
        this.position = position;
    }

    long getPosition() {
        return position;
    }

    BorderStyle getShading() {
        return shading;
    }

    void setShading(BorderStyle shading) {
        this.shading = shading;
    }

    void addEdge(Edge edge) {
        if (edge != null) {
            edges.add(edge);
        }
    }

    ArrayList<Edge> getEdges() {
        return edges;
    }

    private Object style;

    /** A packed position of the section being drawn moved to page coordinates. */
    long toCanvas(long point) {
        // Adds the section origin per axis: (10, 20) at origin (100, 200) gives (110, 220).
        return PointCodec.of(PointCodec.x(point) + PointCodec.x(position), PointCodec.y(point) + PointCodec.y(position));
    }

    Rect toCanvasRect(Rect rect) {
        // A null rect stays null.
        return rect == null ? null : rect.offset(PointCodec.x(position), PointCodec.y(position));
    }

    /** Makes the group the current one (added to the current group first when it has no place yet). */
    void push(Group group) {
        if (group == null) {
            // A null group is replaced by a new empty one.
            group = new Group();
        }
        current().add(group);
        groups.push(group);
    }

    /** Opens a child group of the given kind (the kind is not drawn differently). */
    Group beginGroup(int kind) {
        // The kind is ignored; the group is untransformed.
        return pushGroup(null);
    }

    /** Same as pop. */
    void endGroup() {
        pop();
    }

    /** The group drawing goes to now. */
    Group getContainer() {
        return current();
    }

    /** The character style the following text is drawn with. */
    void setStyle(Object style) {
        this.style = style;
    }

    void resetStyle() {
        this.style = null;
    }

    Object getStyle() {
        return style;
    }

    /**
     * A colour of the model as a drawing colour (no colour stays none); the automatic colour (a
     * run's or border's unset colour) is drawn black.
     */
    Color mapColor(app.stream.ResultValue color) {
        // Null gives no colour, empty gives black, anything else keeps its alpha and RGB.
        return color == null ? Color.NONE : color.isEmpty() ? Color.BLACK : new Color(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Same, for a text colour drawn at a font weight (the weight does not change it); text with no
     * colour of its own (automatic) is drawn black.
     */
    Color mapColor(app.stream.ResultValue color, Object weight) {
        // Unlike the one-argument form, null gives black here; the weight is ignored.
        return color == null || color.isEmpty() ? Color.BLACK : mapColor(color);
    }

    /**
     * A style value holding a colour; an empty one (a run's automatic colour, as form fields draw
     * their borders in) is the automatic colour, black; anything else is no colour.
     */
    Color mapColor(core.StyleValue value) {
        Object color = value == null ? null : value.getValue();
        // A style value with no value is automatic and black; a null style value falls through to
        // no colour.
        if (value != null && color == null) {
            return mapColor(app.stream.ResultValue.EMPTY);
        }
        if (color instanceof app.stream.ResultValue) {
            return mapColor((app.stream.ResultValue) color);
        }
        if (color instanceof Color) {
            return (Color) color;
        }
        // A reader's colour (an RTF run's, ElementConverter.applyAttributes): unset is automatic.
        if (color instanceof app.stream.ArgbColor) {
            // An unset reader colour is automatic, so black.
            return ((app.stream.ArgbColor) color).isUnset() ? Color.BLACK : new Color(((app.stream.ArgbColor) color).toArgb());
        }
        // Any other value type draws no colour.
        return Color.NONE;
    }

    /** Adds the rectangle filled with the colour. */
    void addRect(Rect rect, Color color) {
        Polyline path = Polyline.fromRect(rect);
        // Filled only, with no stroke.
        path.setFill(new app.stream.SolidBrush(color));
        add(path);
    }

    /** Same as getConfig: the settings the page is drawn with. */
    DrawingConfig getContext() {
        return config;
    }

    /** Adds a graphic element that is drawable (others are not drawn). */
    void addElement(app.stream.GraphicElement element) {
        // Non-drawable elements are dropped without notice.
        if (element instanceof Drawable) {
            add((Drawable) element);
        }
    }

    /** The drawing made: the bottom group of the stack. */
    Group getDrawable() {
        // The root, whatever groups are still open.
        return groups.peekLast();
    }
}
