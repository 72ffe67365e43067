package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import util.Bucket;
import util.IntMap;
import util.ListUtil;
import util.NodeFinder;
import app.stream.Strings;

/**
 * Collects layout updates per story in RangeApplier adapters and remembers floating image starts
 * and ends. finishLayout then processes the adapters and links the floats.
 */
class LayoutManager
{
	/** startnodes for floating images */
	private HashMap pendingStarts = new HashMap();
	/** endnodes for floating images */
	private HashMap pendingEnds = new HashMap();
	/** layout for document */
	private DocumentLayout2 layout;
	/** layout state */
	private LayoutState state = new LayoutState();
	/** cached adapters per story */
	private HashMap storyAdapters;

	/**
	 * Creates the layout manager
	 */
	LayoutManager()
	{
	}

	/**
     * Applies update to layout, resolving the story of the reference first if
     * it is not known yet.
     */
	void applyUpdate(StateFrame parent, LayoutBox child)
	        throws Exception
	{
		// resolve story
		EditorBase story = parent.section;

		if (parent.section == null)
		{
			story = resolveStory(parent);
			// Written back to the reference so later updates through it skip resolution.
			parent.section = story;
		}
		// link within the container block layout
		attachChild(story, parent.getNode(), child);
	}

	/**
     * Links the child into the parents container.
     */
	void attachChild(EditorBase story, LayoutBox parent, LayoutBox osChild)
	        throws Exception
	{
		// apply the link
		getStoryCache(story).linkNodes(parent, osChild);

		// add marker to map for later updates
		if (osChild instanceof FieldNode2
                && ((FieldNode2) osChild).getFieldPart() == 2
                && !isRootOwned(osChild))
        {
            // Only charType 2 fields outside a root-owned story are registered, keyed by field id.
            // A second field with the same id replaces the first.
            getDocumentLayout().getMarkers().put(
                    ((FieldNode2) osChild).getWrappedNode(), osChild);
        }

		// add float to map for later updates
		if (osChild.isTopLevelFlow() == 25604)
        {
            // Node type 25604 is cast to ImageNode without a check.
            ImageNode floating = (ImageNode) osChild;

			if (floating.getShape() instanceof Node2)
			{
				// Role 1 marks a start; any other role counts as an end. The maps act as sets, so
				// attaching the same image twice keeps one entry.
				if (((Node2)floating.getShape()).getRole() == 1)
				{
					pendingStarts.put(osChild, osChild);
				}
				else
				{
					pendingEnds.put(osChild, osChild);
				}
			}
		}
	}

	/**
     * Removes the item from its story.
     */
	void detach(LayoutBox child) throws Exception
	{
		// Layout references are cleared before the story adapter detaches the item.
		removeItem(child);
		getStoryCache(child.getSection()).processNode(
				child);
	}

	/**
	 * Clears the layout references of an item that is being removed.
	 */
	void removeItem(LayoutBox child)
	        throws Exception
	{
		// remove all markers for removed item
		if (child instanceof FieldNode2
                && ((FieldNode2) child).getFieldPart() == 2)
        {
            // Unlike attachChild, this ignores root ownership. Removing an id that was never
            // registered changes nothing.
            getDocumentLayout().getMarkers().remove(
                    ((FieldNode2) child).getWrappedNode());
        }

		// remove the markers of fields inside a removed image
		ImageNode li = NodeFinder.find(child, ImageNode.class);
		if (li != null)
		{
			// remove the link from any document fields/fldStarts
			ArrayList x = this.collectLinks(li);
            // Entries are field ids, the same keys used for markers.
            for (int i = 0; i < x.size(); i++)
            {
                getDocumentLayout().getMarkers().remove(x.get(i));
            }

            // unbind the item when it is detached
            if (child.isDetached()) {
                // Only a detached item is taken out of its table or frame links.
                unbindItem(child);
            }
		}

		// handle removed section items
		if (child.getSection().isNested() && child.isDetached())
        {
            // Applies only to items already detached inside nested stories.
            if (child instanceof LineMarker
                    || child instanceof CommentSpan)
            {
                buildInlineStory(((MarkBase) child).getStory());
			}
			else if (child instanceof BreakBox
                    && NodeKinds.isSectionBreak(child.isTopLevelFlow()))
            {
                // A section break clears the table boxes of the sheet that owns its anchor.
                Sheet sheet = (Sheet)child.getPaintTarget().getStory();
                unlinkAll(sheet);
			}
		}

		if (pendingStarts.containsKey(child))
        {
			// remove float
            pendingStarts.remove(child);
		}
		pendingEnds.remove(child);
	}

