package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.FontHandle;
import stream.FontService;
import stream.GlyphCodes;
import app.stream.Group;
import stream.ListUtil;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import stream.Region;
import app.stream.ResultValue;
import stream.ScaledPaint;
import stream.SolidColor;
import app.stream.Strings;
import stream.Units;
import java.util.ArrayList;

/**
 * Base class for the layout elements.  Subclasses may override the layoutChildren method.
 * 
 */
class LayoutBox3 {
    Rect bounds; //The bounds of this object.
    private float center = Float.NaN; //A vertical point describing where the "center" of this element is.
    /**
     * True means layout is still pending; ensureLayout() clears it after the single layout() run.
     */
    protected boolean layoutDone = true;

    private float explicitWidth = Float.NaN; //Horizontal alignment point, NaN if unset.
    private Group decorations; //The drawing operations of this element.
    private ArrayList children = new ArrayList(); //The child layout elements.
    private float runningOffset; //During layout, keeps track of where we are horizontally.
    private DocumentBase context; //The document context that this element belongs to.
    private TextRun element; //The elements describing how to layout this object.
    private ParagraphProperties styleSource; //The props describing the style of this object.
    private boolean visible = true; //Whether this element is visible.  Invisible empty elements get a glyph-sized bbox.
    private LayoutBox3 parent; //The parent layout element.
    private float forcedOffset = Float.NaN; //Offset passed to the box aligner.

    private boolean hasChanges;
    float padLeft, padRight; //Space kept before and after the children.
    private float fontSize = Float.NaN; //Size set on the root of a formula, NaN to use the style's size.
    private float anchorX, anchorY; //Relative point of the root box that is placed at the run's position.
    private ArrayList arranged = new ArrayList(); //Children placed so far by arrange().
    private Matrix ownTransform; //The transform this element had when arrange() first placed it.
    private int alignment; //Place in a stacked group: 2 left, 3 right, otherwise centered.
    private String fontName; //The name of the font in use for this element.
    private FontHandle cachedGlyph;
    
    LayoutBox3(TextRun element) {
        this(element.getDocument(), element, element.getRunProperties(), true);
    }
    
    LayoutBox3(TextRun element, boolean visible) {
        this(element.getDocument(), element, element.getRunProperties(), visible);
    }
    
    LayoutBox3(DocumentBase context, ParagraphProperties style) {
        this(context, null, style, true);
    }
    
    LayoutBox3(DocumentBase context, TextRun element, ParagraphProperties style, boolean visible) {
        bounds = new Rect();
        decorations = new Group();
        this.context = context;
        this.element = element;
        this.styleSource = style;
        this.visible = visible;
    }

    void addChild(LayoutBox3 t) {
        ListUtil.append(children, t);
        // Sets the parent link only; the child is not removed from any earlier parent.
        t.parent = this;
    }


    /**
     * Performs layout using the current state.
     */
    void ensureLayout() throws Exception {
        // Makes layout() run at most once, so the running offsets and appended children are not
        // applied twice.
        if (!layoutDone) {
            return;
        }
        layout();
        layoutDone = false;
    }
    
    void layout() throws Exception {
        //Align this element using the forced offset.
        BoxAligner.align(this, getForcedOffset());

        layoutChildren(); //For subclasses to override.

        for (LayoutBox3 child : (ArrayList<LayoutBox3>) children) {
            getDecorations().add(child.getDecorations());
            //Translate the child.
            float xOffset = padLeft;
            // Lines each child's center up with this element's center.
            float yOffset = getCenter() - child.getCenter();
            if (child.getDecorations().getTransform() == null) {
                child.getDecorations().setTransform(new Matrix());
            }
            child.getDecorations().getTransform().translate(xOffset + runningOffset, yOffset, 1);
            // Only the first stretchable or fixed-width child sets the point, because afterwards
            // it is no longer NaN. For example, runningOffset 20 and a child fixed width of 5 give
            // 25.
            if (Float.isNaN(getFixedWidth())) {
                if (child.isStretchable()) {
                    setFixedWidth(runningOffset);
                }
                else if (!Float.isNaN(child.getFixedWidth())) {
                    setFixedWidth(runningOffset + child.getFixedWidth());
                }
            }
            // Never reset, which is another reason layout() must run only once.
            runningOffset += child.bounds.getWidth();
        }

        bounds = new Rect(bounds.getX(), bounds.getY(), runningOffset + padLeft + padRight, bounds.getHeight());
        // An invisible element with no content takes the measured size of one glyph at the
        // font size, so it still occupies space.
        if (bounds.isEmpty() && !visible) {
            //Not visible?  Set up a bbox.
            FontHandle font = FontService.instance().load(styleSource.getFontName(), 
                styleSource.getFontSize(), 0);
            int zeroGlyph = font.getFace().getCmap().getGlyphTable().getIndex();
            long gi = GlyphCodes.encode(zeroGlyph);
            long sizeKey = font.measure(gi);
            bounds = new Rect(0, 0, Units.width(sizeKey), Units.height(sizeKey));
        }
        //Add the border mark and the shading.
        addScaledMark();
        addPaintOperation();
    }
    
