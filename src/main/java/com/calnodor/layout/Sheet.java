package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Holds two chains: section layout nodes (flag 1), bounded by prevSection and nextSection, and
 * column boxes (flag 2), bounded by firstNode and lastNode. Start and end always refer to the
 * column box chain.
 */
class Sheet extends StoryNode {
   
    private Part prevSection;
    private Part nextSection;
    private ColumnPart firstNode;
    private ColumnPart lastNode;
    /**
     * Tri-state caches: 0 means not yet computed, 1 found and -1 not found. invalidate resets both
     * to 0.
     */
    private int mirrorCache;
    private int shapeCache; // cache of header/footer existence

    @Override
    Part getFirstChild() { return getFirstNode(); } 
    @Override
    void setFirstChild( Part sy ) { setFirstNode( (ColumnPart)sy ); }
    @Override
    Part getLastChild() { return getLastNode(); }
    @Override
    void setLastChild( Part sy ) { setLastNode( (ColumnPart)sy ); }

    @Override
    void setLayoutSpec( StyleBase n ) throws Exception {
        // A previous-section node is detached only when it reports isFirst. This happens before
        // the new setup is applied.
        if( null != getPrevSection() && getPrevSection().isFirst() )
            getPrevSection().detach();
        SheetSetup.apply( this, (ShadowStyle)n );
        super.setLayoutSpec( n );
    }
    /** The new setup was applied by SheetSetup.apply (setLayoutSpec); nothing else to lay out here. */
    @Override
    void applyLayout() throws Exception {
    }
    @Override
    Attributes getSibling() throws Exception {
        // The copy shares the layout spec but none of the nodes. Its prevSection is null, so the
        // detach step in setLayoutSpec is skipped for it.
        Sheet c = new Sheet();
        c.setLayoutSpec( getLayoutSpec() );
        return c;
    }
    @Override
    boolean isLeaf() { return null == getFirstNode() && null == getPrevSection(); }
    @Override
    void invalidate() {
        super.invalidate();
        mirrorCache = 0;
        shapeCache = 0;
    }
    @Override
    void insertBetween( Part a, Part b, Part node, boolean adding ) throws Exception {
        // Flag 2 parts are linked by the superclass. Flag 1 parts are linked into the section
        // chain and the parent sequence. Parts with any other flag are ignored.
        if( node.getFlags() == 2 )
            super.insertBetween( a, b, node, adding );
        else if( node.getFlags() == 1 ) {
            // With no neighbours given, the node is placed next to another layout's section node.
            // The nearest earlier layout's node becomes the following neighbour b; failing that,
            // the nearest later layout's node becomes the preceding neighbour a.
            if( null == a && null == b ) {
                b = findPrevSectionHead();
                if( null == a && null == b )
                    a = findNextSectionTail();
            }
            // One-element arrays let linkAround replace the section bounds; the results are copied
            // back into the fields.
            Part[] s1 = new Part[] { prevSection };
            Part[] s2 = new Part[] { nextSection };
            super.linkAround( a, b, node, s1, s2 );
            prevSection = s1[0];
            nextSection = s2[0];
            getParentSequence().insertBetween( a, b, node , adding );
        }
    }
    @Override
    void unlinkChild( Part child ) throws Exception {
        switch( child.getFlags() ) {
            case 1:
                getParentSequence().unlinkChild( child );
                if( null != child.nextSibling ) child.nextSibling.prevSibling = child.prevSibling;
                if( null != child.prevSibling ) child.prevSibling.nextSibling = child.nextSibling;
                // When a bound is removed, it moves to the adjacent node. It is cleared if that
                // node belongs to another sheet.
                if( child == getPrevSection() ) {
                    setPrevSection( getPrevSection().getPrevNode() );
                    if( null != getPrevSection() && this != getPrevSection().getSheet() )
                        setPrevSection( null );
                    }
                if( child == getNextSection() ) {
                    setNextSection( getNextSection().getNextNode() );
                    if( null != getNextSection() && this != getNextSection().getSheet() )
                        setNextSection( null );
                }
                // The owner is cleared only after the bounds have been moved, because moving them
                // reads the child's neighbours.
                child.setOwnerLayout( null );
                break;
            case 2:
                    ColumnPart fw = (ColumnPart)child;
                    // Only a blank row is unlinked, and always as a whole row; non-blank rows are
                    // left untouched. The sheet bounds step past the row and the outer siblings
                    // are bridged before every box in it is detached.
                    if( fw.isBlankRow() ) {
                        ArrayList rows = fw.rowBoxes();
                        ColumnPart next = (ColumnPart)rows.get( 0 );
                        ColumnPart prev = (ColumnPart)rows.get( rows.size() - 1 );
                        if( getFirstNode() == next )
                            setFirstNode( prev.nextInRow() );
                        if( getLastNode() == prev )
                            setLastNode( next.prevInRow() );
                        if( null != next.prevSibling )
                            next.prevSibling.nextSibling = prev.nextSibling;
                        if( null != prev.nextSibling )
                            prev.nextSibling.prevSibling = next.prevSibling;
                        for (ColumnPart fw1 : (ArrayList<ColumnPart>) rows) {
                            fw1.setOwnerLayout( null );
                            fw1.nextSibling = null;
                            fw1.prevSibling = null;
                            fw1.setRowHead( null );                      
                        }
                    }
                break;
            }
    }
   
