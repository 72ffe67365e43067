package com.calnodor.layout;

/**
 * The vertical metrics of a line: the ascent, descent and line height measured over its marks,
 * the line box height, and the spacing around it (space before, top gap and leading above;
 * bottom gap, character spacing and space after below).
 */
class BoxMetrics implements Cloneable {

    int ascent;
    int descent;
    int lineHeight;
    int spaceBefore;
    int topGap;
    int leading;
    int height;
    int bottomGap;
    int charSpacing;
    int spaceAfter;
    int maxAscent;
    int maxDescent;
    /** The distance from the top of the line box to its baseline (BoxNode.setBaseline). */
    int baseline;
    /**
     * The left and right sides of the line's box (set by MarginCalculator): each side's border text
     * distance, and its border's line width in twips plus the default width.
     */
    int paddingLeft;
    int paddingRight;
    int borderLeft;
    int borderRight;
    private boolean fixedFlag;

    /**
     * Walks marks from first, picking which mark sets the metrics: a primary font mark wins, else
     * leading content, else a fallback structure node; a sized inline object is applied last.
     */
    void accumulate(LayoutBox first) throws Exception {
        if (first == null) {
            return;
        }

        boolean leadingSignificant = false;
        LayoutBox leadingContent = null;
        LayoutBox fallbackNode = null;
        LayoutBox primaryNode = null;
        LayoutBox propertyNode = null;
        LayoutBox sizeNode = null;
        boolean rightToLeft = false;
        for (LayoutBox md = first; md != null; md = md.getPrevSiblingMD()) {
            switch (md.isTopLevelFlow()) {
                case 0:
                    // Direction marks toggle right-to-left tracking, which changes how kinds 9238,
                    // 9747 and 10769 are treated.
                    rightToLeft = updateDirection(md, rightToLeft);
                    break;
                case 9216:
                case 9217:
                case 9238:
                case 9244:
                case 9245:
                case 9747:
                case 11284:
                case 11285:
                    if (rightToLeft && (md.isTopLevelFlow() == 9238 || md.isTopLevelFlow() == 9747)) {
                        if (null == primaryNode && !leadingSignificant) {
                            leadingContent = md;
                        }
                    } else {
                        if (md.getDisplayType() != 5121) {
                            primaryNode = md;
                        }
                        apply(md, true);
                    }
                    break;
                case 10754:
                case 10768:
                case 10769:
                case 10770:
                case 10782:
                case 12803:
                    if (rightToLeft && md.isTopLevelFlow() == 10769) {
                        primaryNode = md;
                        apply(md, true);
                    } else if (null == primaryNode && !leadingSignificant) {
                        leadingContent = md;
                    }
                    break;
                case 21513:
                case 21514:
                case 21515:
                case 21537:
                case 21577:
                case 21586:
                case 21595:
                case 21639:
                case 21779:
                case 21788:
                case 21857:
                case 21858:
                case 21859:
                case 21860:
                case 21861:
                    if (primaryNode == null && !leadingSignificant) {
                        // A non-empty structure node clears any leading content so the fallback
                        // takes precedence over it.
                        if (!((BreakBox)md).isEmpty()) {
                            leadingContent = null;
                            fallbackNode = md;
                        }
                    }
                    break;
                case 25604:
                    if (!isInlineObject(md)) {
                        break;
                    }
                    // Leading content seen before an inline object freezes the leading choice for
                    // later marks.
                    leadingSignificant = leadingContent != null;
                    if (md.getDisplayType() == 5121) {
                        sizeNode = md;
                    } else {
                        propertyNode = md;
                        apply(md, true);
                    }
                    break;
            }
        }

        // With no inline property object, the fallback mark also updates font extents.
        final boolean absoluteFlag = (propertyNode == null);

        if (primaryNode != null) {
            // Do nothing... we've already set stuff up
        } else if (leadingContent != null) {
            apply(leadingContent, absoluteFlag);
        } else if (fallbackNode != null) {
            apply(fallbackNode, absoluteFlag);
        }

        if (sizeNode != null) {
            apply(sizeNode, true);
        }
    }

    private static boolean updateDirection(LayoutBox md, boolean currentFlag) {
        boolean newFlag = currentFlag;
        if (md instanceof FieldNode2) {
            FieldNode2 mt = (FieldNode2)md;
            if (mt.getFieldType() == 70) {
                if (mt.getBeginNode() == mt) {
                    newFlag = true;
                } else if (mt.getOwnerNode() == mt) {
                    newFlag = false;
                }
            }

        }
        return newFlag;
    }

