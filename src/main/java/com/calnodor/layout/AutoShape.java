package com.calnodor.layout;

import app.stream.ArgbColor;
import app.stream.Codes;
import app.stream.Drawable;
import app.stream.Image;
import app.stream.MathUtil;
import app.stream.MemoryStream;
import app.stream.Strings;
import app.stream.TypeUtil;
import app.stream.VectorCodec;
import java.awt.Color;

/** A drawing shape node. */
public class AutoShape extends Node2 implements ShapeLegacyApi {
    /**
     * Created on first use by computeStateHash and cleared on copy, so a copy never shares it with
     * the source.
     */
    private ImageMapInfo line;

    /**
     * Created on first use by getFill; a copy starts with null and builds its own.
     */
    private FillFormat fill;

    private ShapeEffects textFrame;

    private HyperlinkInfo hyperlink;

    /**
     * Built lazily by getGeometry and only for valid kinds; stays null otherwise.
     */
    private Paragraph geometry;

    /**
     * Built lazily by getChartModel, and only when the spec kind is 6.
     */
    private ChartCollection chart;

    /** Initializes a new instance
     *  of the {@link AutoShape} class.
     */
    AutoShape(DocumentBase doc) {
        // The byte overload goes straight to the base class; the int overload below also validates
        // the type.
        this(doc, (byte) 1);
    }

    AutoShape(DocumentBase doc, byte kind) {
        super(doc, kind);
    }

    /** A shape with the id, in no document yet (a reader registers it with its document). */
    AutoShape(int id, byte kind) {
        super(null, kind);
        setParentKey(id);
    }

    /** Initializes a new instance
     *  of the {@link AutoShape} class.
     *
     * @param doc owner document
     * @param type shape type
     */
    public AutoShape(DocumentBase doc, int type) {
        this(doc,(byte)1);
        // Types 0, 100, 201 and -2 are refused before the group id is set, so no shape of those
        // types exists.
        switch (type) {
            case 0:
            case 100:
            case 201:
            case -2:
                throw new UnsupportedOperationException("Cannot create shapes of this type.");
        }

        setGroupId(type);
    }

    @Override
    public boolean accept(Visitor v) throws Exception {
        return acceptChildren(v);
    }

    @Override
    int enterNode(Visitor v) throws Exception {
        return v.visitShapeStart(this);
    }

    @Override
    int exitNode(Visitor v) throws Exception {
        return v.visitShapeEnd(this);
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean importing, CloneContext2 context) throws Exception {
        // The lazily built helpers are reset so the copy rebuilds its own on first access instead
        // of pointing at this shape.
        AutoShape shape = (AutoShape) super.cloneNodeWithCallback(importing, context);
        shape.line = null;
        shape.fill = null;
        shape.textFrame = null;
        shape.hyperlink = null;
        shape.geometry = null;
        shape.chart = null;
        return shape;
    }

    @Override
    boolean buildAncestorStack(ContainerNode t) {
        ContainerNode node = t;
        // In mode 1 only the shape child rules decide; the kind checks below are skipped.
        if (getMode() == 1)
            return ChildRules.allowsInShape(node);

        // Kind 8 accepts anything the shape rules allow, and falls through to the nested-shape
        // check otherwise.
        if (getSpec().getKind() == 8) {
            if (ChildRules.allowsInShape(node))
                return true;
        }

        // Only node types 18 and 17 are graphic objects, which makes the cast to Node2
        // below valid.
        if (node.getNodeType() == 18 || node.getNodeType() == 17) {
            if (getSpec() instanceof CompositeSpec || getSpec().getKind() == 6) {
                final ShapeSpec otherShape = ((Node2) node).getSpec();

                // Kinds 10 and 9 accept children of kinds 9, 8, 2 and 3.
                if ((getSpec().getKind() == 10 || getSpec().getKind() == 9) && (otherShape.getKind() == 9 || otherShape.getKind() == 8 || otherShape.getKind() == 2 || otherShape.getKind() == 3)) {
                    return true;
                } else if ((getSpec().getKind() == 5 || getSpec().getKind() == 3) && (otherShape.getKind() == 3 || otherShape.getKind() == 0 || otherShape.getKind() == 2 || otherShape.getKind() == 1 || otherShape.getKind() == 8)) {
                    return true;
                } else if (getSpec().getKind() == 6 && (otherShape.getKind() == 3 || otherShape.getKind() == 0 || otherShape.getKind() == 2 || otherShape.getKind() == 1)) {
                    return true;
                }
            }
        }

        return false;
    }

