/*
 * Repeats a marked span of document nodes once for each record of a data source. A region covers
 * either the whole document (first to last section) or the nodes between a start and an end marker
 * field. On the first record, run detaches the span. For each record it then inserts a deep clone
 * before a cursor node and walks that clone with a MergeWalker, which calls back here for field
 * actions, values and contexts. Nested regions found during a walk are run against child sources
 * named after them. Dotted field names are resolved through child sources with a cache that is
 * cleared for each record. When no record arrives, the span can be removed instead.
 */
package com.calnodor.layout;

import app.stream.StringKeyMap;
import app.stream.NodeLookup;
import app.stream.ListUtil;
import app.stream.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

/** A mail merge region whose nodes are repeated once per record of its data source. */
class MailMergeRegion implements MergeFieldHandler, MergeFieldSource
{
    
    private String name;
    private ContainerNode startNode;
    private ContainerNode endNode;
    /**
     * startChild and endChild are only set in non-strict mode, when a marker's paragraph itself
     * belongs to the span; they mark the inline content outside the markers that buildNodes strips
     * from the edge paragraphs.
     */
    private ContainerNode startChild;
    private ContainerNode endChild;
    private MergeSession document;
    private ContentBlock startMarker;
    private ContentBlock endMarker;
    /**
     * The detached original nodes of the span; every record gets fresh clones of them.
     */
    private ArrayList nodes;
    private NodeList2 parentNode;
    /**
     * The first clone inserted during the region's life, set once; lastInserted moves to each
     * newer clone.
     */
    private ContainerNode firstInserted;
    private ContainerNode lastInserted;
   
    /**
     * Clones are inserted before this node: the sibling after the span, or a placeholder paragraph
     * when the span ended its parent.
     */
    private ContainerNode cursor;
    private boolean hasTrailing;
    private ArrayList endNodeList;
    private ArrayList startNodeList;
    private Child source;
    /**
     * Nested regions are applied only when this is true.
     */
    private boolean isFirstPass;
    /**
     * Starts at -1 so the first record gets index 0.
     */
    private int recordIndex;
    /**
     * Set once the source runs out during a pass; after that, field values, contexts and nested
     * regions are skipped.
     */
    private boolean finished;
    private NestedRegions nesting;
    // Per run cache of field lookups by dotted prefix.
    private StringKeyMap fieldCache;
    /**
     * currentSource, currentKey and currentResult are written by evaluateFieldValue and read right
     * after by the event builders and mergeNext.
     */
    private Child currentSource;
    private String currentKey;
    private boolean currentResult;
    private FieldRepeater fieldWalker;
   
    /**
     * Whole-document region: there are no markers, so startChild and endChild stay null and
     * bindMarkers does nothing.
     */
    MailMergeRegion( Document2 document ) {
        nodes = new ArrayList();
        endNodeList = new ArrayList();
        startNodeList = new ArrayList();
        name = "";
        startNode = document.getFirstSection();
        endNode = document.getLastSection();
        this.document = document.getMergeSession();
        startMarker = null;
        endMarker = null;
    }
    MailMergeRegion( String regionName, ContentBlock s, ContentBlock e ) {
        nodes = new ArrayList();
        endNodeList = new ArrayList();
        startNodeList = new ArrayList();
        name = regionName;
        document = s.getDocument().getMergeSession();
        // If either marker is detached, the ends stay null and hasBothEnds reports false.
        bindRegionEnds( s, e );
        startMarker = s;
        endMarker = e;
    }
   
    /**
     * In non-strict mode, this returns false unless all four ends are FieldNodes. Otherwise it is
     * true when any end of one region is the same node as any end of the other.
     */
    static boolean sharesBoundary( MailMergeRegion first, MailMergeRegion second ) {
        if( first.document.isStrictRegions() == false
                && !( first.getStartNode() instanceof FieldNode && first.getEndNode() instanceof FieldNode  && second.getStartNode() instanceof FieldNode && second.getEndNode() instanceof FieldNode )
                )
            return false;
        return ( first.getStartNode() == second.getStartNode() || first.getStartNode() == second.getEndNode()
                        || first.getEndNode() == second.getStartNode() || first.getEndNode() == second.getEndNode() );
    }
   
