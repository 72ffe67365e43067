/*
 * Turns text runs with font information into calls on a SpanHandler. Printable characters are
 * gathered in a buffer and handed over through onText with a font slot, while control characters,
 * fixed spaces and direction marks flush the buffer and get their own callback. Each character's
 * slot comes from resolveCode, and the flags choose whether a change of font name (bit 1) or style
 * (bit 2) between characters splits the text. walkContent, emitSymbol and emitFragments pick the
 * runs of a content block and send each through emitText, which ends every call with a flush.
 */
package com.calnodor.layout;

import app.stream.CodePointSequence;
import app.stream.TextBuffers;
import app.stream.CodePoints;
import app.stream.Casts;
import app.stream.Strings;
import app.stream.TextCompare;
import java.util.ArrayList;
import java.util.Iterator;

class SpanWriter {
    private SpanHandler handler;
    private StringBuilder buffer = new StringBuilder(2048);
    private InlineRun paintState;
    private String fontName;
    /**
     * Current font slot. It starts at 3 and carries over between emitText calls, so a new run's
     * name and style are first read for the slot the previous run ended with.
     */
    private int fontFamily = 3;
    private int fontStyle;
    private ContentOptions context;
    /**
     * Bit 1 splits text when the font name changes, and bit 2 splits it when the font style
     * changes.
     */
    private int flags;
    /**
     * Reused for every run through reset and read one code point at a time.
     */
    private CodePointSequence pending = new CodePointSequence("");

    SpanWriter(SpanHandler handler, ContentOptions context, int flags) {
        if (handler == null) {
            throw new IllegalArgumentException("handler");
        }
        this.handler = handler;
        this.context = context;
        this.flags = flags;
    }

    void handleRun(NoteBlock note) throws Exception {
        emitText(note.getText(), note.getFont());
    }

    // Control characters go to the handler; other characters are buffered and flushed when the font changes
    void emitText(String text, InlineRun run) throws Exception {
        // Empties the buffer so that no leftover text is reported with the new run.
        clearBuffer();
        this.paintState = run;
        this.fontName = this.paintState.getFontName(this.fontFamily);
        this.fontStyle = this.paintState.getFontStyle(this.fontFamily);
        this.pending.reset(text);
        Iterator iterator = this.pending.iterator();
        while (iterator.hasNext()) {
            int intValue = ((Integer) iterator.next()).intValue();
            switch (intValue) {
                // Code point 2 is dropped with no output and no flush.
                case 2:
                    continue;
                case 9:
                    flushBuffer();
                    this.handler.onTab(this.paintState);
                    continue;
                case 11:
                    flushBuffer();
                    this.handler.onLineBreak(this.paintState);
                    continue;
                case 12:
                    flushBuffer();
                    this.handler.onPageBreak(this.paintState);
                    continue;
                case 13:
                    flushBuffer();
                    this.handler.onParagraphBreak(this.paintState);
                    continue;
                case 14:
                    flushBuffer();
                    this.handler.onColumnBreak(this.paintState);
                    continue;
                case 30:
                    flushBuffer();
                    this.handler.onNonBreakingHyphen(this.paintState);
                    continue;
                case 31:
                    flushBuffer();
                    this.handler.onOptionalHyphen(this.paintState);
                    continue;
                // A space is appended without font resolution, so it joins the current buffer
                // whatever its slot.
                case 32:
                    appendChar(intValue);
                    continue;
                // When isVertical holds, 92 becomes 165 before font resolution, so the handler
                // receives 165.
                case 92:
                    if (isVertical()) {
                        intValue = 165;
                    }
                    applyCode(intValue);
                    continue;
                case 160:
                    flushBuffer();
                    this.handler.onFixedSpace(this.paintState);
                    continue;
                case 8194:
                    flushBuffer();
                    this.handler.onFixedSpace(this.paintState);
                    continue;
                case 8206:
                    flushBuffer();
                    this.handler.onDirectionMark(this.paintState, false);
                    continue;
                case 8207:
                    flushBuffer();
                    this.handler.onDirectionMark(this.paintState, true);
                    continue;
                default:
                    applyCode(intValue);
                    continue;
            }
        }
        flushBuffer();
    }

