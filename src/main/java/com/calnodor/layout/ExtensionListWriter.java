package com.calnodor.layout;

import java.util.List;

/**
 * Writes the extensions a part kept from its source (a:extLst): each a:ext element as it was read,
 * as markup. Nothing is written for none.
 */
final class ExtensionListWriter
{
    private ExtensionListWriter()
    {
    }

    static void write(List<String> extensions, WriterContext wr)
    {
        // Null or no extensions write no a:extLst at all, not an empty one.
        if (extensions == null || extensions.isEmpty())
        {
            return;
        }
        XmlWriter xml = wr.getXml();
        xml.startElement("a:extLst");
        for (String extension : extensions)
        {
            // Each string goes out as markup, so it must already be one complete a:ext element.
            xml.writeRaw(extension);
        }
        xml.endElement("a:extLst");
    }
}
