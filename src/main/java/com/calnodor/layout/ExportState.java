package com.calnodor.layout;

import internal.BinaryWriter;

/**
 * What the WordML writer keeps of one save: the save context (LineLayout, which also holds what
 * the save pass found: smart tag namespaces, OLE objects, flags), the document and options, the
 * writer, and the binary parts (w:binData) written so far.
 */
class ExportState {
    private final LineLayout saveInfo;
    private final XmlWriter writer;
    /**
     * This counts the binData elements written in this save; the first one gets 1.
     */
    private int binaryCount;

    ExportState(LineLayout saveInfo, XmlWriter writer) {
        this.saveInfo = saveInfo;
        this.writer = writer;
    }

    /** What the save pass (DocumentSaver) found, kept with the save. */
    LineLayout getScanResult() {
        return saveInfo;
    }

    Document2 getDocument() {
        return saveInfo.context;
    }

    FileFormat getOptions() {
        return saveInfo.metrics;
    }

    MessageSink getWarningCallback() {
        return saveInfo.context.getWarningCallback();
    }

    /**
     * The styleId WordML names a style by (as the DOCX writer names it); null for no style
     * (NO_STYLE), so that a style without a base, next or linked style writes no such element.
     */
    String getStyleId(int istd) {
        if (istd == RuleItem.NO_STYLE)
            return null;
        return ParagraphPropertiesWriter.styleId(saveInfo.context, istd, 0);
    }

    /**
     * The storage of the document's OLE objects (oledata.mso). The save pass collects the objects
     * (LineLayout.oleObjects) but nothing builds their storage yet: empty.
     */
    byte[] getOleData() {
        return new byte[0];
    }

    /**
     * Writes binary data as a w:binData element named wordml://NNNNNNNN.ext (numbered in the order
     * written) and returns that name, which the element that uses the data refers to.
     */
    String storeBinary(String kind, String extension, BinaryWriter data) {
        String name = String.format("wordml://%08d.%s", Integer.valueOf(++binaryCount), extension);
        writer.startElement("w:binData");
        writer.writeAttribute("w:name", name);
        writer.writeBase64(data.toByteArray());
        writer.endElement("w:binData");
        return name;
    }
}
