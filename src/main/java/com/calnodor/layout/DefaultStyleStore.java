package com.calnodor.layout;

/**
 * The style store of a drawing object that has no listener: width and height go to the node's
 * attributes 4131/4132 (points), the shape type is its attribute 4155; the local coordinate space
 * (size, origin), position, rotation, render mode and the style tag and key are kept here.
 */
class DefaultStyleStore implements StyleStore {
    private final Node2 node;
    /**
     * The local coordinate size starts at 1000 by 1000 until storeSize replaces it.
     */
    private int rawWidth = 1000;
    private int rawHeight = 1000;
    private int leftEdge;
    private int topEdge;
    private int localX;
    private int localY;
    private double rotation;
    private int renderMode;
    /**
     * Tag and key start as empty strings, not null.
     */
    private String tag = "";
    private String key = "";
    private TextBody textBody;
    private TextStyle textStyle;
    private EffectStyle effectStyle;

    DefaultStyleStore(Node2 node) {
        this.node = node;
    }

    @Override
    public void storeSize(long value) {
        // Width and height arrive packed in one long, and IntSizeCodec splits them.
        rawWidth = app.stream.IntSizeCodec.widthOf(value);
        rawHeight = app.stream.IntSizeCodec.heightOf(value);
    }

    @Override
    public void setLeftEdge(int value) {
        leftEdge = value;
    }

    @Override
    public void setTopEdge(int value) {
        topEdge = value;
    }

    @Override
    public void setWidth(double value, boolean throwing) {
        // A negative width throws only when asked to; otherwise it is clamped, so -5 is stored as
        // 0.0.
        if (value < 0 && throwing) {
            throw new IllegalArgumentException("Width cannot be negative.");
        }
        // This goes to the node's attribute and not to rawWidth, which holds the separate local
        // coordinate size.
        node.setAttribute(4131, Math.max(0.0, value));
    }

    @Override
    public void setHeight(double value, boolean throwing) {
        if (value < 0 && throwing) {
            throw new IllegalArgumentException("Height cannot be negative.");
        }
        node.setAttribute(4132, Math.max(0.0, value));
    }

    @Override
    public int getRawWidth() {
        return rawWidth;
    }

    @Override
    public int getRawHeight() {
        return rawHeight;
    }

    @Override
    public int getLocalX() {
        return localX;
    }

    @Override
    public void setLocalX(int value) {
        localX = value;
    }

    @Override
    public int getLocalY() {
        return localY;
    }

    @Override
    public void setLocalY(int value) {
        localY = value;
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(double value) {
        rotation = value;
    }

    @Override
    public int getType() {
        Object type = node.getAttribute(4155);
        // A missing value or anything other than an Integer reads as shape type 0.
        return type instanceof Integer ? (Integer) type : 0;
    }

    /** Anchored (not inline) when the wrap type (attribute 4097, the wrap type) is set and not 0. */
    @Override
    public boolean isAnchored() {
        Object wrap = node.getAttribute(4097);
        // A missing value, a value that is not an Integer, or wrap type 0 all count as inline.
        return wrap instanceof Integer && (Integer) wrap != 0;
    }

    @Override
    public boolean isAutoSized() {
        // Only a stored Boolean.TRUE counts; null or any other value gives false.
        return Boolean.TRUE.equals(node.getAttribute(1983));
    }

    @Override
    public int getRenderCount() {
        // Returns the value that setRenderMode stored, 0 until it is set.
        return renderMode;
    }

    @Override
    public void setRenderMode(int value) {
        renderMode = value;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String value) {
        tag = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String value) {
        key = value;
    }

    /**
     * The shape is drawn in 3D (OfficeArt f3D, attribute 700): AutoShape.computeSizeKey, which
     * ShapeRenderer reads to compose the shape and to report 3D effects.
     */
    @Override
    public boolean isFilled() {
        return Boolean.TRUE.equals(node.getAttribute(700));
    }

    /**
     * The shape casts a shadow (OfficeArt fShadow, attribute 574): AutoShape.readImageSize, which
     * ShapeRenderer reads to draw the shadow under the paths.
     */
    @Override
    public boolean isStroked() {
        return Boolean.TRUE.equals(node.getAttribute(574));
    }

    @Override
    public TextBody getTextBody() {
        // The body is created on first use and then kept, so changes made to the returned body
        // stay on this store.
        if (textBody == null) {
            textBody = new TextBody();
        }
        return textBody;
    }

    @Override
    public TextStyle getTextStyle() {
        // The text style is created lazily and kept, just like the text body.
        if (textStyle == null) {
            textStyle = new TextStyle();
        }
        return textStyle;
    }

    @Override
    public EffectStyle getEffectStyle() {
        if (effectStyle == null) {
            effectStyle = new EffectStyle();
        }
        return effectStyle;
    }

    /**
     * The edges are returned as they were set, with no check against the size or the local origin.
     */
    int getLeftEdge() {
        return leftEdge;
    }

    int getTopEdge() {
        return topEdge;
    }
}