    static AutoShape create(final Document2 document) throws Exception {
        final AutoShape shape = new AutoShape(document, 1);
        shape.setPrimaryType(0);
        shape.setFillVisible(true);
        // This color is overwritten below by the document's shape defaults, so the document
        // setting wins.
        shape.setFillColor(EffectStyle.DEFAULT.getColor());
        shape.setLineVisible(false);
        shape.getEffectStyle().setEnabled(true);
        shape.getEffectStyle().setVisible(true);
        // Sets the height to 1.5; the width is left as it is.
        shape.setHeight(1.5d);

        shape.setFillColor(document.getSettings().getShapeDefaults().getFillColor());

        // The effect percent is set last, after the effect style has been enabled and made
        // visible.
        shape.getEffectStyle().setPercent(100.0d);
        return shape;
    }

    static AutoShape createAt(Document2 document, Drawable drawing, final double left, final double top) throws Exception {
        final RenderOptions opts = new RenderOptions(101);

        final AutoShape shape = new AutoShape(document, 75);

        // The width and height take the requested size, and the same values set the render size
        // below.
        shape.setWidth(left);
        shape.setHeight(top);

        // The drawing is rasterized at 200 per unit of the render options before it is loaded as
        // geometry.
        opts.setResolution(200.0f);

        final Image img = RenderHelper.renderToImage(drawing, VectorCodec.pack((float) left, (float) top),
                opts, document.findTopFrame());
        try {
            final MemoryStream stream = new MemoryStream();
            try {
                img.save(stream);
                // The stream is rewound so that load reads the image from its start.
                stream.setPosition(0L);
                shape.getGeometry().load(stream);
            } finally {
                if (stream != null) stream.close();
            }
        } finally {
            // The image is disposed even when saving or loading throws.
            if (img != null) img.dispose();
        }
        return shape;

    }

    /** Whether there is a shape to write (a document's background shape is null when it has none). */
    static boolean isPresent(AutoShape shape) {
        return shape != null;
    }

    static boolean isRenderable(AutoShape shape) throws Exception {
        // A null shape is never renderable; otherwise either a visible fill or a loaded geometry
        // image is enough.
        return (shape != null) && (shape.isFillVisible() || shape.isGeometryValid());
    }

    void updateBounds(boolean honorSize) throws Exception {
        // Nothing changes for kinds without geometry or when no image is loaded.
        if (isGeometryValid()) {
            if (honorSize) {
                // With honorSize, only a zero dimension takes DEFAULT_SIZE; a nonzero one is kept.
                if (MathUtil.isZero(getWidth()))
                    setWidth(AutoShape.DEFAULT_SIZE);

                if (MathUtil.isZero(getHeight()))
                    setHeight(AutoShape.DEFAULT_SIZE);
            } else {
                // Without honorSize, the image size is used only when both dimensions are zero, so
                // a half-set size is never overwritten.
                if (hasTextBody() && MathUtil.isZero(getWidth()) && MathUtil.isZero(getHeight())) {
                    setWidth(getGeometry().getImageSize().getWidth());
                    setHeight(getGeometry().getImageSize().getHeight());
                }
            }
        }
    }

    @Override
    public int getNodeType() {
        return 18;
    }

    public int applyDefaultBounds() {
        return 5;
    }

    public boolean computeSizeKey() {
        return getStyleStore().isFilled();
    }

    public boolean readImageSize() {
        return getStyleStore().isStroked();
    }

    /**
     * Created on first use, so every line setter below works on the same instance.
     */
    public ImageMapInfo computeStateHash() {
        if (line == null)
            line = new ImageMapInfo(this);
        return line;
    }

    public boolean computeBoundsKey() {
        return computeStateHash().isVisible();
    }


    public void setLineVisible(boolean value) {
        computeStateHash().setVisible(value);
    }

    public double getLineWidth() {
        return computeStateHash().getWidth();
    }


    public void setLineWidth(double value) {
        computeStateHash().setWidth(value);
    }

    public Color getLineColor() {
        return computeStateHash().getColor();
    }