    // Runs the region over the given data source and returns the number of records merged.
    int run( Child dataSource, boolean dataMerge ) throws Exception {
        this.source = dataSource;
        this.isFirstPass = dataMerge;
        // The recordIndex increments happen in runRegion and advanceRecord, so the returned count
        // includes records consumed by next-record fields; three records leave index 2 and return
        // 3, and an empty source returns 0.
        this.recordIndex = -1;
        this.finished = false;
        runRegion();
        // Dropped after each run so a later run never reuses lookups made against a different
        // source.
        this.fieldCache = null;
        this.currentSource = null;
        return recordIndex + 1;
    }

    String getName() {
        return name;
    }
    ContainerNode getStartNode() { return startNode; }
    ContainerNode getEndNode() { return endNode; }
    ContentBlock getStartMarker() { return startMarker; }
    ContentBlock getEndMarker() { return endMarker; }
    boolean hasBothEnds() { return startNode != null && endNode != null; }
   
    private void bindRegionEnds( ContentBlock s, ContentBlock e ) {
        if( s.isDetached() || e.isDetached() )
            return;
        // Both markers must have a parent of node type 8, the paragraph check named in the
        // message.
        if( s.getFieldStart().getParentNode().getNodeType() != 8 || e.getFieldStart().getParentNode().getNodeType() != 8 )
            throw new IllegalStateException( "Mail merge region start and end should be inside paragraphs." );
        ElementNode a = (ElementNode)s.getFieldEnd().getParentNode();
        ElementNode b = (ElementNode)e.getFieldStart().getParentNode();
        if( a.getParentNode() == b.getParentNode() ) {
            // Conservative mode keeps the marker paragraphs themselves as the span's ends.
            boolean conservative = !document.isCleanupParagraphs() &&
            document.isStrictRegions();
            // Otherwise a marker paragraph is left out when containsField finds no block content
            // beside the marker. For example, a paragraph that holds only the start field makes
            // the span begin at the next paragraph.
            startNode = ( !conservative && !containsField( s.getFieldEnd() ) ) ?
            a.getNextSibling() : a;
            endNode = ( !conservative && !containsField( e.getFieldStart() ) ) ?
            b.getPreviousSibling():b;
            startChild = null;
            endChild = null;
            if( !document.isStrictRegions() ) {
                if( a == startNode )
                    startChild = s.getFieldStart().getPreviousSibling();
                if( b == endNode )
                    endChild = e.getFieldEnd().getNextSibling();
                // When both markers share one paragraph with other content, the span narrows to
                // the inline nodes between the two markers.
                if( a == b && ( startChild != null || endChild != null ) ) {
                    startNode = s.getFieldEnd().getNextSibling();
                    endNode = e.getFieldStart().getPreviousSibling();
                    startChild = null;
                    endChild = null;
                }
           }
        }
        else if( a.getParentNode().getNodeType() == 7 && b.getParentNode().getNodeType() == 7
                && a.getParentNode().getParentNode() == b.getParentNode().getParentNode() ) {
            // When both paragraphs sit in nodes of type 7 that share a parent, the span is the
            // whole row of the start paragraph's cell.
            FieldNode r = a.getParentCell().getParentRow();
            startNode = r;
            endNode = r;
        }
        else
            throw new IllegalStateException( StringUtil.format( "Mail merge region '{0}' is badly formed. TableStart and TableEnd should be in the same section, same table row or same table cell.", new Object[]{name} ) );
       
    }
    /**
     * Scans siblings in the direction picked by whether the node has type 24. It returns true at
     * the first sibling that NodeUtil3 counts as block content, and false if none does.
     */
    private static boolean containsField( BoxElement n ) {
        boolean r = n.getNodeType() == 24;
        ContainerNode c = n.getSiblingNode( r );
        while( c != null ) {
            if( NodeUtil3.isBlockContent( c ) )
                return true;
            c = c.getSiblingNode( r );
        }
        return false;
    }
   
