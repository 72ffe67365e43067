/*
 * Reads one paragraph element into a new ElementNode. readParagraphs pushes the node, passes each
 * child to readParagraphChild, finishes the paragraph and closes it. The names pPr, listPr,
 * permStart, permEnd and br are handled here, and every other child falls through to
 * HeaderHandler.readInlineElement. Once the context reports the body as written, children are
 * dispatched only if they are math blocks read with tracking enabled.
 */
package com.calnodor.layout;

import common.NameIndex;

class TagHandler {
    private static final NameIndex paragraphTags = new NameIndex("pPr", "listPr", "permStart", "permEnd", "br");

    static boolean readParagraphs(ParseContext ctx) throws Exception {
        boolean hasElems = false;
        ElementNode para = new ElementNode(ctx.getSection());
        ctx.pushNode(para);
        ctx.prepareRuns();
        ctx.flushRuns();
        StyleElementReader reader = ctx.getReader();
        while (reader.nextElement("p")) {
            if (readParagraphChild(ctx, para)) {
                hasElems = true;
            }
        }
        // Finishes whichever node is current after the children have been read, and closeNode(8)
        // then closes it. The result is true only if some pPr child made BlockReader.read return
        // true.
        ParagraphFinisher.finish((ElementNode) ctx.getCurrent());
        ctx.closeNode(8);
        return hasElems;
    }

    private static boolean isMathBlock(ParseContext ctx) {
        return ctx.isTrackingEnabled() && (("oMathPara".equals(ctx.getReader().currentName())) || ("oMath".equals(ctx.getReader().currentName())));
    }

    private static boolean readParagraphChild(ParseContext ctx, ElementNode para) throws Exception {
        boolean hasElems = false;
        StyleElementReader reader = ctx.getReader();
        // Children are dispatched while the body is not written, or when the child is a math block
        // and tracking is on. Otherwise the child only produces a log entry.
        if (!ctx.isBodyWritten() || isMathBlock(ctx)) {
            switch (paragraphTags.indexOf(reader.currentName())) {
                case 0:
                    hasElems = BlockReader.read(ctx, para.getAttributes(), para.getStyles());
                    break;
                case 1:
                    BlockReader.readAttributes(reader, para.getAttributes());
                    break;
                case 2:
                    FieldHandler.readBegin(ctx);
                    break;
                case 3:
                    FieldHandler.readEnd(ctx);
                    break;
                case 4:
                    NoteRef ref = new NoteRef(ctx.getSection());
                    // The break becomes a NoteRef whose text is the single character that
                    // readSymbolCode returns while filling the ref's own properties.
                    ref.setText(Character.toString(RunReader.readSymbolCode(reader, ref.getProperties())));
                    ctx.addNodeToCurrent(ref);
                    break;
                default:
                    HeaderHandler.readInlineElement(ctx);
                    break;
            }
        } else {
            ctx.addLogEntry(1, 14, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
        }
        return hasElems;
    }
}
