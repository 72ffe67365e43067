/*
 * Stand-in for the maker's Word-template library. A DOCX uses a template when its custom document
 * properties (docProps/custom.xml) name one under "amzn:template" (e.g. "Novel_6x9"). No template
 * styles ship here, so applyTemplate leaves the document as it is; the styles the document uses
 * are counted from word/document.xml.
 */
package com.amazon.templates.kindle;

import com.amazon.conversion.ConversionException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class KindleTemplateProcessor {
    private static final Pattern TEMPLATE = Pattern.compile("name=\"amzn:template\"[^>]*>\\s*<vt:lpwstr>([^<]*)<");
    private static final Pattern STYLE = Pattern.compile("<w:pStyle w:val=\"([^\"]*)\"");

    private final String documentPath;
    private final String templateName;
    private final Map<String, int[]> styleOccurrences = new TreeMap<>();

    public KindleTemplateProcessor(String documentPath, String outputDir) throws ConversionException {
        this.documentPath = documentPath;
        String name = null;
        try (ZipFile zip = new ZipFile(new File(documentPath))) {
            Matcher template = TEMPLATE.matcher(read(zip, "docProps/custom.xml"));
            name = template.find() ? template.group(1) : null;
            Matcher style = STYLE.matcher(read(zip, "word/document.xml"));
            while (style.find()) {
                styleOccurrences.computeIfAbsent(style.group(1), s -> new int[1])[0]++;
            }
        } catch (IOException notDocx) {
            // not a DOCX: no template
        }
        this.templateName = name;
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        return entry == null ? "" : new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
    }

    public boolean usesKindleTemplate() {
        return templateName != null;
    }

    public String getTemplateNameWithTrimSize() {
        return templateName;
    }

    public String applyTemplate() {
        return documentPath;
    }

    public Map<String, int[]> getStyleOccurrences() {
        return styleOccurrences;
    }
}
