/*
 * Serialises a Fill into DrawingML XML through the WriterContext's XmlWriter. writeFill dispatches
 * on the fill type to one writer per kind. Each writer opens an element, writes its attributes,
 * then its children, and closes it. The writers share helpers for blips, tile and stretch modes,
 * gradient stops, shade paths and relative rectangles. The writeW14 flag switches gradient, solid
 * and no-fill output from the a: prefix to w14:, including the attribute names inside gradients.
 * Image bytes and external links are registered with the context, which returns the relationship
 * ids written as r:embed and r:link.
 */
package com.calnodor.layout;

import app.stream.StringUtil;
import app.stream.TypeUtil;

import java.util.ArrayList;

class FillXmlWriter
{
    static void writeFill(Fill fill, WriterContext wr, boolean writeW14)
            throws Exception
    {
        // A null fill writes nothing, so callers may pass an absent fill directly.
        if (fill == null)
        {
            return;
        }

        switch (fill.getFillType())
        {
            case 0:
                FillXmlWriter.writeBlipFill("a", (BlipFill)fill, wr);
                break;
            case 1:
                FillXmlWriter.writeGradientFill((GradientFill)fill, wr, writeW14);
                break;
            case 2:
                FillXmlWriter.writeGroupFill(wr);
                break;
            case 3:
                FillXmlWriter.writeNoFill(wr, writeW14);
                break;
            // A type 6 fill, whose colour comes from a style reference, produces no element here.
            case 6:
                break;
            case 4:
                FillXmlWriter.writePatternFill((DualSourceResolver)fill, wr);
                break;
            case 5:
                FillXmlWriter.writeSolidFill((ColorFill)fill, wr, writeW14);
                break;
            // Any type code outside 0 to 6 raises an exception instead of being dropped.
            default:
                throw new IllegalArgumentException("Unexpected Dml fill type.");
        }
    }

    static void writeBlipFill(String prefix, BlipFill fill, WriterContext wr)
            throws Exception
    {
        final XmlWriter xml = wr.getXml();
        // The caller chooses the prefix; writeFill always passes a.
        final String name = StringUtil.format("{0}:blipFill", new Object[]{prefix});

        xml.startElement(name);

        // The dpi is read as an unsigned 32-bit value: masking with 0xffffffffL keeps a value with
        // its top bit set positive so it is written, while 0 omits the attribute.
        if ((fill.getDpi() & 0xffffffffL) > 0)
        {
            xml.writeAttribute("dpi", fill.getDpi());
        }

        // All attributes must come before the children, which follow in this order: blip, optional
        // source rectangle, then tile or stretch.
        xml.writeRequiredAttribute("rotWithShape", fill.getRotateWithShape());

        FillXmlWriter.writeBlip(fill.getBlip(), wr);
        FillXmlWriter.writeRect(fill.getSourceRect(), xml, "a", "srcRect", false);
        FillXmlWriter.writeTileOrStretch(fill.getFillMode(), xml);

        xml.endElement(name);
    }

    static void writeBlip(Blip blip, WriterContext wr) throws Exception
    {
        final XmlWriter xml = wr.getXml();

        xml.startElement("a:blip");

        // The image becomes a package part, and the relationship id returned by the context is
        // written as r:embed.
        if (blip.getImageBytes() != null)
        {
            xml.writeStringAttribute("r:embed", wr.addImagePart(blip.getImageBytes()));
        }

        if (app.stream.Strings.hasText(blip.getLinkPath()))
        {
            xml.writeStringAttribute("r:link", wr.addExternalLink(blip.getLinkPath()));
        }

        // A compression state of 0 writes no cstate attribute.
        if (blip.getCompressionState() != 0)
        {
            xml.writeStringAttribute("cstate", DmlEnums.blipCompressionToString(blip.getCompressionState()));
        }

        // Declares the relationships namespace on the blip element itself, so the r:embed and
        // r:link attributes above resolve within it.
        xml.writeStringAttribute("xmlns:r", XmlNamespaces.getUri(0, false));

        BlipEffectsWriter.write(blip.getEffects(), wr);
        ExtensionListWriter.write(blip.getExtensions(), wr);

        xml.endElement("a:blip");
    }

