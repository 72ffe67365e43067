/*
 * Stand-in for the maker's HTML book library: packs HTML fragments, the files they refer to and
 * the cover into an EPUB (mimetype, container, OPF with the fragments as spine) in the output
 * directory, and returns its path.
 */
package com.amazon.book.html;

import com.amazon.book.model.document.metadata.DocumentMetadata;
import com.amazon.metrics.reporting.ConversionReporter;
import com.amazon.common.util.Metric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class HtmlBookBuilder {
    private final HtmlFragments fragments;
    private final ConversionReporter reporter;

    public HtmlBookBuilder(HtmlFragments fragments, ConversionReporter reporter) {
        this.fragments = fragments;
        this.reporter = reporter;
    }

    public String build(String outputDirectory) throws IOException {
        File epub = new File(outputDirectory, FilenameUtils.getBaseName(fragments.getSourcePath()) + ".epub");
        Set<String> resources = new LinkedHashSet<>();
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>"
                    + "</container>").getBytes(StandardCharsets.UTF_8));
            int n = 0;
            for (String fragment : fragments.getFragments()) {
                File html = new File(fragment);
                String id = "part" + (++n);
                put(zip, "OEBPS/" + html.getName(), Files.readAllBytes(html.toPath()));
                manifest.append("<item id=\"").append(id).append("\" href=\"").append(html.getName())
                        .append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"").append(id).append("\"/>");
                for (Element ref : Jsoup.parse(html, "UTF-8").select("[src], link[href]")) {
                    String href = ref.hasAttr("src") ? ref.attr("src") : ref.attr("href");
                    if (new File(html.getParentFile(), href).isFile()) {
                        resources.add(href);
                    }
                }
            }
            n = 0;
            for (String href : resources) {
                File file = new File(new File(fragments.getMainHtmlFile()).getParentFile(), href);
                put(zip, "OEBPS/" + href, Files.readAllBytes(file.toPath()));
                manifest.append("<item id=\"res").append(++n).append("\" href=\"").append(href)
                        .append("\" media-type=\"").append(mediaType(href)).append("\"/>");
            }
            DocumentMetadata metadata = fragments.getMetadata();
            String language = metadata == null || metadata.getLanguage() == null ? "" : metadata.getLanguage();
            String direction = metadata == null || metadata.getPageProgressionDirection() == null ? "ltr"
                    : metadata.getPageProgressionDirection();
            put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"3.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:identifier id=\"id\">urn:uuid:" + UUID.randomUUID() + "</dc:identifier><dc:title>"
                    + FilenameUtils.getBaseName(fragments.getSourcePath()) + "</dc:title><dc:language>" + language
                    + "</dc:language></metadata><manifest>" + manifest + "</manifest><spine page-progression-direction=\""
                    + direction + "\">" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
        }
        reporter.record("HtmlBookFragments", null, fragments.getFragments().size(), fragments.getFileExtension(),
                Metric.MetricType.COUNT_METRIC);
        return epub.getAbsolutePath();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static String mediaType(String href) {
        String type = java.net.URLConnection.guessContentTypeFromName(href);
        return href.endsWith(".css") ? "text/css" : type == null ? "application/octet-stream" : type;
    }
}
