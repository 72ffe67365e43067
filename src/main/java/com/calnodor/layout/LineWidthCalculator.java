package com.calnodor.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Measures a paragraph for a table's automatic column widths (TableLayout): the least width is
 * its widest word, the greatest the width of its longest line (text up to a line break or the
 * paragraph end), both in points, each run measured in its own font, size and scale.
 */
class LineWidthCalculator {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private double word;
    private double line;
    private WidthRange range;

    WidthRange measureLine(ElementNode paragraph) throws Exception {
        range = new WidthRange();
        word = 0;
        line = 0;
        for (ContainerNode child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            measureNode(child);
        }
        endWord();
        endLine();
        return range;
    }

    private void measureNode(ContainerNode node) throws Exception {
        if (node instanceof NoteBlock) {
            measureText(node.getText(), ((NoteBlock) node).getFont());
        } else if (node instanceof NodeList2) {
            for (ContainerNode child = ((NodeList2) node).getFirstChild(); child != null; child = child.getNextSibling()) {
                measureNode(child);
            }
        }
    }

    private void measureText(String text, InlineRun run) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        int style = (run.isBold() ? Font.BOLD : 0) | (run.isItalic() ? Font.ITALIC : 0);
        double size = run.getFontSize() > 0 ? run.getFontSize() : 10;
        Font font = new Font(run.getFontName(), style, 1).deriveFont((float) size);
        double scale = run.getScale() > 0 ? run.getScale() / 100.0 : 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            double advance = font.getStringBounds(String.valueOf(c), CONTEXT).getWidth() * scale;
            if (c == '\u000b' || c == '\r' || c == '\n') {
                endWord();
                endLine();
            } else if (Character.isWhitespace(c)) {
                endWord();
                line += advance;
            } else {
                word += advance;
                line += advance;
            }
        }
    }

    private void endWord() {
        range.setMin(Math.max(range.getMin(), word));
        word = 0;
    }

    private void endLine() {
        range.setMax(Math.max(range.getMax(), line));
        line = 0;
    }
}
