/*
 * Reads RTF tokens and drives the parser: control words, group starts, group ends and text go to
 * the handler of the current entry on the shared state stack. A '{' is not pushed at once; it
 * stays pending until the next token shows whether it opens a \* destination, a skippable
 * destination or an ordinary group. Text for non-container handlers is collected in a buffer and
 * passed on in one piece. After the last token, the document's tables without rows are removed and
 * the styles are finalized and applied.
 */
package com.calnodor.layout;

import app.stream.DataStream;
import util.KeywordSet;

class RtfReader {
    private RtfParserState context;
    private RtfTokenizer tokenizer;
    /**
     * True after a '{' whose state entry has not been pushed yet; the next token decides how the
     * group is treated.
     */
    private boolean hasPendingText;
    /**
     * Set by a \* read directly after a pending '{'.
     */
    private boolean starPending;
    /**
     * Toggled by tokens 106 and 107. While set, handlers are not called, but the state stack is
     * still pushed and popped.
     */
    private boolean hidden;
    /**
     * Collects text while the current handler is not a container; flushed when a piece is final,
     * on \f, and before a destination ends.
     */
    private ControlReader textBuffer = new ControlReader(4);
    /**
     * Passed to the handler when a group that began with \* is pushed, so the handler still learns
     * of the mark.
     */
    private static ControlReader escapeText;
    /**
     * Destinations whose entire group is skipped when they open a group.
     */
    private static final KeywordSet skippableKeywords;

