package com.calnodor.layout;

import app.stream.CharClass;
import app.stream.CharTests;
import app.stream.FlagValues;
import app.stream.MessageFormat;
import app.stream.NodeLookup;
import app.stream.NodeStack;

/**
 * Walks a document and stores its text counts in the document properties.
 */
class TextMetricsVisitor extends Visitor {
    private int wordCount;
    private int charCount;
    private int lineCount;
    private int pageCount;
    private boolean pendingBreak;
    private NodeStack stateStack = new NodeStack();
    private boolean active;

    @Override
    public int visitDocumentStart(Document2 doc) throws Exception {
        BlockStackWriter.installDefault(doc);
        active = doc.getOptions().excludeNotesAndShapes;
        return 0;
    }

    @Override
    public int visitDocumentEnd(Document2 doc) {
        flushBreak();
        doc.getBuiltInProperties().setCharCount(charCount);
        doc.getBuiltInProperties().setTotalCount(charCount + wordCount);
        doc.getBuiltInProperties().setWordCount(lineCount);
        doc.getBuiltInProperties().setParagraphCount(pageCount);
        return 2;
    }

    @Override
    public int visitBorderSideStart(BorderSide section) { suspendVisit(); return 0; }
    @Override
    public int visitBorderSideEnd(BorderSide section) { resumeVisit(); return 0; }
    @Override
    public int visitCommentStart(DocumentInfo note) { suspendVisit(); return 0; }
    @Override
    public int visitCommentEnd(DocumentInfo note) { resumeVisit(); return 0; }

    @Override
    public int visitFootnoteStart(Footnote fn) { flushOnOpen(); return 0; }

    @Override
    public int visitFootnoteEnd(Footnote fn) {
        if (!isSuspended()) { countChar(); flushBreak(); }
        flushOnClose();
        return 0;
    }

    @Override
    public int visitShapeStart(AutoShape shape) { flushOnOpen(); return 0; }
    @Override
    public int visitShapeEnd(AutoShape shape) { flushOnClose(); return 0; }
    @Override
    public int visitFieldBegin(FieldBegin fld) { suspendVisit(); return 0; }
    @Override
    public int visitFieldResult(FieldResult result) { resumeVisit(); return 0; }

    @Override
    public int visitLineElement(LineElement elem) {
        if (!elem.isHighlighted()) { resumeVisit(); }
        return 0;
    }

    @Override
    public int visitParagraphStart(ElementNode elem) throws Exception {
        stateStack.push(FlagValues.DEFAULT);
        if (!isSuspended() && elem.isListItem()) {
            String text = elem.getListLabel().getLabelString();
            if (text != null) {
                charCount += text.length();
                if (isNotBullet(elem.getListFormat().getListLevel())) lineCount++;
                if (elem.getListLabel().getSuffixKind() != 2) wordCount++;
            }
        }
        return 0;
    }

    @Override
    public int visitParagraphEnd(ElementNode elem) {
        if (!isSuspended()) {
            flushBreak();
            if (isExternalLink(elem)) recordPage();
        }
        stateStack.pop();
        return 0;
    }

    private static boolean isExternalLink(ElementNode elem) {
        if (elem.getLinkedNode() != null) return true;
        NoteRef ref = NodeLookup.castOrNull(elem.getTrailingNode(), NoteRef.class);
        if (ref == null) return true;
        return !ref.getText().endsWith(NodeConstants.TRAILING_MARK);
    }

    @Override
    public int visitSectionEnd(ParagraphMarker para) {
        if (!isSuspended()) flushBreak();
        return 0;
    }

    @Override
    public int visitCharShape(CharShape shape) {
        if (MessageFormat.areEqual(shape.getText(), Character.toString('\u2002'))) { countChar(); pendingBreak = true; }
        if (MessageFormat.areEqual(shape.getText(), NodeConstants.SEPARATOR_MARK)) { countChar(); flushBreak(); }
        return 0;
    }

    @Override
    public int visitNoteRef(NoteRef ref) throws Exception {
        if (isSuspended()) return 0;
        if (isExcluded(ref)) return 0;
        String text = ref.getRunFormat().isHidden() ? "" : ref.getText();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isPageBreakChar(ch)) {
                flushBreak();
            }
            else if (isCountableChar(ch)) {
                wordCount++;
                flushBreak();
            }
            else if (isDash(ch)) { countChar(); flushBreak(); }
            else if (isWordChar(ch)) {
                countChar();
                setTopFlag(true);
                if (isSpaceLike(ch)) { flushBreak(); pendingBreak = true; flushBreak(); }
                else pendingBreak = true;
            }
        }
        return 0;
    }

    private void countChar() { charCount++; }

    private void flushBreak() {
        if (pendingBreak) { lineCount++; pendingBreak = false; }
    }

    private void recordPage() {
        if (topIsTrue()) { pageCount++; setTopFlag(false); }
    }

    private static boolean isNotBullet(ListLevel level) {
        if (level.getNumberStyle() != 23) return true;
        return !"\uF0B7".equals(level.getNumberFormat())
                && !"\uF0A8".equals(level.getNumberFormat());
    }

    private static boolean isPageBreakChar(char ch) {
        return ch == '\u000C' || ch == '\u000E';
    }

    private static boolean isCountableChar(char ch) {
        if (ch == '\u2028') return false;
        return CharClass.isSpace(ch) && isWordChar(ch);
    }

    private static boolean isDash(char ch) {
        switch (ch) {
            case '\u2014': return true;
            case '\u2013': return true;
            default: return false;
        }
    }

    private static boolean isWordChar(char ch) {
        switch (ch) {
            case '\u000C':
            case '\u000E': return false;
            case '\u200B':
            case '\u200C':
            case '\u200D': return false;
            default: return true;
        }
    }

    private void flushOnOpen() { if (active) suspendVisit(); }
    private void flushOnClose() { if (active) resumeVisit(); }

    // characters that form a word on their own
    private static boolean isSpaceLike(char ch) {
        return CharTests.isIdeographic(ch) || CharTests.isKana(ch)
                || CharTests.isHangul(ch) || CharTests.isFullWidth(ch);
    }

    private boolean topIsTrue() { return FlagValues.isTrue(stateStack.peek()); }

    private void setTopFlag(boolean value) {
        stateStack.pop();
        stateStack.push(FlagValues.valueOf(value));
    }

    private boolean isExcluded(ProtectionInfo node) throws Exception {
        return ProtectionUtil.hasFlag(node, 130);
    }
}