    //Adds the shading paint operation if necessary.
    protected void addPaintOperation() {
        ResultValue variant = resolveVariant();
        // Nothing is painted for an inherited color or an empty size.
        if (variant.isInherited() || Units.isEmpty(bounds.getSizeKey())) { //Inherited or empty - don't paint.
            return;
        }
        Polyline polyline = Polyline.of(bounds);
        polyline.add(new SolidColor(variant));
        // Inserted at index 0 so the shading comes before the children's operations in the group.
        getDecorations().add(0, polyline);
    }
    
    /**
     * Works out the color of this element.
     */
    private ResultValue resolveVariant() {
        // An inherited style on types 0 or 1 takes the first child's color, recursively.
        if (styleSource.getColor().isInherited() && children.size() != 0) {
            int mergeType = element.getStyle().getType();
            if (mergeType == 1 || mergeType == 0) {
                return ((LayoutBox3)children.get(0)).resolveVariant();
            }
        }
        return styleSource.getColor();
    }
    
    void layoutChildren() throws Exception { //Subclasses may override.
        for (LayoutBox3 child : (ArrayList<LayoutBox3>) children) {
            child.ensureLayout();
            accumulateHeight(child);
        }
    }
    
    void accumulateHeight(LayoutBox3 child) { //Update the bounds.
        // While center is still NaN every comparison fails, so the first child sets both the
        // center and the height. For example, height 10 with center 4, plus a child of 8 with
        // center 6, gives center 6 and height 12.
        float top = bounds.getHeight() - center;
        float bottom = child.bounds.getHeight() - child.getCenter();
        center = center > child.getCenter() ? center : child.getCenter();
        float tempHeight = center + (top > bottom ? top : bottom);
        // Height only grows here.
        if (bounds.getHeight() <= tempHeight) {
            bounds = new Rect(bounds.getX(), bounds.getY(), bounds.getWidth(), tempHeight);
        }
    }
    
    /**
     * Bounds and center are scaled with the transform; a NaN center stays NaN.
     */
    void stretch(float sx, float sy) { //The center must be scaled as well.     
        if (decorations.getTransform() == null) {
           decorations.setTransform(new Matrix());
        }
        decorations.getTransform().scale(sx, sy, 1);
        //Scale the bounds too.
        Matrix scaling = new Matrix();
        scaling.scale(sx, sy, Matrix.APPEND);
        bounds = scaling.transformRect(bounds);
        center *= sy;
    }
    
    /**
     * For elements of the box or line style types, draws a box around the bounds or a line along the
     * top or bottom edge of the bounds.
     */
    private void addScaledMark() {
        //Line width scaled with the font size.
        float scale = styleSource.getFontSize() / 30;
        // For example, font size 15 gives a scale of 0.5. Type 4 draws a box, and type 3 draws
        // a line and needs an AlignAttributes style.
        if (element != null && (element.getStyle().getType() == 4 
           || element.getStyle().getType() == 3)) {
            Polyline polyline = new Polyline();
            polyline.add(new ScaledPaint(new SolidColor(getVariant()), scale));
            
            Region region;
            if (element.getStyle().getType() == 4) {
                //Box around the bounds.
                region = Region.of(bounds);
            }
            else {
                //Line along the top or bottom edge.
                float yPos = ((AlignAttributes)element.getStyle()).getMode() == 0 ? bounds.getTop()
                    : bounds.getBottom();

                region = Region.of(
                        PointCodec.of(bounds.getLeft(), yPos),
                        PointCodec.of(bounds.getRight(), yPos));
            }
            polyline.add(region);
            decorations.add(polyline);
        }
    }
    
