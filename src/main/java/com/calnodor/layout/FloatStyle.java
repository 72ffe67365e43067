package com.calnodor.layout;

import app.stream.BooleanUtil;
import app.stream.Casts;
import app.stream.Codes;

/**
 * Floater Styles
 */
final class FloatStyle extends StyleBase {
    private int wrapMode;
    private int floatMode;
    private int clearMode;
    private int offsetX;
    private int offsetY;
    private int widthMode;
    private int heightMode;
    private int minWidth;
    private int maxWidth;
    private int verticalAlign;
    private int padding;
    private int align;
    private int displayMode;
    private int direction;
    private boolean visible;
    private int zIndex;

    /**
     * Initializes a new {@code FloatStyle}.
     *
     * @param context the style context.
     * @param interned a value indicating whether the object is interned or not.
     */
    FloatStyle(StyleContext context, boolean interned) {
        // As in the other style classes, interned=true freezes the instance by hashing it
        // immediately.
        super(context);
        if (interned)
            hashCode();
    }

    /**
     * Determines whether the specified instance is the same as the current instance.
     *
     * @param obj is a floater style.
     * @return true if the floater styles are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!isSameClass(obj))
            return false;

        FloatStyle o = (FloatStyle) obj;
        // The fields are compared in the same order hashFields mixes them. Keep the two lists in
        // step so equal instances always give equal hashes.
        return getWrapMode() == o.getWrapMode() &&
                getFloatMode() == o.getFloatMode() &&
                getClearMode() == o.getClearMode() &&
                getOffsetX() == o.getOffsetX() &&
                getOffsetY() == o.getOffsetY() &&
                getWidthMode() == o.getWidthMode() &&
                getHeightMode() == o.getHeightMode() &&
                getMinWidth() == o.getMinWidth() &&
                getPadding() == o.getPadding() &&
                getAlign() == o.getAlign() &&
                getVerticalAlign() == o.getVerticalAlign() &&
                getMaxWidth() == o.getMaxWidth() &&
                getDisplayMode() == o.getDisplayMode() &&
                getDirection() == o.getDirection() &&
                isVisible() == o.isVisible() &&
                getZIndex() == o.getZIndex();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected void hashFields() {
        mixInt(getWrapMode());
        mixInt(getFloatMode());
        mixInt(getClearMode());
        mixInt(getOffsetX());
        mixInt(getOffsetY());
        mixInt(getWidthMode());
        mixInt(getHeightMode());
        mixInt(getMinWidth());
        mixInt(getPadding());
        mixInt(getAlign());
        mixInt(getVerticalAlign());
        mixInt(getMaxWidth());
        mixInt(getDisplayMode());
        mixInt(getDirection());
        mixInt(BooleanUtil.hashOf(isVisible()));
        mixInt(getZIndex());
    }

    /**
     * Gets floater text wrapping mode.
     */
    int getWrapMode() {
        return wrapMode;
    }

    /**
     * Sets floater text wrapping mode.
     */
    void setWrapMode(int value) {
        checkMutable();
        this.wrapMode = value;
    }

    /**
     * Gets floater floating mode.
     */
    int getFloatMode() {
        return floatMode;
    }

    /**
     * Sets floater floating mode.
     */
    void setFloatMode(int value) {
        checkMutable();
        this.floatMode = value;
    }

    /**
     * Gets the floater clearing mode.
     */
    int getClearMode() {
        return clearMode;
    }

    /**
     * Sets the floater clearing mode.
     */
    void setClearMode(int value) {
        checkMutable();
        clearMode = value;
    }

    /**
     * Gets the floater x co-ordinate offset.
     */
    int getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the floater x co-ordinate offset.
     */
    void setOffsetX(int value) {
        checkMutable();
        offsetX = value;
    }

    /**
     * Gets the floater y co-ordinate offset.
     */
    int getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the floater y co-ordinate offset.
     */
    void setOffsetY(int value) {
        checkMutable();
        offsetY = value;
    }

    /**
     * Gets floater width mode.
     */
    int getWidthMode() {
        return widthMode;
    }

    /**
     * Sets floater width mode.
     */
    void setWidthMode(int value) {
        checkMutable();
        widthMode = value;
    }

    /**
     * Gets floater height mode.
     */
    int getHeightMode() {
        return heightMode;
    }

    /**
     * Sets the floater height mode.
     */
    void setHeightMode(int value) {
        checkMutable();
        heightMode = value;
    }

    /**
     * Gets the Floater minimum width.
     */
    int getMinWidth() {
        return minWidth;
    }

    /**
     * Sets the Floater minimum width.
     */
    void setMinWidth(int value) {
        checkMutable();
        minWidth = value;
    }