    private boolean isVertical() throws Exception {
        return this.context.isBackslashMapped() && LanguageCodes.hasPrimary(this.paintState.getLocaleId(), 17);
    }

    private void applyCode(int i) throws Exception {
        int code = resolveCode(i, this.paintState);
        int style = this.paintState.getFontStyle(code);
        String name = this.paintState.getFontName(code);
        // The flush comes before slot, name and style are updated, so the flushed text carries the
        // previous slot. If no enabled test fires, the buffer keeps growing and its whole text is
        // later reported with the latest character's slot.
        int nameChanged = (this.flags & 1) == 1 && !TextCompare.equal(name, this.fontName) ? 1 : 0;
        int styleChanged = (this.flags & 2) == 2 && style != this.fontStyle ? 1 : 0;
        if (nameChanged != 0 || styleChanged != 0) {
            flushBuffer();
        }
        this.fontFamily = code;
        this.fontName = name;
        this.fontStyle = style;
        appendChar(i);
    }

    private static int resolveCode(int i, InlineRun w) throws Exception {
        // Complex-script runs always use slot 2. Otherwise a nonzero slot from FontSlots wins.
        // Otherwise the hint decides: hint 1 gives 1 when FarEastRules says so for this locale and
        // 0 if not, hint 2 gives 0, any other hint is used as is, and no hint gives 0.
        if (w.isComplexScript()) {
            return 2;
        }
        int result = FontSlots.forChar(i);
        if (result != 0) {
            return result;
        }
        if (result == 0 && w.hasFontHint() && w.getFontHint() == 1) {
            return FarEastRules.usesFarEast(i, w.getLocaleId()) ? 1 : 0;
        }
        if (w.hasFontHint() && w.getFontHint() == 2) {
            return 0;
        }
        return w.hasFontHint() ? w.getFontHint() : result;
    }

    private void flushBuffer() throws Exception {
        // An empty buffer makes no onText call.
        if (this.buffer.length() > 0) {
            this.handler.onText(this.paintState, this.buffer.toString(), this.fontFamily);
            clearBuffer();
        }
    }

    void walkContent(ContentBlock o) throws Exception {
        ElementCollection elements = o.getElements();
        if (elements == null) {
            return;
        }
        // Tracks nesting: 22 opens a level, 23 closes one, and 24 closes one unless highlighted.
        // Only NoteBlock nodes at depth 0 are emitted.
        int depth = 0;
        ElementWalker walker = new ElementWalker(elements);
        while (walker.moveNext()) {
            ContainerNode node = walker.getCurrent();
            switch (node.getNodeType()) {
                case 22:
                    depth++;
                    continue;
                case 23:
                    depth--;
                    continue;
                case 24:
                    if (!((LineElement) node).isHighlighted()) {
                        depth--;
                    }
                    continue;
                default:
                    if (depth == 0) {
                        NoteBlock block = Casts.tryCast(node, NoteBlock.class);
                        if (block != null) {
                            handleRun(block);
                        }
                    }
                    continue;
            }
        }
    }

    void emitSymbol(ContentBlock o) throws Exception {
        SymbolInfo symbol = SymbolInfo.parse(o.getFieldCode());
        // A symbol code of 0 emits nothing.
        if (symbol.getCode() != 0) {
            // The run starts from copied field-start properties. The field's font name and size
            // replace them only when the name has text and the size is positive.
            InlineRun run = new InlineRun((ParagraphProperties) o.getFieldStart().getProperties().copy(), o.getDocument());
            if (Strings.hasText(symbol.getFontName())) {
                run.setFontName(symbol.getFontName());
            }
            if (symbol.getFontSize() > 0.0d) {
                run.setFontSize(symbol.getFontSize());
            }
            emitText(Character.toString(symbol.getChar()), run);
        }
    }

    void emitFragments(ContentBlock o) throws Exception {
        // Each fragment is sent with its own font, so the slot and flushes follow each fragment
        // separately.
        for (NoteRef fragment : FragmentCollector.collect(o)) {
            InlineRun run = fragment.getFont();
            emitText(fragment.getText(), run);
        }
    }

    private void appendChar(int i) {
        TextBuffers.append(this.buffer, CodePoints.toText(i));
    }

    private void clearBuffer() {
        this.buffer.setLength(0);
    }
}