    @Override
    Group getChildLayout( Part part ) throws Exception {
        // Flag 1 parts have no child layout. Flag 2 parts are resolved as column boxes; anything
        // else is handled as a Group.
        if( part.getFlags() == 1 ) return null;
        return ( part.getFlags() == 2 ) ?
            resolveNode( (ColumnPart)part ) : appendOrLink( (Group)part );
    }
    /** Same as getPrevSection/getNextSection: the first and last page of this sheet. */
    LayoutNode getStartFlow() { return getPrevSection(); }
    void setStartFlow( LayoutNode c ) { setPrevSection( c ); }
    LayoutNode getEndFlow() { return getNextSection(); }
    void setEndFlow( LayoutNode d ) { setNextSection( d ); }
    LayoutNode getPrevSection() { return (LayoutNode)prevSection;}
    void setPrevSection( LayoutNode c ) { prevSection = c; }
    LayoutNode getNextSection() { return (LayoutNode)nextSection; }
    void setNextSection( LayoutNode d ) { nextSection = d; }
    // The range being laid out; a holder nothing opens yet, so null (FrameWrapper.refreshCurrentRange).
    private SheetRange current;

    SheetRange getCurrent() { return current; }

    ColumnPart getFirstNode() { return firstNode; }
    void setFirstNode( ColumnPart e ) { firstNode = e; }
    ColumnPart getLastNode() { return lastNode; }
    void setLastNode( ColumnPart f ) { lastNode = f; }
   
    Sheet getPrevLayout() { return (Sheet)getPrev(); }
    Sheet getNextLayout() { return (Sheet)getNext(); }
    ShadowStyle getShadowStyle() {return (ShadowStyle)getLayoutSpec();}
    /** The section style of this sheet, as getShadowStyle. */
    @Override
    ShadowStyle getStyle() { return getShadowStyle(); }
    /** The section's page and column setup: its layout spec (SheetSetup.apply gets it). */
    ShadowStyle getPageSetup() { return getShadowStyle(); }
    /** The section has several text columns (its column widths, as alignRow lays them out). */
    boolean hasColumns() { return getShadowStyle().getColumnWidths().length > 1; }
    /** Columns of unequal widths (ColumnLayout: an equal-width setup is marked visible). */
    boolean hasVariableWidth() { return hasColumns() && !getShadowStyle().isEqualWidth(); }
    boolean isLastSection() { return getNextLayout() == null; }
    ShadowStyle getShadow() { return getShadowStyle(); }
    /** Whether a column of this sheet holds footnotes (a line-note group). */
    boolean hasLineNotes() {
        for( Part p = getFirstNode(); p != null; p = p.nextSibling ) {
            if( p instanceof ColumnPart && ( (ColumnPart)p ).lineNode() != null ) return true;
            if( p == getLastNode() ) break;
            }
        return false;
        }
    /** Whether a column of this sheet holds endnotes (an endnote group). */
    boolean hasEndnotes() {
        for( Part p = getFirstNode(); p != null; p = p.nextSibling ) {
            if( p instanceof ColumnPart && ( (ColumnPart)p ).endnoteNode() != null ) return true;
            if( p == getLastNode() ) break;
            }
        return false;
        }
    /** The section's note settings are its setup too (mode 1 = notes placed under the text). */
    ShadowStyle getSettings() { return getShadowStyle(); }



    /** The story (FloatSequence) whose page list holds this section's pages. */
    Chain getParentSequence() { return getContainer(); }
    FloatSequence getSequence() {return (FloatSequence)getParentSequence();}
   
