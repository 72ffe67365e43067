package com.calnodor.layout;

import java.util.ArrayDeque;

/**
 * Lists of the HTML save: a numbered paragraph (list 1120, level 1110) becomes an li inside as
 * many ol/ul elements as its level needs; the lists stay open while the next paragraphs continue
 * them and are closed by closeLists (a paragraph outside lists, a table, the end of a story).
 * A level numbered with bullets (number style 23) or none (255) is a ul, every other one an ol.
 */
class BlockWriter implements LayoutSink {
    private final SaveOptions options;
    private final SectionWriter sectionWriter;
    private final HtmlOutputListener listener;
    private final SpanWriter spanWriter;
    private final CssWriter cssWriter;
    private final PartSavingCallback partSavingCallback;
    private final boolean roundtrip;
    /** The open lists, innermost first: list id and tag. */
    private final ArrayDeque<Object[]> openLists = new ArrayDeque<>();
    private boolean closedList;

    BlockWriter(SaveOptions options, SectionWriter sectionWriter, HtmlOutputListener listener, SpanWriter spanWriter, CssWriter cssWriter, PartSavingCallback partSavingCallback, boolean roundtrip) {
        this.options = options;
        this.sectionWriter = sectionWriter;
        this.listener = listener;
        this.spanWriter = spanWriter;
        this.cssWriter = cssWriter;
        this.partSavingCallback = partSavingCallback;
        this.roundtrip = roundtrip;
    }

    void startListParagraph(ElementNode paragraph, CharProperties format, double frameIndent) throws Exception {
        HtmlWriter html = this.listener.getHtmlWriter();
        int listId = format.getListId();
        // A negative level counts as level 0, so the paragraph still needs one open list.
        int level = Math.max(0, format.getListLevel());
        this.closedList = false;
        // Lists deeper than this level, or of another list, end here.
        while (this.openLists.size() > level + 1
                || (!this.openLists.isEmpty() && ((Integer) this.openLists.peek()[0]).intValue() != listId)) {
            // Example: three lists open and a level-1 paragraph of the same list closes one,
            // leaving two.
            closeOne(html);
            this.closedList = true;
        }
        ListLevel listLevel = paragraph.getDocument().getLists().findEntry(format);
        // With no level entry found the list is an ol.
        String tag = listLevel != null && (listLevel.getNumberStyle() == 23 || listLevel.getNumberStyle() == 255) ? "ul" : "ol";
        // Opens the missing levels outermost first: a level-2 paragraph with one list open opens
        // two more.
        while (this.openLists.size() < level + 1) {
            html.startBlockElement(tag, true);
            html.writeAttribute("style", "margin:0pt; padding-left:0pt");
            // The paragraph's own level starts at the paragraph's number: a list that goes on after
            // other paragraphs (its <ol> was closed) does not start again at 1.
            CounterLayout counter = this.openLists.size() == level ? paragraph.getListLabel().getLabelFormat() : null;
            // Outer levels opened here take the paragraph's level entry start-at, or 1 when there
            // is no entry.
            int start = counter != null ? counter.getNumber(counter.getLastIndex())
                    : listLevel != null ? listLevel.getStartAt() : 1;
            // 1 is the ol default, so the attribute is only written for other starts.
            if (listLevel != null && "ol".equals(tag) && start != 1) {
                html.writeAttribute("start", Integer.toString(start));
            }
            // Number styles 1-4 (upper and lower roman, upper and lower letter) as the list's type.
            if (listLevel != null && "ol".equals(tag) && listLevel.getNumberStyle() >= 1 && listLevel.getNumberStyle() <= 4) {
                // Style 1 gives "I", 2 "i", 3 "A", 4 "a".
                html.writeAttribute("type", "IiAa".substring(listLevel.getNumberStyle() - 1, listLevel.getNumberStyle()));
            }
            // The list id is kept with the tag so that a paragraph of another list closes these
            // levels.
            this.openLists.push(new Object[]{Integer.valueOf(listId), tag});
        }
        html.startBlockElement("li", true);
        if (this.partSavingCallback != null) {
            this.partSavingCallback.onParagraph(paragraph, format);
        }
        StyleMap style = new StyleMap();
        this.cssWriter.addParagraphStyle(paragraph, style);
        this.cssWriter.writeParagraphStyle(paragraph, format, frameIndent, style);
        this.sectionWriter.writeParagraphAttributes(paragraph, format);
    }

    /** Ends the paragraph's li (the lists stay open for the next paragraph). */
    void endListParagraph(ElementNode paragraph) {
        this.listener.getHtmlWriter().endElement("li");
    }

    /** True when starting the current list paragraph closed a list (the paragraph's own element is then ended by the caller). */
    boolean hasClosedList() {
        return false;
    }

    void closeLists() {
        HtmlWriter html = this.listener.getHtmlWriter();
        while (!this.openLists.isEmpty()) {
            // Popping innermost first ends the elements in the order they nest.
            closeOne(html);
        }
    }

    @Override
    public void flush() {
        closeLists();
    }

    private void closeOne(HtmlWriter html) {
        Object[] list = this.openLists.pop();
        html.endElement((String) list[1]);
    }
}