    private void buildNodes() throws Exception {
        // Ends are bound again before bindMarkers, because the binding reads the marker fields'
        // parents, which removal would detach.
        if( startMarker != null )
            bindRegionEnds( startMarker, endMarker );
        bindMarkers();
        parentNode = startNode.getParent();
        // A span with no parent is not in a tree and is left alone.
        if( parentNode == null )
            return;
        cursor = startNode;
        ContainerNode currentNode;
        do
        {
            if( cursor == null )
                throw new IllegalStateException( "Unexpected end of children nodes reached." );
            currentNode = cursor;
            // The cursor advances before removal, so after the loop it is the sibling following
            // endNode, or null.
            cursor = currentNode.getNextSibling();
            ContainerNode startNode = currentNode == this.startNode ? startChild : null;
            ContainerNode endNode = currentNode == this.endNode ? endChild : null;
            if( startNode != null )
            {
                // Children from the first one up to and including startChild are taken out and
                // kept in startNodeList, so they are not repeated per record.
                for( ContainerNode i = ( (NodeList2)currentNode ).getFirstChild(); i != null; i = i.getNextSibling() )
                {
                    ListUtil.add( startNodeList, i );
                    if( i == startNode )
                        break;
                }

                for( Iterator iterator = startNodeList.iterator(); iterator.hasNext(); ( (ContainerNode)iterator.next() ).remove() );
            }
            if( endNode != null )
            {
                // Children from endChild to the paragraph's end are kept aside in the same way.
                for( ContainerNode i = endNode; i != null; i = i.getNextSibling() )
                    ListUtil.add( endNodeList, i );

                for( Iterator iterator1 = endNodeList.iterator(); iterator1.hasNext(); ( (ContainerNode)iterator1.next() ).remove() );
            }
            currentNode.remove();
            ListUtil.add( nodes, currentNode );
        } while( currentNode != endNode );
        // When the parent has node type 3 and the span was its tail, an empty paragraph is
        // appended as the insertion point; finishRegion removes it.
        hasTrailing = parentNode.getNodeType() == 3 && cursor == null;
        if( hasTrailing )
        {
            cursor = new ElementNode( parentNode.getMainDocument() );
            parentNode.insertAfter( cursor, parentNode.getLastChild() );
        }
    }
    /**
     * Runs once after all records: kept leading children go back to the front of the first clone
     * in their original order, and trailing children are appended to the last clone.
     */
    private void insertCollected()
    {
        if( startNodeList.size() > 0 )
        {
            NodeList2 n = (NodeList2)firstInserted;
            ContainerNode currentChild = null;
            for( Iterator iterator = startNodeList.iterator(); iterator.hasNext(); )
                currentChild = n.insertAfter( (ContainerNode)iterator.next(), currentChild );

        }
        if( endNodeList.size() > 0 )
        {
            NodeList2 n2 = (NodeList2)lastInserted;
            ContainerNode e;
            for( Iterator iterator1 = endNodeList.iterator(); iterator1.hasNext(); n2.appendChild( e ) )
                e = (ContainerNode)iterator1.next();

        }
    }

    private void bindMarkers() throws Exception {

        if( startMarker != null ) {
            bindMarker( startMarker, startMarker.getFieldStart() );
            bindMarker( endMarker, endMarker.getFieldEnd() );
            }
        }
    /**
     * This does nothing once the field's grandparent is gone. With paragraph cleanup, an enclosing
     * paragraph left with no child of the checked kind is removed too.
     */
    private void bindMarker( ContentBlock m, BoxElement n ) throws Exception {
        if( n.getParent().getParent() == null )
            return;
        ElementNode p = document.isCleanupParagraphs() ?
            NodeLookup.find( n.getParent(), ElementNode.class ) : null;
        m.remove();
        if( p != null && !p.hasChildOfKind() )
            p.remove();
        }
    /**
     * Removes the span without merging; at the span's end it removes the markers as well. For
     * narrowed edge paragraphs, only the inline nodes from after the start field to before the end
     * field are removed.
     */
    void removeNodes() throws Exception {
        ContainerNode currentNode = startNode;
        do
        {
            // Must get next sibling before removal.
            ContainerNode nextNode = currentNode.getNextSibling();
            ContainerNode startNode = ( startChild != null && currentNode == this.startNode ) ? startMarker.getFieldEnd().getNextSibling() : null;
            ContainerNode endNode = ( endChild != null && currentNode == this.endNode ) ? endMarker.getFieldStart().getPreviousSibling() : null;
            if( startNode != null || endNode != null ) {                
                ContainerNode next;
                for( ContainerNode i = startNode != null ? startNode : ( (NodeList2)currentNode ).getFirstChild(); i != null; i = next ) {
                       next = i.getNextSibling();
                       i.remove();
                       if( i == endNode )
                          break;
                  }
            }
            else
                currentNode.remove();
            if( currentNode == this.endNode ) {
                    bindMarkers();
                    return;
            }
            currentNode = nextNode;
        } while( currentNode != null );
        // Reached only when the siblings end before endNode is met.
        throw new IllegalStateException( "Unexpected end of children nodes reached." );
    }

