package com.calnodor.layout;

/**
 * The style sheet (\stylesheet): each entry group ({\sN paragraph and character words name;}) becomes
 * a paragraph style of the document, the existing one of that name (Normal...) or a new one (without the formatting
 * of the built-in style of its name), and
 * RtfParserState maps the entry's number to the style's istd for the \sN of the text. A style's base
 * (\sbasedon N) is set when the sheet ends, as the base may come after it. Entries of
 * other kinds (\*\csN, \*\tsN) are starred groups the reader skips.
 */
class RtfStyleSheetHandler extends ControlHandler {
    private final RtfParserState state;
    private int number;
    private Integer base;
    /** The styles with a base, each with the base's number, set when the sheet ends. */
    private final java.util.Map<RuleItem, Integer> bases = new java.util.LinkedHashMap<>();
    private final StringBuilder name = new StringBuilder();
    private CharProperties paragraph = new CharProperties();
    private ParagraphProperties run = new ParagraphProperties();
    private RtfParagraphHandler paragraphWords;

    RtfStyleSheetHandler(RtfParserState state) {
        super(state);
        this.state = state;
        startEntry();
    }

    private void startEntry() {
        number = 0;
        base = null;
        name.setLength(0);
        paragraph = new CharProperties();
        run = new ParagraphProperties();
        // A new handler is made for each entry, as its scope is bound to that entry's own
        // paragraph object.
        paragraphWords = new RtfParagraphHandler(state, new ParseScope(paragraph));
    }

    @Override
    void onGroupStart() throws Exception {
        startEntry();
    }

    @Override
    void handleControl(ControlReader word) throws Exception {
        if ("\\s".equals(word.getKeyword())) {
            number = word.getParameter();
        } else if ("\\sbasedon".equals(word.getKeyword())) {
            base = Integer.valueOf(word.getParameter());
        } else if (!paragraphWords.handleControl(word) && !paragraphWords.handleNumericControl(word)) {
            RtfBodyHandler.applyRunWord(state, run, word);
        }
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        for (char c : text.getText().toCharArray()) {
            // Every ';' is dropped, not only the terminator, so it can never be part of a name.
            if (c != ';') {
                name.append(c);
            }
        }
    }

    /** The entry's group has closed: its style is made or updated. */
    @Override
    void onGroupEnd() throws Exception {
        String styleName = name.toString().trim();
        // An entry without a name makes no style. Its state is reset when the next group starts.
        if (styleName.isEmpty()) {
            return;
        }
        RuleList styles = state.getDocument().getStyles();
        // The document's own style of the name, else a new one of the name's built-in identifier, as StylesImporter
        // makes them: the entry gives all its formatting, none of the built-in style's.
        RuleItem style = styles.getStyleByNameOrFallback(styleName, false);
        if (style == null) {
            int identifier = BuiltInStyles.getStyleIdentifier(styleName);
            int istd = BuiltInStyles.getIstd(identifier);
            // When the built-in istd is taken or there is none, the next free identifier is used
            // instead.
            if (istd == RuleItem.NO_STYLE || styles.getStyleById(istd, false) != null) {
                istd = styles.getNextStyleIdentifier();
            }
            style = RuleItem.create(1, istd, identifier, styleName);
            styles.addStyleWithAliases(style, null);
        }
        // The entry's values are put over the style's. An existing style keeps whatever the entry
        // doesn't set.
        copy(paragraph, style.getCharProperties());
        copy(run, style.getParagraphProperties());
        // Without \s the number stays 0, so the entry is mapped as number 0.
        state.setStyleIndex(number, style.getIstd());
        if (base != null) {
            bases.put(style, base);
        }
        startEntry();
    }

    /** The sheet has ended: each style takes the style its base number names as its base. */
    @Override
    void end() throws Exception {
        for (java.util.Map.Entry<RuleItem, Integer> entry : bases.entrySet()) {
            int istd = state.getStyleIndex(entry.getValue(), RuleItem.NO_STYLE);
            // A base that maps back to the style itself is ignored. An unknown number gives
            // NO_STYLE as the base.
            if (istd != entry.getKey().getIstd()) {
                entry.getKey().setBaseIstd(istd);
            }
        }
    }

    private static void copy(AttributeBag from, AttributeBag to) {
        for (int i = 0; i < from.getCount(); i++) {
            to.put(from.getKeyAt(i), from.getValueAt(i));
        }
    }
}
