/*
 * Editable text chunk at a position, kept in a StringBuffer. Every index and length seen by
 * callers counts code points, not UTF-16 chars. Each edit first converts the index to a char
 * offset with offsetByCodePoints, so surrogate pairs are never split. accept treats the node as a
 * leaf: it only calls visit and returns each visitor's answer.
 */
package com.amazon.B.d.e.node;

import com.amazon.B.d.e.node2.NodeKind;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.ibm.icu.text.UTF16;

import java.util.ArrayList;
import java.util.List;

public final class TextNode2
        extends PositionedChunk
        implements TextContract
{
    /**
     * Stored as UTF-16 chars; public methods convert code point indices to char offsets.
     */
    private final StringBuffer text = new StringBuffer();

    public TextNode2(int aPosition)
    {
        super(aPosition);
    }

    public void append(@lombok.NonNull String aText)
    {
        if (aText == null) {
            throw new NullPointerException("aText");
        }
        text.append(aText);
    }

    @Override
    public int getLength()
    {
        // Counts code points: "a😀" is 3 chars but length 2.
        return text.codePointCount(0, text.length());
    }

    @Override
    public boolean isEmpty()
    {
        // Zero chars means zero code points, so this matches getLength() == 0.
        return text.length() == 0;
    }

    @Override
    public NodeKind getNodeType()
    {
        return NodeKind.TEXT;
    }

    @Override
    public String getText()
    {
        return text.toString();
    }

    @Override
    public String toString()
    {
        return text.toString();
    }

    public void deleteRange(int aIndex, int aLength)
    {
        // Example: text "a😀b", deleteRange(1, 1) gives offsets 1 and 3 and leaves "ab". An index
        // past the code point count throws IndexOutOfBoundsException.
        int startCharOffset = text.offsetByCodePoints(0, aIndex);
        int endCharOffset = text.offsetByCodePoints(0, aIndex + aLength);

        text.delete(startCharOffset, endCharOffset);
    }

    public void setCodePoint(int aIndex, int aCodePoint)
    {
        int startCharOffset = text.offsetByCodePoints(0, aIndex);
        // ICU's setCharAt replaces the whole code point at that offset, so swapping an emoji for
        // "x" shortens the buffer by one char.
        UTF16.setCharAt(text, startCharOffset, aCodePoint);
    }

    public void insertAt(int aIndex, String aText)
    {
        // aIndex equal to getLength() appends. A null aText inserts the four characters "null", as
        // StringBuffer.insert does.
        int startCharOffset = text.offsetByCodePoints(0, aIndex);
        text.insert(startCharOffset, aText);
    }

    @Override
    public List<Boolean> accept(@lombok.NonNull List<com.amazon.reader.visitor.Visitor> aVisitors, @lombok.NonNull VisitorContext aVisitorContext)
    {
        if (aVisitors == null) {
            throw new NullPointerException("aVisitors");
        }
        if (aVisitorContext == null) {
            throw new NullPointerException("aVisitorContext");
        }
        List<Boolean> result = new ArrayList(aVisitors.size());
        
        
        // Leaf node: only visit is called, never endVisit, and results keep visitor order.
        for(Visitor visitor : aVisitors) {
        	result.add(visitor.visit(this));
        }
        return result;
    }
}
