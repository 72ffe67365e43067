package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Footnotes or endnotes of the HTML save. At the note's place in the text a superscript link to
 * the note is written and the note is kept; writeNotes writes the kept notes at the end of the
 * body, each with a link back to its reference. The reference is the note's own mark when it has
 * one, else its number in the number style (0 arabic, 1/2 upper/lower roman, 3/4 upper/lower letter).
 */
class PageSectionWriter {
    private final Document2 document;
    private final HtmlOutputListener listener;
    private final AnchorTagWriter tagWriter;
    private final ResourceMapper resourceMapper;
    private final HtmlStateTracker stateTracker;
    private final int position;
    private final int numberStyle;
    private final boolean roundtrip;
    private final String prefix;
    private final ArrayList<Footnote> notes = new ArrayList<>();
    private final ArrayList<String> marks = new ArrayList<>();
    /**
     * Counts only auto-numbered notes; the first one gets 1.
     */
    private int number;
    /** Set while writeNotes writes the kept notes: a note visited then has its content written. */
    private boolean writing;

    private PageSectionWriter(String prefix, Document2 document, HtmlOutputListener listener, AnchorTagWriter tagWriter, ResourceMapper resourceMapper, HtmlStateTracker stateTracker, int position, int numberStyle, boolean roundtrip) {
        this.prefix = prefix;
        this.document = document;
        this.listener = listener;
        this.tagWriter = tagWriter;
        this.resourceMapper = resourceMapper;
        this.stateTracker = stateTracker;
        this.position = position;
        this.numberStyle = numberStyle;
        this.roundtrip = roundtrip;
    }

    static PageSectionWriter createFootnoteWriter(Document2 document, HtmlOutputListener listener, AnchorTagWriter tagWriter, ResourceMapper resourceMapper, HtmlStateTracker stateTracker, int position, int numberStyle, boolean roundtrip) {
        return new PageSectionWriter("_ftn", document, listener, tagWriter, resourceMapper, stateTracker, position, numberStyle, roundtrip);
    }

    static PageSectionWriter createEndnoteWriter(Document2 document, HtmlOutputListener listener, AnchorTagWriter tagWriter, ResourceMapper resourceMapper, HtmlStateTracker stateTracker, int position, int numberStyle, boolean roundtrip) {
        return new PageSectionWriter("_edn", document, listener, tagWriter, resourceMapper, stateTracker, position, numberStyle, roundtrip);
    }

    /** A new paragraph starts (nothing is held per paragraph). */
    void beginParagraph() {
    }

    /** The note's reference: a link to the note; the note's content is written later (children skipped). */
    int visitStart(Footnote note) {
        // Inside writeNotes: no link and no new entry are made, and 0 lets the note's children be
        // written.
        if (this.writing) {
            return 0;
        }
        // A note with its own mark uses no number. E.g. auto, own mark "*", auto gives 1, *, 2.
        String mark = note.isAutoNumbered() ? formatNumber(++this.number) : note.getReferenceMark();
        // Counts every kept note, so anchors run _ftn1, _ftn2, _ftn3 even when the marks shown are
        // 1, *, 2. After writeNotes empties the list this starts again at 1, while number keeps
        // counting.
        int index = this.notes.size() + 1;
        this.notes.add(note);
        this.marks.add(mark);
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("a");
        // Points to the note's div id written in writeNotes. The name is what the note's back link
        // points to, and the prefix keeps footnote and endnote anchors apart.
        html.writeAttribute("href", "#" + this.prefix + index);
        html.writeAttribute("name", this.prefix + "ref" + index);
        html.startElement("span");
        html.writeAttribute("style", "vertical-align:super");
        html.writeText(mark);
        html.endElement("span");
        html.endElement("a");
        return 1;
    }

    int visitEnd(Footnote note) {
        return 0;
    }

    /** Writes the kept notes after a separator line. */
    void writeNotes() throws Exception {
        // With no kept notes, not even the separator is written.
        if (this.notes.isEmpty()) {
            return;
        }
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startBlockElement("div", true);
        html.startElement("hr");
        html.writeAttribute("style", "width:33%; height:1px; text-align:left");
        html.endVoidElement("hr");
        for (int i = 0; i < this.notes.size(); i++) {
            Footnote note = this.notes.get(i);
            html.startBlockElement("div", true);
            html.writeAttribute("id", this.prefix + (i + 1));
            html.startElement("a");
            html.writeAttribute("href", "#" + this.prefix + "ref" + (i + 1));
            html.startElement("span");
            html.writeAttribute("style", "vertical-align:super");
            html.writeText(this.marks.get(i));
            html.endElement("span");
            html.endElement("a");
            // The note is visited whole, so its end (visitFootnoteEnd) closes the lists its paragraphs opened.
            this.writing = true;
            this.listener.acceptVisitor(note);
            this.writing = false;
            html.endElement("div");
        }
        html.endElement("div");
        // Emptied so a later writeNotes does not write these notes again.
        this.notes.clear();
        this.marks.clear();
    }

    private String formatNumber(int value) {
        switch (this.numberStyle) {
            case 1: return toRoman(value).toUpperCase();
            case 2: return toRoman(value);
            case 3: return toLetters(value).toUpperCase();
            case 4: return toLetters(value);
            default: return Integer.toString(value);
        }
    }

    private static String toRoman(int value) {
        // Greedy, largest value first: 14 gives x then iv, "xiv", and 4000 gives "mmmm". Zero or
        // less gives an empty string.
        int[] numbers = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] letters = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            for (; value >= numbers[i]; value -= numbers[i]) {
                text.append(letters[i]);
            }
        }
        return text.toString();
    }

    /** a..z, then aa..zz, as Word numbers with letters. */
    private static String toLetters(int value) {
        // The one letter is repeated: 1 gives "a", 26 "z", 27 "aa", 53 "aaa". Expects a value of
        // at least 1, which visitStart's numbering always gives.
        char letter = (char) ('a' + (value - 1) % 26);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= (value - 1) / 26; i++) {
            text.append(letter);
        }
        return text.toString();
    }
}
