// Stand-in for the reader's security handler. It holds no password and no device keys, so an
// encrypted book cannot be opened through it.
package com.amazon.reader.pdb.format.mobi;

public class SecurityHandler {
    public static final int MODE_A = 0;
    public static final int MODE_B = 1;
    public static final int MODE_C = 2;
    /** The reading mode of this handler. */
    public static final int MODE = MODE_A;

    /** No password is known. */
    public String getPassword() {
        return null;
    }

    /** No stored device strings are known. */
    public String getString(int group, int index) {
        return null;
    }
}
