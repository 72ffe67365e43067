// Stand-in for the shrunk (renamed) copy of the Ion library: Ion text printing helpers
package com.amazon.y.h;

public final class e_2 {
    private e_2() {
    }

    /** The symbol as Ion text: bare when it is an identifier, else quoted. */
    public static String f(String symbol) {
        if (symbol.matches("[A-Za-z_$][A-Za-z0-9_$]*") && !symbol.matches("null|true|false|nan")) {
            return symbol;
        }
        StringBuilder sb = new StringBuilder("'");
        for (char c : symbol.toCharArray()) {
            if (c == '\'' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('\'').toString();
    }
}
