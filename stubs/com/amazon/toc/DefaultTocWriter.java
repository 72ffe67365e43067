// Stand-in for the maker's table-of-contents writer: builds an NCX (DAISY NCX 2005-1) document,
// nesting each entry under the last entry of a lower level.
package com.amazon.toc;

import java.util.ArrayList;
import java.util.List;

public class DefaultTocWriter implements TocWriter {
    private static final class Entry {
        final String text;
        final String reference;
        final int level;

        Entry(String text, String reference, int level) {
            this.text = text;
            this.reference = reference;
            this.level = level;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private String content = "";

    @Override
    public void addEntry(String text, String reference, int level) {
        entries.add(new Entry(text, reference, Math.max(1, level)));
    }

    @Override
    public boolean build() {
        if (entries.isEmpty()) {
            return false;
        }
        StringBuilder map = new StringBuilder();
        List<Integer> open = new ArrayList<>();
        int maxDepth = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            while (!open.isEmpty() && open.get(open.size() - 1) >= entry.level) {
                open.remove(open.size() - 1);
                indent(map, open.size() + 1).append("</navPoint>\n");
            }
            open.add(entry.level);
            maxDepth = Math.max(maxDepth, open.size());
            indent(map, open.size() + 1).append("<navPoint id=\"navPoint-").append(i + 1)
                    .append("\" playOrder=\"").append(i + 1).append("\">\n");
            indent(map, open.size() + 2).append("<navLabel><text>").append(escape(entry.text))
                    .append("</text></navLabel>\n");
            indent(map, open.size() + 2).append("<content src=\"").append(escape(entry.reference)).append("\"/>\n");
        }
        while (!open.isEmpty()) {
            open.remove(open.size() - 1);
            indent(map, open.size() + 1).append("</navPoint>\n");
        }
        content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                + "  <head>\n    <meta name=\"dtb:depth\" content=\"" + maxDepth + "\"/>\n"
                + "    <meta name=\"dtb:totalPageCount\" content=\"0\"/>\n"
                + "    <meta name=\"dtb:maxPageNumber\" content=\"0\"/>\n  </head>\n"
                + "  <docTitle><text>Table of Contents</text></docTitle>\n"
                + "  <navMap>\n" + map + "  </navMap>\n</ncx>";
        return true;
    }

    @Override
    public String getContent() {
        return content;
    }

    private static StringBuilder indent(StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        return out;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
