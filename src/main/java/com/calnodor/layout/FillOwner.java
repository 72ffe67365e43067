package com.calnodor.layout;

/**
 * A shape that owns its fill and may take it from its style (the listener of a node with a fill).
 */
interface FillOwner extends FillHolder
{
    void setFill(Fill fill);

    /**
     * The style the fill may be taken from.
     */
    DataSource getStyleReference();
}
