package com.calnodor.layout;

/** Writes the effects that hold or name other effects: a container (a:cont) and a reference (a:effect). */
final class EffectPartWriter
{
    private EffectPartWriter()
    {
    }

    /**
     * Each effect is written in list order inside one a:cont; an empty list writes an empty
     * a:cont.
     */
    static void writeCompositeContent(EffectList content, DocxExporter exporter) throws Exception
    {
        XmlWriter2 xml = exporter.currentWriter();
        xml.writeStartElement("a:cont");
        for (RenderSetting effect : content)
        {
            EffectXmlWriter.writeEffect(effect, exporter);
        }
        xml.writeEndElement("a:cont");
    }

    static void writeLinkedContent(String target, DocxExporter exporter)
    {
        exporter.currentWriter().writeElement("a:effect", new Object[] { "ref", target });
    }
}
