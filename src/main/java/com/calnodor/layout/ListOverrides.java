package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The latent styles of a style sheet: the locked state that built-in styles not in the document
 * get by default, how many built-in styles the sheet knows, and the styles that differ from the
 * default (WordMLWriter writes them as w:latentStyles).
 */
public class ListOverrides implements Cloneable {
    private int defaultLockedState;
    private int count;
    private Exceptions exceptions = new Exceptions();

    public ListOverrides() {
    }

    int getDefaultLockedState() {
        return defaultLockedState;
    }

    int getCount() {
        return count;
    }

    Exceptions getExceptions() {
        return exceptions;
    }

    /** A copy with its own exception list. */
    ListOverrides deepClone() {
        try {
            ListOverrides copy = (ListOverrides) super.clone();
            // The copy gets its own list holding the same entries. Adding or removing entries in
            // the copy leaves the source alone, but changing an entry affects both.
            copy.exceptions = new Exceptions();
            copy.exceptions.entries.addAll(exceptions.entries);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latent styles whose locked state differs from the default. */
    static final class Exceptions {
        private final List<LatentStyleEntry> entries = new ArrayList<>();

        int getCount() {
            return entries.size();
        }

        /**
         * Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
         */
        LatentStyleEntry get(int index) {
            return entries.get(index);
        }
    }
}
