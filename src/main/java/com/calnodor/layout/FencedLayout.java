/*
 * Lays out a fenced group. The first child added gets an opening character before it, and each
 * later child gets a separator character before it. Layout adds a closing character, measures
 * every child through the base layout, and then stretches the fences and separators vertically to
 * the height of the tallest child. The box's height and center are then updated from the stretched
 * pieces.
 */
package com.calnodor.layout;

import stream.ListUtil;
import java.util.ArrayList;

/**
 * Represents a fenced element with opening, separator and closing characters.
 * 
 */
class FencedLayout extends LayoutBox3 {
    /**
     * Counts the content children added through addChild; zero means the next child gets the
     * opening fence instead of a separator.
     */
    private int fenceCount;
    private DelimiterProps delimiters;
    private LayoutBox3 openFence;
    private LayoutBox3 closeFence;
    /**
     * Holds every separator box, because the children list mixes fences, separators and content
     * and stretchFences must reach the separators alone.
     */
    private ArrayList separators = new ArrayList();
    
    FencedLayout(TextRun element) {
        super(element);
        
        //Set the delimiters.
        this.delimiters = (DelimiterProps)this.getElement().getStyle();
    }
    
    void addChild(LayoutBox3 t) {
        //Create the opening fence if we haven't got one yet.
        if (fenceCount == 0) {
            // Built from the element's own run properties, so the fence uses the same font as the
            // content.
            openFence = new TextLayout(this.getElement().getDocument(), Character.toString(delimiters.getBeginChar()), 
               this.getElement().getRunProperties());
            super.addChild(openFence);
        }
        else {
            //Add the separator to the children list.
            LayoutBox3 separator = new TextLayout(this.getElement().getDocument(), 
               Character.toString(delimiters.getSeparatorChar()), this.getElement().getRunProperties());
            ListUtil.append(separators, separator);
            super.addChild(separator);
        }
        super.addChild(t);
        fenceCount++;
    }

    void layoutChildren() throws Exception {
        //Add the opening fence if no child created it.
        if (openFence == null) {
            // Still created when no content child was added, so an empty group shows a bare pair
            // of fences.
            openFence = new TextLayout(this.getElement().getDocument(), Character.toString(delimiters.getBeginChar()), 
               this.getElement().getRunProperties());
            super.addChild(openFence);
        }
        //Add the closing fence.
        closeFence = new TextLayout(this.getElement().getDocument(), 
           Character.toString(delimiters.getEndChar()),  this.getElement().getRunProperties());
        // Added before the base layout, so the closing fence is laid out and measured along with
        // the other children.
        super.addChild(closeFence);
        super.layoutChildren();
        
        // Runs after the base layout, because stretching reads the measured heights of the
        // children.
        stretchFences();
    }
    
    private void stretchFences() {
        //Stretch the fences and separators to the tallest child.
        float maxHeight = 0;
        // The loop also covers the fences and separators, so a tall fence can set the maximum.
        for(LayoutBox3 child : (ArrayList<LayoutBox3>) this.getChildren() ){
            maxHeight = maxHeight > child.bounds.getHeight() ? maxHeight : child.bounds.getHeight();
        }
        // For example, a tallest child of 30 and an opening fence of 10 give a scale of 3, so the
        // fence becomes 30 tall and centered at 15.
        float scale = maxHeight / openFence.bounds.getHeight();
        openFence.stretch(1, scale);
        // Runs again after the stretch, so this box's height and center take in the scaled fence.
        accumulateHeight(openFence);
        if (scale > 1) {
            openFence.setCenter(openFence.bounds.getHeight() / 2);
        }
        // Uses the scale taken from the opening fence, so both fences grow by the same factor.
        closeFence.stretch(1, scale);
        accumulateHeight(closeFence);
        if (scale > 1) {
            closeFence.setCenter(closeFence.bounds.getHeight() / 2);
        }
        
        for (LayoutBox3 separator : (ArrayList<LayoutBox3>) separators) {
            separator.stretch(1, scale);
            accumulateHeight(separator);
            if (scale > 1) {
                separator.setCenter(separator.bounds.getHeight() / 2);
            }
        }
    }    
} ;
