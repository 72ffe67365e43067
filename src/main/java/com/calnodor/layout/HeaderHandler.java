/*
 * Reads inline content by dispatching each child element on its name. readInlineContent walks the
 * children of the current element and hands each one to readInlineElement. That method delegates
 * to the inline, run, hyperlink and math readers, or adds a file reference itself. Unknown names
 * become custom element nodes when the context reports a header element. Elsewhere RunReader tries
 * them first, and if it declines, their children are read in their place.
 */
package com.calnodor.layout;

import common.Links;
import common.NameIndex;

class HeaderHandler {
    /**
     * Switch cases are positions in this list, and st is matched only in readCustomElement.
     */
    private static final NameIndex inlineTags = new NameIndex("annotation", "subDoc", "r", "hlink", "oMath", "oMathPara", "st");

    static void readInlineContent(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        reader.enter();
        // The entered element's name tells nextElement where to stop, so the loop covers only that
        // element's children.
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            readInlineElement(ctx);
        }
    }

    static void readInlineElement(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        switch (inlineTags.indexOf(reader.currentName())) {
            case 0:
                InlineHandler.readInline(ctx);
                break;
            case 1:
                // A missing link attribute becomes an empty string, and the resolved reference is
                // appended after the current node's existing children.
                String fileName = Links.resolve(((Document2) ctx.getSection()).getFileName(), reader.getStringAttrOr("link", ""));
                ctx.getCurrent().linkAsLastChild(new FileReference(ctx.getSection(), fileName));
                break;
            case 2:
                RunReader.readRuns(ctx);
                break;
            case 3:
                HyperlinkReader.read(ctx);
                break;
            case 4:
            case 5:
                readWordMlElement(ctx);
                break;
            default:
                if (ctx.isInHeader()) {
                    readCustomElement(ctx);
                } else if (!RunReader.readRunChild(ctx, new ParagraphProperties())) {
                    // If RunReader does not consume the element, no node is made for it and its
                    // children are read as inline content of the current node.
                    readInlineContent(ctx);
                }
        }
    }

    /**
     * Math is read only when tracking is enabled. In any other context, oMath and oMathPara
     * reaching here are skipped.
     */
    private static void readWordMlElement(ParseContext ctx) throws Exception {
        if (ctx.isTrackingEnabled()) {
            StyleElementReader reader = ctx.getReader();
            switch (inlineTags.indexOf(reader.currentName())) {
                case 4:
                    MathReader.readMath(ctx);
                    break;
                case 5:
                    MathReader.readMathPara(ctx);
                    break;
                default:
                    reader.skip();
                    break;
            }
            return;
        }
        ctx.getReader().skip();
    }

    private static void readCustomElement(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        ElementNode2 element = new ElementNode2(ctx.getSection());
        element.setUri(reader.getSink());
        element.setElement(reader.currentName());
        // The node is pushed before its attributes and children are read so that readInlineContent
        // attaches the children beneath it; closeNode(27) closes it afterward.
        ctx.pushNode(element);
        while (reader.hasNextChild()) {
            switch (inlineTags.indexOf(reader.currentName())) {
                case 6:
                    break;
                default:
                    Attribute attribute = new Attribute(reader.currentName(), reader.getSink(), reader.getTextValue());
                    element.getAttributes().add(attribute);
                    break;
            }
        }
        readInlineContent(ctx);
        ctx.closeNode(27);
    }
}
