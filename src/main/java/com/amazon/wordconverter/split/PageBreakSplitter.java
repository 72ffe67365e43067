package com.amazon.wordconverter.split;

import com.amazon.book.html.HtmlFragments;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Splits converted Word HTML into one file per page-broken part: a part starts at each top-level
 * element of the body that has, or holds, a page break before it ("page-break-before: always" or
 * "break-before: page"). The parts keep the document's head and lie beside it.
 */
public final class PageBreakSplitter {

    /**
     * Matches a style attribute that holds either property name with either value, in any letter
     * case, such as "Page-Break-Before: Always". Because select also searches the descendants, a
     * break nested inside a top-level child starts the new part at that child.
     */
    private static final String BREAK = "[style~=(?i)(page-)?break-before\\s*:\\s*(always|page)]";

    private PageBreakSplitter() {
    }

    public static HtmlFragments split(String htmlFile) throws IOException {
        File source = new File(htmlFile);
        Document document = Jsoup.parse(source, "UTF-8");
        List<List<Element>> parts = new ArrayList<>();
        List<Element> part = new ArrayList<>();
        for (Element child : document.body().children()) {
            // A break on the first child opens no empty part. The breaking element begins the new
            // part rather than ending the old one.
            if (!part.isEmpty() && !child.select(BREAK).isEmpty()) {
                parts.add(part);
                part = new ArrayList<>();
            }
            part.add(child);
        }
        // The last part is always added, so there is at least one part and files.get(0) below
        // never fails. An empty body gives one part with no elements.
        parts.add(part);

        List<String> files = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            // Cloning the whole document keeps its head in every part. Only the body is replaced,
            // and it is filled with clones so the source document stays whole.
            Document fragment = document.clone();
            fragment.body().empty();
            for (Element element : parts.get(i)) {
                fragment.body().appendChild(element.clone());
            }
            // Parts sit beside the source and are numbered from 1: book.html gives book_1.html,
            // book_2.html and so on. A file of the same name is overwritten.
            File file = new File(source.getParentFile(),
                    FilenameUtils.getBaseName(htmlFile) + "_" + (i + 1) + "." + FilenameUtils.getExtension(htmlFile));
            FileUtils.writeStringToFile(file, fragment.outerHtml(), StandardCharsets.UTF_8);
            files.add(file.getAbsolutePath());
        }

        HtmlFragments fragments = new HtmlFragments();
        fragments.setSourcePath(htmlFile);
        fragments.setFragments(files);
        fragments.setMainHtmlFile(files.get(0));
        // The file is parsed again to find the cover, which comes from the whole document rather
        // than from any one part.
        File cover = locateFile(htmlFile);
        if (cover != null) {
            fragments.setCoverPath(cover.getAbsolutePath());
        }
        return fragments;
    }

    /** The cover: the first image of the document that exists, or null. */
    public static File locateFile(String htmlFile) throws IOException {
        File source = new File(htmlFile);
        for (Element image : Jsoup.parse(source, "UTF-8").select("img[src]")) {
            // A src is resolved against the HTML file's directory. Images whose src names no
            // existing file there are skipped.
            File file = new File(source.getParentFile(), image.attr("src"));
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
