// Stand-in for the maker's command-line library: arguments are handed over URL-encoded (UTF-8)
// and decoded here before use
package com.amazon.yj.cli.args;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ArgumentDecoder {
    private ArgumentDecoder() {
    }

    public static String[] decode(String[] args) throws UnsupportedEncodingException {
        String[] decoded = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            decoded[i] = args[i] == null ? null : URLDecoder.decode(args[i], "UTF-8");
        }
        return decoded;
    }
}
