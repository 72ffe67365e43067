/*
 * Serves merge data from the rows that a parent row relates to through a ForeignKey, fetched once
 * when the cursor is built. RowCursor drives the position, and this class only says when it is
 * past the end and which row is current. The source takes its name from the child table, and
 * dotted keys go through MergeKeys.lookup.
 */
package com.calnodor.layout;

import com.app.data.store.table.core.Row;
import com.app.data.store.table.core.ForeignKey;

/** A data source over the rows related to a parent row through a relation. */
class MatchCursor extends RowCursor implements Child
{

    private Row[] fragments;
    private String fieldName;
   
    MatchCursor( MergeSession session, Row parent, ForeignKey rule ) {
        super( session );
        fragments = parent.findRelated( rule );
        fieldName = rule.getChildTable().getTableName();
    }
    @Override
    protected boolean isAtEnd() throws Exception {
        // An empty relation is at its end from the start.
        return getPosition() >= fragments.length;
    }
    @Override
    protected Row loadCurrent() throws Exception {
        // Valid only while isAtEnd is false, since the position indexes the fetched array
        // directly.
        return fragments[getPosition()];
    }
    @Override
    public String getName() {
        return fieldName;
    }
    @Override
    public int getCount() throws Exception {
        return super.getCount();
    }
    @Override
    public int findColumn( String columnName ) throws Exception {
        return super.findColumn( columnName );
    }
    @Override
    public boolean readValue( int index, Object[] result ) throws Exception {
        return super.readValue( index, result );
    }
    @Override
    public boolean getValue( String key, Object[] out ) throws Exception {
        return MergeKeys.lookup( this, key, out );
    }
    @Override
    public Child findSubtree( String name, boolean forward ) throws Exception {
        return super.findSubtree( name, forward );
    }
}
