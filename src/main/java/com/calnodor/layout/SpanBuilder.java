package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The span builder: turns the model's nodes into layout boxes (LayoutWalker makes one per walk
 * with the document, the section's settings and the story's style context), and makes the
 * stand-alone text boxes PageLayouter draws a glyph at a time.
 */
class SpanBuilder {
    private final Document2 document;
    private final Config2 sectionProps;
    private final StyleContext options;

    SpanBuilder(Document2 document, Config2 sectionProps, StyleContext options) {
        this.document = document;
        this.sectionProps = sectionProps;
        this.options = options;
    }

    private SpanContext context;

    /** What the walk's spans are built with: the converter, the document's layout settings, its content options and the walker's switches. */
    SpanContext getContext() throws Exception {
        if (context == null) {
            ElementConverter converter = new ElementConverter(document, options, sectionProps);
            context = new SpanContext(converter, converter.createDocument(document), document.getContentOptions());
        }
        return context;
    }

    /**
     * The box of a model node the walker emits, with the node's character format: bookmark marks
     * (9, 10), note references (20), field marks (22-24), form fields (25), structured-document
     * tags (28), comments and comment range ends (19, 31, 32), and, for shapes, inline objects and
     * wrapped runs, an image node. The kinds follow the casts LayoutWalker makes.
     */
    LayoutBox createNodeSpan(ContainerNode node) throws Exception {
        LayoutBox box;
        switch (node.getNodeType()) {
            case 9:
            case 10:
                box = new MarkerBox(node);
                break;
            case 20:
                box = new LineMarker((Footnote) node);
                break;
            case 22:
            case 23:
            case 24:
                box = new FieldNode2((BoxElement) node);
                break;
            case 25:
                box = new SymbolSpan((FormField) node);
                break;
            case 28:
                box = new BreakSpan((Section2) node);
                break;
            case 19:
            case 31:
            case 32:
                box = new CommentSpan();
                ((CommentSpan) box).setComment(registerComment(node, (CommentSpan) box));
                break;
            default:
                box = new ImageNode(node);
                box.setStyleModel(getContext().getConverter().createShape(node));
                break;
        }
        box.setLayoutContext(getContext().getConverter().convertElement(node));
        // The box has the fonts of the node's run format, as a run's boxes have theirs.
        box.setStyleInfo(createStyleInfo(StyleResolver.resolve(node, sectionProps)));
        return box;
    }

    /** The walk's comments by their comment node, and the last one made. */
    private final HashMap comments = new HashMap();
    private Placeholder lastComment;

    /**
     * The comment a comment mark belongs to: one per comment node in the walk (a reference is its
     * comment's node, a range mark takes the first comment of its id; one whose id no comment has
     * is kept by the id), made at its first mark with the comment's initials as label text and
     * chained after the one before; the mark takes its part in it (range start 31, reference 19,
     * range end 32). Comments without a range may share an id, so a reference is not looked up by it.
     */
    private Placeholder registerComment(ContainerNode node, CommentSpan span) {
        Object owner = node;
        if (node.getNodeType() != 19) {
            int id = ((Measurable) node).getLegacyId();
            owner = id;
            for (Object c : document.getChildNodes(19, true)) {
                if (((DocumentInfo) c).getId() == id) {
                    owner = c;
                    break;
                }
            }
        }
        Placeholder comment = (Placeholder) comments.get(owner);
        if (comment == null) {
            comment = new Placeholder(owner instanceof DocumentInfo ? ((DocumentInfo) owner).getInitial() : null);
            comment.follow(lastComment);
            lastComment = comment;
            comments.put(owner, comment);
        }
        comment.setMark(node.getNodeType(), span);
        return comment;
    }

