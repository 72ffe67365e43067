package com.amazon.image.style;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Helpers for class names and span contents of the converted HTML.
 */
public final class ClassNameUpdater {

    /**
     * Only double-quoted class attributes match; single-quoted or unquoted ones are left as they
     * are.
     */
    private static final Pattern CLASS_ATTRIBUTE = Pattern.compile("class=\"([^\"]*)\"");

    /** The selectors (or at-rule) before a block of a style sheet: group 1. */
    private static final Pattern CSS_PRELUDE = Pattern.compile("([^{}]*)\\{");

    /** A class selector of a style sheet. */
    private static final Pattern CSS_CLASS = Pattern.compile("\\.(-?[A-Za-z_][A-Za-z0-9_-]*)");

    private ClassNameUpdater() {
    }

    /**
     * Makes every class name in the HTML a valid CSS name: characters other than letters, digits,
     * "_" and "-" become "_". Given the path of an existing file, the file is rewritten in place
     * and the path returned; otherwise the updated text is returned.
     */
    public static String updateClassNames(String htmlOrPath) {
        File file = new File(htmlOrPath);
        // Strings of 4096 characters or more are taken as HTML without asking the file system.
        if (htmlOrPath.length() < 4096 && file.isFile()) {
            try {
                String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // Read whole and written back whole, UTF-8 both ways.
                Files.write(file.toPath(), rename(html).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // An I/O failure becomes unchecked, with the cause kept.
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
        // Matcher.appendReplacement takes a StringBuffer in this form.
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // e.g. "a.b c#d" becomes "a_b c_d"; white space is kept so separate names stay
            // separate, and the value is trimmed.
            String names = matcher.group(1).trim().replaceAll("[^A-Za-z0-9_\\-\\s]", "_");
            // quoteReplacement keeps any "$" or "\" in the new text literal.
            matcher.appendReplacement(out, Matcher.quoteReplacement("class=\"" + names + "\""));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Points the HTML converted from a document at the Kindle template's style sheets (the .css
     * files of cssDir, those named after the template when there are any): each class whose name
     * the template styles too (compared without case, spaces, "_" and "-") takes the template's
     * spelling, and the style sheets are linked. The HTML is already written from the document
     * with the render options, so neither is read again here; they are taken as Object so that this
     * class, which the HTML fix-ups use, does not need the layout engine to compile.
     *
     * @return true when at least one class of the HTML is styled by the template
     */
    public static boolean updateTemplateClassNames(Object document, File htmlFile, Object renderOptions,
            String templateName, String cssDir) throws IOException {
        File[] cssFiles = templateStyleSheets(templateName, cssDir);
        Map<String, String> templateClasses = new HashMap<String, String>();
        for (File css : cssFiles) {
            // Block comments are removed first, across lines, so commented-out selectors do not
            // count.
            String text = new String(Files.readAllBytes(css.toPath()), StandardCharsets.UTF_8)
                    .replaceAll("(?s)/\\*.*?\\*/", "");
            // Only what stands before a "{" is a selector; declarations never are.
            Matcher prelude = CSS_PRELUDE.matcher(text);
            while (prelude.find()) {
                Matcher matcher = CSS_CLASS.matcher(prelude.group(1));
                while (matcher.find()) {
                    // Keys ignore case, spaces, "_" and "-", so .BodyText and .body-text share a
                    // key, and the later one found wins.
                    templateClasses.put(classKey(matcher.group(1)), matcher.group(1));
                }
            }
        }
        if (templateClasses.isEmpty()) {
            return false;
        }

        Document html = Jsoup.parse(htmlFile, StandardCharsets.UTF_8.name());
        // Pretty printing is off, so writing back changes only the classes and links.
        html.outputSettings().prettyPrint(false);
        boolean updated = false;
        for (Element element : html.select("[class]")) {
            // A style name with spaces is written as one class value ("Body Text"): it is tried whole first.
            String whole = templateClasses.get(classKey(element.attr("class")));
            if (whole != null) {
                element.attr("class", whole);
                updated = true;
                continue;
            }
            // Keeps class order and drops duplicates, e.g. two names that map to one template
            // class.
            Set<String> names = new LinkedHashSet<String>();
            for (String name : element.classNames()) {
                String templateClass = templateClasses.get(classKey(name));
                // Set on any match, even when the spelling is already the template's.
                updated |= templateClass != null;
                names.add(templateClass != null ? templateClass : name);
            }
            element.classNames(names);
        }
        // Nothing is written when no class matched, leaving the file untouched.
        if (updated) {
            for (File css : cssFiles) {
                // Relative to the HTML's folder with "/" separators, e.g. css/Body.css for a sheet
                // in a css subfolder.
                String href = htmlFile.getAbsoluteFile().getParentFile().toPath()
                        .relativize(css.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
                boolean linked = false;
                for (Element link : html.head().select("link[href]")) {
                    // Compared as exact strings; a sheet already linked by this href is not linked
                    // again.
                    linked |= link.attr("href").equals(href);
                }
                if (!linked) {
                    html.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", href);
                }
            }
            Files.write(htmlFile.toPath(), html.outerHtml().getBytes(StandardCharsets.UTF_8));
        }
        return updated;
    }

    private static File[] templateStyleSheets(String templateName, String cssDir) {
        // Only names ending in .css, in any case; a missing or unreadable directory gives null,
        // handled below.
        File[] all = cssDir == null ? null : new File(cssDir).listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".css"));
        if (all == null) {
            return new File[0];
        }
        // Sorted by path so the sheets are linked in a stable order.
        Arrays.sort(all);
        // Drops the four-character extension, e.g. Modern.CSS matches template name modern.
        File[] named = Arrays.stream(all)
                .filter(css -> css.getName().substring(0, css.getName().length() - 4).equalsIgnoreCase(templateName))
                .toArray(File[]::new);
        // Falls back to every sheet when none is named after the template.
        return named.length > 0 ? named : all;
    }

    private static String classKey(String name) {
        // e.g. "Body Text" and "body_text" both give bodytext.
        return name.replaceAll("[\\s_-]", "").toLowerCase(Locale.ROOT);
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
        // Any element with a dropcap attribute counts, whatever its value.
        return !document.select("[dropcap]").isEmpty();
    }

}
