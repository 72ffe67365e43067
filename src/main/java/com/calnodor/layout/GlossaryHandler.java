package com.calnodor.layout;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawing content of the XML readers: shapes (w:pict, w:object, w:drawing) and the page
 * background (w:background, WordML w:bgPict). A w:pict gives each VML shape it holds (readVmlShape),
 * a w:object its picture (ParseContext.readPicture). Of a DOCX background only its colour is read.
 */
final class GlossaryHandler {
    private GlossaryHandler() {
    }

    /**
     * The shapes of the VML element (w:pict, w:object) the reader stands on: every shape, text box,
     * picture and group of a w:pict (v:shapetype gives none), the picture of a w:object.
     */
    static List<Node2> readShapes(ParseContext ctx) throws Exception {
        List<Node2> shapes = new ArrayList<Node2>();
        // On w:pict every listed VML child is read; any other element, such as w:object, gives at
        // most its one picture.
        if ("pict".equals(ctx.getReader().currentName())) {
            while (ctx.getReader().nextElement("pict")) {
                // v:shapetype and other unlisted children give no shape.
                if (VML_SHAPES.indexOf(ctx.getReader().currentName()) >= 0) {
                    shapes.add(readVmlShape(ctx, true));
                } else if ("binData".equals(ctx.getReader().currentName())) {
                    // A WordML picture's data, kept for the v:imagedata src that names it.
                    ctx.finishDocument();
                }
            }
            return shapes;
        }
        AutoShape picture = ctx.readPicture();
        if (picture != null) {
            shapes.add(picture);
        }
        return shapes;
    }

    /** The VML shape elements; each but v:group and v:shape stands for its shape type (VML_TYPES). */
    private static final List<String> VML_SHAPES = Arrays.asList("group", "shape", "rect", "roundrect", "oval", "line");
    private static final int[] VML_TYPES = {0, 1, 1, 2, 3, 20};

