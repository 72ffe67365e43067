package com.calnodor.layout;

/**
 * Spacing values for the four sides of an element.
 */
class Spacing extends StyleBase {
    /**
     * Default top and right come from the shared defaults table; bottom and left start at zero.
     */
    private static int DEFAULT_TOP = (Integer) CharProperties.getDefault(1120);
    private static int ZERO_TOP = 0;
    private static int DEFAULT_RIGHT = (Integer) CharProperties.getDefault(1110);
    private static int ZERO_RIGHT = 0;

    private int top = DEFAULT_TOP;
    private int right = DEFAULT_RIGHT;
    private int bottom = ZERO_TOP;
    private int left = ZERO_RIGHT;

    /**
     * Passing interned=true computes the hash at once, which freezes the instance: every later
     * setter throws.
     */
    public Spacing(StyleContext context, boolean interned) {
        super(context);
        if (interned)
            hashCode();
    }

    /** The height the spacing adds to a line: the space before plus the space after. */
    int getLineHeight() {
        return getTop() + getBottom();
    }

    int getTop() {
        return top;
    }

    void setTop(int value) {
        checkMutable();
        top = value;
    }

    int getRight() {
        return right;
    }

    void setRight(int value) {
        checkMutable();
        right = value;
    }

    int getBottom() {
        return bottom;
    }

    void setBottom(int value) {
        checkMutable();
        bottom = value;
    }

    int getLeft() {
        return left;
    }

    void setLeft(int value) {
        checkMutable();
        left = value;
    }

    @Override
    protected void hashFields() {
        // All four sides are hashed and compared in equals.
        mixInt(top);
        mixInt(right);
        mixInt(bottom);
        mixInt(left);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!isSameClass(obj))
            return false;

        Spacing o = (Spacing) obj;
        return top == o.top && right == o.right && bottom == o.bottom && left == o.left;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The spacing an element of the run properties gives in its left, top, right and bottom
     * attributes (twips), in points; 0 for a side it does not give (RunPropertyReader).
     */
    static BoxSpacing read(StyleElementReader reader) {
        return new BoxSpacing(reader.getIntAttribute("left", 0) / 20.0, reader.getIntAttribute("top", 0) / 20.0,
                reader.getIntAttribute("right", 0) / 20.0, reader.getIntAttribute("bottom", 0) / 20.0);
    }

    /**
     * The copy has no hash yet and stays mutable. All four sides are copied.
     */
    static Spacing copy(Spacing src) {

        Spacing dest = new Spacing(src.context, false);
        dest.top = src.top;
        dest.right = src.right;
        dest.bottom = src.bottom;
        dest.left = src.left;
        return dest;
    }

    /**
     * Returns the cached equal instance if there is one; otherwise this instance becomes the cache
     * entry. Null gives a frozen instance with no context.
     */
    static Spacing intern(Spacing spacing) {
        if (null == spacing)
            spacing = new Spacing(null, true);
        if (null == spacing.context)
            return spacing;
        // An instance that is already hashed or has no context is returned as is, without touching
        // the cache.
        if (spacing.isCachedOrDetached())
            return spacing;
        Spacing src = (Spacing) spacing.context.spacingCache.get(spacing);
        if (null == src) {
            // Storing the instance as a key hashes it, which freezes it from then on.
            spacing.context.spacingCache.put(spacing, spacing);
        } else {
            spacing = src;
        }
        return spacing;
    }
}