    public void setLineColor(Color value) {
        computeStateHash().setColor(value);
    }

    public FillFormat getFill() {
        if (fill == null) {
            fill = new FillFormat(this);
        }
        return fill;
    }

    public boolean isFillVisible() {
        return getFill().isVisible();
    }

    public void setFillVisible(boolean value) {
        getFill().setVisible(value);
    }

    public Color getFillColor() {
        return getFill().getColor();
    }

    public void setFillColor(Color value) {
        getFill().setColor(value);
    }

    public boolean isGeometryValid() throws Exception {
        return isValidKind() && getGeometry().hasImage();
    }

    /** Returns null when this shape kind has no geometry. */
    public Paragraph getGeometry() throws Exception {
        // Shapes of an invalid kind never get a geometry object, so callers must handle null.
        if (!isValidKind())
            return null;

        if (geometry == null) {
            geometry = new Paragraph(this, TypeUtil.castAs(getDocument(), Document2.class));

            // Geometry defaults are applied only in mode 0, once, when the object is first built.
            if (getMode() == 0) {
                GeometryDefaults.apply(this);
            }

        }

        return geometry;
    }

    public TextBody getTextBody() {
        return getStyleStore().getTextBody();
    }

    /** The theme the shape's colours resolve against; documents carry no theme of their own here. */
    ColorRef getTheme() {
        return ColorRef.DEFAULT;
    }

    public ShapeEffects getEffects() {
        if (textFrame == null) {
            textFrame = new ShapeEffects(this);
        }
        return textFrame;
    }

    public TextStyle getTextStyle() {
        return getStyleStore().getTextStyle();
    }

    public ElementNode getStartCap() {
        return (ElementNode) getChild(8, 0, false);
    }

    public ElementNode getEndCap() {
        return (ElementNode) getChild(8, -1, false);
    }

    String getTitle() {
        return (String) getAnyAttribute(910);
    }


    void setTitle(String value) {
        // A null title is rejected before the attribute is stored.
        Strings.checkNotNull(value, "value");
        setAttribute(910, value);
    }

    String getDescription2() {
        return (String) getAnyAttribute(919);
    }

    void setDescription2(String value) {
        Strings.checkNotNull(value, "value");
        setAttribute(919, value);
    }

    boolean hasTextBody() throws Exception {
        // isValidKind is checked first, so getGeometry cannot return null here.
        return isValidKind() && getGeometry().isImageLoaded();
    }

    boolean hasText() {
        return isSpecialKind() && getTextBody().getContent() != null;
    }

    /** Returns null when attribute 1983 is not set. */
    HyperlinkInfo getHyperlinkInfo() {
        // Without attribute 1983 this returns null, even if an instance was built earlier.
        if (getAttribute(1983) == null) return null;
        if (hyperlink == null) {
            hyperlink = new HyperlinkInfo(this);
        }
        return hyperlink;
    }

    EffectStyle getEffectStyle() {
        return getStyleStore().getEffectStyle();
    }

    /** The shape is a horizontal rule (its rule format is on). */
    boolean isHorizontalRule() {
        return getEffectStyle().isEnabled();
    }

    @Override
    int getLayoutType() {
        return super.getLayoutType();
    }

    int getConnectionType() throws Exception {
        // The special kind takes priority over the header kind. A header shape yields 2 when its
        // text is vertical and 1 otherwise.
        if (isSpecialKind()) return 3;
        if (isHeaderKind()) {
            return getTextBody().isVertical() ? 2 : 1;
        } else {
            return 0;
        }
    }

    AdjustValue[] getAdjustments() {
        return (AdjustValue[]) getAnyAttribute(326);
    }

    PathInfo[] getPaths() {
        return (PathInfo[]) getAnyAttribute(325);
    }

    TextParagraph[] getParagraphs() {
        return (TextParagraph[])getAnyAttribute(342);
    }

    /** Index 1..10 maps to attributes 327..336. */
    int getAdjustment(int i) {
        int code;

        // Index 1 reads attribute 327 and index 10 reads 336; any other index throws.
        switch (i) {
            case 1:
                code = 327;
                break;
            case 2:
                code = 328;
                break;
            case 3:
                code = 329;
                break;
            case 4:
                code = 330;
                break;
            case 5:
                code = 331;
                break;
            case 6:
                code = 332;
                break;
            case 7:
                code = 333;
                break;
            case 8:
                code = 334;
                break;
            case 9:
                code = 335;
                break;
            case 10:
                code = 336;
                break;
            default:
                throw new IllegalArgumentException("Parameter name: index");

        }

        return (Integer) getAnyAttribute(code);
    }

