/*
 * Writes the webSettings.xml part for an exporter's document in a fixed element order. Frames are
 * written only for a type 1 document when assignKeepLines is set. Divs are written for any type 1
 * document. Next come the encoding and, if enabled, optimizeForBrowser, which gets a target
 * attribute only when both compliance and the browser target are non-zero. The boolean flags
 * follow. pixelsPerInch is written only when it differs from 96, and targetScreenSz only when it
 * differs from 3.
 */
package com.calnodor.layout;

class WebSettingsWriter {

    static void writeWebSettings(DocxExporter exporter, boolean assignKeepLines)
            throws Exception {
        DocumentBase doc = exporter.getDocument();
        WebSettings settings = doc.getWebSettings();
        XmlWriter2 writer = exporter.createPart(
                "webSettings.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml",
                exporter.getDocxProperties().getWebSettings());

        writer.writeRootStart("w:webSettings");

        if (doc.getNodeType() == 1 && assignKeepLines)
            WebFramesWriter.write((Document2)doc, writer);

        if (doc.getNodeType() == 1)
            WebDivsWriter.write((Document2)doc, writer, true, exporter.getCompliance());

        writer.writeStringElement("w:encoding", settings.encoding);

        if (settings.optimizeForBrowser) {
            writer.startElement("w:optimizeForBrowser");
            if (exporter.getCompliance() != 0 && settings.browserTarget != 0)
                writer.writeAttribute("target", XmlEnums.browserTargetToXml(settings.browserTarget));

            writer.endElement();
        }

        writer.writeBoolElement("w:relyOnVML", settings.relyOnVml);

        writer.writeBoolElement("w:allowPNG", settings.allowPng);

        writer.writeBoolElement("w:doNotRelyOnCSS", settings.doNotRelyOnCss);

        writer.writeBoolElement("w:doNotSaveAsSingleFile", settings.doNotSaveAsSingleFile);

        writer.writeBoolElement("w:doNotOrganizeInFolder", settings.doNotOrganizeInFolder);

        writer.writeBoolElement("w:doNotUseLongFileNames", settings.doNotUseLongFileNames);

        if (settings.pixelsPerInch != 96)
            writer.writeIntElement("w:pixelsPerInch", settings.pixelsPerInch);

        if (settings.targetScreenSize != 3)
            writer.writeStringElement("w:targetScreenSz",
                    XmlEnums.screenSizeToXml(settings.targetScreenSize));

        writer.endDocument();
    }
}
