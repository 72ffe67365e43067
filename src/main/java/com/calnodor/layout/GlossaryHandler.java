package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing content of the XML readers: shapes (w:pict, w:object, w:drawing) and the page
 * background (w:background, WordML w:bgPict). Of a shape only its picture is read (ParseContext.readPicture);
 * the rest is skipped and gives no node. Of a DOCX background only its colour is read.
 */
final class GlossaryHandler {
    private GlossaryHandler() {
    }

    /** The shapes of the VML element (w:pict, w:object) the reader stands on: its picture, when it holds one. */
    static List<Node2> readShapes(ParseContext ctx) throws Exception {
        List<Node2> shapes = new ArrayList<Node2>();
        AutoShape picture = ctx.readPicture();
        if (picture != null) {
            shapes.add(picture);
        }
        return shapes;
    }

    /** The page background of a DOCX document or glossary (w:background): its colour (w:color, RRGGBB) is the page colour. */
    static void parse(ParseContext ctx) {
        setPageColor(ctx, ctx.getReader().getAttribute("color", ""));
        ctx.getReader().skipSilently();
    }

    /**
     * What the document's shapes share, read before the body (the first commit hands the warning
     * sink for it). The engine has no drawing reader, so nothing is prepared and nothing is warned.
     */
    static void read(ParseContext ctx, MessageSink warnings) {
    }

    /** The page background of a WordML document (w:bgPict): its w:background's colour (w:bgcolor, [#]RRGGBB) is the page colour. */
    static void read(ParseContext ctx) {
        while (ctx.getReader().nextChild("bgPict")) {
            if ("background".equals(ctx.getReader().getLocalName())) {
                setPageColor(ctx, ctx.getReader().getAttribute("bgcolor", "").replace("#", ""));
            }
        }
    }

    /** Sets the colour (RRGGBB; "auto" or none sets nothing) as the page colour of the document read (Document2.setPageColor). */
    private static void setPageColor(ParseContext ctx, String color) {
        if (ctx.getDocument() instanceof Document2) {
            ((Document2) ctx.getDocument()).setPageColor(ValueMapper.parseColor(color).toArgb());
        }
    }
}
