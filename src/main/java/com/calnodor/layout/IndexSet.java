/*
 * Holds three int arrays (fields, groups, order) and one int index as a style value that can be
 * compared and pooled. A new instance starts with the shared empty arrays and index -1. Setters
 * pass through checkMutable, and getters turn a stored null array into an empty one. copy gives a
 * deep copy, and intern swaps an instance for an equal one already held in its StyleContext's
 * indexCache.
 */
package com.calnodor.layout;

import java.util.HashMap;

final class IndexSet extends StyleBase 
{
    // index value meaning that no index is set
    private static int noIndex = -1; 
    private int[] fields;

    private int[] groups;

    private int[] order;

    private int index;

    // default settings

    private static int[] emptyFields = new int[0];

    private static int[] emptyGroups = new int[0];

    private static int[] emptyOrder = new int[0];

    /**
     * When group is set, the hash is computed right away.
     */
    public IndexSet
    (
        StyleContext version, 
        boolean group
    ) 
    {
        super(version);
        
        this.fields = emptyFields;
        this.groups = emptyGroups;
        this.order = emptyOrder;
        this.index =noIndex ;
        if (group)
        {
            this.hashCode();
        }
    }

    @Override
    protected void hashFields()
    {
        // Only fields and index feed the hash, while equals also checks groups and order. Equal
        // sets therefore still get equal hashes, but sets that differ only in groups or order
        // share a hash.
        mixInts(this.fields);
        mixObject(this.index);
    }

    // accessors

    int[] getGroups()
    {
        // A setter may have stored null. The getter then keeps a new empty array in its place, so
        // callers can read length without a null check.
        if(null == this.groups)
        {
            this.groups = new int[0];
        }
        return this.groups;
    }

    void setGroups
    (
        int[] groups
    )
    {
        // The caller's array is stored itself, so later writes to it show through this instance.
        this.checkMutable();
        this.groups = groups;
    }


    int[] getOrder()
    {
        if(null == this.order)
        {
            this.order = new int[0];
        }
        return this.order;
    }

    void setOrder
    (
        int[] order
    )
    {
        this.checkMutable();
        this.order = order;
    }


    int getFieldCount()
    {
        return this.getFields().length;
    }

    /**
        Returns the array of field indices, never null.
    */
    int[] getFields()
    {
        if(null == this.fields)
        {
            this.fields = new int[0];
        }
        return this.fields;
    }

    /**
        Sets the array of field indices.
    */
    void setFields
    (
        int[] column
    )
    {
        this.checkMutable();
        this.fields = column;
    }

    int getIndex()
    {
        return this.index;
    }

    void setIndex
    (
        int index
    )
    {
        this.checkMutable();
        this.index = index;
    }

    boolean hasIndex()
    {
        // Any negative index counts as unset, not only noIndex, and zero is a valid index.
        return this.index >=0;
    }

    // The tab stop names the line layout uses: the fields are the stop positions, the groups
    // their alignments, the order their leaders, and the index the hanging (current) stop.

    int[] getPositions()
    {
        return this.getFields();
    }

    int[] getAlignments()
    {
        return this.getGroups();
    }

    int[] getLeaders()
    {
        return this.getOrder();
    }

    int getCount()
    {
        return this.getFieldCount();
    }

    int getHangingIndex()
    {
        return this.getIndex();
    }

    int getCurrentIndex()
    {
        return this.getIndex();
    }

    boolean isHanging()
    {
        return this.hasIndex();
    }

    boolean hasCurrent()
    {
        return this.hasIndex();
    }

    // methods

    
    static IndexSet copy
    (
        IndexSet indexSet
    )
    {
        // The copy shares the context, but group is false, so no hash is taken yet. Each array is
        // rebuilt at the source's length and filled by System.arraycopy, so the copy owns its
        // arrays. Example: fields {720, 1440} becomes a new two-element array holding 720 and
        // 1440.
        IndexSet copy = new IndexSet(indexSet.context, false);
        copy.setFields(new int[indexSet.getFields().length]);
        System.arraycopy(indexSet.getFields(), 0, copy.getFields(), 0, indexSet.getFields().length);

        copy.setGroups(new int[indexSet.getGroups().length]);
        System.arraycopy(indexSet.getGroups(), 0, copy.getGroups(), 0, indexSet.getGroups().length);

        copy.setOrder(new int[indexSet.getOrder().length]);
        System.arraycopy(indexSet.getOrder(), 0, copy.getOrder(), 0, indexSet.getOrder().length);

        copy.setIndex(indexSet.getIndex());
        return copy;
    }
    

    // returns the pooled instance equal to the given one, adding it when absent
    static IndexSet intern
    (
        IndexSet indexSet
    )
    {
        // A null argument becomes a new context-less set, which the next branch returns unpooled.
        if (null == indexSet) 
        {
            indexSet = new IndexSet(null, true);
        }

        IndexSet intern = null;

        // With no context there is no pool to search, and a set for which isCachedOrDetached is
        // true is also returned as it is.
        if (null == indexSet.context) 
        {
            intern = indexSet;
        }
        else if (indexSet.isCachedOrDetached()) 
        {
            intern = indexSet;
        }
        else 
        {
            StyleContext context = indexSet.context;
            HashMap pool = context.indexCache;

            // The lookup uses equals and hashCode, so an equal set already in the pool wins; on a
            // miss this instance is stored under itself. Example: two sets in one context, each
            // with fields {10, 20}, empty groups and order, and index 1. Interning the first pools
            // it, and interning the second returns the first.
            intern = (IndexSet)pool.get(indexSet);

            if (null == intern) 
            {
                intern = indexSet;
                pool.put(indexSet, indexSet);
            }
        }
        return intern;
    }
    
    @Override
    public boolean equals(Object obj) 
    {
        if (obj == this) 
        {
            return true;
        }
        else if (this.isSameClass(obj) == false) 
        {
            return false;
        }
        IndexSet other = ((IndexSet)obj);
        return (
            this.index == other.index && 
            intArraysEqual(this.fields, other.fields) && 
            intArraysEqual(this.groups, other.groups) &&
            intArraysEqual(this.order, other.order)
        );
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