    /**
     * The mark that ends a paragraph (the walker's end visit of a type-8 node), with its paragraph
     * format: the last paragraph of a cell ends the cell (21577), the last paragraph of a section
     * that another follows ends the section (21857), any other ends the paragraph (21515).
     */
    BreakBox resolveAnchor(ElementNode paragraph) throws Exception {
        int kind = 21515;
        ContainerNode parent = paragraph.getParentNode();
        if (paragraph.getNextSibling() == null && parent != null) {
            if (parent.getNodeType() == 7) {
                kind = 21577;
            } else if (parent.getNodeType() == 3 && parent.getParentNode() != null) {
                // The last section ends on the section-carrying paragraph mark.
                kind = parent.getParentNode().getNextSibling() != null ? 21857 : 21639;
            }
        }
        BreakBox box = new BreakBox(kind, paragraph);
        box.setParagraphFormat(getFormats().build(paragraph));
        box.setLayoutContext(getContext().getConverter().convertElement(paragraph));
        box.setStyleInfo(createStyleInfo(ElementConverter.resolveLayout(paragraph, false)));
        // The mark that ends a cell carries the cell's format (BreakBox.refreshRootNode), which the
        // cell's layout context takes (SpanTreeEditor).
        if (kind == 21577) {
            box.setShapeStyle(getContext().getConverter().createTable(paragraph));
        }
        // The mark that ends a section carries its section and page settings (EditorBase.createTag
        // gives them to the section's story).
        if (paragraph.isFirstInFrame()) {
            box.setShadowStyle(getContext().getConverter().createSection(paragraph.getSection()));
            box.setDocumentStyle(getContext().config());
        }
        return box;
    }

    /** The mark that ends a table row (21595), with the row's style and its table's style. */
    BreakBox createSingle(ContainerNode row) throws Exception {
        BreakBox box = new BreakBox(21595, row);
        ElementConverter converter = getContext().getConverter();
        box.setLineStyle(converter.createRow((FieldNode) row));
        box.setQueryOptions(converter.createParagraph((Table) row.getContainerParent()));
        // The row's end mark has the paragraph format and mark fonts of the row's last paragraph
        // (ElementConverter.resolveSpecAt).
        box.setParagraphFormat(getFormats().build(row));
        box.setStyleInfo(createStyleInfo(
                ElementConverter.resolveLayout(((FieldNode) row).getLastCell().getLastParagraph(), false)));
        // Every box has a character format (RangeApplier reads its revision flags): the row's.
        box.setLayoutContext(converter.convertElement(row));
        return box;
    }