    // A single region run.
    private void runRegion() throws Exception {
        // Nodes are built lazily, so an empty source leaves the document untouched unless unused
        // regions are to be removed.
        boolean started = false;
        MergeWalker walker = new MergeWalker();
        walker.getFieldHandlers().add( this );
        walker.getFieldSources().add( this );
        while( source.moveNext() ) {
            if( !started ) {
                buildNodes();
                started = true;
            }
            recordIndex++;
            resetState();
            ArrayList clones = collectNodes();
            processNodes( clones, walker );
        }
        // This must follow the last clone, since it needs firstInserted and lastInserted.
        insertCollected();
        walker.getFieldHandlers().remove( this );
        walker.getFieldSources().remove( this );
        walker.dispose();
        if( started ) {
            finishRegion();
            }
        else if( this.document.isRemoveUnusedRegions() ) {
             removeNodes();
             }
        document.getDocument().invalidate();
    }
   
     private void processNodes( ArrayList clone, MergeWalker walker ) throws Exception {
         // A fresh collector is made for each record, so regions found in an earlier clone are not
         // run again.
         nesting = new NestedRegions( true );
         walker.walk( clone );
     }

    private void resetState()
    {
        // The repeater and the prefix cache depend on the current record, so both are cleared for
        // each new one.
        if( fieldWalker != null )
            fieldWalker.reset();
        if( fieldCache != null )
            fieldCache.clear();

    }

    // Runs each nested region found during the pass with the matching child source, or removes it when there is none.
    private void applyRegions() throws Exception {
        if( finished )
            return;
        if( isFirstPass ) {
            nesting.collect();
            for( Iterator iterator = nesting.getRegions().iterator(); iterator.hasNext(); ) {
                MailMergeRegion region = (MailMergeRegion)iterator.next();
                // A nested region runs as a first pass over the child source named after it;
                // without such a child, it is removed only if the session asks for that.
                Child nested = source.findSubtree( region.getName(), false );
                if( nested != null )
                    region.run( nested, true );
                else if( document.isRemoveUnusedRegions() )
                    region.removeNodes();
                }
            }
        }
   
    // Returns the merge field for the element, or null when the element is no merge field or its prefixed value is missing.
    private ContentBlock resolveRegion( ContentBlock e ) throws Exception {
        FieldCode parameters = MergeField.getCode( e );
        if( parameters == null )
            return null;
        MergeField field = MergeField.create( parameters );
        // A prefixed field whose value resolves to null is treated as not bound.
        if( parameters.hasPrefix() && evaluateFieldValue( field ) == null )
            return null;
        return field;
    }

    /**
     * out is a one-slot output array. evaluateFieldValue runs first so the event carries the
     * source and key it just chose; the return says whether that source held the value.
     */
    boolean buildFieldResult( MergeField ctx, MergeFieldEvent[] out ) throws Exception {
        Object value = evaluateFieldValue( ctx );
        out[0] = new MergeFieldEvent( document.getDocument(), currentSource.getName(),
            currentRecordIndex(),
            ctx, currentKey, ctx.getFieldName(), value );
        document.notifyFieldMerging( out[0] );
        return currentResult;
    }