    /** A missing value or -1 means no color; otherwise the value is made opaque. */
    ArgbColor getBackgroundColor() {

        Object oColor = getAttribute(282);
        // Both a missing attribute and -1 give EMPTY. Otherwise the alpha byte is forced to full,
        // so 0x00123456 becomes 0xFF123456.
        if (oColor == null || ((Integer)oColor).intValue() == -1)
            return ArgbColor.EMPTY;

        return new ArgbColor(((Integer)oColor) | 0xFF000000);
    }

    float getLineSpacing() {
        // The stored integer is converted to points by Codes.toPoints.
        return Codes.toPoints(((Integer) getAnyAttribute(459)).intValue());
    }

    int getMarginLeft2() {
        return (Integer) getAnyAttribute(339);
    }

    int getMarginRight2() {
        return (Integer) getAnyAttribute(340);
    }

    boolean isLocked2() {
        return (boolean) getAnyAttribute(190);
    }

    int getInsetTop2() {
        return (Integer) getAnyAttribute(516);
    }

    ArgbColor getShadowColor() {
        return ThemeColorResolver.resolve((ArgbColor) getAnyAttribute(513), this);
    }

    ArgbColor getGlowColor() {
        return ThemeColorResolver.resolve((ArgbColor) getAnyAttribute(514), this);
    }

    int getInsetBottom2() {
        return (Integer) getAnyAttribute(517);
    }

    int getInsetLeft2() {
        return (Integer) getAnyAttribute(518);
    }

    int getInsetRight2() {
        return (Integer) getAnyAttribute(519);
    }

    int getSpaceBefore() {
        return (Integer) getAnyAttribute(520);
    }

    int getSpaceAfter() {
        return (Integer) getAnyAttribute(521);
    }

    int getIndentFirst() {
        return (Integer) getAnyAttribute(524);
    }

    int getIndentHanging() {
        return (Integer) getAnyAttribute(523);
    }

    int getTabSize() {
        return (Integer) getAnyAttribute(522);
    }

    int getRotationAngle() {
        return (Integer) getAnyAttribute(528);
    }

    int getSkewAngle() {
        return (Integer) getAnyAttribute(529);
    }

    int getScaleX() {
        return (Integer) getAnyAttribute(525);
    }

    int getScaleY() {
        return (Integer) getAnyAttribute(526);
    }

    int getOpacity() {
        return (Integer) getAnyAttribute(512);
    }

    boolean isFlipped() {
        return (boolean) getAnyAttribute(765);
    }

    int getSoftEdge() {
        return (Integer) getAnyAttribute(720);
    }

    int getBevelWidth() {
        return (Integer) getAnyAttribute(644);
    }

    int getBevelHeight() {
        return (Integer) getAnyAttribute(645);
    }

    ArgbColor getBevelColor() {
        return (ArgbColor) getAnyAttribute(647);
    }

    /** The 3D depth values (attributes 642/643) that give the extrusion its outline. */
    Object getFontSizeValue() {
        return getAttribute(642);
    }

    Object getAltValue() {
        return getAttribute(643);
    }

    boolean hasOutline() {
        // Needs a font size or an alternate value, and also a filled style.
        return (getFontSizeValue() != null || getAltValue() != null) && computeSizeKey();
    }

    int getStrokeWidth() {
        return (Integer) getAnyAttribute(715);
    }

    int getStrokeCap() {
        return (Integer) getAnyAttribute(716);
    }

    int getStrokeJoin() {
        return (Integer) getAnyAttribute(717);
    }

    int getDashStyle() {
        return (Integer) getAnyAttribute(718);
    }

    int getArrowSize() {
        return (Integer) getAnyAttribute(719);
    }

    int getColumnCount() {
        return (Integer) getAnyAttribute(705);
    }

    int getColumnSpacing() {
        return (Integer) getAnyAttribute(704);
    }

    int getTextAnchor() {
        return (Integer) getAnyAttribute(723);
    }

    int getTextDirection() {
        return (Integer) getAnyAttribute(724);
    }

