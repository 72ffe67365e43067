/*
 * Iterates over the code points of a text; reset swaps in a new text for iterators made after it.
 */
package app.stream;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The code points of a text, reusable with reset. */
public class CodePointSequence implements Iterable<Integer> {
    private String text;

    public CodePointSequence() {
        this("");
    }

    public CodePointSequence(String text) {
        this.text = text;
    }

    public void reset(String text) {
        this.text = text;
    }

    @Override
    public Iterator<Integer> iterator() {
        // The text is captured when the iterator is made, so a later reset does not affect an
        // iteration already under way.
        final String t = text;
        return new Iterator<Integer>() {
            private int i;

            @Override
            public boolean hasNext() {
                return i < t.length();
            }

            @Override
            public Integer next() {
                if (i >= t.length())
                    throw new NoSuchElementException();
                int cp = t.codePointAt(i);
                // A surrogate pair moves i on by two and gives a single value, such as U+1F600; an
                // unpaired surrogate is returned as it is and moves i on by one.
                i += Character.charCount(cp);
                return cp;
            }
        };
    }
}
