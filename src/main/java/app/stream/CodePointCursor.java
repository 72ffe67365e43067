/*
 * Keeps an iterator taken at construction; advance moves to the next code point and reports
 * whether there was one.
 */
package app.stream;

import java.util.Iterator;

/** Walks a sequence of code points: advance, then current. */
public class CodePointCursor {
    private final Iterator<Integer> it;
    /**
     * Stays -1 until the first advance that succeeds, and keeps the last value after advance
     * returns false.
     */
    private int current = -1;

    public CodePointCursor(Iterable<Integer> codePoints) {
        this.it = codePoints.iterator();
    }

    public boolean advance() {
        if (!it.hasNext())
            return false;
        current = it.next();
        return true;
    }

    public int current() {
        return current;
    }
}