    private static void writeTileOrStretch(BlipFillMode o, XmlWriter xml)
    {
        // The two kinds are tested independently; a mode that is neither writes no child at all.
        TileInfo tile = TypeUtil.as(o, TileInfo.class);
        if (tile != null)
        {
            xml.startElement("a:tile");
            xml.writeAttribute("tx", tile.getOffsetX());
            xml.writeAttribute("ty", tile.getOffsetY());
            // Scales go through PercentUtil.toPercentUnits, while the tile offsets are written as
            // stored.
            xml.writeAttribute("sx", PercentUtil.toPercentUnits(tile.getScaleX()));
            xml.writeAttribute("sy", PercentUtil.toPercentUnits(tile.getScaleY()));
            xml.writeStringAttribute("flip", DmlEnums.flipToString(tile.getFlip()));
            xml.writeStringAttribute("algn", DmlEnums.tileAlignmentToString(tile.getAlignment()));
            xml.endElement("a:tile");
        }

        StretchInfo stretch = TypeUtil.as(o, StretchInfo.class);
        if (stretch != null)
        {
            xml.startElement("a:stretch");
            // Stretch passes always = true, so an empty fill rectangle still yields a bare
            // a:fillRect element.
            FillXmlWriter.writeRect(stretch.getFillRect(), xml, "a", "fillRect", true);
            xml.endElement("a:stretch");
        }
    }

    private static void writePatternFill(DualSourceResolver fill, WriterContext wr)
    {
        final XmlWriter xml = wr.getXml();

        xml.startElement("a:pattFill");
        // Pattern fills always use the a: prefix, because writeFill passes no writeW14 flag here.
        xml.writeStringAttribute("prst", DmlEnums.patternToString(fill.getPosition()));
        xml.startElement("a:fgClr");
        // The foreground colour comes from getSecond and the background from getBackgroundPaint,
        // the same pair Fill uses for type 4.
        ColorWriter.write(fill.getSecond(), wr);
        xml.endElement("a:fgClr");
        xml.startElement("a:bgClr");
        ColorWriter.write(fill.getBackgroundPaint(), wr);
        xml.endElement("a:bgClr");
        xml.endElement("a:pattFill");
    }

    private static void writeGradientFill(GradientFill fill,
                                            WriterContext wr, boolean writeW14)
    {
        final XmlWriter xml = wr.getXml();

        final String name = writeW14 ? "w14:gradFill" : "a:gradFill";

        xml.startElement(name);
        // flip is left out when its text equals none.
        xml.writeAttributeIfNotDefault("flip", DmlEnums.flipToString(fill.getFlip()), "none");
        xml.writeBoolean("rotWithShape", fill.getRotateWithShape());

        // Children follow the order stop list, shade path, then tile rectangle.
        FillXmlWriter.writeGradientStops(fill.getStops(), wr, writeW14);
        FillXmlWriter.writeGradientPath(fill.getShadePath(), xml, writeW14);
        FillXmlWriter.writeRect(fill.getTileRect(), xml, writeW14 ? "w14" : "a", "tileRect", false);

        xml.endElement(name);
    }

    private static void writeGradientStops(ArrayList stops, WriterContext wr, boolean writeW14)
    {
        final XmlWriter xml = wr.getXml();
        final String name = writeW14 ? "w14:gsLst" : "a:gsLst";

        xml.startElement(name);

        for (Object item : stops)
        {
            final GradientSource stop = (GradientSource)item;

            FillXmlWriter.writeGradientStop(stop, wr, writeW14);
        }

        xml.endElement(name);
    }

