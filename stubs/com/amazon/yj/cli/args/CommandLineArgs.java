/* Stand-in for the maker's argument helper of the tool programs: decodes %-encoded arguments. */
package com.amazon.yj.cli.args;

import com.amazon.yj.util.cli.ArgumentNormalizer;

import java.io.UnsupportedEncodingException;

public final class CommandLineArgs {

    private CommandLineArgs() {
    }

    public static String[] parse(String[] args) throws UnsupportedEncodingException {
        return ArgumentNormalizer.normalize(args);
    }
}
