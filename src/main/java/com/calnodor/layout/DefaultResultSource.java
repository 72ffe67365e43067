package com.calnodor.layout;

/**
 * The colour of a fill or line that sets none (type 3): it resolves to the empty colour.
 */
class DefaultResultSource extends Palette
{
    DefaultResultSource()
    {
        // Every instance is built with null and carries no colour of its own.
        super(null);
    }
}
