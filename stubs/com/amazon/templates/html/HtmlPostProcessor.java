/*
 * Stand-in for the maker's template library: the last pass over the converted HTML. With no
 * template styles here it only makes sure the file is UTF-8 XHTML-serialisable.
 */
package com.amazon.templates.html;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlPostProcessor {

    public void process(File html, String templateName) throws IOException {
        Document document = Jsoup.parse(html, "UTF-8");
        document.outputSettings().syntax(Document.OutputSettings.Syntax.xml).charset(StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(html, document.outerHtml(), StandardCharsets.UTF_8);
    }
}