    int getWrapMode() {
        return (Integer) getAnyAttribute(725);
    }

    int getAutoFitMode() {
        return (Integer) getAnyAttribute(726);
    }

    boolean isClipped() {
        return (boolean) getAnyAttribute(766);
    }

    int getCropLeft() {
        return (Integer) getAnyAttribute(727);
    }

    int getCropTop() {
        return (Integer) getAnyAttribute(728);
    }

    int getCropRight() {
        return (Integer) getAnyAttribute(729);
    }

    int getCropBottom() {
        return (Integer) getAnyAttribute(730);
    }

    boolean isMirrored() {
        return (boolean) getAnyAttribute(767);
    }

    int getRepeatCount() {
        return (Integer) getAnyAttribute(722);
    }

    int getGridRows() {
        return (Integer) getAnyAttribute(640);
    }

    int getGridColumns() {
        return (Integer) getAnyAttribute(641);
    }

    boolean isGrouped() {
        return (boolean) getAnyAttribute(701);
    }

    int getLayer() {
        return (Integer) getAnyAttribute(713);
    }

    TextRun[] getTextRuns() {

        return (TextRun[]) getAnyAttribute(341);
    }

    ConnectorRect[] getConnectors() {

        ConnectorRect[] connectors = (ConnectorRect[]) getAnyAttribute(343);
        // A stored array is returned only if it is non-empty; null or empty gives the default
        // below.
        if (connectors != null && connectors.length > 0)
            return connectors;

        // default: a single rectangle covering the shape
        connectors = new ConnectorRect[1];

        ConnectorRect ci = new ConnectorRect();
        // The rectangle is relative to the local origin. With local x 10 and raw width 100, left
        // is -10 and right is 90.
        ci.left = new ShapeCoordinate(-getLocalX(), false);
        ci.top = new ShapeCoordinate(-getLocalY(), false);
        ci.right = new ShapeCoordinate(getRawWidth() - getLocalX(), false);
        ci.bottom = new ShapeCoordinate(getRawHeight() - getLocalY(), false);
        connectors[0] = ci;

        return connectors;
    }

    boolean isPrintable() {
        return (boolean) getAnyAttribute(442);
    }

    boolean isEditable() {
        return isLayoutRelative();
    }

    @Override
    @LegacyApi
    @Deprecated
    public int getLeftPosition() {
        return getEffects().getPosition();
    }

    @Override
    @LegacyApi
    @Deprecated
    public int getTopPosition() {
        return (Integer) getAnyAttribute(136);
    }


    /** The shape's embedded object (attribute 790 of its extended attributes), made on first use. */
    OleData getOleFormat() {
        OleData ole = getExtendedAttributes().getOleObject();
        if (ole == null) {
            ole = new OleData();
            getExtendedAttributes().set(790, ole);
        }
        return ole;
    }

    /** The shape type (attribute 4155), as the int constructor sets it. */
    void setShapeType(int type) {
        setGroupId(type);
    }

    /** The shape holds text of its own (paragraphs of a text box); text found in it is found in the shape. */
    boolean isChecked() {
        return hasChildren();
    }

    /** Same object: the shape's options (enabled: attribute 950). */
    AutoShape getShapeOptions() {
        return this;
    }

    /** A text box: shape type 202 (the writers close its v:textbox / w:txbxContent after its text). */
    boolean hasTextBox() {
        return getShapeType() == 202;
    }

    /** Same as hasOleFormat: the shape shows an embedded or linked OLE object (DOCX writer's name). */
    boolean hasEmbeddedObject() {
        return hasOleFormat();
    }

    /** Whether the ActiveX control is kept as an OOXML part (activeX.xml) rather than as binary OLE data. */
    boolean hasOoxmlControl() {
        OleData ole = getExtendedAttributes().getOleObject();
        return ole != null && ole.getOoxmlPackage() != null;
    }

    /** Whether the shape is an ActiveX control (shape type 201). */
    boolean isOleControl() {
        return getShapeType() == 201;
    }

    /** The shape's id (attribute 4124, the id DocumentCopier renumbers). */
    int getShapeId() {
        Object id = getAttribute(4124);
        return id instanceof Integer ? (Integer) id : 0;
    }

    public boolean hasChart() {
        // A null spec counts as no chart.
        return getSpec() != null && getSpec().getKind() == 6;
    }