    static {
        try {
            RtfReader.escapeText = new ControlReader(1);
            RtfReader.escapeText.appendChar(92);
            RtfReader.escapeText.appendChar(42);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        skippableKeywords = new KeywordSet("\\pntext", "\\listtext", "\\nonshppict", "\\nonesttables", "\\shprslt", "\\comment", "\\mmathPict");
    }

    RtfReader(final DataStream stream, final Document2 document, final ParseSettings settings) {
        this(new RtfTokenizer(stream), document, settings);
    }

    private RtfReader(final RtfTokenizer tokenizer, final Document2 document, final ParseSettings settings) {
        this.tokenizer = tokenizer;
        this.context = new RtfParserState(document, settings);
    }

    /**
     * The first token must be a group start and the second the control word \rtf, or parsing stops
     * with an exception.
     */
    void parse() throws Exception {
        configureDocument(this.context.getDocument());
        this.tokenizer.next();
        if (this.tokenizer.current().getType() != 2) {
            throw new IllegalStateException("The input is not a valid RTF document.");
        }
        this.tokenizer.next();
        if (this.tokenizer.current().getType() != 1 || !"\\rtf".equals(this.tokenizer.current().getText())) {
            throw new IllegalStateException("The input is not a valid RTF document.");
        }
        this.context.getBatch().begin();
        boolean done = false;
        // Ends when the outermost group has closed or an end token (type 5) arrives.
        while (this.getStateStack().depth() > 0 && !done) {
            // Set before each token, so a decoder change made by a handler applies from the next
            // token on.
            this.tokenizer.setDecoder(this.getContext().getDecoder());
            this.tokenizer.next();
            switch (this.tokenizer.current().getType()) {
                case 1: {
                    this.handleControlWord(this.tokenizer.current());
                    continue;
                }
                case 2: {
                    this.handleGroupStart();
                    continue;
                }
                case 3: {
                    this.handleGroupEnd();
                    continue;
                }
                case 4: {
                    this.handleText(this.tokenizer.current());
                    continue;
                }
                case 5: {
                    done = true;
                    continue;
                }
                default: {
                    throw new IllegalStateException("Unknown token type.");
                }
            }
        }
        this.context.getBatch().end();
        removeEmptyFrames(this.context.getDocument());
        final RuleList styles = this.context.getDocument().getStyles();
        styles.finalizeStyles();
        ConfigHelper.finishStyles(this.context.getDocument().getStyles());
        final StyleApplier applier = new StyleApplier(styles);
        applier.apply();
    }

    /**
     * A '{' still pending when another one arrives is pushed first. Example: "{{\b" pushes the
     * first group when the second brace is read.
     */
    private void handleGroupStart() throws Exception {
        if (this.hasPendingText) {
            this.flushPendingText();
        }
        this.hasPendingText = true;
        this.starPending = false;
    }

    /**
     * Implicit entries pushed inside the group are popped before the group's own entry.
     */
    private void handleGroupEnd() throws Exception {
        while (this.currentTarget().isImplicit()) {
            this.processGroupItem();
        }
        this.processGroupItem();
    }

    /**
     * Pending groups are pushed first, so "{}" still pushes one entry and pops it. A destination's
     * handler is ended, after buffered text goes out, before its entry is popped; for a plain
     * group, the handler now on top is told the group ended.
     */
    private void processGroupItem() throws Exception {
        if (this.hasPendingText) {
            this.flushPendingText();
        }
        final boolean ownsDestination = this.currentTarget().ownsDestination();
        if (ownsDestination && !this.hidden) {
            if (!this.isAtTextLevel()) {
                this.flushTextBuffer();
            }
            this.currentTarget().getHandler().end();
        }
        this.getStateStack().pop();
        if (!ownsDestination && !this.hidden) {
            this.currentTarget().getHandler().onGroupEnd();
        }
    }

    /**
     * After a pending '{': a nested \stylesheet and skippable destinations are skipped, a first \*
     * is remembered and a second one is treated as group text, and any other word goes to
     * handleUnknownWord. Otherwise \f flushes buffered text first, so that text stays with the
     * earlier font.
     */
    private void handleControlWord(final ControlReader word) throws Exception {
        if (this.hasPendingText) {
            if ("\\stylesheet".equals(word.getText()) && this.getStateStack().getParent() != null) {
                this.skipDestination();
            }
            else if ("\\*".equals(word.getText())) {
                if (this.starPending) {
                    this.appendGroupText(word);
                }
                else {
                    this.starPending = true;
                }
            }
            else if (isSkippable(word.getText())) {
                this.skipDestination();
            }
            else {
                this.handleUnknownWord(word);
            }
        }
        else {
            if ("\\f".equals(word.getText())) {
                this.flushTextBuffer();
            }
            if (this.handleKnownWord(word)) {
                this.currentTarget().setKeywordSeen(true);
            }
            else if (!this.hidden) {
                this.currentTarget().getHandler().handleControl(word);
                if ("\\bin".equals(word.getText())) {
                    this.handleBinary();
                }
            }
        }
    }

    /**
     * Acts only when the current keyword has code 99 and its picture handler is not ready.
     * Consecutive entries with codes 70, 98 or 99 are popped and counted, and the same number of
     * groups is then skipped.
     */
    private void handleBinary() throws Exception {
        if (this.currentTarget().getKeyword().getCode() != 99 || !((PictureGroup)this.currentTarget().getHandler()).isNotReady()) {
            return;
        }
        boolean reading = true;
        int count = 0;
        while (reading) {
            switch (this.currentTarget().getKeyword().getCode()) {
                case 70:
                case 98:
                case 99: {
                    ++count;
                    this.getStateStack().pop();
                    continue;
                }
                default: {
                    reading = false;
                    continue;
                }
            }
        }
        this.skipTokens(count);
        this.context.addWarning(251658240, "Unrecognized binary data.");
    }

    /**
     * Pushes the word's token. Codes other than 114-116 clear the destination. Without a handler
     * the push is undone and false is returned. Tokens 106 and 107 only toggle hidden, and the
     * push uses up the pending '{'.
     */
    private boolean handleKnownWord(final ControlReader word) throws Exception {
        boolean handled = false;
        final ControlToken token = ControlTable.find(word.getText());
        if (token != null) {
            this.getStateStack().push(token);
            if (!isDestinationSpec(token.getCode())) {
                this.getContext().setDestination(null);
            }
            if (this.currentTarget().getHandler() != null) {
                if (!this.applyToggle(token) && !this.hidden) {
                    this.currentTarget().getHandler().start(word);
                }
                this.hasPendingText = false;
                handled = true;
            }
            else {
                this.getStateStack().pop();
            }
        }
        return handled;
    }

    private void handleText(final ControlReader text) throws Exception {
        if (this.hasPendingText) {
            this.flushPendingText();
        }
        if (!this.hidden) {
            // Container handlers get text at once; other handlers get it through the buffer.
            if (this.isAtTextLevel()) {
                this.currentTarget().getHandler().handleText(text);
            }
            else {
                this.textBuffer.append(text.getValue());
                if (text.isFinal()) {
                    this.flushTextBuffer();
                }
            }
        }
    }

    /**
     * A known word directly after '{' flushes buffered text before it is handled.
     */
    private void handleUnknownWord(final ControlReader word) throws Exception {
        if (ControlTable.find(word.getText()) != null) {
            this.flushTextBuffer();
            if (!this.handleKnownWord(word)) {
                this.flushUnknown(word);
            }
        }
        else {
            this.flushUnknown(word);
        }
    }

    private static boolean isDestinationSpec(final int id) {
        switch (id) {
            case 114:
            case 115:
            case 116: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private boolean applyToggle(final ControlToken token) {
        switch (token.getCode()) {
            case 106: {
                this.hidden = true;
                return true;
            }
            case 107: {
                this.hidden = false;
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * After \*, a word that cannot be handled causes its whole group to be skipped; otherwise the
     * pending group is pushed and the word goes to the handler.
     */
    private void flushUnknown(final ControlReader word) throws Exception {
        if (this.starPending) {
            this.skipDestination();
        }
        else {
            this.appendGroupText(word);
        }
    }

    private void appendGroupText(final ControlReader word) throws Exception {
        this.flushPendingText();
        if (!this.hidden) {
            this.currentTarget().getHandler().handleControl(word);
        }
    }

    /**
     * onGroupStart reaches the current handler before the null entry for the plain group is
     * pushed.
     */
    private void flushPendingText() throws Exception {
        if (!this.hidden) {
            this.currentTarget().getHandler().onGroupStart();
        }
        this.getStateStack().push(null);
        if (this.starPending && !this.hidden) {
            this.currentTarget().getHandler().handleControl(RtfReader.escapeText);
        }
        this.hasPendingText = false;
    }

    void skipDestination() throws Exception {
        this.skipTokens(1);
    }

    /**
     * depth counts open groups. From a pending '{' a depth of 1 reads up to its matching '}'; no
     * entry was pushed for that group, so nothing is popped. Text and control words are dropped,
     * and an end token throws.
     */
    void skipTokens(int depth) throws Exception {
        while (depth > 0) {
            this.tokenizer.next();
            switch (this.tokenizer.current().getType()) {
                case 2: {
                    ++depth;
                    continue;
                }
                case 3: {
                    --depth;
                    continue;
                }
                case 4:
                case 1: {
                    continue;
                }
                default: {
                    throw new IllegalStateException("Unexpected RTF token type.");
                }
            }
        }
        this.hasPendingText = false;
    }

    private void clearTextBuffer() throws Exception {
        this.textBuffer.reset(4);
    }

    private void flushTextBuffer() throws Exception {
        if (this.textBuffer.length() > 0) {
            this.currentTarget().getHandler().handleText(this.textBuffer);
            this.clearTextBuffer();
        }
    }

    /**
     * Lookup results 0 to 6 stand for the seven listed keywords; any other result means the word
     * is not skippable.
     */
    private static boolean isSkippable(final String keyword) {
        switch (RtfReader.skippableKeywords.lookup(keyword)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * A table whose first row is missing or has no properties is removed.
     */
    private static void removeEmptyFrames(final NodeList2 root) {
        for (final Table table : (NodeCollection<Table>)root.listNodes(5, true)) {
            if (table.getFirstRow() == null || table.getFirstRow().getProps() == null) {
                table.remove();
            }
        }
    }

    /**
     * Sets fixed RTF mode and compatibility options on the document before any token is read.
     */
    private static void configureDocument(final Document2 document) {
        final DocumentState settings = document.getSettings();
        settings.rtfMode = true;
        settings.rtfLayout = true;
        settings.rtfSpacing = true;
        settings.rtfTables = true;
        settings.validateLayout = false;
        settings.displaySettings.setViewType(0);
        settings.sourceFormat = 1;
        final FormatFlags flags = settings.options.compatibility;
        flags.setNoTabHangIndent(true);
        flags.setNoSpaceRaiseLower(true);
        flags.setPrintColBlack(true);
        flags.setWrapTrailSpaces(true);
        flags.setNoColumnBalance(true);
        flags.setConvMailMergeEsc(true);
        flags.setSuppressSpBfAfterPgBrk(true);
        flags.setSuppressTopSpacing(true);
        flags.setUseSingleBorderForContiguousCells(true);
        flags.setTransparentMetafiles(true);
        flags.setShowBreaksInFrames(true);
        flags.setSwapBordersFacingPgs(true);
        flags.setDoNotLeaveBackslashAlone(true);
        flags.setUlTrailSpace(true);
        flags.setDoNotExpandShiftReturn(true);
        flags.setSpacingInWholePoints(true);
        flags.setLineWrapLikeWord6(true);
        flags.setPrintBodyTextBeforeHeader(true);
        flags.setSuppressBottomSpacing(true);
        flags.setWPSpaceWidth(true);
        flags.setWPJustification(true);
        flags.setUsePrinterMetrics(true);
        flags.setDoNotSuppressParagraphBorders(true);
        flags.setSubFontBySize(true);
        flags.setSuppressSpacingAtTopOfPage(true);
    }

    private boolean isAtTextLevel() {
        return this.currentTarget().getHandler().isContainer();
    }

    private SettingsSource currentTarget() {
        return this.getStateStack().getCurrent();
    }

    private StateStack getStateStack() {
        return this.context.getStateStack();
    }

    RtfParserState getContext() {
        return this.context;
    }

}
