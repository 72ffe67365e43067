/*
 * Stand-in for the maker's command-line helper: callers may pass arguments %-encoded (UTF-8) so
 * that paths with spaces or non-ASCII letters survive the launcher; this decodes them. A '+' is
 * kept as it is.
 */
package com.amazon.yj.util.cli;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ArgumentNormalizer {

    private ArgumentNormalizer() {
    }

    public static String[] normalize(String[] args) throws UnsupportedEncodingException {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = args[i].indexOf('%') < 0 ? args[i] : URLDecoder.decode(args[i].replace("+", "%2B"), "UTF-8");
        }
        return out;
    }
}