    public ShapeChart getChartSeries() {
        // Throws IllegalStateException through getChartModel when the shape has no chart.
        return getChartModel().get(0);
    }

    private ChartData chartData;

    /** The chart part ChartReader.readChart read for this shape, null when none. */
    ChartData getChartData() {
        return chartData;
    }

    /** Attaches the chart part ChartReader.readChart read for this shape. */
    void setChart(ChartData value) {
        chartData = value;
        // The chart object's description (kind 6, hasChart) comes with its chart part.
        if (value != null && !(getShapeData() instanceof ChartSpec))
            setSpec(new ChartSpec());
        if (getShapeData() instanceof ChartSpec)
            ((ChartSpec) getShapeData()).setChart(value);
    }

    ChartCollection getChartModel() {
        if (hasChart()) {
            if (chart == null)
                chart = new ChartCollection((ChartSpec) getSpec());
            return chart;
        } else {
            throw new IllegalStateException("This Shape does not have a Chart.");
        }
    }

    /** True when the shape links somewhere (hyperlink address, attribute 1983). */
    boolean hasHref() {
        return getAttribute(1983) != null;
    }

    /** Same as getGeometry: the image data of the shape. */
    Paragraph getFormat() throws Exception {
        return getGeometry();
    }

    /** Same as computeStateHash: the outline of the shape. */
    ImageMapInfo getStroke() {
        return computeStateHash();
    }

    /** The shape has nothing to lay out: no child content, no loaded image and no chart. */
    boolean isEmptyShape() throws Exception {
        return !hasChildren() && !hasPicture() && !hasChart();
    }

    /** The shape shows a loaded image. */
    boolean hasPicture() throws Exception {
        return isGeometryValid();
    }

    /** Same as hasHref. */
    boolean hasHyperlink() {
        return hasHref();
    }

    /** Same as getHRef. */
    String getHyperlinkAddress() {
        return getHRef();
    }

    /** Same as getHRefAnchor. */
    String getHyperlinkSubAddress() {
        return getHRefAnchor();
    }

    /** Same as getHRef. */
    String getHref() {
        return getHRef();
    }

    /** The shape holds an embedded object (attribute 790 of its extended attributes). */
    boolean hasOleFormat() {
        return getExtendedAttributes().getOleObject() != null;
    }

    /** Same as hasOleFormat. */
    boolean isOle() {
        return hasOleFormat();
    }

    /** The horizontal-rule format of the shape: ShapeRenderer sizes a rule by its width percent and aligns it. */
    EffectStyle getTextFrame() {
        return getEffectStyle();
    }

    /** The link's address without its bookmark part (attribute 1983 up to '#'), null for none. */
    String getHRef() {
        String address = getHyperlinkInfo() != null ? getHyperlinkInfo().getAddress() : null;
        int hash = address != null ? address.indexOf('#') : -1;
        return hash >= 0 ? address.substring(0, hash) : address;
    }

    /** The bookmark the link goes to (attribute 1983 after '#'), null for none. */
    String getHRefAnchor() {
        String address = getHyperlinkInfo() != null ? getHyperlinkInfo().getAddress() : null;
        int hash = address != null ? address.indexOf('#') : -1;
        return hash >= 0 ? address.substring(hash + 1) : null;
    }

    /** The frame the link opens in: the shape's link keeps none. */
    String getTarget() {
        return null;
    }

    String getScreenTip() {
        HyperlinkInfo info = getHyperlinkInfo();
        return info != null ? info.getScreenTip() : null;
    }

    void setHref(String address) {
        setAttribute(1983, address);
    }

    /** What the horizontal position is measured from (0 margin, 1 page, 2 column, 3 character...; attribute 912). */
    void setRelativeHorizontalPosition(int value) {
        setAttribute(912, Integer.valueOf(value));
    }

    /** What the vertical position is measured from (0 margin, 1 page, 2 paragraph, 3 line...; attribute 914). */
    void setRelativeVerticalPosition(int value) {
        setAttribute(914, Integer.valueOf(value));
    }

    /** A picture frame whose frame is drawn with the shape's own line rather than the picture borders. */
    boolean usesLines() {
        return readImageSize();
    }

    /** The shape's z-order (4154, as NodeSorter reads it; Node2.writeKind stores the same attribute). */
    void setZIndex(int value) {
        writeKind(value);
    }

