package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Comments of the HTML save: where a comment is anchored a bracketed link with the author's
 * initials and number ([AB1]) is written and the comment kept; writePending writes the kept
 * comments at the end of the body, each linking back, with its author, initials and date. A
 * comment's range start and end are written as empty spans styled -aw-comment-start and
 * -aw-comment-end with the comment's anchor name (_cmntref1), as HtmlDocumentBuilder reads them.
 */
class ShapeWriter {
    private final Document2 document;
    private final HtmlOutputListener listener;
    private final AnchorTagWriter tagWriter;
    private final ResourceMapper resourceMapper;
    private final boolean roundtrip;
    private final ArrayList<DocumentInfo> comments = new ArrayList<>();
    /** The number of each comment id, given where its range starts or else at its anchor. */
    private final HashMap<Integer, Integer> numbers = new HashMap<>();
    /** Set while writePending writes the kept comments: a comment visited then has its paragraphs written. */
    private boolean writing;

    ShapeWriter(Document2 document, HtmlOutputListener listener, AnchorTagWriter tagWriter, ResourceMapper resourceMapper, boolean roundtrip) {
        this.document = document;
        this.listener = listener;
        this.tagWriter = tagWriter;
        this.resourceMapper = resourceMapper;
        this.roundtrip = roundtrip;
    }

    void beginParagraph() {
    }

    /** The comment's anchor: a link to it; its paragraphs are written later (children skipped). */
    int startTable(DocumentInfo comment) {
        // While writePending runs, 0 lets the comment's paragraphs be walked, and no link is
        // written.
        if (this.writing) {
            return 0;
        }
        int index = number(comment.getId());
        // A number is taken by a null placeholder in number, so the slot index - 1 always exists.
        this.comments.set(index - 1, comment);
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("a");
        html.writeAttribute("href", "#_cmnt" + index);
        html.writeAttribute("name", "_cmntref" + index);
        html.writeText("[" + label(comment, index) + "]");
        html.endElement("a");
        // 1 skips the comment's children at its anchor; they are written in writePending.
        return 1;
    }

    int endTable(DocumentInfo comment) {
        return 0;
    }

    int visitCommentStart(CommentStart start) {
        writeRangeMark("-aw-comment-start", start.getValue());
        return 0;
    }

    int visitCommentEnd(PaddingEffect end) {
        writeRangeMark("-aw-comment-end", end.getPadding());
        return 0;
    }

    private void writeRangeMark(String property, int id) {
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("span");
        // A range mark met before its anchor takes the comment's number first, so the anchor link
        // gets the same number.
        html.writeAttribute("style", property + ":_cmntref" + number(id));
        html.endElement("span");
    }

    /** The comment's number; a comment id met for the first time takes the next one. */
    private int number(int id) {
        Integer number = this.numbers.get(id);
        if (number == null) {
            // A null placeholder holds the slot until the anchor fills it. Example: the first id
            // met gets 1.
            this.comments.add(null);
            number = this.comments.size();
            this.numbers.put(id, number);
        }
        return number;
    }

    void writePending() throws Exception {
        // Nothing is written, not even the rule, when no comment was numbered.
        if (this.comments.isEmpty()) {
            return;
        }
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startBlockElement("div", true);
        html.startElement("hr");
        html.writeAttribute("style", "width:33%; height:1px; text-align:left");
        html.endVoidElement("hr");
        for (int i = 0; i < this.comments.size(); i++) {
            DocumentInfo comment = this.comments.get(i);
            // A comment whose range marks were seen but whose anchor never was stays null and is
            // left out.
            if (comment == null) {
                continue;
            }
            html.startBlockElement("div", true);
            html.writeAttribute("id", "_cmnt" + (i + 1));
            html.writeAttribute("data-comment-author", comment.getAuthor());
            html.writeAttribute("data-comment-initial", comment.getInitial());
            // A date in year 1 or earlier is left out.
            if (comment.getDateTime().year() > 1) {
                html.writeAttribute("data-comment-datetime", comment.getDateTime().format("yyyy-MM-ddTHH:mm:ss"));
            }
            html.startElement("a");
            html.writeAttribute("href", "#_cmntref" + (i + 1));
            html.writeText("[" + label(comment, i + 1) + "]");
            html.endElement("a");
            // The comment is visited whole, so its end (visitCommentEnd) closes the lists its paragraphs opened.
            this.writing = true;
            this.listener.acceptVisitor(comment);
            this.writing = false;
            html.endElement("div");
        }
        html.endElement("div");
        // Cleared, so a second call writes nothing and a later comment starts again at 1.
        this.comments.clear();
        this.numbers.clear();
    }

    private static String label(DocumentInfo comment, int index) {
        String initials = comment.getInitial();
        // Null initials give the number alone. Example: "AB" with 1 gives "AB1", null with 1 gives
        // "1".
        return (initials != null ? initials : "") + index;
    }
}
