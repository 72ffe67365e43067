package com.calnodor.layout;

/** The code of an EMBED or CONTROL field of a WordArt object: the text it draws, the arguments after the class name. */
final class WordArtArgs {
    private final String text;

    private WordArtArgs(String text) {
        this.text = text;
    }

    static WordArtArgs parse(String fieldCode) {
        // A null field code is parsed as empty. It then has no argument 1, so the text is "".
        FieldCodeInfo code = new FieldCodeInfo(null, fieldCode == null ? "" : fieldCode, null);
        StringBuilder sb = new StringBuilder();
        // Starts at argument 1, after the class name, and stops at the first missing token. The
        // texts are joined by single spaces.
        for (int i = 1; code.getArgumentToken(i) != null; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(code.getText(i, true, false));
        }
        return new WordArtArgs(sb.toString());
    }

    String getWordArtText() {
        return this.text;
    }
}
