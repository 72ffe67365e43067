/*
 * Steps through rows from position -1, before the first row, one row per moveNext, until the
 * subclass's isAtEnd reports true. The current row comes from loadCurrent, which subclasses
 * supply. readValue, findColumn, getCount and findSubtree all read that row's table, so they need
 * a loaded row.
 */
package com.calnodor.layout;

import app.stream.Strings;
import com.app.data.store.table.core.ForeignKey;
import com.app.data.store.table.core.Index;
import com.app.data.store.table.core.Item;
import com.app.data.store.table.core.Row;

/**
 * Base class for a read-only cursor over rows.
 */
abstract class RowCursor
{
    protected int position;
    private MergeSession handle;
    protected RowCursor(MergeSession context) 
    {
        this.handle = context;
        this.position = -1;
    }
    public boolean isReady() 
    {
        return true;
    }
    /**
    * Initializes the row position to before the first row.
    */
    public void reset() 
    {
        this.position = -1;
    }
    /**
     * Advance the cursor to the first or next data row
     *
     * @return true if successful, false if not
     */
    public boolean moveNext() throws Exception 
    {
        // Checking before incrementing means a cursor that has run out stays where it is, and
        // repeated calls keep returning false. Example: from -1 the first call moves to 0.
        if (this.isAtEnd()
        ) 
        {
            return false;
        }
        else 
        {
            ++this.position;

            return (this.isAtEnd() == false);
        }
    }
    public boolean canMultiply() 
    {
        return true;
    }
	private Row getCurrent() throws Exception 
    {
        return this.loadCurrent();
    }
    /**
     * The base gives null; subclasses override this to return the row at the current position.
     */
    protected Row loadCurrent() throws Exception
    {
        return null;
    }
	protected int getPosition() throws Exception 
    {
        return this.position;
    }
    protected abstract boolean isAtEnd() throws Exception;
    protected boolean readValue
    (
        int field, 
        Object[] value
    ) throws Exception 
    {
        // Valid fields run from 0 to getCount() - 1. value is a one-slot out array that receives
        // the field's value, or null when the field is out of range, with the boolean telling
        // which.
        if (field >= 0 && field < this.getCount()) 
        {
            value[0] = this.getCurrent().getValue(field);
			return true;
        }
        else 
        {
            value[0] = null;
            return false;
        }
    }
    protected int findColumn
    (
        String column
    ) throws Exception
    {
        Row data = this.getCurrent();
        Item table = data.getTable();
        int index = table.getColumns().indexOf(column);
        return index;
    }
    protected int getCount() throws Exception 
    {
        Row data = this.getCurrent();
        Item table = data.getTable();
        int count = table.getColumns().size();
        return count;
    }
    protected Child findSubtree
    (
        String name, 
        boolean deep
    ) throws Exception
    {
        Row current = this.getCurrent();
        Item local = current.getTable();
        Index index = local.getIndex();
        if(null == index)
        {
            return null;
        }
        // A foreign key from the current table to the named one gives a cursor tied to the current
        // row. Failing that, and only when deep is false, the name is looked up as an item of the
        // index's owner.
        ForeignKey found = findMatch(index, local.getName(), name);
        if(null != found)
        {
            return new MatchCursor(this.handle, current, found);
        }
        if(!deep)
        {
            local = index.getOwner().findItem(name);
            if(null != local)
            {
                return new ItemCursor(this.handle, local);
            }
        }
        return null;
    }
    private static ForeignKey findMatch
    (
        Index index, 
        String column1, 
        String column2
    )
    {
        // Returns the first key, in getForeignKeys order, whose parent and child table names match
        // the two arguments by Strings.matches; returns null when none does.
        for(ForeignKey key: index.getForeignKeys())
        {
            if(Strings.matches(key.getParentTable().getName(), column1))
            {
                if(Strings.matches(key.getChildTable().getName(), column2))
                {
                    return key;
                }
            }
        }
        return null;
    }
}