    private static void writeGradientStop(GradientSource stop, WriterContext wr, boolean writeW14)
    {
        final XmlWriter xml = wr.getXml();
        final String prefix = writeW14 ? "w14" : "a";
        final String name = writeW14 ? "w14:gs" : "a:gs";

        xml.startElement(name);
        // Under w14 the position attribute is qualified too: pos on a:gs becomes w14:pos on
        // w14:gs.
        xml.writeAttribute(writeW14 ? "w14:pos" : "pos", PercentUtil.toPercentUnits(stop.getPosition()));

        ColorWriter.writePrefixed(prefix, stop.getColor(), wr);

        xml.endElement(name);
    }

    private static void writeGradientPath(GradientShade path, XmlWriter xml,
                                          boolean writeW14)
    {
        // Linear and path shades are tested independently; a shade of any other class writes
        // neither element.
        final LinearShade linear = TypeUtil.as(path, LinearShade.class);
        if (linear != null)
        {
            String name = writeW14 ? "w14:lin" : "a:lin";

            xml.startElement(name);
            // The raw angle value is written here, not the degrees that Fill.getGradientScale
            // reports.
            xml.writeAttribute(writeW14 ? "w14:ang" : "ang", linear.getAngle().getValue());
            xml.writeBoolean(writeW14 ? "w14:scaled" : "scaled", linear.isScaled());
            xml.endElement(name);
        }

        final PathShade shaded = TypeUtil.as(path, PathShade.class);
        if (shaded != null)
        {
            String name = writeW14 ? "w14:path" : "a:path";
            xml.startElement(name);
            xml.writeStringAttribute(writeW14 ? "w14:path" : "path", DmlEnums.pathShadeToString(shaded.getPathType()));
            FillXmlWriter.writeRect(shaded.getFillToRect(), xml, writeW14 ? "w14" : "a", "fillToRect", false);
            xml.endElement(name);
        }
    }

    private static void writeSolidFill(ColorFill fill, WriterContext wr, boolean writeW14)
    {
        final XmlWriter xml = wr.getXml();
        final String prefix = writeW14 ? "w14" : "a";
        final String name = StringUtil.format("{0}:solidFill", new Object[]{prefix});

        xml.startElement(name);

        ColorWriter.writePrefixed(prefix, fill.getColors(), wr);

        xml.endElement(name);
    }

    private static void writeNoFill(WriterContext wr, boolean writeW14)
    {
        wr.getXml().writeEmptyElement(writeW14 ? "w14:noFill" : "a:noFill");
    }

    private static void writeGroupFill(WriterContext wr)
    {
        // Group fill has no w14 form; it is always a:grpFill.
        wr.getXml().writeEmptyElement("a:grpFill");
    }

    private static void writeRect(RelativeRect rect, XmlWriter xml, String prefix,
                                  String name, boolean always)
    {
        // An empty rectangle is skipped unless always is set, in which case the element is written
        // with no attributes.
        if (rect.isEmpty() && !always)
        {
            return;
        }

        name = StringUtil.format("{0}:{1}", new Object[]{prefix, name});

        xml.startElement(name);

        if (!rect.isEmpty())
        {
            // The four edges are written together, each name qualified with the prefix and each
            // value converted by toPercentUnits.
            xml.writeRequiredAttribute(XmlNamespaces.qualify(prefix, "l"), PercentUtil.toPercentUnits(rect.getLeft()));
            xml.writeRequiredAttribute(XmlNamespaces.qualify(prefix, "t"), PercentUtil.toPercentUnits(rect.getTop()));
            xml.writeRequiredAttribute(XmlNamespaces.qualify(prefix, "r"), PercentUtil.toPercentUnits(rect.getRight()));
            xml.writeRequiredAttribute(XmlNamespaces.qualify(prefix, "b"), PercentUtil.toPercentUnits(rect.getBottom()));
        }

        xml.endElement(name);
    }
}