	/**
	 * Removes the item from the links of the table or frame that holds it.
	 * 
	 * @param item removed item.
	 * @throws Exception
	 */
	private static void unbindItem(LayoutBox item)
	        throws Exception
	{
		// get the links
		ExclusionList links = null;

		// Only kinds 3 and 4 have links. Any other kind, or a missing table or frame, leaves links
		// null, and nothing is removed.
		switch (NodeUtil.classifyKind(item))
		{
		    case 3:
		        LayoutNode table = item.findLineAncestor();
		        // links of the table
		        links = (table != null) ? table.getLineCache(false) : null;
		        break;
            case 4:
                LayoutFrame container = (LayoutFrame) item.findAncestor(16);
                // the list of exclusions
                links = (container != null) ? container.ensureExclusions(false)
                        : null;
		        break;
		}

		if (links != null)
		{
		    links.applyItem(item);
		}
	}
	
	/**
	 * Collects links in object.
	 * 
	 * @param li
	 * @return result.
	 * @throws Exception
	 */
	private static ArrayList collectLinks(ImageNode li) throws Exception
    {
        ColumnGrid grid = li.getChildStory(false);
        ArrayList result = new ArrayList();

        // No grid yields an empty list.
        if (grid != null)
        {
            ArrayList nodes = DocumentLayout2.collectItems(grid);

            for (int i = 0; i < nodes.size(); i++)
            {
                ArrayList spans = (ArrayList) nodes.get(i);

                for (int j = 0; j < spans.size(); j++)
                {
                    // Every span entry is cast to FieldNode2, including the separator that
                    // collectInto appends.
                    FieldNode2 span = (FieldNode2) spans.get(j);

                    if (FieldTypeNames.isUpdatable(span.getFieldType()))
                    {
                        ListUtil.add(result, span.getWrappedNode());
                    }
                }
            }
        }

        return result;
    }
    
    /**
     * Is owned by root item.
     * 
     * @param item marker.
     * @return result.
     */
    private static boolean isRootOwned(LayoutBox item)
    {
        // A null story ends the walk and yields false.
        EditorBase cleanUp = item.getSection();
        
        // determine outer most container
        while (cleanUp instanceof ColumnGrid) 
        {
            // Each grid is left through its owner box, so every ColumnGrid met must have one.
            cleanUp = ((ColumnGrid)cleanUp).hasListener().getSection();
        }
        
        // determine if a part of the root
        return cleanUp instanceof BlockLayoutBox;
    }

	/**
	 * Notify the story caches that we reached the end of insertion, so it can
	 * perform any operations required, commit the update, and clear internal
	 * references.
	 * 
	 * @throws Exception
	 */
	void finishLayout()
	        throws Exception
	{
		// No adapters means nothing was attached since the last finish, so floats are not linked
		// either.
		if (!hasStories())
		{
            return;
		}
		// commit updates to story adapters, main story first
		RangeApplier cache = (RangeApplier)this.storyAdapters.get(this.getDocumentLayout().getMainStory());

		// getMainStory creates the main story when absent. In that case it has no adapter yet, and
		// only the loop below runs.
		if (null != cache)
		{
            cache.process();
		}

		for (Iterator it = this.storyAdapters.values().iterator(); it.hasNext();)
		{
			RangeApplier child = (RangeApplier)it.next();

			// Skips the main adapter so it is processed exactly once. The rest follow the order
			// their adapters were made in, so a text box's story comes after the story whose line
			// holds its shape (ColumnGridCursor draws the shape there).
			if (null == child || cache == child)
			{
				continue;
			}

			child.process();
		}
		
	    // link start floats
        this.linkStarts();
        
        // link end floats
        this.linkEnds();
        
        // drop the cached adapters
		this.storyAdapters = null;
	}