    /**
     * The swap happens only in landscape. Example: opacity 10, spread 20, swap on, line spacing 5,
     * direction true and blur radius 100 give top 20, b2 15, packed as (15, 80).
     */
    long computeOffset( boolean flag ) {
        int top = getShadowStyle().getOpacity();
        int b2 = getShadowStyle().getSpread();
        boolean flag2 = false;
        // Only multiple-page values 0 to 4 are accepted; any other value throws.
        switch( getSequence().getDocumentStyle().getMultiplePages() ) {
            case 0: flag2 = false; break;
            case 1: flag2 = !flag; break;
            case 2:
            case 3: 
            case 4: flag2 = flag; break;
            default: throw new IllegalStateException( "Unexpected multiple page setup value." );
            }
        if( flag2 && isLandscape() ) {
            // XOR swap of top and b2 without a temporary.
            top ^= b2; b2 ^= top; top ^= b2;
            }
        int j1 = isLandscape() ? getShadowStyle().getLineSpacing() : 0;
        if( computeDirection( flag ) ) b2 += j1; else top += j1;
        return app.stream.IntPointCodec.pack( b2, getShadowStyle().getBlurRadius() - top );
        }
    /**
     * Mode 0 follows the rotation flag and mode 1 is always landscape. Modes 2 to 4 compare blur
     * radius with offset X; equal values count as landscape.
     */
    boolean isLandscape() {
        DocumentStyle n = getSequence().getDocumentStyle();
        boolean flag = false;
        switch( n.getMultiplePages() ) {
            case 0: flag = n.isRotated(); break;
            case 1: flag = true; break;
            case 2:
            case 3: 
            case 4: 
                flag = getShadowStyle().getBlurRadius() <= getShadowStyle().getOffsetX(); break;
            default: throw new IllegalStateException( "Unexpected multiple page setup value." );
            }
        return flag;
        }
    /** The section's page setup read as page insets (FloaterBase). */
    ShadowStyle getDefaults() { return getShadowStyle(); }
    /** The line numbers' margin: on the left, their distance from the text (PageLayouter.isLinked). */
    Insets getMargins() { return new Insets(getShadowStyle().getLineNumberDistance(), 0, 0, 0); }
    /** The top of a page's body: the top margin (getSpacing); a header can only push it further down. */
    int getMinExtent() { return getSpacing(); }
    int getSpacing() {
        // Example: dash length -30 and line spacing 12 give 42 in portrait and 30 in landscape.
        int spacing = Math.abs( getShadowStyle().getDashLength() );
        if( !isLandscape() ) spacing += getShadowStyle().getLineSpacing();
        return spacing;
        }
    Marker2 getSectionInfo() throws Exception { return ( (LayoutBox2)getTail() ).getLastItem().getPaintInfo(); }
    /**
     * The vertical content span of a page of this sheet (low: top edge, high: bottom edge), as
     * computeOffset gives it for the page side (layout-unit ints, FloaterBase).
     */
    long getSpan( boolean rightSide ) {
        return computeOffset( rightSide );
        }
    /** The left edge of the content: the left margin with the gutter (getSpacing). */
    int getContentLeft() { return getSpacing(); }
    boolean hasSameLayoutAsPrev() {
        // Compares with the previous layout (the sheets run in text order). The first sheet always returns false.
        return null == getPrevLayout() ? false : Sheet.isCompatible( getPrevLayout().getShadowStyle(), getShadowStyle() );
        }
   
    // Two page setups are compatible when their sizes match, their non-zero orientation values agree and the column settings allow it.
    static boolean isCompatible( ShadowStyle next, ShadowStyle prev ) {
          if( ( next.getBlurRadius() == prev.getBlurRadius() && next.getOffsetX() == prev.getOffsetX() ) == false )
              return false;
          if( ( next.getOffsetY() == 0 || prev.getOffsetY() == 0 || next.getOffsetY() == prev.getOffsetY() ) ==  false)
              return false;
          // A mixHash of 0 always passes. With 1, both setups need the same offset count and it
          // must exceed 1; any other value fails.
          return ( prev.mixHash() == 0 || ( prev.mixHash() == 1 && prev.getOffsetCount() > 1 &&
                      next.getOffsetCount() == prev.getOffsetCount() ) );
    }

    boolean hasEvenHeader() throws Exception {
        // Computed once. It is scanned again only after invalidate resets the cache.
        if (mirrorCache == 0) mirrorCache = hasFieldOfValue( 2 ) ? 1 : -1;
        return mirrorCache > 0;
    }
    boolean hasFirstHeader() throws Exception {
        if (shapeCache == 0) shapeCache = hasFieldOfValue( 3 ) ? 1 : -1;
        return shapeCache > 0;
    }
   
