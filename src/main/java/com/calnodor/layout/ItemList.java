package com.calnodor.layout;

import app.stream.IntMap;
import app.stream.Lists;
import app.stream.Objects2;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A sequential read-write container for floating insert attributes.
 */
class ItemList implements Iterable
{
	@Override public Iterator iterator()
	{
		return items.iterator();
	}

	/** Removes orphaned float attributes and finds the parameters for a requesting node. */
	FloaterBase findItem(Object key)
	{
		if (key == null)
			return null;
		
		// Orphans are pruned before every lookup, so add and removeFrom also discard them.
		pruneDead();
		
		for (FloaterBase u: (ArrayList<FloaterBase>)items)
			if (key == u.getSource())
				return u;
		
		return null;
	}
	
	/**
	 * Gets the number of items in the list.
	 * 
	 * @return an item count
	 */
	int size()
	{
		return items.size();
	}
	
	void add(FloaterBase u) throws Exception
	{
		if (u == null)
			return;
		
		// Sources are compared by identity, so one source holds at most one entry.
		if (findItem(u.getSource()) == null)
			Lists.add(items, u);
	}
	
	boolean removeFrom(Object key, ExclusionList exclusions) throws Exception
	{
		if (findItem(key) == null)
			return false;
		
		// Entries are removed from the end back to and including the key. Later floaters are
		// invalidated as well, and positioned ones are detached and marked dirty.
		for (int i = size() - 1; i >= 0; i--)
		{
			FloaterBase attrs = get(i);
			
			if (!attrs.isPending() && attrs.hasPosition())
			{
				exclusions.detach(attrs, true);
				attrs.getFirstNode().markDirty(3);
			}
			
			attrs.invalidate();
			items.remove(i);
			
			if (attrs.getSource() == key)
				break;
		}
		
		return true;
	}
	
	void removeItem(Object key)
	{
		int index = 0;
		boolean found = false;
		
		// Only the first identity match is removed, and there are no side effects.
		for (FloaterBase u: (ArrayList<FloaterBase>)items)
		{
			found = (key == u.getSource());
			
			if (found)
				break;
			
			index++;
		}
		
		if (found)
			items.remove(index);
	}
	
	private void pruneDead()
	{
		for (int i = items.size() - 1; i >= 0; i--)
			if (get(i).isOrphan())
				items.remove(i);
	}
	
	FloaterBase get(int index)
	{
		return (FloaterBase)items.get(index);
	}
	
	int indexOf(Box fi)
	{
		// Needs items in document order for NodeOrder. A miss returns the insertion point, -(i)-1
		// -> i.
		int index = Lists.binarySearch(items, fi, new NodeOrder());
		
		if (index < 0)
			// Convert a negative search result into its insertion point.
			index = ~index;
		
		return index;
	}
	
	/** Holds enumerated float attributes; */
	private ArrayList items = new ArrayList();
	
	/**
	 * Compares the document order of two objects.
	 */
	private class NodeOrder implements Comparator
	{
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override public int compare(Object o1, Object o2)
		{
			if (o1 == null)
				return -1;
			
			if (o2 == null)
				return 1;
			
			// One side is taken to be a FloaterBase and the other a Box, whatever their order.
			FloaterBase attrs = (o1 instanceof FloaterBase)
				? (FloaterBase)o1 : (FloaterBase)o2;
			Box fi = (Box)((Objects2.equal(o1, attrs))
				? o2 : o1);
			Part sy = attrs.getFirstNode();
			boolean image = (attrs.getKind() == 0x6404);
			
			// Use the parent for ordering images.
			if (image)
				sy = sy.getParent();
			
			if (Objects2.equal(sy, fi))
				return (image) ? 1 : 0;
			
			return (precedes(sy, fi)) ? -1 : 1;
		}
		
		private boolean precedes(Part sy, Part fi)
		{
			// The cache is keyed only by the start part. A result cached for one target is reused
			// for any other target.
			int order = orderCache.getInt(sy);
			
			if (!IntMap.isMissing(order))
				return order < 0;
			
			ArrayList seen = new ArrayList();
			
			// Walk back through previous siblings until `fi` is reached.
			while (sy != null && !Objects2.equal(sy, fi))
			{
				Lists.add(seen, sy);
				sy = sy.getPreviousSibling();
			}
			
			for (Part s: (ArrayList<Part>)seen)
				orderCache.put(s, (sy == null) ? -1 : 1);
			
			return sy == null;
		}
		
		private IntMap orderCache = new IntMap();
	}
}