    int totalSize() {
        return spaceBefore + topGap + leading + height
                + bottomGap + charSpacing + spaceAfter;
    }

    int leadingSize() {
        return spaceBefore + topGap + leading;
    }

    int trailingSize() {
        return bottomGap + charSpacing + spaceAfter;
    }

    int contentSize() {
        return leading + topGap + height + bottomGap + charSpacing;
    }

    int outerSize() {
        return leadingSize() + height + bottomGap;
    }

    /** The height a list label sits above its line by (ContainerLayout.getTopOffset): the space above the text. */
    int getExtraHeight() {
        return leadingSize();
    }

    /** The space above the text: space before, top gap and leading. */
    int getTopSpace() {
        return leadingSize();
    }

    /** The space below the text: bottom gap, character spacing and space after. */
    int getBottomSpace() {
        return trailingSize();
    }

    /**
     * The line's baseline from its top (BoxNode order, which LayoutBox.getDescent and the drawn text
     * read): the space above the text and the line height less the descent.
     */
    int getOrderValue() {
        return leadingSize() + height - descent;
    }

    /** The line slot: the space above, the line height and the bottom gap. */
    int getExtent() {
        return outerSize();
    }

    /** The distance from the baseline to the bottom of the line box: the descent. */
    int getAscentOffset() {
        return descent;
    }

    /** LayoutBox.getDescent: fixed metrics place a box with the descent added, as effectiveWidth counts it twice. */
    boolean includesDescent() {
        return isFixed();
    }

    boolean isFixed() {
        return fixedFlag;
    }

    void setFixed(boolean fixedFlag) {
        this.fixedFlag = fixedFlag;
    }

    int effectiveWidth() {
        // Fixed metrics double the width, so descent 7 gives 14.
        return isFixed() ? descent * 2 : descent;
    }

    BoxMetrics cloneMetrics() {
        return (BoxMetrics)cloneSelf();
    }

    private void apply(LayoutBox md, boolean setFont) throws Exception {
        // Display type 5121 marks are measured by font line height rather than their own widths,
        // except line markers.
        boolean measure = md.getDisplayType() == 5121 && !(md instanceof LineMarker);
        if (!canApply(md)) {
            return;
        }

        if (setFont) {
            // The first text mark after non-text extents restarts the maxima so text values
            // replace object values.
            if (shouldReset(md)) {
                reset();
            }

            maxAscent = Math.max(md.getMinOffset(), maxAscent);
            maxDescent = Math.max(md.getMaxWidth(), maxDescent);

            if (measure && md.isTopLevelFlow() == 25604) {
                ascent = Math.max(md.getLayoutContext().getFace().getFontHeight(), ascent);
            } else {
                ascent = Math.max(md.getMinOffset(), ascent);
            }
            if (!measure) {
                descent = Math.max(md.getMaxWidth(), descent);
            }
        }

        if (!measure) {
            lineHeight = Math.max(md.getOffsetWidth() + md.computeHeight(), lineHeight);
        }

        // Fixed reflects only the last applied mark, so a later mark can flip it.
        setFixed(md.isTextNode());
    }

    private boolean shouldReset(LayoutBox md) {
        return !isFixed() && md.isTextNode() && maxAscent != 0 && maxDescent != 0;
    }

    private void reset() {
        // Reset the collected extents
        maxAscent = 0;
        maxDescent = 0;
        ascent = 0;
        descent = 0;
        lineHeight = 0;
    }

    private boolean canApply(LayoutBox md) throws Exception {
        int ftSize = md.getMinOffset() + md.getMaxWidth();
        int incSize = ascent + descent;
        // Once fixed, a non-text mark needs a strictly larger combined size to apply; unfixed, a
        // text mark applies on a tie or larger.
        if (isFixed() && !md.isTextNode() && ftSize <= incSize) {
            return false;
        }
        if (!isFixed() && md.isTextNode() && ftSize < incSize) {
            return false;
        }
        return true;
    }

    private static boolean isInlineObject(LayoutBox md) throws Exception {
        // A floating picture that stays in its line (in a table cell, Part.canFloat) counts as inline.
        return md.isTopLevelFlow() == 25604 && (md.getStyleModel().getProperties().getPlacement() == 0 || !md.canFloat());
    }

    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Should never happen
            throw new IllegalStateException(e);
        }
    }

    int getHeight() {
        return height;
    }
}
