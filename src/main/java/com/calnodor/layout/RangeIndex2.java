/*
 * Gives each node of a laid-out document a start and end page index, both counted from 1, packed
 * into one int. The table is built lazily on the first query by ensureIndexed. computeBaseRanges
 * takes elements from their layout boxes, buildRanges spreads those ranges into descendants, and
 * computeContainerRange derives ancestors from their children. Layout code fills the node-to-box
 * map through putNodeValue. reset, which setDocument also calls, empties that map and drops the
 * table, so the map must be filled again before the next query.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RangeIndex2
{

    private Document2 document; 
    /**
     * Node-to-box map filled by putNodeValue and read by getMappedValue; nodes under an ancestor
     * of type 4 are never stored.
     */
    private HashMap nodeMarkers; 
    // Each range keeps the start index in the low 16 bits and the end index in the high 16 bits.
    private app.stream.ObjectIntMap ranges; 
    /**
     * Parallel arrays holding a snapshot of the base ranges, so propagateRanges can add entries to
     * the live map while it loops.
     */
    private Object rangeNodes[]; 
    private int rangeValues[]; 

    public RangeIndex2(Document2 document)
        throws Exception
    {
        setDocument(document); 
    }

    public int getStartIndex(ContainerNode node)
        throws Exception
    {
        ensureIndexed(); 
        int range = ranges.get(node); 
        // A node without a range gives 0. Example: range 0x00030002 gives start 2, end 3 and
        // length 1.
        return app.stream.ObjectIntMap.isMissing(range) ? 0 : (range & 0xffff);
    }

    public int getEndIndex(ContainerNode node)
        throws Exception
    {
        ensureIndexed(); 
        int range = ranges.get(node); 
        // The mask keeps only the upper 16 bits, so each index must fit in 16 bits.
        return app.stream.ObjectIntMap.isMissing(range) ? 0 : (int)((long)range >> 16 & 0xffffL);
    }

    public int getLength(ContainerNode node)
        throws Exception
    {
        ensureIndexed(); 
        int range = ranges.get(node); 
        if(app.stream.ObjectIntMap.isMissing(range))
            return 0; 
        else
            return (int)((long)range >> 16 & 0xffffL) - (range & 0xffff);
    }

    public void reset()
    {
        nodeMarkers = new HashMap(); 
        ranges = null; 
    }

    public Document2 getDocument()
    {
        return document; 
    }

    public void setDocument(Document2 value)
        throws Exception
    {
        // Both the old document and the new one are detached from whatever index holds them, so a
        // document is never shared by two indexes.
        detachDocument(document); 
        detachDocument(value); 
        document = value; 
        if(document != null)
        {
            document.getLayoutState().setRangeIndex(this); 
            if(document.hasPageLayoutModel())
                document.rebuildPageLayout(); 
        }
        reset(); 
    }

    public Object getNodeValue(ContainerNode node)
        throws Exception
    {
        ensureIndexed(); 
        Part part = getMappedValue(node); 
        // A part without an owner is reported as null.
        if(part != null && part.getOwner() == null)
            part = null; 
        return part;
    }

    private static void detachDocument(Document2 document)
    {
        if(document != null && document.getLayoutState().getRangeIndex() != null)
        {
            document.getLayoutState().getRangeIndex().document = null; 
            document.getLayoutState().setRangeIndex(null); 
        }
    }

    private void ensureIndexed()
        throws Exception
    {
        if(ranges != null)
            return; 
        if(document == null)
            throw new IllegalStateException("This instance is not attached to a document."); 
        // Layout is rebuilt first, because the box pages drive every range.
        if(document.getPageLayoutModel(false) == null)
            document.rebuildPageLayout(); 
        ranges = new app.stream.ObjectIntMap(); 
        computeBaseRanges(); 
        buildRanges(); 
        computeContainerRange(document); 
    }

    private void computeBaseRanges()
    {
        ArrayList unmappedElements = new ArrayList(); 
        for(Iterator iter = document.getChildNodes(8, true).iterator(); iter.hasNext();)
        {
            ElementNode element = (ElementNode)iter.next(); 
            // Elements under an ancestor of type 4 are skipped, in line with putNodeValue, which
            // never maps them.
            if(element.getAncestor(4) != null) 
                continue;
            LayoutBox elementBox = (LayoutBox)getMappedValue(element); 
            if(elementBox == null || elementBox.isDetached())
            {
                app.stream.ListUtil.add(unmappedElements, element);
            } else
            {
                // One is added to each zero-based page index, so 0 can stay unused by real ranges.
                int startIndex = elementBox.getPaintTarget().getFirstChildBox().getPage().getIndex() + 1; 
                int endIndex = elementBox.getBlockContainer().getPage().getIndex() + 1; 
                ranges.set(element, startIndex | endIndex << 16); 
            }
        }

        // Elements without layout take the end index of the nearest node that has a range.
        for(Iterator iter = unmappedElements.iterator(); iter.hasNext();)
        {
            ElementNode element = (ElementNode)iter.next(); 
            NodeWalker cl = new NodeWalker(element); 
            // The walker is reversed, so the element takes its range from a node that comes before
            // it.
            for(cl.reverse(); cl.moveNext(element.getDocument(), false, true, false, false, false);)
            {
                int range = ranges.get(cl.getCurrent()); 
                if(!app.stream.ObjectIntMap.isMissing(range))
                {
                    int endIndex = (int)((long)range >> 16 & 0xffffL); 
                    ranges.set(element, endIndex | endIndex << 16); 
                    cl = null;
                    break;
                }
            }

            if(cl != null)
                ranges.set(element, 0x10001);
        }

    }

    private void flattenRanges()
    {
        rangeNodes = new Object[ranges.size()]; 
        rangeValues = new int[ranges.size()]; 
        app.stream.ObjectIntMap.Cursor bi = ranges.cursor(); 
        for(int i = 0; bi.moveNext(); i++)
        {
            rangeNodes[i] = bi.getKey(); 
            rangeValues[i] = bi.getValue(); 
        }

    }

    private app.stream.ObjectIntMap propagateRanges()
    {
        app.stream.ObjectIntMap elementsWithDirectCharacters = new app.stream.ObjectIntMap(); 
        for(int i = 0; i < rangeNodes.length; i++)
        {
            Object elementObj = rangeNodes[i]; 
            int range = rangeValues[i]; 
            ElementNode element = (ElementNode)elementObj; 
            int ss = range & 0xffff; 
            int se = (int)((long)range >> 16 & 0xffffL); 
            NodeWalker cl = new NodeWalker(element); 
            // A single-page element hands its range to every descendant that has none; a
            // descendant that already has a range keeps it and is skipped.
            if(ss == se)
            {
                while(cl.moveNext(element, true, true, true, false, false))
                {
                    if(ranges.containsKey(cl.getCurrent()))
                    {
                        cl.skip();
                        continue;
                    }
                    ranges.set(cl.getCurrent(), ss | se << 16);
                }

            } else
            {
                // Elements spanning several pages are resolved separately, box by box.
                elementsWithDirectCharacters.add(elementObj, range);
            }
        }

        return elementsWithDirectCharacters;
    }

    private void resolveRanges(app.stream.ObjectIntMap elementsWithDirectCharacters)
        throws Exception
    {
        app.stream.ObjectIntMap.Cursor bi = elementsWithDirectCharacters.cursor(); 
        while(bi.moveNext())
        {
            ElementNode element = (ElementNode)bi.getKey(); 
            int ss = bi.getValue() & 0xffff; 
            int se = (int)((long)bi.getValue() >> 16 & 0xffffL); 
            NodeWalker cl = new NodeWalker(element); 
            cl.skip(); 
            CaretLocator elementCl = new CaretLocator(); 
            LayoutBox elementLb = (LayoutBox)getMappedValue(element); 
            BoxNode bn = elementLb.getPaintTarget().getFirstChildBox(); 
            LayoutNode ln = bn.getPage(); 
            // Walks the pages from the last one back to the first.
            for(; se >= ss; ln = ln.getPrevFlow())
            {
                for(; bn != null && bn.getTypeset() == elementLb.getPaintTarget() && bn.getPage() == ln; bn = bn.getNextNode());
                if(bn != null && bn.getTypeset() != elementLb.getPaintTarget())
                    bn = null;
                int rcls = 0;
                ContainerNode rclp = null;
                if(bn != null)
                {
                    // The caret locator turns the first box past the current page into a node and
                    // offset that mark where that page's content stops.
                    elementCl.setTarget(bn, element); 
                    rclp = elementCl.getNode(); 
                    rcls = elementCl.getOffset(); 
                }
                do
                {
                    if(!cl.moveNext(element, false, true, false, false, false))
                        break;
                    // Descendants are given se for both ends until the boundary node is reached.
                    ranges.set(cl.getCurrent(), se | se << 16);
                    if(cl.getCurrent() != rclp)
                        continue;
                    if(bn != null)
                    {
                        // Example with se = 3: the boundary node's 0x30003 becomes 0x30002 (start
                        // 2, end 3); when its offset is 0 or less, it becomes 0x20002 (start 2,
                        // end 2).
                        ranges.set(cl.getCurrent(), ranges.get(cl.getCurrent()) - 1);
                        if(rcls <= 0)
                            ranges.set(cl.getCurrent(), ranges.get(cl.getCurrent()) - 0x10000);
                    }
                    break;
                } while(true);
                se--;
            }
        }

    }

    private void buildRanges()
        throws Exception
    {
        // The order matters: the snapshot must exist before propagation, and propagation picks the
        // multi-page elements that resolution then works on.
        flattenRanges(); 
        app.stream.ObjectIntMap elementsWithDirectCharacters = propagateRanges(); 
        resolveRanges(elementsWithDirectCharacters); 
    }

    private int computeContainerRange(ContainerNode container)
    {
        int ilp = ranges.get(container); 
        if(!app.stream.ObjectIntMap.isMissing(ilp))
            return ilp;
        if(((NodeList2)container).hasChildNodes())
        {
            // Children of type 4 are ignored, and the container gets the smallest start and
            // largest end among the rest. Example: children 0x00030002 and 0x00050004 give
            // 0x00050002.
            int min = 65535; 
            int max = 0; 
            for(ContainerNode child = ((NodeList2)container).getFirstChild(); child != null; child = child.getNextSibling())
            {
                if(child.getNodeType() == 4)
                    continue;
                int childIlp = computeContainerRange(child); 
                if((childIlp & 0xffff) < min)
                    min = childIlp & 0xffff;
                if((int)((long)childIlp >> 16 & 0xffffL) > max)
                    max = (int)((long)childIlp >> 16 & 0xffffL);
            }

            ilp = min | (max & 0xffff) << 16;
            ranges.set(container, ilp); 
        } else
        {
            // A childless node without a range borrows the first range the walker finds, or
            // 0x10001 when none is found; unlike the branch above, this value is returned without
            // being stored.
            ilp = 0x10001; 
            NodeWalker cl = new NodeWalker(container); 
            while(cl.moveNext(container.getDocument(), false, true, false, false, false)) 
            {
                int newIlp = ranges.get(cl.getCurrent()); 
                if(!app.stream.ObjectIntMap.isMissing(newIlp))
                {
                    ilp = newIlp;
                    break;
                }
            }
        }
        return ilp;
    }

    void putNodeValue(ContainerNode node, LayoutBox value)
    {
        if(node.getAncestor(4) != null)
            return;
        else
            nodeMarkers.put(node, value); 
    }

    Part getMappedValue(ContainerNode node)
    {
        return (Part)nodeMarkers.get(node);
    }

}