    /**
     * Same as buildFieldResult, but the event also carries the field's two switches.
     */
    boolean buildFieldResultDu( MergeField fieldInfo, ExtendedFieldEvent[] collector ) throws Exception {
        Object value = evaluateFieldValue( fieldInfo );
        collector[0] = new ExtendedFieldEvent( document.getDocument(), currentSource.getName(),
            currentRecordIndex(),
            fieldInfo, currentKey, fieldInfo.getFieldName(), value,
            fieldInfo.getFirstSwitch(), fieldInfo.getSecondSwitch() );
        document.notifyFieldMerging( collector[0] );
        return currentResult;
    }

    // Resolves a possibly dotted field name by walking prefixes through child sources, caching each prefix per record.
    private Object evaluateFieldValue(MergeField fieldInfo)
            throws Exception {
        String key = document.mapFieldName( fieldInfo.getFieldName() );
        int effectiveIndex = -1;
        Child restrictionSource = source;
        boolean restrictionDerived = false;
        // Each pass splits the key at the dot that MergeKeys.findDot reports and looks up a child
        // source named by the prefix. The walk then continues in that child with the key after
        // that dot. It stops when no dot remains, no child is found, or the child was empty.
        for( ;; ) {
            currentSource = restrictionSource;
            currentKey = MergeKeys.keyFrom( key, effectiveIndex );
            if( restrictionDerived )
                break;
            int lastDot = MergeKeys.findDot( key, effectiveIndex );
            if( lastDot == -1 )
                break;
            String prefix = MergeKeys.keyBefore(key, lastDot);
            MailMergeRegion.FieldLookup lookup = null;
            if( fieldCache != null && fieldCache.containsKey( prefix ) ) {
                lookup = (MailMergeRegion.FieldLookup)fieldCache.get( prefix );
            }
            else {
                Child restriction;
                if( ( restriction = restrictionSource.findSubtree( MergeKeys.keyFrom( prefix, effectiveIndex ), true ) ) != null ) {
                    // moveNext puts the child on its first record. An empty child marks the lookup
                    // derived, which ends the walk with a false result and a null value.
                    boolean derived = !restriction.moveNext();
                    lookup = new MailMergeRegion.FieldLookup( restriction, derived );
                }
                if( fieldCache == null )
                    fieldCache = new StringKeyMap( false );
                // Misses are cached as null too, so a missing prefix is looked up only once per
                // record.
                fieldCache.put( prefix, lookup );
            }
            if( lookup == null )
                break;
            restrictionSource = lookup.getSource();
            restrictionDerived = lookup.isDerived();
            effectiveIndex = lastDot;
            }
        Object[] location = { null };
        currentResult = !restrictionDerived ? currentSource.getValue( currentKey, location ) : false;
        return location[0];
    }
    // Returns -1 when the source cannot repeat records.
    int mergeNext() throws Exception {
        if( !source.canMultiply() )
            return -1;
        if( fieldWalker == null )
            fieldWalker = new FieldRepeater( document, source );
        return fieldWalker.countCopies( currentSource, currentKey, currentResult );
    }

    /**
     * Called by next-record fields in the middle of a clone, so later fields in the same clone
     * read the following record.
     */
    private void advanceRecord() throws Exception {
        if( source.moveNext() ) {
            recordIndex++;
            resetState();
        } else
            finished = true;
    }

    private ArrayList collectNodes() throws Exception {
        ArrayList result = new ArrayList();
        for( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            // Each clone goes before the cursor, which keeps records in source order after the
            // original span's position.
            ContainerNode node = ((ContainerNode)iterator.next()).cloneNodeWithCallback( true, document.getCloneOptions() );
            if( cursor != null )
                parentNode.insertBefore( node, cursor );
            else
                parentNode.insertAfter( node, parentNode.getLastChild() );
            ListUtil.add( result, node );
            if( firstInserted == null )
                firstInserted = node;
            lastInserted = node;
            }
        return result;
    }

    private void finishRegion() {
        if( hasTrailing ) {
            cursor.remove();
            ( (ParagraphHolder)parentNode ).finish();
            }
    }