    // Finds or creates the layout node that a column box belongs to, based on the boxes before and after it in its row.
    private Group resolveNode( ColumnPart fw ) throws Exception {
        // A box that is not its row head shares its row head's node.
        if( !fw.isRowHeadSelf() )
            return fw.rowHead().layoutNode();
        // A single first node that bounds both ends of the section chain is reused.
        if( null != getPrevSection() && getPrevSection() == getNextSection() && getPrevSection().isFirst() )
            return getPrevSection();
        ColumnPart nextNonEmpty = fw.findPreviousRow( true );
        ColumnPart lastCell = fw.findNextRow( true );
        LayoutNode fl = null;
       
        // With no neighbouring boxes, a new node is inserted without neighbours, so insertBetween
        // positions it from other layouts.
        if( null == nextNonEmpty && null == lastCell ) {
            LayoutNode cz = new LayoutNode();
            insertBetween( null, null, cz, true );
            return cz;
            }
        int z = classifyPair( nextNonEmpty, lastCell );
        // Low bits 2 select the nextNonEmpty side and 1 the lastCell side. An unknown action
        // leaves fl null.
        boolean wouldConvert = ( z & 0x03 ) == 2;              
        switch( z & ~0x03 ) {
            case 0x10:
                fl = ( wouldConvert ) ? nextNonEmpty.layoutNode() : lastCell.layoutNode();
                break;
            case 0x20:
                LayoutNode cz = new LayoutNode();
                // The new node goes ahead of the neighbouring sheet's previous-section node unless
                // lastCell's node is already that node.
                if( !wouldConvert && lastCell.layoutNode() != lastCell.sectionOf().getPrevSection() )
                    insertBetween( null, lastCell.sectionOf().getPrevSection(), cz, true );
                else
                    insertBetween( ( wouldConvert ) ? nextNonEmpty.layoutNode() : null,
                        ( wouldConvert ) ? null : lastCell.layoutNode(), cz, true );
                fl = cz;
                break;
            case 0x30:
                nextNonEmpty.layoutNode().append( nextNonEmpty );
                fl = wouldConvert ? nextNonEmpty.layoutNode() : lastCell.layoutNode();
                break;
            default:
                break;
        }
       
        // A bound takes fl when it is unset or when fl is directly adjacent to it on the inner
        // side.
        if( null == getPrevSection() || getPrevSection().getNextNode() == fl  )
            setPrevSection( fl );
        if( null == getNextSection() || getNextSection().getPrevNode() == fl  )
            setNextSection( fl );
        return fl;
    }

    // Classifies the neighbouring boxes: the high bits select the action (0x10 reuse, 0x20 new node, 0x30 attach), the low bits the side.
    private int classifyPair( ColumnPart a, ColumnPart b ) {
        // At least one neighbouring box is required.
        if( null == a && null == b )
            throw new IllegalStateException();
        // With one neighbour, a new node is made when that box is in this sheet or the layouts
        // differ; otherwise its node is reused.
        if( null == b )
            if( this == a.sectionOf() || !hasSameLayoutAsPrev() )
                return 0x20 + 0x02;
            else return 0x10+0x02;
        if( null == a )
            if( this == b.sectionOf() || !b.sectionOf().hasSameLayoutAsPrev() )
                return 0x20+0x01;
            else return 0x10+0x01;
        // With both neighbours in this sheet, a new node is made on the nextNonEmpty side.
        if( this == a.sectionOf() && this == b.sectionOf() )
            return 0x20+0x02;
        // Both neighbours are in other sheets. A shared node is reused when the layouts match, and
        // attached to otherwise.
        if( this != a.sectionOf() && this != b.sectionOf() ) {
            if( a.layoutNode() == b.layoutNode() ) {
                if( hasSameLayoutAsPrev() ) return 0x10+0x02;
                else return 0x30+0x01;
                }
            else {
                if( !hasSameLayoutAsPrev() )                            
                    return b.sectionOf().hasSameLayoutAsPrev() ? 0x10+0x01 : 0x20+0x02;
                else return 0x10+0x02;
                }
            }
        else if( this != a.sectionOf() ) {
            if( a.layoutNode() == b.layoutNode() ) return 0x30+0x02;
            else if( hasSameLayoutAsPrev() ) return 0x10+0x02;
            else return 0x20+0x02;
            }
        else {
            if( a.layoutNode() == b.layoutNode() ) return 0x30+0x01;
            else if( b.sectionOf().hasSameLayoutAsPrev() ) return 0x10+0x01;
            else return 0x20+0x02;
            }
        }
    private Group appendOrLink( Group fl ) throws Exception {
        // The first call builds all column boxes; later calls return the parent of the nearest box
        // that has one.
        if( null == getFirstNode() ) return createNodes();
        else return linkAfter( fl );
    }
   
