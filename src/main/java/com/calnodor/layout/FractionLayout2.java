package com.calnodor.layout;

/**
 * A layout group holding a bar above its content.
 * 
 */
class FractionLayout2 extends LayoutGroup2 {
    
    private FractionBar bar;
    private LayoutBox3 numerator;
    private LayoutBox3 denominator;
    
    FractionLayout2(TextRun element) {
        super(element);
        this.numerator = new LayoutBox3(element);
        super.addChild(numerator);
        this.denominator = new LayoutBox3(element);
        super.addChild(denominator);

        FractionAttributes bType = (FractionAttributes)element.getStyle();
        bar = new FractionBar(element.getDocument(), bType.getBarType(), element.getRunProperties());

        // The bar goes into the numerator box, and all content added later goes into the
        // denominator box.
        this.numerator.addChild(bar);
    }

    void addChild(LayoutBox3 t) {
        this.denominator.addChild(t);
    }

    void layoutChildren() throws Exception {
        //Lay out the content first so the bar can take its width.
        denominator.ensureLayout();
        bar.setLength(denominator.bounds.getWidth());
        numerator.ensureLayout();
        setCenter(numerator.bounds.getHeight() + denominator.getCenter());
        super.layoutChildren();
    }
} ;
