// Stand-in for the maker's SDL (schema definition) library: the charset of SDL files
package com.amazon.kfx.resources.sdl;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SdlCharset {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private SdlCharset() {
    }
}
