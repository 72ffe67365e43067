package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing content of the XML readers: shapes (w:pict, w:object, w:drawing) and the page
 * background (w:background, WordML w:bgPict). The engine holds no DrawingML or VML reader, so
 * each such element is skipped with the reader's "not supported" warning and gives no node.
 */
final class GlossaryHandler {
    private GlossaryHandler() {
    }

    /** The shapes of the element the reader stands on; none are read. */
    static List<Node2> readShapes(ParseContext ctx) {
        ctx.getReader().skipElement();
        return new ArrayList<Node2>();
    }

    /** The page background of a DOCX document or glossary (w:background). */
    static void parse(ParseContext ctx) {
        ctx.getReader().skipElement();
    }

    /**
     * What the document's shapes share, read before the body (the first commit hands the warning
     * sink for it). The engine has no drawing reader, so nothing is prepared and nothing is warned.
     */
    static void read(ParseContext ctx, MessageSink warnings) {
    }

    /** The page background of a WordML document (w:bgPict). */

    static void read(ParseContext ctx) {
        ctx.getReader().skipElement();
    }
}
