/*
 * Writes settings.xml for the ODT save, holding a single view setting, ZoomFactor, typed short.
 * export opens the part through the OdtExporter, closes each element in the reverse order it was
 * opened, then flushes.
 */
package com.calnodor.layout;

/** settings.xml of the ODT save: the view's zoom (the exporter's zoom factor). */
class SettingsExporter {
    private final OdtExporter context;

    SettingsExporter(OdtExporter context) {
        this.context = context;
    }

    void export(String mimeType) throws Exception {
        XmlWriter xml = this.context.CreateXmlWriter("settings.xml");
        DocumentWriter.writeRoot(xml, "office:document-settings");
        xml.startElement("office:settings");
        xml.startElement("config:config-item-set");
        xml.writeAttribute("config:name", "ooo:view-settings");
        xml.startElement("config:config-item");
        xml.writeAttribute("config:name", "ZoomFactor");
        xml.writeAttribute("config:type", "short");
        // The zoom factor is a fraction, so 1.25 becomes Math.round(125.0), written as "125".
        xml.writeText(Integer.toString((int) Math.round(this.context.getZoomFactor() * 100)));
        xml.endElement("config:config-item");
        xml.endElement("config:config-item-set");
        xml.endElement("office:settings");
        xml.endElement("office:document-settings");
        xml.flush();
    }
}
