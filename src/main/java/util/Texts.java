/*
 * Normalizes a file path by splitting it on its separator, stacking the segments in a deque and
 * joining them back with the same separator. A "." segment is dropped, and ".." removes the
 * segment before it when that segment can be removed.
 */
package util;

import java.util.ArrayDeque;
import java.util.Deque;

/** File path text. */
public final class Texts {
    private Texts() {
    }

    /** Drops "." segments and folds "x\.." away; the separator is '\' or '/'. */
    public static String normalize(String path) {
        if (path == null)
            return null;
        // Backslash is the separator whenever the path contains one, so "a/b\c" splits only into
        // "a/b" and "c".
        char sep = path.indexOf('\\') >= 0 ? '\\' : '/';
        Deque<String> parts = new ArrayDeque<>();
        for (String part : path.split(sep == '\\' ? "\\\\" : "/", -1)) {
            if (part.equals(".") )
                continue;
            // A ".." is kept when nothing precedes it, when it follows another "..", or when it
            // follows an empty leading segment. So "a/./b/../c" becomes "a/c", and "../x" stays as
            // it is.
            if (part.equals("..") && !parts.isEmpty() && !parts.peekLast().equals("..") && !parts.peekLast().isEmpty())
                parts.removeLast();
            else
                parts.addLast(part);
        }
        return String.join(String.valueOf(sep), parts);
    }
}