	/**
	 * Link floating with starts for all pending starts. Group starts by "owner"
	 * layout box.
	 * 
	 */
	private void linkStarts()
	{
        // Per shape id this holds either the first image with that id, or an Integer naming the
        // shape whose image waits for it as next. For example, take shape 5 with next shape 7. If
        // 5 comes first, key 7 gets Integer 5; when 7's image arrives, it links after the image
        // under key 5 and replaces the Integer. If 7 comes first, 5 finds it under key 7 directly.
        // Either order gives the same chain.
        IntMap pendingByOwner = new IntMap();
		Iterator it = this.pendingStarts.keySet().iterator();

		// insert into appropriate lines
		while (it.hasNext())
		{
            ImageNode child = (ImageNode)it.next();
			Node2 start = (Node2) child.getShape();

			// does the owner already have a start inserted?
            Object lastValue = pendingByOwner.get(start.getId());

            if (lastValue instanceof Integer)
            {
                ImageNode lastInserted = (ImageNode)pendingByOwner.get(((Integer)lastValue).intValue());
				lastInserted.setNextLine(child);
				child.setPrevLine(lastInserted);
			}

			// A later image with an already stored id does not replace the first.
			if (!(lastValue instanceof LayoutBox))
            {
                pendingByOwner.put(start.getId(), child);
			}
			// link with the following shape if it was already seen
            Object followingLine = pendingByOwner.get(start.getRelatedShapeId());

			if (null != followingLine)
			{
                ImageNode previousLine = (ImageNode) followingLine;
				previousLine.setPrevLine(child);
				child.setNextLine(previousLine);
			}
			// otherwise remember which shape waits for it
            else if (0 != start.getRelatedShapeId())
            {
                // Next shape id 0 means no following shape.
                pendingByOwner.put(start.getRelatedShapeId(), Integer.valueOf(start.getId()));
            }
		}
	}

	/**
	 * Links ends that share a line, in the order kept by each bucket.
	 * 
	 */
	private void linkEnds()
	{
		Bucket floatsByLine;

        IntMap pendingByOwner = new IntMap();

		// group by starting/ending lines
		Iterator it = this.pendingEnds.keySet().iterator();

		while (it.hasNext())
		{
            ImageNode child = (ImageNode)it.next();
			Node2 end = (Node2) child.getShape();

			// Ends that are not anchored are never linked.
			if (!(end.isAnchored()))
            {
                continue;
            }
            
            // draw ending in its ending line
            int endLine = end.getLinkedLine() > 0 ? end.getLinkedLine() : end.getLine();
			// Ends with a linked line are grouped under that line, others under their own line.
			if (!pendingByOwner.containsKey(endLine))
			{
                pendingByOwner.add(endLine, new Bucket());
			}
            
            ((Bucket) pendingByOwner.get(endLine)).put(
                    end.getLinkedLine() > 0 ? Integer.MIN_VALUE : (int) end.getOffsetY(), child);
        }

		// link together in bucket order
		for (Iterator starts = pendingByOwner.values().iterator(); starts.hasNext();)
        {
            floatsByLine = (Bucket) starts.next();

			if (floatsByLine.size() <= 1)
            {
                continue;
            }		
            
            // Neighbours are linked pairwise. For example, three ends a, b, c give a to b and b to
            // c.
            for (int i = 0; i < floatsByLine.size() - 1; i++)
            {
                ImageNode start = (ImageNode) floatsByLine.get(i);
                ImageNode end = (ImageNode) floatsByLine.get(i + 1);
                start.setNextLine(end);
                end.setPrevLine(start);
            }
        }
	}

	/**
     * Update, layout, and repaginate the document.
     * 
     * @param save passed on to the main story.
     */
    void commit(boolean save) throws Exception
    {
        // Adapters are processed and floats linked before the main story relays out. Stories 2 to
        // 4 are committed only if they exist, since getStory is asked not to create them.
        finishLayout();
        getDocumentLayout().getMainStory().runLoop(save);
        commitStory(2);
        commitStory(3);
        commitStory(4);
    }

    /**
	 * Returns the layout state.
	 */
	LayoutState getState()
    {
        return state;
    }

    /**
	 * Removes the given entry from the layout state.
	 */
	void removeStory(int section)
    {
        state.remove(section);
    }

    /**
     * Clears state.
     */
    void reset()
    {
        state.clear();
    }
    
    /**
     * Document layout.
     * 
     * @return document layout.
     */
    DocumentLayout2 getDocumentLayout()
    {
        if (layout == null)
        {
            // Created on first use and then kept.
            layout = new DocumentLayout2(this);
        }

        return layout;
    }

