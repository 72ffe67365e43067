package com.calnodor.layout;

import java.util.ArrayDeque;

/**
 * Lists of the XAML save: a numbered paragraph is written as a Paragraph inside a ListItem inside
 * as many List elements as its level needs (MarkerStyle Disc for bullets, Decimal otherwise). The
 * lists stay open for the next numbered paragraph of the same list and are closed by flush.
 */
class ElementWriter implements LayoutSink {
    private final XmlWriter xamlWriter;
    private final HyperlinkWriter hyperlinkWriter;
    private final ArrayDeque<Integer> openLists = new ArrayDeque<>();

    ElementWriter(XmlWriter xamlWriter, HyperlinkWriter hyperlinkWriter) {
        this.xamlWriter = xamlWriter;
        this.hyperlinkWriter = hyperlinkWriter;
    }

    /** Opens the lists, the ListItem and the Paragraph of a numbered paragraph (the Paragraph is closed by the caller). */
    void writeParagraphWith(ElementNode paragraph, CharProperties format, int indent) throws Exception {
        int listId = format.getListId();
        // A negative level counts as level 0, so at least one List is open for every numbered
        // paragraph.
        int level = Math.max(0, format.getListLevel());
        // Closes levels deeper than this one, and keeps closing while the innermost open list has
        // another list id, so a different list never nests in an open one.
        while (this.openLists.size() > level + 1 || (!this.openLists.isEmpty() && this.openLists.peek().intValue() != listId)) {
            this.openLists.pop();
            this.xamlWriter.endElement();
        }
        ListLevel listLevel = paragraph.getDocument().getLists().findEntry(format);
        // Only number styles 23 and 255 give Disc markers; a level that is not found gives
        // Decimal.
        boolean bullet = listLevel != null && (listLevel.getNumberStyle() == 23 || listLevel.getNumberStyle() == 255);
        // Opens one List for each missing level, all with the same marker: level 2 with nothing
        // open writes three nested Lists.
        while (this.openLists.size() < level + 1) {
            this.xamlWriter.startElement("List");
            this.xamlWriter.writeAttribute("MarkerStyle", bullet ? "Disc" : "Decimal");
            this.openLists.push(Integer.valueOf(listId));
        }
        this.xamlWriter.startElement("ListItem");
        this.xamlWriter.startElement("Paragraph");
        ParagraphEmitter.writeProperties(this.xamlWriter, paragraph);
    }

    /** Closes the ListItem of a numbered paragraph. */
    void endBlock(ElementNode paragraph) {
        // Only the ListItem closes; its Lists stay on the stack for the next numbered paragraph
        // until flush.
        this.xamlWriter.endElement();
    }

    @Override
    public void flush() {
        while (!this.openLists.isEmpty()) {
            this.openLists.pop();
            this.xamlWriter.endElement();
        }
    }
}