    /**
     * Gets floater z-index.
     */
    int getZIndex() {
        return zIndex;
    }

    /**
     * Sets floater z-index.
     */
    void setZIndex(int value) {
        checkMutable();
        zIndex = value;
    }

    int getDisplayMode() {
        return displayMode;
    }

    void setDisplayMode(int value) {
        checkMutable();
        displayMode = value;
    }

    boolean isBlock() {
        // Display modes 4 and 5 count as block, and isInline also accepts them, so one style can
        // be both block and inline.
        return getDisplayMode() == 4 ||
                getDisplayMode() == 5;
    }

    int getPadding() {
        return padding;
    }

    void setPadding(int value) {
        checkMutable();
        padding = value;
    }

    int getAlign() {
        return align;
    }

    void setAlign(int value) {
        checkMutable();
        align = value;
    }

    int getVerticalAlign() {
        return verticalAlign;
    }

    void setVerticalAlign(int value) {
        checkMutable();
        verticalAlign = value;
    }

    int getMaxWidth() {
        return maxWidth;
    }

    void setMaxWidth(int value) {
        checkMutable();
        maxWidth = value;
    }

    int getDirection() {
        return direction;
    }

    void setDirection(int value) {
        checkMutable();
        direction = value;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean value) {
        checkMutable();
        visible = value;
    }

    boolean hasDisplay() {
        // Display mode 0 means no display mode is set.
        return getDisplayMode() != 0;
    }

    /** The box or paragraph is taken out of the text flow: it floats (Part.canFloat asks the same). */
    boolean isSuppressed() {
        return isFloating();
    }

