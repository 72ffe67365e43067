/*
 * Visitable chunk that reports its kind, its length and whether it is empty.
 */
package com.amazon.B.d.e.node;

public abstract interface Node2
        extends com.amazon.reader.visitor.Visitable
{
    public abstract com.amazon.B.d.e.node2.NodeKind getNodeType();

    public abstract int getLength();

    public abstract boolean isEmpty();
}