    protected int computeFlags() { //Gets the font draw flags of this element.
        // Bits: 1 for a visible left border, 2 for a visible right border, 4 for a non-zero left
        // indent.
        if ("Cambria Math".equals(this.getFontName())) {
            //No flags for Cambria Math.
            return 0;
        }
        int fontFlags = 0;
        if (styleSource.getLeftBorder().isVisible()) {
            fontFlags |= 1;
        }
        if (styleSource.getRightBorder().isVisible()) {
            fontFlags |= 2;
        }
        if (styleSource.getIndentLeft() != 0) {
            fontFlags |= 4;
        }
        return fontFlags;
    }
    
    LayoutBox3 getParent() { //Accessor methods
        return parent;
    }
    
    float getCenter() { //Get the center - if it hasn't been set, assume dead center.
        // The default is fixed on the first call; later height changes do not move it.
        if (Float.isNaN(center)) {
            center = bounds.getHeight() / 2;
        }
        return center;
    }
    
    void setCenter(float value) {
        center = value;
    }
    
    boolean isStretchable() {
        return styleSource.getFlag(750);
    }
    
    float getFixedWidth() {
        return explicitWidth;
    }
    
    void setFixedWidth(float value) {
        explicitWidth = value;
    }
    
    Group getDecorations() {
        return decorations;
    }
    
    ArrayList getChildren() {
        return children;
    }
    
    ParagraphProperties getStyle() {
        return styleSource;
    }
    
    TextRun getElement() {
        return element;
    }
    
    //Get the variant of the font being used for this element.
    FontHandle getGlyphVariant() {
        // Font name, size and flags are taken once; later style changes do not refresh the cached
        // handle.
        if (this.cachedGlyph == null) {
           this.cachedGlyph = FontService.instance().load(this.getFontName(), Float.isNaN(fontSize) ? styleSource.getFontSize() : fontSize, this.computeFlags());
        }
        return this.cachedGlyph;
    }
 
    //Get the color of the element.
    protected ResultValue getVariant() {
        if (ResultValue.matches(styleSource.getResultValue(), ResultValue.AUTO)) {
            return ResultValue.DEFAULT_COLOR;
        }
        else {
            return styleSource.getResultValue();
        }
    }
    
    //Get the name of the font being used by this element (such as "Arial").
    String getFontName() {
        // Resolved again on each call while the name is empty.
        if (!Strings.hasValue(fontName)) {
            this.fontName = resolveFontName();
        }
        return fontName;
    }    
    
    private String resolveFontName() {
        // A null context passes a null FontContext to resolve().
        FontContext fc = (this.context == null) ? null : this.context.getFontContext();
        int charSpacingType = 3;
        // Without key 400 the ascii font is used; unknown values fall back to the complex font.
        if(styleSource.hasKey(400)){
            charSpacingType = styleSource.getCharSpacing();
        }
        switch (charSpacingType) {
            case 3:
                return styleSource.getAsciiFontValue().resolve(fc);
                
            case 2:
                return styleSource.getEastAsiaFontValue().resolve(fc);
                
            case 1:
                return styleSource.getHAnsiFontValue().resolve(fc);
                
            case 0:
            default:
                return styleSource.getComplexFontValue().resolve(fc);
        }
    }    
    
    float getForcedOffset() {
        return forcedOffset;
    }
    
    void setForcedOffset(float value) {
        forcedOffset = value;
    }
    
    boolean hasChangesFlag() {
        return hasChanges;
    }
    
    void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    // Other names the formula layouts (CompositeEffect, FractionLayout, RadicalLayout, TextRunParser) use.
    void addPart(LayoutBox3 t) {
        addChild(t);
    }

