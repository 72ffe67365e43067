package com.amazon.document.fixup;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;

import com.amazon.image.style.CssPatterns;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * Promotes a border to table level if the table or any of its rows or cells has a border style.
 */
public class TableBorderFixer extends PostProcessTask {
    private final static String TABLE_TAG = "table";
    private final static List<String> BORDER_PROPERTIES = Collections.unmodifiableList(
            Arrays.asList(
                    "border",
                    "border-style",
                    "border-left-style",
                    "border-right-style",
                    "border-top-style",
                    "border-bottom-style"));
    private final static String TH_TAG = "th";
    private final static String TD_TAG = "td";
    private final static String BORDER_ATTR = "border";
    private final static String BORDER_VALUE = "1";

    public TableBorderFixer(Document document, String renderingEngine, String language, String assetId, String documentPrefix) {
        super(document, renderingEngine, language, assetId, documentPrefix);
    }

    @Override
    public void execute() {
        NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {

            // A single flag is shared across tables, and each table resets it when it is entered.
            // A nested table saves the outer table's flag on entry and restores it in its tail, so
            // each table keeps its own result.
            boolean inBorderedTable = false;
            final Deque<Boolean> outerFlags = new ArrayDeque<>();

            @Override
            public void head(Node node, int depth) {
                String nodeName = node.nodeName();
                if (nodeName.equals(TABLE_TAG)) {
                    outerFlags.push(inBorderedTable);
                    inBorderedTable = false;
                }

                // The reset happens before the style check, so a table without a style still
                // clears the flag.
                if (!node.hasAttr("style")) {
                    return;
                }

                String style = node.attr("style");
                switch (nodeName) {
                    case TH_TAG:
                    case TD_TAG:
                    case TABLE_TAG:
                        inBorderedTable = inBorderedTable || hasBorderStyle(style);
                        break;

                    case "tr":
                        /* Strip the matching rules from the row style */
                        Matcher matcher = CssPatterns.ROW_STYLE_PATTERN.matcher(style);
                        if (matcher.find()){
                            node.attr("style", matcher.replaceAll(" "));
                        }
                        inBorderedTable |= hasBorderStyle(style);
                        break;

                    default:
                        // No need to do anything.
                }
            }

            @Override
            public void tail(Node node, int depth) {
                if (!node.nodeName().equals(TABLE_TAG)) {
                    return;
                }
                if (inBorderedTable) {
                    node.attr(BORDER_ATTR, BORDER_VALUE);
                }
                inBorderedTable = outerFlags.pop();
            }
        });

        traversor.traverse(document);
    }

    protected boolean hasBorderStyle(String style) {
        for (String borderProperty : BORDER_PROPERTIES){
            // Matches "property:" with no space before the colon, so "border :" is missed, and
            // "border:" also matches inside longer names such as "border-top:".
            if( style.contains(borderProperty + ":")){
                return true;
            }
        }
        return false;
    }
}
