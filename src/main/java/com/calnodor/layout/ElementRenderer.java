package com.calnodor.layout;

import app.stream.MessageFormat;
import stream.Units;

/**
 * Wrapper to encapsulate common tasks as part of drawing a single element, for
 * example a shape.
 */
class ElementRenderer {
    private NodeVisitorBase builder;
    private LineBreakChecker breaker;
    private boolean useCachedText;
    private Settings formatterFactory; //Settings to be used when rendering.
    private Settings cachedFormatter; //Cached rendering parameters.
    private ImageEmitter textFormatter;
    private ElementNode lastFormula;

    /**
     * A new instance applying the given parameters.
     *
     * @param builder A builder, to use to draw the nodes
     * @param breaker Used for checking if a line break is needed.
     * @param formatterFactory Any extra drawing parameters.
     * @param textFormatter The text formatter to use.
     * @param useCachedText Whether to use the text cached on the shape's geometry.
     */
    ElementRenderer(NodeVisitorBase builder, LineBreakChecker breaker, Settings formatterFactory, ImageEmitter textFormatter, boolean useCachedText) {
        this.builder = builder;
        this.breaker = breaker;
        this.formatterFactory = formatterFactory;
        this.textFormatter = textFormatter;
        this.useCachedText = useCachedText;
    }

    /**
     * Render this single graphic object node (text, images and other objects).
     *
     * @param n The node to render.
     */
    void render(Node2 n) throws Exception {
        //Check whether the node needs a line break.
        boolean needsLineBreakAfter = n.hasName()
            && this.breaker.check(n.getName(), n.getDescription(), false, null);

        // Width mode 3 row elements open a cell only for a new container parent whose cell state
        // code is 0.
        if (RowBatcher.isRowElement(n) && n.getWidthMode() == 3) {
            //Begin a cell once for each new parent.
            ElementNode p = (ElementNode)n.getContainerParent();
            if (p.getCellState().getCode() == 0) {
                if(lastFormula == null || lastFormula != p){
                    this.builder.beginCell(p.getLayout().refreshFields().getLevel());
                    lastFormula = p;
                }
            }
        }

        String text = "";
        ShapeRenderer3 renderer = null;
        // Type 18 nodes are AutoShapes and type 17 nodes are other graphics; any other type writes
        // nothing.
        if (n.getNodeType() == 18) {
            AutoShape image = (AutoShape)n;
            //Drop the geometry of a copy when there is renderable content.
            if(ImageRenderer.hasRenderableContent(image)){
                // The path is cleared on the clone from cloneNode(false), and that clone is
                // rendered from here on.
                if(image.getGeometry() != null){
                    image = (AutoShape)image.cloneNode(false);
                    image.getGeometry().getPath().reset();
                    image.computeStateHash().setActive(false);
                }
            }
            renderer = image.createEditor();
            if (this.useCachedText && image.getGeometry().isCached()) {
                text = image.getGeometry().getCachedText();
            }
            else {
                text = this.textFormatter.encodeAs(n, image, renderer, formatterFactory);
            }
        }
        else if (n.getNodeType() == 17) {
            renderer = n.createEditor();
            text = this.textFormatter.encode(n, renderer, formatterFactory);
        }
        // Nothing is written without a renderer or with empty text.
        if(renderer != null && !MessageFormat.matches(text, "")) {
            this.builder.writeNode(n, needsLineBreakAfter, this.textFormatter.normalize(text), renderer.getBoundsRef(), 
               renderer.getDrawable());
        }
        // The breaker is reset only after a node that needed a break.
        if (needsLineBreakAfter) {
            this.breaker.reset();
        }
    }
    
    String formatWithScale(AutoShape formatter, double scale) throws Exception {
        // Derived once and marked as scaled. The ratio is overwritten on every call, so each call
        // sets its own.
        if (this.cachedFormatter == null) {
            this.cachedFormatter = formatterFactory.derive();
            this.cachedFormatter.scaled = true;
        }
        float height = (float)scale;
        long parentKey = formatter.getParentBoundsKey();

        // For example, scale 50 and a parent height of 200 give 0.25.
        this.cachedFormatter.ratio = height / Units.height(parentKey);
        String text = this.textFormatter.encodeAs(formatter, formatter, formatter.createEditor(), cachedFormatter);
        return this.textFormatter.normalize(text);
    }

    String formatElement(AutoShape renderer) throws Exception {
        String text;
        int fillBits = renderer.getFill().getKind();
        // Kind 1 renders a childless 24 by 24 copy, kinds 2 and 3 encode the fill source, and any
        // other kind returns null without normalizing.
        switch (fillBits) {
            case 1:
                final int DEFAULT_WIDTH = 24;
                //Clone without children.
                AutoShape copy = (AutoShape)renderer.cloneNode(false);
                
                copy.setHeight(DEFAULT_WIDTH);
                copy.setWidth(DEFAULT_WIDTH);
                
                text = this.textFormatter.encodeAs(copy, copy, copy.createEditor(), this.formatterFactory);
                break;
                
            case 2:
            case 3:
                text = this.textFormatter.encodeBytes(renderer.getFill().getSource(), this.formatterFactory, 5);
                break;
                
            default:
                return null;
        }
        return this.textFormatter.normalize(text);
    }
}