    void addLabel(LayoutBox3 t) {
        addChild(t);
    }

    void addMarker(LayoutBox3 t) {
        addChild(t);
    }

    void measure() throws Exception {
        ensureLayout();
    }

    /** Lays out the root of a formula once all its children have been added. */
    void finish() throws Exception {
        ensureLayout();
    }

    TextRun getHolder() {
        return element;
    }

    float getBaseline() {
        return getCenter();
    }

    void setBaseline(float value) {
        setCenter(value);
    }

    void scale(float sx, float sy) {
        stretch(sx, sy);
    }

    Group getShapes() {
        return decorations;
    }

    /** The box before this one among its parent's children, or null. */
    LayoutBox3 getPrevious() {
        if (parent == null) {
            return null;
        }
        int index = parent.children.indexOf(this);
        return index > 0 ? (LayoutBox3) parent.children.get(index - 1) : null;
    }

    /**
     * Keeps the given space before and after the children. Once laid out, the content moves right
     * and the bounds widen at once; before that, layout() takes the padding in.
     */
    void setPadding(float left, float right) {
        if (!layoutDone) {
            if (decorations.getTransform() == null) {
                decorations.setTransform(new Matrix());
            }
            decorations.getTransform().translate(left - padLeft, 0, Matrix.APPEND);
            bounds = new Rect(bounds.getX(), bounds.getY(), bounds.getWidth() + left - padLeft + right - padRight, bounds.getHeight());
        }
        padLeft = left;
        padRight = right;
    }

    /** Splits the extra width evenly before and after the children. */
    void addPadding(float extra) {
        setPadding(padLeft + extra / 2, padRight + extra / 2);
    }

    /**
     * Places a child among the ones arranged before it, for layouts that override layout(): left to
     * right in the order they were added as children (addChild), whatever the order of the arrange
     * calls. Every arranged child is placed again so all of them line up on the center as it grows,
     * keeping the transform (a stretch or a padding shift) it had when first arranged.
     */
    void arrange(LayoutBox3 child) throws Exception {
        child.ensureLayout();
        accumulateHeight(child);
        if (!arranged.contains(child)) {
            arranged.add(child);
            arranged.sort(java.util.Comparator.comparingInt(children::indexOf));
            decorations.add(child.getDecorations());
            child.ownTransform = child.getDecorations().getTransform();
        }
        float x = padLeft;
        for (LayoutBox3 c : (ArrayList<LayoutBox3>) arranged) {
            Matrix m = c.ownTransform == null ? new Matrix() : c.ownTransform.copy();
            m.translate(x, getCenter() - c.getCenter(), Matrix.APPEND);
            c.getDecorations().setTransform(m);
            x += c.bounds.getWidth();
        }
        bounds = new Rect(bounds.getX(), bounds.getY(), x + padRight, bounds.getHeight());
    }

    /** The metrics of this box's font; the fraction bar and rule lines are size / 30 thick. */
    LayoutBox3 getMetrics() {
        return this;
    }

    float getLineThickness() {
        return getFontInfo().getSize() / 30;
    }

    /** The font size at which a symbol of this font spans the given width. */
    float toFontSize(float width) {
        FontHandle font = getFontInfo();
        float em = font.measureWidth("M");
        return em > 0 ? font.getSize() * width / em : font.getSize();
    }

    FontHandle getFontInfo() {
        return getGlyphVariant();
    }

    app.stream.Color getColor() {
        return getVariant().toColor();
    }

    /** Sets the font size of a formula root; NaN keeps the size of its run properties. */
    void setFontSize(float size) {
        fontSize = size;
        cachedGlyph = null;
    }

    void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /**
     * How far the top of a formula's root stands above the baseline of the text it is set in: its
     * centre stands at the anchor's point of the height of a line in its run's font (setAnchor; a
     * half is the middle of ascent and descent, where a text's centre stands in the formula), so
     * the formula's text stands on the line's baseline.
     */
    float getAscent() {
        FontHandle font = FontService.instance().load(getFontName(), styleSource.getFontSize(), computeFlags());
        return getCenter() + font.getAscent() - anchorY * font.getHeight();
    }

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int value) {
        alignment = value;
    }
}