    /**
     * Wrapping, strategy 2 in getAction, applies to detached elements, any element while a nested
     * region is active, and fields of type 59 with a start or end prefix.
     */
    private boolean needsWrap( ContentBlock element ) {
        if( element.isDetached() )
            return true;
        if( nesting.isActive() )
            return true;
        if (element.getFieldType() == 59) {
            final MergeField fieldInfo = (MergeField) element;
            return fieldInfo.hasStartPrefix() || fieldInfo.hasEndPrefix();
            }
        return false;
        }

    @Override
    public void onEvent( int role ) throws Exception {
        if( role == 1 )
            applyRegions();
    }

    @Override
    public ElementAction getAction( ContentBlock element, boolean presentOnce ) throws Exception {
        // Elements collected as nested regions get strategy 1 only on their single occurrence.
        if( nesting.contains( element ) && presentOnce )
            return createRef( element, 1 );
        if( needsWrap( element ) )
            return createRef( element, 2 );
        // A resolved merge field replaces the element as the action's target.
        ContentBlock boundRegion = resolveRegion( element );
        if( boundRegion != null )
            return createRef( boundRegion, 0 );
        return createRef( element, 0 );
        }

    private ElementAction createRef( ContentBlock element, int strategy )
            throws Exception {
        boolean repeated = NestedRegions.isRepeated( element );
        // This is 1 only when cleanup option bit 0x0010 is set and isTextBearing accepts the field
        // type.
        int needed = isTextBearing( element ) ? 1 : 0;
        return new ElementAction( element, strategy, needsBinding( element ), repeated, needed );
    }

    private boolean isTextBearing( ContentBlock element ) {
        if( ( document.getCleanupOptions() & 0x0010 ) == 0 )
            return false;
        switch( element.getFieldType() ) {
            // These field types never count, whatever their structure.
            case 23: case 31: case 32: case 34: case 56: case 63: case 65: case 68: case 72: case 88: case 6301: case 6302:
                return false;
            }
        return FieldTypeNames.getStructure( element.getFieldType() ) != 0 &&
            !FieldTypeNames.isSystemField( element.getFieldType() );
        }

    private boolean needsBinding( ContentBlock element ) throws Exception {
        switch( element.getFieldType() ) {
        case 41: case 42: case 43: case 44: case 59: case 68: case 75: case 93: case 94:
            return true;
        }
        // Other field types need binding only when they resolve to a merge field that has a value.
        return resolveRegion( element ) != null;
    }

    @Override
    public Value getFieldValue( ContentBlock element ) throws Exception {
        if( finished )
            return null;
        switch( element.getFieldType() ) {
        // Types 75 and 44 both report the one-based record number; recordIndex 0 gives 1.
        case 75: 
            return new ConstantNumber( recordIndex + 1 );
        case 44: 
            return new ConstantNumber( recordIndex + 1 );
        case 42: 
            Value valueRep = ( (ConditionalField)element ).getResult();
            // A non-numeric result that is true moves to the next record, but the result is still
            // returned.
            if( !valueRep.isNumeric() && valueRep.asBoolean() )
                advanceRecord();
            return valueRep;
        case 41:
            // Type 41 always advances and yields an empty value.
            advanceRecord();
            return EmptyLayout.INSTANCE;
        }
        return null;
        }

    @Override
    public Object getFieldContext( ContentBlock element ) {
        if( finished )
            return null;
        if( element.getFieldType() == 59 )
            return this;
        switch( element.getFieldType() ) {
        case 93: 
        case 94: 
            return source;
        }
        return null;
    }

    @Override
    public void onFieldDone( ContentBlock panel ) {}

    private int currentRecordIndex() {
        // A value read from a child source reports record index 1 instead of the region's index.
        return currentSource == source ? recordIndex : 1;
    }

    /**
     * The cached outcome of one prefix lookup: the child source found and whether it was empty.
     */
    private class FieldLookup {
        FieldLookup( Child source, boolean derived ) {
            this.source = source;
            this.derived = derived;
        }
        Child getSource() { return source; }
        boolean isDerived() { return derived; }
        private Child source;
        private boolean derived;
        }
}
