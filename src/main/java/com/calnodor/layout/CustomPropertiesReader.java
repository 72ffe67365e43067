package com.calnodor.layout;

import app.stream.DateTimeValue;
import app.stream.StorageNode;
import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;

/**
 * Reads the OLE property sets of a DOC file ("\u0005SummaryInformation" and
 * "\u0005DocumentSummaryInformation", parsed by Apache POI's HPSF) into the document's built-in
 * and custom properties. A set that cannot be read is reported and skipped.
 */
class CustomPropertiesReader {
    private final MessageSink warnings;

    CustomPropertiesReader(MessageSink warnings) {
        this.warnings = warnings;
    }

    void read(StorageNode root, CustomDocumentProperties custom, BuiltInDocumentProperties builtIn) throws Exception {
        PropertySet summary = open(root, SummaryInformation.DEFAULT_STREAM_NAME);
        if (summary instanceof SummaryInformation) {
            SummaryInformation si = (SummaryInformation) summary;
            text(builtIn, "Title", si.getTitle());
            text(builtIn, "Subject", si.getSubject());
            if (si.getAuthor() != null) builtIn.setAuthor(si.getAuthor());
            text(builtIn, "Keywords", si.getKeywords());
            text(builtIn, "Comments", si.getComments());
            if (si.getTemplate() != null) builtIn.setTemplate(si.getTemplate());
            if (si.getLastAuthor() != null) builtIn.setLastSavedBy(si.getLastAuthor());
            if (si.getApplicationName() != null) builtIn.setApplicationName(si.getApplicationName());
            if (si.getRevNumber() != null) {
                try {
                    builtIn.setRevisionNumber(Integer.parseInt(si.getRevNumber().trim()));
                } catch (NumberFormatException e) {
                    // a revision that is no number is left out
                }
            }
            if (si.getCreateDateTime() != null) builtIn.setCreatedTime(toDateTime(si.getCreateDateTime()));
            if (si.getLastSaveDateTime() != null) builtIn.get("LastSavedTime").setValue(toDateTime(si.getLastSaveDateTime()));
            if (si.getLastPrinted() != null) builtIn.setLastPrintedTime(toDateTime(si.getLastPrinted()));
            builtIn.setPageCount(si.getPageCount());
            builtIn.setWordCount(si.getWordCount());
            builtIn.setCharCount(si.getCharCount());
        }
        PropertySet document = open(root, DocumentSummaryInformation.DEFAULT_STREAM_NAME);
        if (document instanceof DocumentSummaryInformation) {
            DocumentSummaryInformation dsi = (DocumentSummaryInformation) document;
            text(builtIn, "Category", dsi.getCategory());
            text(builtIn, "Manager", dsi.getManager());
            text(builtIn, "Company", dsi.getCompany());
            builtIn.setLineCount(dsi.getLineCount());
            builtIn.setParagraphCount(dsi.getParCount());
            CustomProperties properties = dsi.getCustomProperties();
            if (properties != null) {
                for (Map.Entry<String, Object> e : properties.entrySet()) {
                    Object value = e.getValue() instanceof Date ? toDateTime((Date) e.getValue()) : e.getValue();
                    custom.add(e.getKey(), value);
                }
            }
        }
    }

    private PropertySet open(StorageNode root, String name) {
        try {
            byte[] data = root.getStream(name);
            return data == null ? null : PropertySetFactory.create(new ByteArrayInputStream(data));
        } catch (Exception e) {
            Warnings.warn(warnings, 11, "The property set {0} could not be read.", new Object[] {name});
            return null;
        }
    }

    private static void text(BuiltInDocumentProperties builtIn, String name, String value) {
        if (value != null) {
            builtIn.get(name).setValue(value);
        }
    }

    private static DateTimeValue toDateTime(Date date) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return new DateTimeValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }
}