    /**
     * The VML shape the reader stands on: a v:group with its shapes, or a shape of the element's
     * type (v:shape: its type attribute #_x0000_tN), a picture (type 75) when it holds v:imagedata
     * of an image part, with a text box's paragraphs (v:textbox/w:txbxContent; untyped, a text box,
     * type 202); its size, rotation and, floating (position:absolute, the top-level shape only), its
     * offsets, z-index, alignment, what they are measured from and distances from the text in the
     * style (the names VmlShapeWriter writes), its wrapping from w10:wrap (none without one), its fill
     * and outline colours and outline width (fillcolor, filled, strokecolor, stroked, strokeweight).
     */
    private static Node2 readVmlShape(ParseContext ctx, boolean topLevel) throws Exception {
        StyleElementReader reader = ctx.getReader();
        String name = reader.currentName();
        String style = reader.getAttribute("style", "");
        // Takes the trailing digits of the type reference, e.g. "#_x0000_t75" gives 75; no match
        // leaves the shape untyped.
        java.util.regex.Matcher type = java.util.regex.Pattern.compile("_t(\\d+)$").matcher(reader.getAttribute("type", ""));
        boolean typed = type.find();
        Node2 shape;
        if ("group".equals(name)) {
            shape = new ContentNode(ctx.getSection());
            // Its shapes' places and sizes are in its coordinate space (coordsize, 1000 by 1000 unless given).
            String[] coordsize = reader.getAttribute("coordsize", "1000,1000").split(",");
            shape.setSizeKey(app.stream.IntSizeCodec.encode(Integer.parseInt(coordsize[0].trim()), Integer.parseInt(coordsize[1].trim())));
        } else {
            AutoShape autoShape = new AutoShape(ctx.getSection(), 1);
            // An explicit type wins; otherwise an untyped v:shape takes VML_TYPES[1] and rect,
            // oval and the rest take their fixed type.
            autoShape.setShapeType(typed ? Integer.parseInt(type.group(1)) : VML_TYPES[VML_SHAPES.indexOf(name)]);
            Color fill = vmlColor(reader.getAttribute("fillcolor", ""));
            if (fill != null) {
                autoShape.setFillColor(fill);
            }
            Color stroke = vmlColor(reader.getAttribute("strokecolor", ""));
            if (stroke != null) {
                autoShape.setLineColor(stroke);
            }
            // Any value starting with "f" turns the fill off; an absent attribute keeps it
            // visible.
            autoShape.setFillVisible(!reader.getAttribute("filled", "t").startsWith("f"));
            autoShape.setLineVisible(!reader.getAttribute("stroked", "t").startsWith("f"));
            if (!reader.getAttribute("strokeweight", "").isEmpty()) {
                // vmlLength reads a "name:value" style string, so the attribute is wrapped as one.
                autoShape.setLineWidth(ParseContext.vmlLength("strokeweight:" + reader.getAttribute("strokeweight", ""), "strokeweight"));
            }
            shape = autoShape;
        }
        String alt = reader.getAttribute("alt", "");
        if (!alt.isEmpty()) {
            shape.setDescription(alt);
        }
        // These stay when there is no w10:wrap child; a wrap without a type means square.
        String wrap = "none", side = "both";
        while (reader.nextElement(name)) {
            String child = reader.currentName();
            // Only a group takes nested shapes; inside a plain shape such elements are passed
            // over.
            if (shape instanceof ContentNode && VML_SHAPES.indexOf(child) >= 0) {
                shape.appendChild(readVmlShape(ctx, false));
            } else if ("wrap".equals(child)) {
                wrap = reader.getAttribute("type", "square");
                side = reader.getAttribute("side", "both");
            } else if ("binData".equals(child)) {
                // Image data met inside a shape is handled as it is at the w:pict level.
                ctx.finishDocument();
            } else if ("imagedata".equals(child)) {
                // Its image part (DOCX r:id) or WordML w:binData (src).
                String id = reader.getAttribute("id", "");
                byte[] image = ctx.readBytes(id.isEmpty() ? reader.getAttribute("src", "") : id);
                // Missing or empty image data changes nothing, and a shape typed other than 75
                // keeps its type and gets no image.
                if (image != null && image.length > 0 && (!typed || shape.getShapeType() == 75)) {
                    ((AutoShape) shape).setShapeType(75);
                    ((AutoShape) shape).getGeometry().setImage(image);
                }
            } else if ("textbox".equals(child)) {
                // An explicit type wins over the text-box type.
                if (!typed) {
                    ((AutoShape) shape).setShapeType(202);
                }
                while (reader.nextElement("textbox")) {
                    if ("txbxContent".equals(reader.currentName())) {
                        // The box's paragraphs, read as the reader reads its body (renderTo: DOCX BodyParser, WordML XmlStructureHandler).
                        ctx.renderTo(shape);
                    }
                }
            }
        }
        // Size and rotation are read after the children, from the style taken at the start.
        shape.setSize(ParseContext.vmlLength(style, "width"), ParseContext.vmlLength(style, "height"));
        shape.setRotation(ParseContext.vmlLength(style, "rotation"));
        // A nested shape is placed by left and top in its group's coordinates; a top-level shape
        // is placed only when it is absolute.
        if (!topLevel) {
            shape.setOffsetX(ParseContext.vmlLength(style, "left"));
            shape.setOffsetY(ParseContext.vmlLength(style, "top"));
        } else if ("absolute".equals(ParseContext.vmlValue(style, "position"))) {
            // Whatever parseVmlWrap returns below 1 becomes 1.
            shape.setWrapType(Math.max(1, ValueMapper.parseVmlWrap(wrap)));
            shape.setSecondaryType(ValueMapper.indexOf(VmlShapeWriter.SIDES, side));
            // Margin and left add up: a margin-left of 10 and a left of 5 give an offset of 15.
            shape.setOffsetX(ParseContext.vmlLength(style, "margin-left") + ParseContext.vmlLength(style, "left"));
            shape.setOffsetY(ParseContext.vmlLength(style, "margin-top") + ParseContext.vmlLength(style, "top"));
            // The cast drops any fraction of the z-index.
            shape.writeKind((int) ParseContext.vmlLength(style, "z-index"));
            // Its alignment (911, 913) and what it is measured from (912, 914), where the style gives them.
            shape.setWidthBase(ValueMapper.indexOf(VmlShapeWriter.H_ALIGN, ParseContext.vmlValue(style, "mso-position-horizontal")));
            shape.setHeightBase(ValueMapper.indexOf(VmlShapeWriter.V_ALIGN, ParseContext.vmlValue(style, "mso-position-vertical")));
            // indexOf gives -1 when the value is absent or unknown, and then the current mode
            // stays.
            int horizontal = Arrays.asList(VmlShapeWriter.H_RELATIVE).indexOf(ParseContext.vmlValue(style, "mso-position-horizontal-relative"));
            if (horizontal >= 0) {
                shape.setWidthMode(horizontal);
            }
            int vertical = Arrays.asList(VmlShapeWriter.V_RELATIVE).indexOf(ParseContext.vmlValue(style, "mso-position-vertical-relative"));
            if (vertical >= 0) {
                shape.setHeightMode(vertical);
            }
            // Its distances from the text (900-903), where the style gives them.
            for (int i = 0; i < VmlShapeWriter.DISTANCES.length; i++) {
                // Distances the style does not give are not written, so the shape keeps its own.
                if (!ParseContext.vmlValue(style, VmlShapeWriter.DISTANCES[i]).isEmpty()) {
                    shape.setAttribute(900 + i, app.stream.Codes.encodeInset(ParseContext.vmlLength(style, VmlShapeWriter.DISTANCES[i])));
                }
            }
        }
        return shape;
    }

    /** A VML colour as the CSS colour parser reads it (what follows, such as a theme index, is left aside), null otherwise. */
    private static Color vmlColor(String value) {
        // Only the first word is parsed, e.g. "#FF0000 [3]" reads as #FF0000.
        app.stream.ResultValue c = AlignmentNames.parseColor(value.trim().split("\\s+")[0]);
        // Alpha is not carried over; the colour is opaque.
        return c.isEmpty() ? null : new Color(c.getRed(), c.getGreen(), c.getBlue());
    }

    /** The page background of a DOCX document or glossary (w:background): its colour (w:color, RRGGBB) is the page colour. */
    static void parse(ParseContext ctx) {
        setPageColor(ctx, ctx.getReader().getAttribute("color", ""));
        // The children of w:background are skipped; only its colour attribute counts.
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
                // The "#" is stripped so both forms reach the same RRGGBB parser.
                setPageColor(ctx, ctx.getReader().getAttribute("bgcolor", "").replace("#", ""));
            }
        }
    }

    /** Sets the colour (RRGGBB; "auto" or none sets nothing) as the page colour of the document read (Document2.setPageColor). */
    private static void setPageColor(ParseContext ctx, String color) {
        // Other document types get no page colour, and nothing is thrown.
        if (ctx.getDocument() instanceof Document2) {
            ((Document2) ctx.getDocument()).setPageColor(ValueMapper.parseColor(color).toArgb());
        }
    }
}
