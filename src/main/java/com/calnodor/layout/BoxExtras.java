package com.calnodor.layout;

/**
 * The optional state of a layout box, made on the first write: an explicit display type (0 =
 * none), an explicit start margin (-1 = none), a float mode too large for the box's flag bits, the
 * linked node, the chain links, the layer style and secondary node of objects, and the effect
 * metrics of its font.
 */
class BoxExtras {
    /**
     * 0 marks "none", so 0 can never be an explicit display type.
     */
    private int displayType;
    /**
     * -1 marks "none", so 0 stays a valid explicit start margin.
     */
    private int marginStart = -1;
    /**
     * 0 until set.
     */
    private int floatMode;
    private LayoutBox linked;
    private LayoutBox nextChain;
    private LayoutBox prevChain;
    private LayerStyle style;
    private LayoutBox secondary;
    private EffectApplier effectMetrics;

    int getDisplayType() {
        return this.displayType;
    }

    void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    int getMarginStart() {
        return this.marginStart;
    }

    void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    int getFloatMode() {
        return this.floatMode;
    }

    void setFloatMode(int floatMode) {
        this.floatMode = floatMode;
    }

    LayoutBox getLinked() {
        return this.linked;
    }

    void setLinked(LayoutBox linked) {
        this.linked = linked;
    }

    LayoutBox getNextChain() {
        return this.nextChain;
    }

    /**
     * Only this side of the link is set; the partner's prevChain must be set separately to keep
     * the chain two-way.
     */
    void setNextChain(LayoutBox nextChain) {
        this.nextChain = nextChain;
    }

    LayoutBox getPrevChain() {
        return this.prevChain;
    }

    /**
     * Only this side of the link is set; the partner's nextChain is not touched.
     */
    void setPrevChain(LayoutBox prevChain) {
        this.prevChain = prevChain;
    }

    LayerStyle getStyle() {
        return this.style;
    }

    void setStyle(LayerStyle style) {
        this.style = style;
    }

    LayoutBox getSecondary() {
        return this.secondary;
    }

    void setSecondary(LayoutBox secondary) {
        this.secondary = secondary;
    }

    EffectApplier getEffectMetrics() {
        return this.effectMetrics;
    }

    void setEffectMetrics(EffectApplier effectMetrics) {
        this.effectMetrics = effectMetrics;
    }
}