    /** The WordArt text (OfficeArt gtextUNICODE

, property 192, as the property reader stores it), or null. */
    String getTextPathText() {
        Object text = getAttribute(192);
        return text instanceof String ? (String) text : null;
    }

    /** WordArt (shape types 136-175) bends its text to a preset warp. */

    boolean hasWarp() {
        return getShapeType() >= 136 && getShapeType() <= 175;
    }

    /** The text frame's autofit settings. */
    ShapeEffects getAutoSize() {
        return getEffects();
    }

    /** No reader sets it yet. the blend / 3D mode of the shape's effects (attribute 4186; 2 = 3D), 0 when unset. */
    int getEffectMode() {
        Object value = getAttribute(4186);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** No reader sets 4187/4188 yet. whether the paths may be scaled back to the width when their line outgrows it (attribute 4187), null when unset. */
    Object getHorizontalFit() {
        return getAttribute(4187);
    }

    /** The same for the height (attribute 4188). */
    Object getVerticalFit() {
        return getAttribute(4188);
    }

    /** Same as isLocked2: the shape keeps its proportions, so no vertical scale is applied. */
    boolean isVerticalLocked() {
        return isLocked2();
    }

    /** The image shown instead of the shape's own picture (a fallback image), null when none. */
    Paragraph getReplacementImage() {
        return null;
    }

    /** No reader sets it yet. the colour the picture is tinted with (attribute 4189), neutral when unset. */
    app.stream.ResultValue getTintColor() {
        Object value = getAttribute(4189);
        return value instanceof app.stream.ResultValue ? (app.stream.ResultValue) value : graphics.Colors.NEUTRAL;
    }

    /**
     * The shape's size in its own units: its coordinate space (getSizeKey), packed as a float
     * size, as ShapeRenderer maps the frame corners through the state's coordinates.
     */
    long getContentSize() {
        return app.stream.SizeCodec.of(app.stream.IntSizeCodec.widthOf(getSizeKey()), app.stream.IntSizeCodec.heightOf(getSizeKey()));
    }

    /** The shape carries an effect of its own: a soft edge, or a shadow or glow colour set on it. */
    boolean hasEffects() {
        return getSoftEdge() != 0 || getAttribute(513) != null || getAttribute(514) != null;
    }

    /** Same as isFlipped (attribute 765). */
    boolean isFlippedHorizontally() {
        return isFlipped();
    }

    /** The vertical flip is attribute 766, next to the horizontal one. */
    boolean isFlippedVertically() {
        return Boolean.TRUE.equals(getAttribute(766));
    }

    /** Same as getMainDocument: the document the shape is drawn for. */
    Document2 getOwner() {
        return getMainDocument();
    }

    /** The text frame; its isCombined tells how the wrap outline of the strokes is gathered. */
    ShapeEffects getOutlineOptions() {
        return getEffects();
    }

    /** How many groups the shape sits in (0 for a shape of its own). */
    int getDepth() {
        int depth = 0;
        for (ContainerNode p = getParentNode(); p != null && p.getNodeType() == 17; p = p.getParentNode()) {
            depth++;
        }
        return depth;
    }

    @Override
    void updateBounds() throws Exception {
        updateBounds(true);
    }

    /** Whether the picture or link attributes carry link data (4110, 4111). */
    boolean hasLinkData() {
        return getAttribute(4110) != null || getAttribute(4111) != null;
    }

    /** The kind of the embedded object: 1 embedded, 2 linked, 3 an ActiveX control. */
    int getOleKind() {
        if (isOleControl()) {
            return 3;
        }
        OleData ole = getExtendedAttributes().getOleObject();
        return ole != null && ole.isLink() ? 2 : 1;
    }

    boolean isDisplayedAsIcon() {
        OleData ole = getExtendedAttributes().getOleObject();
        return ole != null && ole.isIcon();
    }

    /** Same as hasOoxmlControl. */
    boolean isOoxmlControl() {
        return hasOoxmlControl();
    }

    /** Marks the shape as a picture bullet of the lists while a DOC file is written (DocWriter). */
    private boolean pictureBullet;

    boolean isPictureBullet() {
        return pictureBullet;
    }

    void setPictureBullet(boolean value) {
        pictureBullet = value;
    }
}
