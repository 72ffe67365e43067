// Stand-in for the maker's command-line library: drops blank arguments and trims the others
package com.amazon.yj.util.args;

import java.util.ArrayList;
import java.util.List;

public final class ArgsUtils {
    private ArgsUtils() {
    }

    public static String[] cleanArgs(String[] args) {
        List<String> cleaned = new ArrayList<>();
        for (String arg : args) {
            if (arg != null && !arg.trim().isEmpty()) {
                cleaned.add(arg.trim());
            }
        }
        return cleaned.toArray(new String[0]);
    }
}