    // Creates one column box per column and links them into the sequence.
    private Group createNodes() throws Exception {
        // A column count of 0 or less creates no boxes and returns the current first node, which
        // may be null.
        int cols = getShadowStyle().getOffsetCount();
        ColumnPart lastNew = null;
        for( int nodeNo = 0; nodeNo < cols; nodeNo++ ) {
            ColumnPart fw = new ColumnPart();
            // The first box is its own row head, and every later box shares that head.
            fw.setRowHead( null == lastNew ? fw : lastNew.rowHead() );
            insertBetween( lastNew, null, fw, true );            
            lastNew = fw;           
            }
        return getFirstNode();
    }
   
    private Group linkAfter( Group fl )
    {
        // The box before is preferred; the box after is used only when no earlier box has a
        // parent.
        Group prev = prevNonEmpty( fl );
        if( null == prev )
            prev = nextNonEmpty( fl );
        if( null != prev )
            return prev.getParent();
        else
            return getFirstNode();
    }
    private LayoutNode findNextSectionTail() {
        // Finds the next layout whose last node differs from this layout's first node.
        Sheet prevSection = getNextLayout();
        // The local prevSection shadows the field, while getPrevSection() still reads the field.
        // Layouts with no bound, or with the same bound as this sheet, are skipped; null when none
        // is left.
        while( null != prevSection && ( null == prevSection.getNextSection() || getPrevSection() == prevSection.getNextSection() )     )
                prevSection = prevSection.getNextLayout();
        return null == prevSection ? null : prevSection.getNextSection();   
    }
    private LayoutNode findPrevSectionHead() {
        // Finds the previous layout whose first node differs from this layout's last node.
        Sheet prevSection = getPrevLayout();
        // The local prevSection shadows the field. Layouts with no bound, or whose bound equals
        // this sheet's nextSection, are skipped.
        while( null != prevSection && ( null == prevSection.getPrevSection() || getNextSection() == prevSection.getPrevSection() )     )
                prevSection = prevSection.getPrevLayout();
        return null == prevSection ? null : prevSection.getPrevSection();      
    }
    private static Group nextNonEmpty( Group fl ) {
        Box fi = (Box)fl;
        // Always steps at least once, so fl itself is never returned; null when no later box has a
        // parent.
        while( fi != null )
            {
            fi = fi.nextBox();     
            if( null == fi || null != fi.getParent() )
                break;
            }
        return fi;
    }
    private static Group prevNonEmpty( Group fl ) {
        Box fi = (Box)fl;
        while( fi != null )
            {
            fi = fi.prevBox();     
            if( null == fi || null != fi.getParent() )
                break;
            }
        return fi;
    }

    /**
     * Scans the boxes after the container's last item up to the next boundary. Returns true at the
     * first linked LineMarker whose stretch height equals type.
     */
    private boolean hasFieldOfValue(int type) throws Exception {
        LayoutBox sectionInfo = ( (LayoutBox2)getTail() ).getLastItem();                   
        NodeListCursor walker = getSequence().cursor();
        walker.moveTo( sectionInfo );                  
        while (walker.moveNext()) {
            LayoutBox lm = (LayoutBox)walker.current();
            if (NodeKinds.isBoundary( lm.isTopLevelFlow() ))
                break;
            if (lm.hasLink() && (lm instanceof LineMarker) && lm.getStretchHeight() == type)
                return true;
            }
        return false;
    }

    private boolean computeDirection( boolean flag ) {
        DocumentStyle n = getSequence().getDocumentStyle();
        // Direction is true when flag is set or neither mirror nor fold mode is on, and isSmooth
        // inverts it. Example: flag false with mirror mode on gives false, or true when smooth.
        boolean useRightLocation = !n.isMirrorMode() && !n.isFoldMode();
        boolean inverse = flag || useRightLocation;
        if( getShadowStyle().isSmooth() ) inverse = !inverse;
        return inverse;
    }

    /** The section follows another one (as Part.isContinued, a previous section exists). */
    boolean isContinued() {
        return getPrevLayout() != null;
    }
}
