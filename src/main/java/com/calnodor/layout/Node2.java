/*
 * A base class for drawing objects in a layout tree. Each object keeps its own attribute values in
 * an AttributeMap, and a missing key falls back to the defaults for its kind. Size, local
 * position, rotation and type live in a StyleStore. That store is created on first use, or it is
 * replaced by an attached Shape listener, which also receives every setAttribute write. Checked
 * size setters go through clampSize and, when the top frame locks the aspect ratio, set the other
 * dimension first. fitToSize shrinks oversized requests to fit the enclosing masked shape, table
 * cell or section. Points move up the tree one Node2 ancestor at a time, and saveState and
 * hasStateChanged compare a hash of the visible state.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.DistanceUtil;
import app.stream.FlagUtil;
import app.stream.FloatSizeCodec;
import app.stream.HashCodes;
import app.stream.ImageMeta;
import app.stream.ImageParser;
import app.stream.IntSizeCodec;
import app.stream.MathUtil;
import app.stream.Messages;
import app.stream.NameCodec;
import app.stream.NodeLookup;
import app.stream.NumberFormats;
import app.stream.PointCodec;
import app.stream.PositionCodec;
import app.stream.Rect;
import app.stream.Strings;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public abstract class Node2 extends NodeList2<ContainerNode> implements
        Sizable, Positionable, Decorable, Themeable {
    /**
     * Builds a new ShapeRenderer3 bound to this object on every call; nothing is cached.
     */
    public ShapeRenderer3 createEditor() throws Exception {
        return new ShapeRenderer3(this);
    }

    /**
     * The object's own attribute values by key; getAnyAttribute falls back to the kind's defaults
     * when a key is absent here. A clone gets its own copy.
     */
    private AttributeMap attributes;
    /**
     * Paragraph/run properties of the object; a clone gets a deep copy, so edits to one never
     * reach the other.
     */
    private ParagraphProperties properties;
    /**
     * Cleared in a clone so the copy does not carry the original's value.
     */
    private GeometryCache cachedGeometry;
    /**
     * Built on first use by getHelper and cleared in a clone so each copy builds its own against
     * its own node.
     */
    private InlineRun helper;
    /**
     * The attached Shape: setAttribute forwards writes to it, and setListener also installs it as
     * the style store.
     */
    private Shape listener;
    /**
     * Holds size, local position, rotation and type; getStyleStore creates a DefaultStyleStore
     * when no listener has supplied one.
     */
    private StyleStore styleStore;
    private int index;
    private long lastStamp;
    private long lastCheck;
    /**
     * Created with the object, so getExtraAttributes and isOleObject always have a map to read.
     */
    private AttributeMap extraAttributes = new AttributeMap();
    /**
     * Fixed at construction; isDrawingMl and isRenderable test it against 0.
     */
    private byte mode;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    /**
     * The hash taken by the last saveState; it starts at 0, so before any saveState
     * hasStateChanged compares against 0.
     */
    private long stateHash;
    private int flagSet;
    /**
     * Null for an object without a DrawingML description; getShapeData substitutes an empty
     * ShapeSpec.
     */
    private ShapeSpec spec;
    private int linkedKey;
    private Node2 linkedShape;
    private int relatedShapeId;
    private int ownerShapeId;

    /**
     * The attribute map must exist before setParentKey writes to it, and no listener is attached
     * yet, so that first write is not forwarded. With a null document no id is stored, and
     * ensureId can give one later.
     */
    protected Node2(DocumentBase doc, byte mode) {
        super(doc);
        this.attributes = new AttributeMap();
        this.properties = new ParagraphProperties();
        this.mode = mode;
        if (doc != null) {
            setParentKey(doc.getKey());
        }
    }

    @Override
    @Deprecated
    public ElementNode getContainer() {
        // Delegates to getElementNode, the nearest ElementNode found from the parent.
        return getElementNode();
    }

    @Override
    @Deprecated
    public DocumentBase getDocument() {
        return super.getDocument();
    }

    @Override
    @Deprecated
    public ParagraphProperties loadLocalProperties(int bitmask)
            throws Exception {
        // Same load path as the package-private loadProperties.
        return NodeProps.loadProperties(this, bitmask);
    }

    @Override
    @Deprecated
    public ParagraphProperties getProperties() {
        return properties;
    }

    @Override
    @Deprecated
    public void setProperties(ParagraphProperties value) {
        properties = value;
    }

    /** The story type of a shape's text (a text box): 5 (DocumentSaver's story numbers). */
    int getStoryType() {
        return 5;
    }

    @Override
    @Deprecated
    public int getKind() {
        return readKind();
    }

    @Deprecated
    public void setKind(int value) {
        writeKind(value);
    }

    @Override
    @Deprecated
    public Object getAttribute(int key) {
        return attributes.get(key);
    }

    @Deprecated
    public Object getDefaultAttribute(int key) {
        // getType comes from the style store, so the defaults follow the kind the store reports;
        // when that kind has no default map, the per-key global default is used.
        AttributeMap defs = DefaultAttributes.forKind(getType());
        if (defs != null) {
            return defs.getResolved(key);
        }
        return AttributeMap.defaultValue(key);
    }

    @Override
    @Deprecated
    public Object getAnyAttribute(int key) {
        // A key whose local value is null counts as absent and falls through to the default.
        Object result = getAttribute(key);
        if (result != null) {
            return result;
        }
        return getDefaultAttribute(key);
    }

    @Override
    @Deprecated
    public void setAttribute(int key, Object value) {
        // Stored locally first, then mirrored to an attached listener so both keep the same value.
        attributes.put(key, value);
        if (getListener() != null) {
            getListener().setAttribute(key, value);
        }
    }

    @Override
    @Deprecated
    public void removeAttribute(int key) {
        // Removes only the local value, so getAnyAttribute returns the default afterwards; the
        // listener receives no call here.
        attributes.remove(key);
    }

    @Override
    @Deprecated
    public BoxSpacing getLayout() {
        return getPrimaryProperties().getSpacing();
    }

    @Override
    @Deprecated
    public void setLayout(BoxSpacing value) {
        getPrimaryProperties().setSpacing(value);
    }

    @Override
    @Deprecated
    public BoxSpacing getAltLayout() {
        return getPrimaryProperties().getAltSpacing();
    }

    @Override
    @Deprecated
    public void setAltLayout(BoxSpacing value) {
        getPrimaryProperties().setAltSpacing(value);
    }

    @Override
    @Deprecated
    public int getPropertyFlags(int bitmask) {
        return properties.getKeyAt(bitmask);
    }

    @Override
    @Deprecated
    public Object getProperty(int bitmask) {
        return properties.get(bitmask);
    }

    @Override
    @Deprecated
    public int getPropertyCount() {
        return properties.getCount();
    }

    @Override
    @Deprecated
    public Object loadAttribute(int key) throws Exception {
        return NodeProps.loadValue(this, key);
    }

    @Override
    @Deprecated
    public void setProperty(int bitmask, Object value) {
        properties.put(bitmask, value);
    }

    @Override
    @Deprecated
    public void removeProperty(int bitmask) {
        properties.remove(bitmask);
    }

    @Override
    @Deprecated
    public void clearProperties() {
        properties.clear();
    }

    /**
     * Maps a point from this object's local coordinate space into its parent's. It subtracts the
     * local origin, scales by width over raw width and height over raw height, then adds the
     * offset. Example: origin (0,0), raw size 1000x1000, size 100x50, offset (10,20): the point
     * (500,500) gives (50,25), then (60,45).
     */
    long convertToParent(long key) {
        long relative = PointCodec.encode(
                PointCodec.xOf(key) - PositionCodec.xOf(getPositionKey()),
                PointCodec.yOf(key) - PositionCodec.yOf(getPositionKey()));
        long inverted = PointCodec.encode(
                (float) (PointCodec.xOf(relative)
                        * (getWidth()
                                / IntSizeCodec.widthOf(getSizeKey()))),
                (float) (PointCodec.yOf(relative)
                        * (getHeight()
                                / IntSizeCodec.heightOf(getSizeKey()))));
        return PointCodec.encode(PointCodec.xOf(inverted) + (float) getOffsetX(),
                PointCodec.yOf(inverted) + (float) getOffsetY());
    }

    /**
     * Goes one level only, unlike convertToRoot.
     */
    public Point2D.Float convertPointToParent(Point2D.Float pt) {
        long absolute = PointCodec.encode(pt);
        long relative = convertToParent(absolute);
        return PointCodec.toPoint2D(relative);
    }

    /**
     * Despite the name, both corners go through convertToRoot, so the rectangle ends up in the
     * space above the outermost Node2 ancestor. Width and height are the corner differences, so no
     * rotation is applied.
     */
    Rect convertBoundsToParent(Rect key) {
        long p1 = convertToRoot(key.getLocation());
        long p2 = convertToRoot(PointCodec.encode(key.getRight(), key.getBottom()));
        return new Rect(PointCodec.xOf(p1), PointCodec.yOf(p1),
                PointCodec.xOf(p2) - PointCodec.xOf(p1),
                PointCodec.yOf(p2) - PointCodec.yOf(p1));
    }

    /**
     * Applies each Node2 ancestor's convertToParent in turn and stops at the first parent that is
     * not a Node2. This object's own transform is not applied, so the key must already be in the
     * space its offset uses.
     */
    long convertToRoot(long key) {
        long current = key;
        NodeList2<?> parent = getParent();
        while (parent instanceof Node2) {
            current = ((Node2)parent).convertToParent(current);
            parent = parent.getParent();
        }
        return current;
    }

    /**
     * A node of type 18 answers from its own flags; any other node searches the type-18 nodes
     * listNodes returns and stops at the first with a flag set.
     */
    boolean hasMaskChild() {
        if (getNodeType() == 18) {
            return isSet();
        }

        Iterator iterator = listNodes(18, true).iterator();
        while (iterator.hasNext()) {
            if (((Node2)iterator.next()).isSet()) {
                return true;
            }
        }

        return false;
    }

    boolean hasDecoration() {
        // True as soon as listNodes finds any node of type 22.
        return listNodes(22, true).getCount() > 0;
    }

    void setGroupId(int value) {
        // Stores under the key getShapeType and getGroupId read back.
        setAttribute(4155, value);
    }

    /** The shape type (attribute 4155, 75 = picture frame), as AutoShape.setShapeType stores it; 0 when unset. */
    int getShapeType() {
        Object type = getAnyAttribute(4155);
        return type instanceof Integer ? (Integer) type : 0;
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean linked, CloneContext2 scope) throws Exception {
        // Attributes are copied and properties deep-cloned so the clone is independent. Cached
        // geometry, helper and style store are cleared so they are rebuilt for the clone. A
        // listener is copied and goes through setListener, which also makes the copy the clone's
        // style store; without one, the clone creates a DefaultStyleStore on first use.
        Node2 i = (Node2)super.cloneNodeWithCallback(linked, scope);
        i.attributes = (AttributeMap)attributes.copy();
        i.properties = properties.deepClone();
        i.cachedGeometry = null;
        i.helper = null;
        i.styleStore = null;
        if (getListener() != null) {
            i.setListener(getListener().copy(linked, scope));
        }
        return i;
    }

    ParagraphProperties loadProperties(int bitmask) throws Exception {
        return NodeProps.loadProperties(this, bitmask);
    }

    // Scales the requested size down to the available area while keeping its aspect ratio.
    void fitToSize(double width, double height) {
        // mcw and mch become the room the object may fill; they are only used when exceedsLimit
        // reports that the request does not fit.
        double mcw = 0, mch = 0;
        if (exceedsLimit(width, height)) {
            Node2 mc = (Node2)getAncestorByType(18);
            TableCell cell = (TableCell)getAncestorByType(7);
            if (mc != null) {
                mcw = mc.getWidth();
                mch = mc.getHeight();
            }
            else if (cell != null) {
                // The room in a cell is its border width less left and right padding; the height
                // is not bounded by the cell, so the 1584-point cap applies.
                InlineBox borders = cell.getBorders();
                mcw = borders.getWidth() - borders.getLeftPadding() - borders.getRightPadding();
                mch = 1584.0;
            }
            else {
                long boundsKey = computeBoundsKey();
                // With no section, computeBoundsKey returns Float.MAX_VALUE, which means no bound;
                // then mcw and mch use the fixed 1584-point cap.
                mcw = 1584.0;
                mch = 1584.0;
                if (!MathUtil.nearlyEqual(FloatSizeCodec.widthOf(boundsKey), Float.MAX_VALUE)) {
                    mcw = FloatSizeCodec.widthOf(boundsKey);
                    mch = FloatSizeCodec.heightOf(boundsKey);
                }
            }
            // The dimension with the larger overflow ratio gets the full room, and the other is
            // shrunk by the ratio of ratios. Example: 2000x1000 into 1584x1584 gives ratios 1.263
            // and 0.631, so mch = 1584 * 0.631 / 1.263 = 792, which gives 1584x792 and keeps the
            // 2:1 shape.
            double eqv = width / mcw, eqh = height / mch;
            if (eqv > eqh) {
                mch *= eqh / eqv;
            }
            else {
                mcw *= eqv / eqh;
            }
            // The unchecked setters are used so the fitted values are neither clamped again nor
            // passed through the aspect-ratio lock.
            setWidthUnchecked(mcw);
            setHeightUnchecked(mch);
        }
        else {
            setWidthUnchecked(width);
            setHeightUnchecked(height);
        }
    }
    
    void setWidthUnchecked(double value) {
        // Writes straight to the style store with throwing off: no clamp, no aspect lock, no
        // exception.
        setWidthValue(value, false);
    }

    void setHeightUnchecked(double value) {
        setHeightValue(value, false);
    }

    void refreshSize() throws Exception {
        // The image's own size, if any, is applied first through the checked setters; then the
        // current width and height are written again through the unchecked path.
        applyDefaultBounds();
        setWidthUnchecked(getWidth());
        setHeightUnchecked(getHeight());
    }

    Node2 findTopFrame() {
        // Walks up through Node2 ancestors found from each parent and returns the first top-level
        // one. The result is null only when the chain ends without one.
        for (Node2 r = this; r != null; r = NodeLookup.find(r.getParent(), Node2.class)) {
            if (r.isTopLevel()) {
                return r;
            }
        }
        return null;
    }

    boolean hasPoints() {
        PathPoint[] points = (PathPoint[])getAttributes().get(325);
        // Only an unsized object of type 0 with at least one path point under 325 counts.
        return (getType() == 0 && MathUtil.isUnset(getWidth()) &&
                    MathUtil.isUnset(getHeight()) && points != null &&
                    points.length > 0);
    }

    /**
     * Sets offset and size to the bounding box of the path points and shifts every point so the
     * box starts at 0. Example: (10,20) and (110,70) give offset (10,20), size 100x50, and points
     * (0,0) and (100,50). The size goes through the checked setters, so it can throw or trigger
     * the aspect lock.
     */
    void normalizePoints() throws Exception {
        PathPoint[] points = (PathPoint[])getAttributes().get(325);
        long[] keys = pointsToKeys(points);
        if (keys != null) {
            Rect bounds = DistanceUtil.boundsOf(keys);
            setWidth(Codes.encodeEdge(bounds.getWidth()));
            setHeight(Codes.encodeEdge(bounds.getHeight()));
            setOffsetX(Codes.encodeEdge(bounds.getX()));
            setOffsetY(Codes.encodeEdge(bounds.getY()));
            // The array is changed in place and stored again so the listener sees the shifted
            // points; the box origin is truncated to int.
            for (int i = 0; i < points.length; i++) {
                points[i] = new PathPoint(points[i].getX().value() - (int)bounds.getX(),
                                             points[i].getY().value() - (int)bounds.getY());
            }
            setAttribute(325, points);
        }
    }

    void restoreStoredSize() {
        // For an anchored object, a height kept under 917 is decoded once and the key removed so
        // it is not applied again.
        if (isAnchored() && getAttributes().contains(917)) {
            setHeightUnchecked(Codes.decodeSize((Integer)getAttribute(917)));
            removeAttribute(917);
        }
    }

    void applyDimensionBindings() throws Exception {
        // Only top-level objects inside a type-2 ancestor take page-relative values; the offsets
        // are applied before the sizes.
        if (!isTopLevel()) {
            return;
        }
        ParagraphMarker sect = (ParagraphMarker)getAncestorByType(2);
        if (sect == null) {
            return;
        }
        PageFlow flow = sect.getPageFlow();
        applyWidthScale(flow);
        applyHeightScale(flow);
        applyWidthSpec(flow);
        applyHeightSpec(flow);
    }

    void storeSize(long value) {
        getStyleStore().storeSize(value);
    }
    
    void setLeftEdge(int value) {
        getStyleStore().setLeftEdge(value);
    }

    void setTopEdge(int value) {
        getStyleStore().setTopEdge(value);
    }

    /**
     * Negative values throw when throwing is set and otherwise become 0. Above 1584, a top-level
     * object with a parent throws when throwing is set, naming the limit. An object without a
     * parent, or nested under a type 17 or 18 parent, keeps any non-negative value.
     */
    double clampSize(double value, boolean throwing, String name) {
        if (value < 0.0f) {
            if (throwing) {
                throw new IllegalArgumentException(Messages.format(
                        "Shape {0} cannot be less than 0.", name) +
                        "\r\nParameter name: " + "value");
            }
            else {
                return 0.0f;
            }
        }
        else if (value > 1584.0 && isTopLevel()) {
            if (getParent() == null) {
                return value;
            }
            else if (throwing) {
                throw new IllegalArgumentException(Messages.format(
                        "Shape {0} cannot be greater than {1} points.", name,
                        NumberFormats.format(1584.0)) +
                        "\r\nParameter name: " + "value");
            }
            else {
                return 0.75f;
            }
        }
        else {
            return value;
        }
    }

    boolean hasStateChanged() throws Exception {
        // Any field folded into computeStateHash that differs from the value at the last saveState
        // makes this true.
        return (stateHash != computeStateHash());
    }

    void saveState() throws Exception {
        stateHash = computeStateHash();
    }

    void syncPageNumber() {
        // When the properties carry a link, the link's target is moved into this object's document
        // if it currently belongs to another one.
        LinkRef link = getPrimaryProperties().getLink();
        if (link != null) {
            ContainerNode target = link.getTarget();
            if (target.getDocument() != getDocument()) {
                target.setDocument(getDocument());
            }
        }
    }

    private void applyWidthScale(PageFlow flow) {
        // getLocal reads only a value set on this object itself, so a kind default never moves it;
        // the value -10001 is skipped like an absent one.
        Object scale = getAttributes().getLocal(1986);
        if (scale == null || (Integer)scale == -10001) {
            return;
        }

        // The stored integer divided by 1000 is the factor. Example: 500 gives 0.5, so with width
        // mode 0 and a page width of 612 the offset becomes 306. Width modes outside the listed
        // cases leave the offset unchanged.
        double percent = ((Integer)scale / 1000.0);
        switch (getWidthMode()) {
        case 0:
            setOffsetX(flow.pageWidth() * percent);
            break;
        case 1:
            setOffsetX(flow.columnWidth() * percent);
            break;
        case 7:
        case 4:
            setOffsetX(flow.innerWidth() * percent);
            break;
        case 5:
        case 6:
            setOffsetX(flow.outerWidth() * percent);
            break;
        }
    }

    private void applyHeightScale(PageFlow flow) {
        Object scale = getAttributes().getLocal(1987);
        if (scale == null || (Integer)scale == -10001) {
            return;
        }

        double percent = ((Integer)scale / 1000.0);
        // The height cases group differently from the width cases: 4, 6 and 7 use the inner
        // height, and 5 alone uses the outer height.
        switch (getHeightMode()) {
        case 0:
            setOffsetY(flow.pageHeight() * percent);
            break;
        case 1:
            setOffsetY(flow.columnHeight() * percent);
            break;
        case 4:
        case 7:
        case 6:
            setOffsetY(flow.innerHeight() * percent);
            break;
        case 5:
            setOffsetY(flow.outerHeight() * percent);
            break;
        }
    }

    private void applyWidthSpec(PageFlow flow) throws Exception {
        if (getType() == 1) {
            AutoShape mc = (AutoShape)this;
            ShapeEffects info = mc.getEffects();
            // An AutoShape (type 1) whose effects have axis 0 and style 1, 2, 3 or 5 keeps its
            // width unchanged.
            if (info.getAxis() == 0 && (info.getStyle() == 5 ||
                        info.getStyle() == 2 || info.getStyle() == 3 ||
                        info.getStyle() == 1)) {
                return;
            }
        }

        Object scale = getWidthPercent();
        if (scale == null) {
            return;
        }

        // Non-positive factors are ignored. A rule outside the cases keeps the current width, but
        // that width is still written back through setWidth.
        double percent = ((Integer)scale / 1000.0);
        if (percent <= 0.0f) {
            return;
        }

        double width = getWidth();
        switch (getWidthRule()) {
        case 0:
            width = flow.pageWidth() * percent;
            break;
        case 1:
            width = flow.columnWidth() * percent;
            break;
        case 2:
        case 5:
            width = flow.innerWidth() * percent;
            break;
        case 4:
        case 3:
            width = flow.outerWidth() * percent;
            break;
        }
        // Goes through the checked setter, so it can throw over the cap and, with a locked aspect
        // ratio, also change the height.
        setWidth(Math.abs(width));
    }

    private void applyHeightSpec(PageFlow flow) throws Exception {
        Object scale = getHeightPercent();
        if (scale == null) {
            return;
        }

        // The height rules put 2, 4 and 5 on the inner height and 3 on the outer height; an absent
        // or non-positive factor leaves the height alone.
        double percent = ((Integer)scale / 1000.0);
        if (percent <= 0.0f) {
            return;
        }

        double height = getHeight();
        switch (getHeightRule()) {
        case 0:
            height = flow.pageHeight() * percent;
            break;
        case 1:
            height = flow.columnHeight() * percent;
            break;
        case 2:
        case 5:
        case 4:
            height = flow.innerHeight() * percent;
            break;
        case 3:
            height = flow.outerHeight() * percent;
            break;
        }
        setHeight(Math.abs(height));
    }

    private void setWidthChecked(double value, boolean throwing) throws Exception {
        // The ratio is taken from computeSizeKey before the new width is stored, and the height is
        // written first. Example: at 200x100, a new width of 300 gives p = 1.5, so the height
        // becomes 150 and then the width 300.
        double width = clampSize(value, throwing, "width");
        if (isLockAspectRatio()) {
            long size = computeSizeKey();
            double p = width / FloatSizeCodec.widthOf(size);
            double i = FloatSizeCodec.heightOf(size) * p;
            setHeightValue(clampSize(i, throwing, "height"), throwing);
        }
        setWidthValue(width, throwing);
    }

    private void setHeightChecked(double value, boolean throwing) throws Exception {
        // Mirror of setWidthChecked: the width follows the height's ratio and is written before
        // the height.
        double height = clampSize(value, throwing, "height");
        if (isLockAspectRatio()) {
            long size = computeSizeKey();
            double p = height / FloatSizeCodec.heightOf(size);
            double i = FloatSizeCodec.widthOf(size) * p;
            setWidthValue(clampSize(i, throwing, "width"), throwing);
        }
        setHeightValue(height, throwing);
    }

    private void setWidthValue(double value, boolean throwing) {
        // All size writes end in the style store, which may be the attached listener.
        getStyleStore().setWidth(value, throwing);
    }

    private void setHeightValue(double value, boolean throwing) {
        getStyleStore().setHeight(value, throwing);
    }

    private void applyDefaultBounds() throws Exception {
        // Sizes are taken from the image only when readImageSize finds one, and they go through
        // the checked setters.
        ImageMeta size = readImageSize();
        if (size != null) {
            setWidth(size.getPointWidth());
            setHeight(size.getPointHeight());
        }
    }

    private long computeSizeKey() throws Exception {
        // Uses the current size; if either dimension is unset, it uses the image's size or,
        // without one, DEFAULT_SIZE square.
        double width = getWidth(), height = getHeight();
        if (MathUtil.isUnset(width) || MathUtil.isUnset(height)) {
            ImageMeta size = readImageSize();
            if (size != null) {
                width = size.getPointWidth();
                height = size.getPointHeight();
            }
            else {
                width = DEFAULT_SIZE;
                height = DEFAULT_SIZE;
            }
        }
        return FloatSizeCodec.encode((float)width, (float)height);
    }

    private ImageMeta readImageSize() throws Exception {
        // An image size comes only from an AutoShape found from this node with valid geometry, and
        // only while both width and height are unset.
        AutoShape container = NodeLookup.find(this, AutoShape.class);
        if (container != null) {
            if (container.isGeometryValid()) {
                if (MathUtil.isUnset(getWidth()) && MathUtil.isUnset(getHeight())) {
                    Paragraph geometry = container.getGeometry();
                    // The bytes taken depend on whether the shape has a text body; a null body
                    // yields no size.
                    byte[] body = container.hasTextBody() ?
                                        geometry.getBytes() :
                                        geometry.getRawBytes();
                    if (body != null) {
                        return ImageParser.parse(body);
                    }
                }
            }
        }
        return null;
    }

    private boolean exceedsLimit(double width, double height) {
        // An object without a parent is never over the limit.
        boolean ex = false;
        if (getParent() != null) {
            if (width > 1584.0 || height > 1584.0) {
                ex = true;
            }
            else {
                TableCell cell = (TableCell)getAncestorByType(7);
                if (cell != null) {
                    // An auto-fit cell never limits the width, and a cell only checks the width,
                    // and only when its preferred width is defined.
                    if (!cell.getLayout().isAutoFit()) {
                        Length borderWidth = cell.getBorders().getPreferredWidth();
                        if (borderWidth.isDefined() &&
                                    width > borderWidth.getPoints()) {
                            ex = true;
                        }
                    }
                }
                else {
                    // Outside a cell the section bounds apply; with no section they are
                    // Float.MAX_VALUE, so nothing exceeds them.
                    long key = computeBoundsKey();
                    if (width > FloatSizeCodec.widthOf(key) ||
                                height > FloatSizeCodec.heightOf(key)) {
                        ex = true;
                    }
                }
            }
        }
        return ex;
    }

    // FNV-1 style hash over the values that describe the shape's state.
    private long computeStateHash() throws Exception {
        // The arithmetic is int and wraps, and the result is sign-extended to long. Changing the
        // list or order of terms changes every hash, so states saved earlier no longer match.
        int value = -2128831035;
        // Attribute 70 goes through Objects.hashCode so a missing value hashes as 0; the string
        // getters below call hashCode directly.
        value = value * 16777619 ^ java.util.Objects.hashCode(getAnyAttribute(70));
        value = value * 16777619 ^ getStyleKey().hashCode();
        value = value * 16777619 ^ getName().hashCode();
        value = value * 16777619 ^ getDescription().hashCode();
        value = value * 16777619 ^ getText().hashCode();
        value = value * 16777619 ^ getStyleTag().hashCode();
        value = value * 16777619 ^ readKind();
        value = value * 16777619 ^ HashCodes.hashOf(getWidth());
        value = value * 16777619 ^ HashCodes.hashOf(getHeight());
        value = value * 16777619 ^ HashCodes.hashOf(isVisible());
        value = value * 16777619 ^ HashCodes.hashOf(isEnabled());
        value = value * 16777619 ^ HashCodes.hashOf(isSelected());
        value = value * 16777619 ^ HashCodes.hashOf(getOffsetX());
        value = value * 16777619 ^ HashCodes.hashOf(getOffsetY());
        value = value * 16777619 ^ HashCodes.hashOf(getRight());
        value = value * 16777619 ^ HashCodes.hashOf(getBottom());
        value = value * 16777619 ^ HashCodes.hashOf(getInsetLeft());
        value = value * 16777619 ^ HashCodes.hashOf(getInsetRight());
        value = value * 16777619 ^ HashCodes.hashOf(getInsetTop());
        value = value * 16777619 ^ HashCodes.hashOf(getInsetBottom());
        value = value * 16777619 ^ getPrimaryType();
        return value;
    }

    private boolean isLockAspectRatio() {
        boolean lock = false;
        Node2 top = findTopFrame();
        // The lock is read from the top frame, so nested objects follow their top-level object,
        // and only a value set locally there counts.
        if (top.getAttributes().contains(120)) {
            lock = (Boolean)top.getAttribute(120);
        }
        return lock;
    }

    private static long[] pointsToKeys(PathPoint[] points) {
        // Null for a missing or empty array, so callers can skip the work.
        if (points == null || points.length <= 0) {
            return null;
        }
        long[] keys = new long[points.length];
        for (int i = 0; i < points.length; i++) {
            PathPoint pt = points[i];
            keys[i] = PointCodec.encode((float)pt.getX().value(),
                    (float)pt.getY().value());
        }
        return keys;
    }

    private long computeBoundsKey() {
        // Without a type-2 ancestor the bounds are unlimited, which fitToSize and exceedsLimit
        // both rely on.
        ParagraphMarker sect = (ParagraphMarker)getAncestorByType(2);
        if (sect == null) {
            return FloatSizeCodec.encode(Float.MAX_VALUE, Float.MAX_VALUE);
        }

        PageFlow flow = sect.getPageFlow();
        float width = flow.pageWidth(), height = flow.pageHeight();

        // The width is narrowed to the smallest set value in the section's list under 2380; the
        // height is never narrowed. Example: page width 612 and list {400, unset, 500} give 400.
        float[] list = (float[])sect.getSectionAttribute(2380);
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                float value = list[i];
                if (!MathUtil.isUnset(value)) {
                    width = Math.min(width, value);
                }
            }
        }
        
        return FloatSizeCodec.encode(width, height);
    }

    public String getText() {
        return (String)getAnyAttribute(909);
    }

    public void setText(String value) {
        // Rejecting null keeps stored text non-null, which computeStateHash relies on when it
        // calls hashCode.
        Strings.checkNotNull(value, "value");
        setAttribute(909, value);
    }

    public String getName() {
        return (String)getAnyAttribute(898);
    }

    public void setName(String value) {
        Strings.checkNotNull(value, "value");
        setAttribute(898, value);
    }

    public String getDescription() {
        return (String)getAnyAttribute(4120);
    }

    public void setDescription(String value) {
        Strings.checkNotNull(value, "value");
        setAttribute(4120, value);
    }

    public String getStyleTag() {
        // Tag and key live in the style store, not in the attribute map, so an attached listener
        // supplies them.
        return getStyleStore().getTag();
    }

    public void setStyleTag(String value) {
        Strings.checkNotNull(value, "value");
        getStyleStore().setTag(value);
    }

    public String getStyleKey() {
        return getStyleStore().getKey();
    }

    public void setStyleKey(String value) {
        Strings.checkNotNull(value, "value");
        getStyleStore().setKey(value);
    }

    public boolean isLocked() {
        return NodeProps.isLocked(this);
    }

    public boolean isHidden() {
        return NodeProps.isHidden(this);
    }

    public boolean isTopLevel() {
        // True with no parent or when the parent's node type is neither 17 nor 18. clampSize,
        // findTopFrame and applyDimensionBindings depend on this test.
        return (getParent() == null || (getParent().getNodeType() != 17 &&
                getParent().getNodeType() != 18));
    }

    /**
     * The shape's place in its chain of linked text boxes (0 = the first or none): ParseContext
     * orders a chain by it; the RTF reader resets it when the linked copy after it is dropped.
     */
    private int linkIndex;

    int getGroupIndex() {
        return linkIndex;
    }

    void setLinkIndex(int value) {
        linkIndex = value;
    }

    /** Same as getShapeType: the value setGroupId stores (4155). */
    int getGroupId() {
        return getShapeType();
    }

    /** Same object: the shape's settings, whose getType is the shape's kind (ParseContext.indexNode). */
    Node2 getEnvSettings() {
        return this;
    }

    /**
     * The shape stands for another one
 (the RTF \shprslt copy of a shape also read from \shpinst):
     * the reader removes it when its group ends (RtfContentBuilder.finishItem). Set by the reader.
     */
    private boolean pending;

    void setPending(boolean value) {
        pending = value;
    }

    boolean isPlaceholder() {
        return pending;
    }

    /**
     * A picture bullet: it belongs to the document's lists
, not to the text (DocumentReader.insertShape).
     * The DOC reader reads no picture-bullet mark (sprmCFPicBullet), so no shape is one.
     */
    boolean isDocumentLevel() {
        return false;
    }

    public boolean isNullKind() {

        // Kind -1 is also the one value isValidKind rejects.
        return (getType() == -1);
    }

    public boolean isImageObject() {
        return (getType() == 75);
    }

    public boolean isAnchored() {
        return getStyleStore().isAnchored();
    }

    public boolean isAutoSized() {
        return getStyleStore().isAutoSized();
    }

    public boolean isValidKind() {
        switch (getType()) {
        case -1:
            return false;
        default:
            return true;
        }
    }

    public boolean isVisible() {
        // Unboxes the value, so the stored value or the default must be a Boolean.
        return (Boolean)getAnyAttribute(4099);
    }

    public void setVisible(boolean value) {
        setAttribute(4099, value);
    }

    public boolean isEnabled() {
        return (Boolean)getAnyAttribute(950);
    }

    public void setEnabled(boolean value) {
        setAttribute(950, value);
    }

    public boolean isSelected() {
        return (Boolean)getAnyAttribute(954);
    }

    public void setSelected(boolean value) {
        setAttribute(954, value);
    }

    public boolean isDefaultMode() {
        return (getPrimaryType() == 0);
    }

    public double getOffsetX() {
        // setOffsetX stores a boxed double, so locally set values come back as Double.
        return (Double)getAnyAttribute(4129);
    }

    public void setOffsetX(double value) {
        setAttribute(4129, value);
    }

    public double getOffsetY() {
        return (Double)getAnyAttribute(4130);
    }

    public void setOffsetY(double value) {
        setAttribute(4130, value);
    }

    public double getRight() {
        // Right and bottom are offset plus size in the same point units.
        return getOffsetX() + getWidth();
    }

    public double getBottom() {
        return getOffsetY() + getHeight();
    }

    public double getWidth() {
        return (Double)getAnyAttribute(4131);
    }

    public void setWidth(double value) throws Exception {
        // The throwing path: a negative or over-cap width raises IllegalArgumentException, and an
        // aspect lock can change the height too.
        setWidthChecked(value, true);
    }

    public double getHeight() {
        return (Double)getAnyAttribute(4132);
    }

    public void setHeight(double value) throws Exception {
        setHeightChecked(value, true);
    }

    public double getInsetLeft() {
        // Insets are kept as encoded integers; each getter decodes and each setter encodes with
        // the matching Codes pair.
        int red = (Integer)getAnyAttribute(901);
        return Codes.decodeInset(red);
    }

    public void setInsetLeft(double value) {
        setAttribute(901, Codes.encodeInset(value));
    }

    public double getInsetRight() {
        int yellow = (Integer)getAnyAttribute(903);
        return Codes.decodeInset(yellow);
    }

    public void setInsetRight(double value) {
        setAttribute(903, Codes.encodeInset(value));
    }

    public double getInsetTop() {
        int orange = (Integer)getAnyAttribute(900);
        return Codes.decodeInset(orange);
    }

    public void setInsetTop(double value) {
        setAttribute(900, Codes.encodeInset(value));
    }

    public double getInsetBottom() {
        int blue = (Integer)getAnyAttribute(902);
        return Codes.decodeInset(blue);
    }

    public void setInsetBottom(double value) {
        setAttribute(902, Codes.encodeInset(value));
    }

    public double getRotation() {
        return getStyleStore().getRotation();
    }

    public void setRotation(double value) {
        getStyleStore().setRotation(value);
    }

    public int readKind() {
        // Same key getLevel reads, but this version requires an Integer.
        return (Integer)getAnyAttribute(4154);
    }

    public void writeKind(int value) {
        setAttribute(4154, value);
    }

    public ElementNode getElementNode() {
        return NodeLookup.find(getParent(), ElementNode.class);
    }

    Rect getBoundsRaw() {
        // In the coordinate space of the parent, since the offsets place the object there.
        return new Rect((float)getOffsetX(), (float)getOffsetY(),
                           (float)getWidth(), (float)getHeight());
    }

    public Rectangle2D.Float getBoundsRect() {
        return Rect.toRectangle(getBoundsRaw());
    }

    void setBounds(Rect value) {
        // Offsets go through attributes, while the size goes straight to the style store with
        // throwing off, so there is no clamp, aspect lock or exception.
        setOffsetX(value.getLeft());
        setOffsetY(value.getTop());
        setWidthValue(value.getWidth(), false);
        setHeightValue(value.getHeight(), false);
    }

    public void setBoundsRect(Rectangle2D.Float value) {
        setBounds(Rect.fromRectangle(value));
    }

    Rect getParentBounds() {
        // Raw bounds carried up through every Node2 ancestor by convertBoundsToParent.
        return convertBoundsToParent(getBoundsRaw());
    }

    public Rectangle2D.Float getParentBoundsRect() {
        return Rect.toRectangle(getParentBounds());
    }

    Rect getBoundsWithInsets() {
        // The four distances under 4143 to 4146 enlarge the box around the object's own top-left.
        // Example: width 100 with left and right 5 gives x = -5 and width 110.
        float left = (float)Codes.decodeInset(((Integer)getAnyAttribute(4143)).intValue());
        float right = (float)Codes.decodeInset(((Integer)getAnyAttribute(4145)).intValue());
        float top = (float)Codes.decodeInset(((Integer)getAnyAttribute(4144)).intValue());
        float bottom = (float)Codes.decodeInset(((Integer)getAnyAttribute(4146)).intValue());

        float width = (float)(getWidth() + left + right);
        float height = (float)(getHeight() + top + bottom);
        return new Rect(-left, -top, width, height);
    }

    public Rectangle2D.Float getBoundsWithInsetsRect() {
        return Rect.toRectangle(getBoundsWithInsets());
    }

    public int getType() {
        return getStyleStore().getType();
    }

    public byte getMode() {
        return mode;
    }

    long getParentBoundsKey() {
        return getParentBounds().getBoundsKey();
    }

    public Point2D.Float getParentPoint() {
        return FloatSizeCodec.toPoint(getParentBoundsKey());
    }

    public int getRenderCount() {
        return getStyleStore().getRenderCount();
    }

    public void setRenderMode(int value) {
        getStyleStore().setRenderMode(value);
    }

    int getChildIndex() {
        // Index of the FieldNode found from the nearest type-17 ancestor; 0 when none is found.
        FieldNode row = NodeLookup.find(getAncestorByType(17), FieldNode.class);
        return (row == null ? 0 : row.indexInParent());
    }

    public int getWidthMode() {
        // Same key as getPositionKind, which reads only the local value and defaults to 2; this
        // getter falls back to the kind's default.
        return (Integer)getAnyAttribute(912);
    }

    public void setWidthMode(int value) {
        setAttribute(912, value);
    }

    public int getHeightMode() {
        return (Integer)getAnyAttribute(914);
    }

    public void setHeightMode(int value) {
        setAttribute(914, value);
    }

    public int getWidthBase() {
        // Same key getAlignment reads, where a missing local value means 0.
        return (Integer)getAnyAttribute(911);
    }

    public void setWidthBase(int value) {
        setAttribute(911, value);
    }

    public int getHeightBase() {
        return (Integer)getAnyAttribute(913);
    }

    public void setHeightBase(int value) {
        setAttribute(913, value);
    }

    /** Whether the shape's wrap type (attribute 4097) is set on the shape itself. */
    boolean hasPrimaryType() {
        return getAttributes().contains(4097);
    }

    /** Same as hasPrimaryType. */
    boolean isPrimaryTypeSet() {
        return hasPrimaryType();
    }

    public int getPrimaryType() {
        return (Integer)getAnyAttribute(4097);
    }

    public void setPrimaryType(int value) {
        setAttribute(4097, value);
    }

    public int getSecondaryType() {
        return (Integer)getAnyAttribute(4098);
    }

    public void setSecondaryType(int value) {
        setAttribute(4098, value);
    }

    /** Same as getPrimaryType: how text wraps around the shape, 0 for inline. */
    public int getWrapType() {
        return getPrimaryType();
    }

    public void setWrapType(int value) {
        setPrimaryType(value);
    }

    long getPositionKey() {
        // The integer origin of the local coordinate space, which convertToParent subtracts.
        return PositionCodec.encode(getLocalX(), getLocalY());
    }

    public Point getPosition() {
        return PositionCodec.toPoint(getPositionKey());
    }

    void setPositionKey(long value) {
        setLocalX(PositionCodec.xOf(value));
        setLocalY(PositionCodec.yOf(value));
    }

    public void setPosition(Point value) {
        setPositionKey(PositionCodec.encode(value));
    }

    long getSizeKey() {
        // The integer extent of the local coordinate space, which convertToParent divides by.
        return IntSizeCodec.encode(getRawWidth(), getRawHeight());
    }

    public Dimension getSize() {
        return IntSizeCodec.toDimension(getSizeKey());
    }

    void setSizeKey(long value) {
        // Both parts must be positive, which keeps the divisions in convertToParent from dividing
        // by zero.
        if (IntSizeCodec.widthOf(value) > 0 &&
                    IntSizeCodec.heightOf(value) > 0) {
            storeSize(value);
        }
        else {
            throw new IllegalArgumentException(
                    "Local coordinate space size cannot be less " +
                    "than or equal to zero." + "\r\nParameter name: " + "value");
        }
    }

    /** Sets the width and height in points, scaled down to the room it has (fitToSize). */
    void setSize(double width, double height) {
        fitToSize(width, height);
    }

    public void setSize(Dimension value) {
        // Sets the local coordinate extent through setSizeKey, not the point size that the double
        // overload sets.
        setSizeKey(IntSizeCodec.encode(value));
    }

    public InlineRun getHelper() {
        // Created once with the document current at first use; cloneNodeWithCallback clears it so
        // a clone builds its own.
        if (helper == null) {
            helper = new InlineRun(this, getDocument());
        }
        return helper;
    }

    public boolean isAutoFit() {
        return (Boolean)getAnyAttribute(1983);
    }

    int getLocalX() {
        return getStyleStore().getLocalX();
    }

    void setLocalX(int value) {
        getStyleStore().setLocalX(value);
    }

    int getLocalY() {
        return getStyleStore().getLocalY();
    }

    void setLocalY(int value) {
        getStyleStore().setLocalY(value);
    }

    boolean isPinned() {
        return (Boolean)getAnyAttribute(944);
    }

    void setPinned(boolean value) {
        setAttribute(944, value);
    }

    int getParentKey() {
        // Same key getId reads; the constructor stores the document's key here.
        return (Integer)getAnyAttribute(4124);
    }

    void setParentKey(int value) {
        setAttribute(4124, value);
    }

    boolean isHeaderKind() {
        return getType() == -2;
    }

    boolean isSpecialKind() {
        return getType() == 201;
    }

    boolean isAnyLineKind() {
        return isHeaderKind() || isSpecialKind();
    }

    boolean isAllowed() {
        return (Boolean)getAnyAttribute(946);
    }

    boolean isPlainObject() {
        // Excludes pictures (75), kinds -2 and 201, anchored and auto-sized objects, and kind 100.
        return !isImageObject() && !isAnyLineKind() && !isAnchored() &&
                !isAutoSized() && !isDisabledKind();
    }

    /** An inline object (isInline) takes no z-order place (LineLayout's z-order numbering). */
    boolean isSkipped() {
        return isInline();
    }

    /** The z-order the object was read with (4154, as NodeSorter reads it), 0 when unset (LineLayout). */
    int getLevel() {
        Object value = getAnyAttribute(4154);
        return value instanceof Integer ? (Integer) value : 0;
    }

    boolean isForcedFlag() {
        return (Boolean)getAnyAttribute(4123);
    }

    void applyForced(boolean value) {
        // One-way: true is stored, while false leaves any existing value alone.
        if (value) {
            setAttribute(4123, true);
        }
    }

    boolean isWrapped() {
        return (Boolean)getAnyAttribute(945);
    }

    void setWrapped(boolean value) {
        setAttribute(945, value);
    }

    long getSizeKeyFloat() {
        return FloatSizeCodec.encode((float)getWidth(), (float)getHeight());
    }

    Object getWidthPercent() {
        // Local value only, so a kind default never triggers applyWidthSpec.
        return getAttribute(1984);
    }

    Object getHeightPercent() {
        return getAttribute(1985);
    }

    int getWidthRule() {
        return (Integer)getAnyAttribute(1988);
    }

    int getHeightRule() {
        return (Integer)getAnyAttribute(1989);
    }

    int getRawWidth() {
        return getStyleStore().getRawWidth();
    }
    
    int getRawHeight() {
        return getStyleStore().getRawHeight();
    }
    
    double getTotalRotation() {
        // The object's own rotation always counts, and each ancestor adds its own while that
        // ancestor has node type 17. Example: 30 inside a group rotated 15 gives 45.
        double result = 0;
        ContainerNode c = this;
        do {
            Node2 sd = (Node2)c;
            result += sd.getRotation();
            c = c.getParent();
        } while (c != null && c.getNodeType() == 17);
        return result;
    }

    boolean hasName() {
        String name = getName();
        return Strings.hasContent(name);
    }

    boolean isEditableKind() {
        // Needs wrap type 0, a non-empty name, and kind 75 or -2.
        return (isDefaultMode() && hasName() && (isImageObject() || isHeaderKind()));
    }

    String getDisplayName() {
        String name = getName();
        return NameCodec.decodeName(name);    
    }
    
    String getEncodedName() {
        String name = getName();
        return NameCodec.encodeName(name);
    }

    /** Same as getAttributes. */
    AttributeMap getShapeAttributes() {
        return getAttributes();
    }

    AttributeMap getAttributes() {
        // The live map: writes made through it reach the map without the call to the listener that
        // setAttribute makes.
        return attributes;
    }

    void setAttributes(AttributeMap value) {
        attributes = value;
    }

    ParagraphProperties getPrimaryProperties() {
        return properties;
    }

    void setPrimaryProperties(ParagraphProperties value) {
        properties = value;
    }

    int getLayoutType() {
        return (Integer)getAnyAttribute(771);
    }

    boolean isLayoutRelative() {
        // Any layout type other than 3 counts as relative.
        return (getLayoutType() != 3);
    }
    
    int getBorderWidth() {
        return (Integer)getAnyAttribute(128);
    }

    void setBorderWidth(int value) {
        setAttribute(128, value);
    }

    int getBorderHeight() {
        return (Integer)getAnyAttribute(138);
    }

    void setBorderHeight(int value) {
        setAttribute(138, value);
    }

    boolean isCollapsed() {
        return (Boolean)getAnyAttribute(958);
    }

    byte[] getImageData() {
        // Local value only, so this is null when the object itself stores no data.
        return (byte[])getAttribute(1792);
    }

    boolean isReadOnly() {
        return (Boolean)getAnyAttribute(1855);
    }

    boolean isDefaultPlain() {
        return isDefaultMode() && isPlainObject();
    }

    long[] getPointKeys() {
        // Converts the path points under 899 to packed keys; null when there are none.
        return pointsToKeys((PathPoint[])getAnyAttribute(899));
    }

    boolean isGeometryKind() {
        // True only for the kind numbers listed; any other kind, including -1, is false.
        int k = getType();
        switch (k) {
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 61:
        case 62:
        case 63:
        case 77:
        case 78:
        case 79:
        case 80:
        case 81:
        case 82:
        case 83:
        case 106:
        case 178:
        case 179:
        case 180:
        case 181:
            return true;
        default:
            return false;
        }
    }

    boolean isTextKind() {
        switch (getType()) {
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 120:
        case 177:
            return true;
        default:
            return false;
        }
    }

    int getMaxLines() {
        // Unboxes the value resolved from the object's own map, so it must be an Integer.
        Object art = getAttributes().getResolved(136);
        return (Integer)art;
    }

    int getMarginLeft() {
        return marginLeft;
    }

    void setMarginLeft(int value) {
        marginLeft = value;
    }

    int getMarginTop() {
        return marginTop;
    }

    void setMarginTop(int value) {
        marginTop = value;
    }

    int getMarginRight() {
        return marginRight;
    }

    void setMarginRight(int value) {
        marginRight = value;
    }

    boolean hasMargin() {
        // Left or top margins above 0, or a significant flag set, count as a margin.
        return marginLeft > 0 || marginTop > 0 || (isSet() &&
                FlagUtil.isSignificant(getFlagSet()));
    }

    PageMetrics getPageMetrics() {
        return getDocument().getMetrics();
    }

    Node2 getLinkedParent() {
        // Follows the link's target to its parent node and returns the nearest Node2 from there;
        // null when there is no link.
        if (getPrimaryProperties().getLink() != null) {
            NodeList2<?> parent = getPrimaryProperties().getLink().getTarget().getParentNode();
            return NodeLookup.find(parent, Node2.class);
        }
        else {
            return null;
        }
    }

    /** The shape's own flag bits (0 when none is set). */
    int getFlagSet() {
        return flagSet;
    }

    void setFlagSet(int value) {
        flagSet = value;
    }

    /** True when any of the shape's own flags is set. */
    boolean isSet() {
        return FlagUtil.isSignificant(flagSet);
    }

    /** The key of the shape this one is anchored to (0 for none); renumbered when copied. */
    int getLinkedKey() {
        return linkedKey;
    }

    void setLinkedKey(int value) {
        linkedKey = value;
    }

    /** The other representation kept with this shape (a VML fallback of a DrawingML shape), or null. */
    Node2 getLinkedShape() {
        return linkedShape;
    }

    void setLinkedShape(Node2 value) {
        linkedShape = value;
    }

    int getRelatedShapeId() {
        return relatedShapeId;
    }

    void setRelatedShapeId(int value) {
        relatedShapeId = value;
    }

    int getOwnerShapeId() {
        return ownerShapeId;
    }

    /**
     * LayoutManager's linked floats: 1 for the start of a chain of shapes (no owner shape),
     * 2 for a shape that belongs to another one.
     */
    int getRole() {
        return getOwnerShapeId() == 0 ? 1 : 2;
    }

    /**
     * The line a chained shape is drawn in, by which LayoutManager groups and orders the
     * chain's ends: the chain (owner shape id). No reader stores a separate linked line: 0.
     */
    int getLine() {
        return getOwnerShapeId();
    }

    int getLinkedLine() {
        return 0;
    }

    void setOwnerShapeId(int value) {
        ownerShapeId = value;
    }

    /** How many drawing objects (groups) hold this one: 0 for a top-level object. */
    int getNestingLevel() {
        int level = 0;
        // Counts every Node2 among the ancestors and steps over other ancestors rather than
        // stopping there. Example: an object in a group inside another group inside a paragraph
        // gives 2.
        for (ContainerNode parent = getParentNode(); parent != null; parent = parent.getParentNode()) {
            if (parent instanceof Node2) {
                level++;
            }
        }
        return level;
    }

    /** The object's description; an object without a DrawingML one counts as kind 0. */
    ShapeSpec getShapeData() {
        // A fresh empty ShapeSpec is made on each call when none is set, so changes to it are not
        // kept.
        return spec != null ? spec : new ShapeSpec();
    }

    /** Shape data is read with the shape, so there is nothing left to load. */
    void ensureLoaded() {
    }

    /** The extra attributes the readers keep beside the shape's own (790 an embedded object). */
    AttributeMap getExtendedAttributes() {
        return getExtraAttributes();
    }

    /** The markup language of the object (getMode): 0 DrawingML, 1 VML. */
    int getShapeMarkup() {
        return getMode();
    }

    /** The object holds an embedded object (attribute 790 of its extended attributes). */
    boolean isOleObject() {
        return getExtendedAttributes().getOleObject() != null;
    }

    /** Same as getParentKey. */
    int getParentId() {
        return getParentKey();
    }

    /** Gives the object a new id (attribute 4124) from its document when it has none. */
    void ensureId() {
        // getId reads only the local value, so a default id does not stop a new one from being
        // stored; the new id is the document's key, as in the constructor.
        if (getId() == 0) {
            setAttribute(4124, getDocument().getKey());
        }
    }

    /** The object holds text (paragraphs of its own). */
    boolean hasText() {
        return hasChildren();
    }

    /** Same as getLinkedShape: the VML fallback kept with a DrawingML shape. */
    Node2 getFallback() {
        return getLinkedShape();
    }

    /** The object is DrawingML (mode 0) rather than VML (mode 1). */
    boolean isDrawingMl() {
        return getMode() == 0;
    }

    /** The object sits in the text line (wrap type 0). */
    boolean isInline() {
        return getWrapType() == 0;
    }

    /** A group of objects (node type 19). */
    boolean isGroup() {
        return getNodeType() == 19;
    }

    /** The object's id (attribute 4124), 0 when none is set. */
    int getId() {
        Object id = getAttribute(4124);
        return id instanceof Integer ? (Integer) id : 0;
    }

    /** The object's title (attribute 910). */
    void setTitle(String value) {
        Strings.checkNotNull(value, "value");
        setAttribute(910, value);
    }

    DocumentBase getOwnerDocument() {
        return getDocument();
    }

    /** Same as setProperties: the run format of the object. */
    void setRunProperties(ParagraphProperties value) {
        setProperties(value);
    }

    /** The object is a tracked deletion. */
    boolean isDeleted() {
        return getProperties().getDeleteRevision() != null;
    }

    /** The DrawingML description of the object, null for a VML-only object. */
    ShapeSpec getSpec() {
        return spec;
    }

    void setSpec(ShapeSpec value) {
        spec = value;
    }

    AttributeMap getExtraAttributes() {
        return extraAttributes;
    }

    boolean isRenderable() throws Exception {
        Node2 node = this;
        // Only a DrawingML object of node type 18 whose geometry is encoded is tested: it counts
        // as renderable when ImageParser does not accept its bytes as an image. Every other object
        // counts as renderable.
        if (node.getMode() == 0 && node.getNodeType() == 18) {
            AutoShape mc = (AutoShape)node;
            Paragraph geometry = mc.getGeometry();
            if (geometry.isEncoded()) {
                byte[] body = geometry.getBytes();
                return !ImageParser.isValidImage(body);
            }
        }
        return true;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    long getLastStamp() {
        return lastStamp;
    }

    void setLastStamp(long value) {
        lastStamp = value;
    }

    long getLastCheck() {
        return lastCheck;
    }

    void setLastCheck(long value) {
        lastCheck = value;
    }

    Shape getListener() {
        return listener;
    }
    
    void setListener(Shape value) {
        // attach is called on the value, so it must not be null. The listener then replaces any
        // earlier style store, and later size, position and type calls go to it.
        value.attach(this);
        listener = value;
        styleStore = listener;
    }

    StyleStore getStyleStore() {
        // Created on first use when no listener has supplied a store, and created again after
        // cloneNodeWithCallback clears it.
        if (styleStore == null) {
            styleStore = new DefaultStyleStore(this);
        }
        return styleStore;
    }

    private boolean isDisabledKind() {
        return (getType() == 100);
    }

    /**
     * Static and shared by all instances: computeSizeKey uses it when neither a size nor an image
     * size is known.
     */
    static double DEFAULT_SIZE = 216.0f;

    /** The drawn size in points (packed width/height, graphics.SizeCodec). */
    long getDefaultSize() {
        return app.stream.SizeCodec.of((float) getWidth(), (float) getHeight());
    }

    /** Same as getDefaultSize: the extent the object takes. */
    long getExtentSize() {
        return getDefaultSize();
    }

    /**
     * The wrap polygon (attribute 899) as packed points in the 21600 x 21600 wrap space, a fresh
     * copy the caller may transform; null when the object has none.
     */
    long[] getWrapPoints() {
        Object value = getAttribute(899);
        // A stored long[] is cloned and a PointKey[] is converted into a new array, so the caller
        // never changes the stored value; any other type gives null.
        if (value instanceof long[]) {
            return ((long[]) value).clone();
        }
        if (value instanceof PointKey[]) {
            PointKey[] keys = (PointKey[]) value;
            long[] points = new long[keys.length];
            for (int i = 0; i < keys.length; i++) {
                points[i] = app.stream.PointCodec.of(keys[i].getX(), keys[i].getY());
            }
            return points;
        }
        return null;
    }

    /** The position and size in layout units (Codes.toUnits of the point values). */
    app.stream.IntRect getBounds() {
        // Each point value is converted with Codes.toUnits on its own.
        return new app.stream.IntRect(app.stream.Codes.toUnits(getOffsetX()), app.stream.Codes.toUnits(getOffsetY()),
                app.stream.Codes.toUnits(getWidth()), app.stream.Codes.toUnits(getHeight()));
    }

    /** Readies the object's bounds for a save; a group's follow from its children. */
    void updateBounds() throws Exception {
    }

    /** What the horizontal position is measured from (attribute 912: 0 margin, 1 page, 2 column, 3 character, 4-7 the margins). */
    int getPositionKind() {
        Object value = getAttribute(912);
        // Only a local Integer counts; otherwise the kind is 2, whatever the kind's default would
        // be.
        return value instanceof Integer ? (Integer) value : 2;
    }

    void setPositionKind(int value) {
        setAttribute(912, Integer.valueOf(value));
    }

    /** The horizontal alignment (attribute 911: 0 none, 1 left, 2 center, 3 right, 4 inside, 5 outside). */
    int getAlignment() {
        Object value = getAttribute(911);
        // Only a local Integer counts; otherwise the alignment is 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** Whether a kept fallback is dropped by the save: a DrawingML object is written without its VML fallback when it needs DrawingML. */
    boolean shouldRemoveFallback() {
        return requiresDrawingMl();
    }

    /** Readies a DrawingML object for a save: a missing id is given. */
    void prepareForSave() {
        ensureId();
    }

    /** Whether the object can only be written as DrawingML: it has no VML fallback. */
    boolean requiresDrawingMl() {
        return isDrawingMl() && getFallback() == null;
    }

    /** Whether the object has a DrawingML description whose size follows the object's. */
    boolean hasExplicitSize() {
        return getSpec() != null;
    }

    /** The shape's style references (a FillSource, ElementConverter.applyFormatting); no reader stores one: null. */
    Object getStyleReferences() {
        return null;
    }
}