    boolean isInline() {
        switch (getDisplayMode()) {
            case 1:
            case 2:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }


    /**
     * The frame's text flows vertically (text flow 1480 is not 0, horizontal): LayoutNode2 turns
     * the floater -90 degrees for direction 3 and 90 for the others.
     */
    boolean isRotated() {
        return getDirection() != 0;
    }

    boolean isRightSide() {
        // Directions 1, 3 and 5 place the floater on the right; every other value places it on the
        // left.
        switch (getDirection()) {
            case 1:
            case 3:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Null gives a frozen, context-free default. Otherwise the copy is unhashed and each field
     * goes through a setter, which works only because dest is still unhashed.
     */
    static FloatStyle copy(FloatStyle src) {
        if (null == src)
            return new FloatStyle(null, true);

        FloatStyle dest = new FloatStyle(src.context, false);
        dest.setWrapMode(src.getWrapMode());
        dest.setFloatMode(src.getFloatMode());
        dest.setClearMode(src.getClearMode());
        dest.setOffsetX(src.getOffsetX());
        dest.setOffsetY(src.getOffsetY());
        dest.setWidthMode(src.getWidthMode());
        dest.setHeightMode(src.getHeightMode());
        dest.setMinWidth(src.getMinWidth());
        dest.setPadding(src.getPadding());
        dest.setAlign(src.getAlign());
        dest.setVerticalAlign(src.getVerticalAlign());
        dest.setMaxWidth(src.getMaxWidth());
        dest.setDisplayMode(src.getDisplayMode());
        dest.setDirection(src.getDirection());
        dest.setVisible(src.isVisible());
        dest.setZIndex(src.getZIndex());
        return dest;
    }

    /**
     * Values equal to one of the three shared defaults are replaced by that shared object before
     * the context cache is consulted. Those defaults are therefore never stored in the cache.
     */
    static FloatStyle intern(FloatStyle src) {
        if (null == src)
            src = new FloatStyle(null, true);
        if (null == src.context)
            return src;
        if (src.isCachedOrDetached())
            return src;

        if (src.equals(DocumentFormat.defaultTitleFont))
            return DocumentFormat.defaultTitleFont;
        if (src.equals(QueryOptions.defaultOptions))
            return QueryOptions.defaultOptions;
        if (src.equals(LayerStyle.defaultFrame))
            return LayerStyle.defaultFrame;

        FloatStyle dest = (FloatStyle) src.context.floatStyleCache.get(src);
        if (null == dest)
            src.context.floatStyleCache.put(src, src);
        else
            src = dest;
        return src;
    }

    /**
     * Type 2 always gives 0. Any other type first clamps negative offsets to 0, then type 0
     * negates the result. For example, offs -5 with type 1 becomes 0, and offs 7 with type 0
     * becomes -7 before conversion of the twips to units.
     */
    static int computeExtent(int offs, int type) {
        if (type == 2)
            return 0;
        offs = Math.max(0, offs);
        if (type == 0)
            offs = -offs;
        return Codes.convert(offs);
    }

    /**
     * Creates a floater properties instance from the specified reference object.
     *
     * @param box the reference object.
     * @return the floater properties or exception.
     */
    static FloatStyle fromAnchor(Object box) {
        // The anchor kinds are tried in this order, and the first one that matches supplies the
        // style. Any other type, including null, throws.
        LayoutContext2 lc = Casts.as(box, LayoutContext2.class);
        if (lc != null)
            return lc.properties().getOptions();

        LayoutBox2 lbox = Casts.as(box, LayoutBox2.class);
        if (lbox != null)
            return lbox.getStyle().getFloatStyle();

        ImageNode img = Casts.as(box, ImageNode.class);
        if (img != null)
            return img.getStyleModel().getFloatStyle();

        BoxNode node = Casts.as(box, BoxNode.class);
        if (node != null)
            return node.getTypeset().getStyle().getFloatStyle();

        FlowBox flowBlock = Casts.as(box, FlowBox.class);
        if (flowBlock != null)
            return flowBlock.getBlock().getOwnerContext().properties().getOptions();

        throw new IllegalArgumentException("Cannot get floater properties " +
                "from the specified reference object.\r\nParameter name: anchor");
    }
    // Names the float placement code (FloaterBase, ColumnBox2, ImageBox, Positioner) uses for the
    // fields above.
    int getSpanMode() {
        return getWidthMode();
    }

    int getHorizontalAlign() {
        return getAlign();
    }

    /** The placement code is the display mode: 0 places the box inline (BoxMetrics), 2 a floating table or frame. */
    int getPlacement() {
        return getDisplayMode();
    }

    int getWrapStyle() {
        return getWrapMode();
    }

    /** Wrap modes 2 and 3 (tight, through) follow the shape's outline. */
    boolean usesShape() {
        return getWrapMode() == 2 || getWrapMode() == 3;
    }

    /**
     * The object floats: it has a display mode (a floating shape 1, ElementConverter.createShapeStyle)
     * and its floating flag is set (visible: a shape's, or a frame's as StyleBuilder.applyTexture stores it),
     * or it is a floating table (display mode 2, ElementConverter.buildParagraph).
     */
    boolean isEnabled() {
        return hasDisplay() && (isVisible() || getDisplayMode() == 2);
    }

    /** The anchor mode is the clear mode field. */
    int getAnchorMode() {
        return getClearMode();
    }

    int getVerticalOffset() {
        return getOffsetY();
    }

    /** No attribute forbids overlap in this style: floats may overlap (Word's default). */
    boolean allowsOverlap() {
        return true;
    }

    // The distances kept from the text: left and right the min width field (a frame's 1490, a shape's
    // right inset), top and bottom the y offset field (a frame's 1500, a shape's top inset).
    int getLeftMargin() {
        return getMinWidth();
    }

    int getRightMargin() {
        return getMinWidth();
    }

    int getTopMargin() {
        return getOffsetY();
    }

    int getBottomMargin() {
        return getOffsetY();
    }

    int getMarginLeft() {
        return getMinWidth();
    }

    int getMarginRight() {
        return getMinWidth();
    }

    int getMarginTop() {
        return getOffsetY();
    }

    int getMarginBottom() {
        return getOffsetY();
    }

    /** The y offset (a frame's 1302, a table's 4190), which the x offset field keeps as getOffset reads it. */
    int getVerticalPadding() {
        return getOffsetX();
    }

    boolean isFloating() {
        return isEnabled();
    }

    boolean isFloated() {
        return isEnabled();
    }

    // What the converters store (ElementConverter.createShapeStyle and buildParagraph's table
    // position): align = the horizontal reference (0 margin, 1 page, 2 column, 3 character),
    // maxWidth = the vertical reference (0 margin, 1 page, 2 paragraph, 3 line; inline objects
    // get 3/3), verticalAlign = the vertical alignment.
    int getHorizontalAnchor() {
        return getAlign();
    }

    int getVerticalAnchor() {
        return getMaxWidth();
    }

    /** The kind of vertical placement: its reference (0 margin, 1 page, 2 paragraph, 3 line). */
    int getKind() {
        return getVerticalAnchor();
    }

    /** The vertical offset of a framed paragraph (key 1302), which the x offset field keeps. */
    int getOffset() {
        return getOffsetX();
    }

    int getRelativeTo() {
        return getMaxWidth();
    }

    int getAlignment() {
        return getVerticalAlign();
    }

    /** Positioned relative to the page vertically. */
    boolean isPageRelative() {
        return getMaxWidth() == 1;
    }

    /** Same as getDisplayMode: 0 places the box inline (ShapeLayoutNode). */
    int getMode() {
        return getDisplayMode();
    }

    /** Same as hasDisplay: the box is placed by a floater from its anchor (ImageNode.computeOffset). */
    boolean isAnchored() {
        return hasDisplay();
    }
}