    /**
     * The boxes of a text run (or of the mapped text that replaces it): TokenEmitter cuts the text
     * into tokens, and each becomes a TextPart of the token's box kind with the run's character
     * format. Null when there is no text (the walker then moves on). The run's fonts per group,
     * bold/italic (60/70, complex script 250/260) and small caps (110) come from its resolved run
     * attributes. Every token keeps the run's format (a font change inside the run is not
     * split off); hasOpenItems is not read.
     */
    ArrayList buildSpans(NoteBlock node, String text, boolean hasOpenItems) throws Exception {
        String s = text != null ? text : node.getText();
        if (s == null || s.isEmpty()) {
            return null;
        }
        ElementConverter converter = getContext().getConverter();
        StyleInfo info = createStyleInfo(converter.resolveContent(node));
        TokenEmitter emitter = new TokenEmitter(node, s, info, getContext().isHiddenRun(), getContext());
        CharStyle style = converter.convertElement(node);
        // In small caps (without caps) a token of lower-case letters (TokenStyle.smallCaps) takes
        // case mode 2, the small capitals' size, and any other token mode 0, whatever letter the
        // run starts with.
        CharStyle small = style;
        if (info.kerned && style.getAlign() != 1) {
            small = converter.convertElement(node);
            small.setAlign(2);
            style.setAlign(0);
        }
        ArrayList items = new ArrayList();
        while (emitter.advance()) {
            // A break in the text (line, column, page) is a break box, as the line layout reads it
            // (BoxMetrics); a tab (12803) is a tab span (LineWrapper, SpanCache), an absolute tab's
            // the span of its position, alignment and leader (LeaderSpec); a run of spaces
            // (10754) is a space box, as the line aligner reads it; an optional hyphen (11799) is a
            // stretch box, as the line wrapper and aligner read it; a note separator (9244) or
            // continuation separator (9245) is its line (LayoutCursor2's SEPARATOR, CONTINUATION);
            // a note's back reference (\u0002) is its mark (LineBreakNode); other tokens are text,
            // in capitals when the style has a case mode (1 caps, 2 small caps).
            int kind = emitter.getKind();
            LayoutBox box = kind != 10528 && NodeKinds.isBreakType(kind) ? new BreakBox(kind, node)
                    : kind == 12803 ? (node instanceof AbsoluteTabNode ? LeaderSpec.create((AbsoluteTabNode) node) : new TextSpan())
                    : kind == 11799 || kind == 9238 ? new StretchNode(kind)
                    : kind == 10754 ? new SpaceBox(emitter.getText().length())
                    : kind == 9244 ? new CappedWidthNode(kind, emitter.getText())
                    : kind == 9245 ? new WidthNode(kind, emitter.getText())
                    : NodeConstants.FOOTNOTE_REF.equals(emitter.getText()) ? new LineBreakNode(0)
                    : new TextPart(kind, (emitter.currentStyle().smallCaps ? small : style).getAlign() != 0 ? emitter.getText().toUpperCase() : emitter.getText());
            box.setLayoutContext(emitter.currentStyle().smallCaps ? small : style);
            box.setStyleInfo(info);
            items.add(box);
        }
        return items.isEmpty() ? null : items;
    }

    /** The fonts of a run of the resolved attributes (TokenEmitter cuts its text with them). */
    private StyleInfo createStyleInfo(ParagraphProperties props) throws Exception {
        InlineRun run = new InlineRun(props, document);
        String[] names = new String[4];
        for (int slot = 0; slot < names.length; slot++) {
            names[slot] = run.getFontName(slot);
        }
        int complex = run.getFontStyle(2);
        return new StyleInfo(run, names, Boolean.TRUE.equals(props.get(110)), run.isBold(),
                (complex & 1) != 0, run.isItalic(), (complex & 2) != 0);
    }

    /**
     * The list label box of a paragraph that shows one (its label text at this point), with the
     * paragraph's character format; null for a paragraph without label text. The label's own
     * formatting is not applied.
     */
    ListMarkerNode shouldSkipText(ElementNode paragraph) throws Exception {
        ListLabelProperties label = paragraph.getRenderer();
        if (label == null || !label.hasLabelText()) {
            return null;
        }
        ListMarkerNode box = new ListMarkerNode(label.getLabelString());
        box.setLayoutContext(getContext().getConverter().convertElement(paragraph));
        return box;
    }

    /**
     * What follows a list label (its list level's suffix), with the label's format: a tab box of
     * the marker display type 5121, which the tab placement takes to the paragraph's indent, or a
     * space; null when nothing follows it.
     */
    java.util.ArrayList createLabelSuffix(ElementNode paragraph, ListMarkerNode label) throws Exception {
        int suffix = paragraph.getRenderer().getSuffixKind();
        if (suffix == 2) {
            return null;
        }
        LayoutBox box = suffix == 0 ? new TextSpan() : new SpaceBox(1);
        box.setLayoutContext(label.getLayoutContext());
        box.setDisplayType(5121);
        java.util.ArrayList items = new java.util.ArrayList();
        items.add(box);
        return items;
    }

    private StyleBuilder formats;

    private StyleBuilder getFormats() {
        if (formats == null) {
            formats = new StyleBuilder(options, sectionProps);
        }
        return formats;
    }

    /** A text box of the kind with the characters (none for null); the style source is left for the caller to set. */
    static LayoutBox newSpanOfType(int kind, String text, Object style) {
        return new TextPart(kind, text == null ? "" : text);
    }
}
