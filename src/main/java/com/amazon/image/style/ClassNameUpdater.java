package com.amazon.image.style;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Helpers for class names and span contents of the converted HTML.
 */
public final class ClassNameUpdater {

    private static final Pattern CLASS_ATTRIBUTE = Pattern.compile("class=\"([^\"]*)\"");

    private ClassNameUpdater() {
    }

    /**
     * Makes every class name in the HTML a valid CSS name: characters other than letters, digits,
     * "_" and "-" become "_". Given the path of an existing file, the file is rewritten in place
     * and the path returned; otherwise the updated text is returned.
     */
    public static String updateClassNames(String htmlOrPath) {
        File file = new File(htmlOrPath);
        if (htmlOrPath.length() < 4096 && file.isFile()) {
            try {
                String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Files.write(file.toPath(), rename(html).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot update class names of " + htmlOrPath, e);
            }
            return htmlOrPath;
        }
        return rename(htmlOrPath);
    }

    /** Rewrites the class names of an HTML file in place. */
    public static void updateClassNames(File htmlFile) {
        updateClassNames(htmlFile.getPath());
    }

    private static String rename(String html) {
        Matcher matcher = CLASS_ATTRIBUTE.matcher(html);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String names = matcher.group(1).trim().replaceAll("[^A-Za-z0-9_\\-\\s]", "_");
            matcher.appendReplacement(out, Matcher.quoteReplacement("class=\"" + names + "\""));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * @return the whole text of a node, white space and non-breaking spaces kept.
     */
    public static String getContents(Node node) {
        if (node instanceof TextNode) {
            return ((TextNode) node).getWholeText();
        }
        StringBuilder contents = new StringBuilder();
        for (Node child : node.childNodes()) {
            contents.append(getContents(child));
        }
        return contents.toString();
    }

    /**
     * @return true when the document marks drop caps (spans with a "dropcap" attribute).
     */
    public static boolean isEligible(Document document) {
        return !document.select("[dropcap]").isEmpty();
    }

}
