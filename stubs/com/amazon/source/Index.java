// Stand-in for the maker's source-index library (not served anywhere): the process-wide index of
// the input's source ids and the lines they start on. The source readers that fill it are not in
// this tree, so no id has a known line and every lookup gives -1.
package com.amazon.source;

public final class Index {
    private static final Index INSTANCE = new Index();

    private Index() {
    }

    public static Index getInstance() {
        return INSTANCE;
    }

    public long getLineNumber(long sourceId) {
        return -1;
    }
}