	/**
     * Commit story changes.
     * 
     * @param type story type.
     */
    private void commitStory(int type) throws Exception
    {
        EditorBase story = getDocumentLayout().getStory(type, false);
        
        if (story != null)
        {
            story.runLoop(true);
        }
    }

    /**
	 * Returns true if cached story adapters exist.
	 */
	private boolean hasStories()
    {
        return this.storyAdapters != null;
    }

	/**
	 * Resolves the editor backing the story of the specified reference. The
	 * story of the owner is used when it has one.
	 */
	private EditorBase resolveStory(StateFrame ref)
        throws Exception
	{
		// The owner's story takes precedence over the story type.
		if (ref.getNode() != null
                && ref.getNode().getSection() != null)
        {
            return ref.getNode().getSection();
        }

		// must resolve story
		switch (ref.getLevel())
		{
		    case 1:
		        return getDocumentLayout().getMainStory();
		    case 2:
		        return getDocumentLayout().getBodyStory();
		    case 3:
		        return getDocumentLayout().getNotesStory();
		    case 4:
		        return getDocumentLayout().getFrameStory();
		    case 5:
		        Strings.checkNotNull(ref.getStory(),"position");
		        return ((ImageNode) ref.getStory()).getChildStory(true);
		    case 6:
		    case 7:
		    case 8:
		    case 9:
		    case 10:
		    case 11:
                Strings.checkNotNull(ref.getStory(), "position");
                return ref.getStory().getStoryLocator().
                        resolve(getDocumentLayout(), ref.getLevel(), true);
            case 12:
        	case 13:
            case 14:
            case 15:
                return getDocumentLayout().getLayoutEngineNumbering().getStory(
                        ref.getLevel());
        // Any other type, including 0, throws.
        default:
                throw new IllegalStateException(
                        "Unexpected story type.");
        }
	}

	/**
	 * Returns the cached story for the specified section/story.
	 */
	private RangeApplier getStoryCache(
            EditorBase editor)
    {
        // create cache list
        if (this.storyAdapters == null)
        {
            // Created lazily and dropped by finishLayout, so each finish starts a fresh set of
            // adapters.
            this.storyAdapters = new LinkedHashMap();
        }
        // create cache
        RangeApplier cache = (RangeApplier) this.storyAdapters
                .get(editor);
        // One adapter per editor, found through the editor's equals and hashCode.
        if (cache == null)
        {
            cache = new RangeApplier(editor);
            this.storyAdapters.put(editor, cache);
        }

        return cache;
    }
    
	/**
	 * Detaches the items of the specified story reference, last item first.
	 * 
	 * @param story
	 * @throws Exception
	 */
	private static void buildInlineStory(StoryNode story)
	        throws Exception
	{
		// resolve story and the first child
		NodeListCursor act = story.getParentBlock().cursor();

        act.start(((LayoutBox2)story.getHead()).getStartBox());

		// put nodes into a list so they can be handled in reverse order
		ArrayList operations = new ArrayList();

		// The do-while takes the start box even when it is a story boundary.
		do
		{
			ListUtil.add(operations, act.current());
		} while (act.hasNext() && !NodeKinds.isStoryBoundary(((LayoutBox)act.current()).isTopLevelFlow()));
		
		// A separate adapter not stored in storyAdapters, so finishLayout does not process it.
		RangeApplier cache = new RangeApplier(story.getParentBlock());

		// handle nodes in reverse order
		for (int i = operations.size() - 1; i >= 0; i-- )
		{
			// Last item first.
			cache.processNode((LayoutBox)operations.get(i));
		}
	}

	/**
	 * Clears the boxes of the tables that belong to the given sheet.
	 * 
	 * @param sheet
	 */
	private static void unlinkAll(Sheet sheet)
    {
        LayoutNode first = sheet.getStartFlow();
        
        // stop at the first table of the next sheet
        while (first != null) {
            // Tables of other sheets are skipped. The walk stops at the first table of the next
            // sheet, or runs to the end of the list if none follows.
            if (first.getSheet() == sheet)
            {
                first.setLeftLink(null);
                first.setRightLink(null);
            }
            else if (first.getSheet() == sheet.getNextLayout())
            {
                break;
            }
            
            first = first.getNextFlow();
        }
	}
	
}
