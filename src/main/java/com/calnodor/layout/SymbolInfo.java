package com.calnodor.layout;

/**
 * A SYMBOL field's code: SYMBOL charcode, then the switches f "font" and s points (and the
 * character set switches a, u, j, h, not needed here), each after a backslash. The character
 * code is decimal or 0x-hex; 0 when it cannot be read.
 */
final class SymbolInfo {
    private int code;
    private String fontName;
    private double fontSize;

    private SymbolInfo() {
    }

    static SymbolInfo parse(String fieldCode) {
        SymbolInfo info = new SymbolInfo();
        // A null code reads as empty: code 0, no font name, size 0.
        String[] tokens = tokenize(fieldCode == null ? "" : fieldCode.trim());
        // tokens[0] is the field name (SYMBOL) and is skipped.
        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];
            // Only the second word can be the character code. A switch in that place leaves the
            // code at 0.
            if (i == 1 && !token.startsWith("\\")) {
                info.code = parseCode(token);
            } else if ("\\f".equalsIgnoreCase(token) && i + 1 < tokens.length) {
                info.fontName = tokens[++i];
            } else if ("\\s".equalsIgnoreCase(token) && i + 1 < tokens.length) {
                try {
                    info.fontSize = Double.parseDouble(tokens[++i]);
                } catch (NumberFormatException e) {
                    // A size that is not a number reads as 0.
                    info.fontSize = 0.0;
                }
            }
        }
        return info;
    }

    private static int parseCode(String token) {
        try {
            if (token.startsWith("0x") || token.startsWith("0X")) {
                // "0x41" and "65" both give 65. A bare "0x" or any unreadable code gives 0.
                return Integer.parseInt(token.substring(2), 16);
            }
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Words of the code; a quoted word keeps its spaces. */
    private static String[] tokenize(String text) {
        java.util.ArrayList<String> tokens = new java.util.ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int end = text.indexOf('"', i + 1);
                // An unclosed quote runs to the end of the code.
                end = end < 0 ? text.length() : end;
                tokens.add(text.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
                    end++;
                }
                tokens.add(text.substring(i, end));
                i = end;
            }
        }
        return tokens.toArray(new String[0]);
    }

    int getCode() {
        return this.code;
    }

    /** Same as getCode. */
    int getCharCode() {
        return this.code;
    }

    char getChar() {
        // Codes above 0xFFFF keep only their low 16 bits.
        return (char) this.code;
    }

    String getFontName() {
        return this.fontName;
    }

    double getFontSize() {
        return this.fontSize;
    }
}
