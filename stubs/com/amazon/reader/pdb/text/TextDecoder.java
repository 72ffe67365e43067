// Stand-in for the reader's text decoder: turns record bytes into text with the book's code page.
package com.amazon.reader.pdb.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextDecoder {
    private TextDecoder() {
    }

    /** 65001 is UTF-8; 1252 and anything else is read as Windows-1252. */
    public static String decode(byte[] bytes, int offset, int length, int encoding) {
        Charset charset = encoding == 65001 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252");
        return new String(bytes, offset, Math.max(0, Math.min(length, bytes.length - offset)), charset);
    }
}
