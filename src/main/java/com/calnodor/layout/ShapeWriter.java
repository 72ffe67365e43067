package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Comments of the HTML save: where a comment is anchored a bracketed link with the author's
 * initials and number ([AB1]) is written and the comment kept; writePending writes the kept
 * comments at the end of the body, each linking back. Comment range marks write nothing.
 */
class ShapeWriter {
    private final Document2 document;
    private final HtmlOutputListener listener;
    private final AnchorTagWriter tagWriter;
    private final ResourceMapper resourceMapper;
    private final boolean roundtrip;
    private final ArrayList<DocumentInfo> comments = new ArrayList<>();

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
        this.comments.add(comment);
        int index = this.comments.size();
        HtmlWriter html = this.listener.getHtmlWriter();
        html.startElement("a");
        html.writeAttribute("href", "#_cmnt" + index);
        html.writeAttribute("name", "_cmntref" + index);
        html.writeText("[" + label(comment, index) + "]");
        html.endElement("a");
        return 1;
    }

    int endTable(DocumentInfo comment) {
        return 0;
    }

    int visitCommentStart(CommentStart start) {
        return 0;
    }

    int visitCommentEnd(PaddingEffect end) {
        return 0;
    }

    void writePending() throws Exception {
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
            html.startBlockElement("div", true);
            html.writeAttribute("id", "_cmnt" + (i + 1));
            html.startElement("a");
            html.writeAttribute("href", "#_cmntref" + (i + 1));
            html.writeText("[" + label(comment, i + 1) + "]");
            html.endElement("a");
            for (ContainerNode child = comment.getFirstChild(); child != null; child = child.getNextSibling()) {
                this.listener.acceptVisitor(child);
            }
            html.endElement("div");
        }
        html.endElement("div");
        this.comments.clear();
    }

    private static String label(DocumentInfo comment, int index) {
        String initials = comment.getInitial();
        return (initials != null ? initials : "") + index;
    }
}
