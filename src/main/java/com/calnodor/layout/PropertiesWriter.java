package com.calnodor.layout;

import common.Storage;
import java.io.ByteArrayOutputStream;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;

/**
 * Writes the document's properties as the OLE property set streams of its compound file
 * ("\u0005SummaryInformation" and "\u0005DocumentSummaryInformation" with the custom properties),
 * through POI's HPSF, as CustomPropertiesReader reads them back. A property that cannot be
 * written is reported and left out.
 */
class PropertiesWriter {
    private final MessageSink messages;

    PropertiesWriter(MessageSink messages) {
        this.messages = messages;
    }

    void write(CustomDocumentProperties custom, BuiltInDocumentProperties builtIn, Storage root) throws Exception {
        SummaryInformation summary = PropertySetFactory.newSummaryInformation();
        if (builtIn != null) {
            if (builtIn.getTitle() != null) {
                summary.setTitle(builtIn.getTitle());
            }
            if (builtIn.getAuthor() != null) {
                summary.setAuthor(builtIn.getAuthor());
            }
            if (builtIn.getKeywords() != null) {
                summary.setKeywords(builtIn.getKeywords());
            }
            if (builtIn.getComments() != null) {
                summary.setComments(builtIn.getComments());
            }
            if (builtIn.getLastAuthor() != null) {
                summary.setLastAuthor(builtIn.getLastAuthor());
            }
            if (builtIn.getApplicationName() != null) {
                summary.setApplicationName(builtIn.getApplicationName());
            }
            summary.setRevNumber(String.valueOf(builtIn.getRevisionNumber()));
            summary.setPageCount(builtIn.getPageCount());
            summary.setWordCount(builtIn.getWordCount());
            summary.setCharCount(builtIn.getCharCount());
        }
        root.addStream(SummaryInformation.DEFAULT_STREAM_NAME, bytesOf(summary));
        DocumentSummaryInformation document = PropertySetFactory.newDocumentSummaryInformation();
        if (custom != null && !custom.values().isEmpty()) {
            CustomProperties properties = new CustomProperties();
            for (DocumentProperty property : custom.values()) {
                Object value = property.getValue();
                if (value instanceof String) {
                    properties.put(property.getName(), (String) value);
                } else if (value instanceof Integer) {
                    properties.put(property.getName(), (Integer) value);
                } else if (value instanceof Boolean) {
                    properties.put(property.getName(), (Boolean) value);
                } else if (value instanceof Double) {
                    properties.put(property.getName(), (Double) value);
                } else if (value != null) {
                    properties.put(property.getName(), value.toString());
                } else {
                    Warnings.warn(messages, 11, "Custom property ''{0}'' has no value and is not written.",
                        new Object[] {property.getName()});
                }
            }
            document.setCustomProperties(properties);
        }
        root.addStream(DocumentSummaryInformation.DEFAULT_STREAM_NAME, bytesOf(document));
    }

    private static byte[] bytesOf(PropertySet set) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        set.write(out);
        return out.toByteArray();
    }
}
