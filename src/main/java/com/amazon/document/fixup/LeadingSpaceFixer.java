/*
 * For Japanese-locale documents, rewrites the edge spaces of text that sits directly inside span
 * or p elements, so the spaces are not collapsed away. Each qualifying text node is collected
 * during one walk and then processed after it. A node with leading or trailing spaces is replaced
 * by one rebuilt from encoded HTML with &nbsp; entities. If the node's span is the first child of
 * its parent, one leading space is dropped and replaced by a letter-spaced &nbsp; span. A single
 * metric records whether any node changed.
 */
package com.amazon.document.fixup;

import java.util.ArrayList;
import java.util.List;

import com.amazon.common.metrics.Metric;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * Replaces leading and trailing spaces of Japanese span and paragraph text with non-breaking spaces.
 *
 */
public class LeadingSpaceFixer extends PostProcessTask{
  private static final String PARAGRAPH_TAG = "p";
  private static final String SPAN_TAG = "span";

  public LeadingSpaceFixer(Document document, String renderingEngine, String language, String assetId, String documentPrefix) {
      super(document, renderingEngine, language, assetId, documentPrefix);
  }

  @Override
  public void execute() {
      // The match is exact and case-sensitive, so any locale value other than "JA" leaves the
      // document untouched.
      if (!"JA".equals(locale)) {
          return;
      }

      final List<Node> iterNodes = new ArrayList<Node>();
      NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {

          @Override
          public void head(Node node, int depth) {
              if (node instanceof TextNode) {
                  Node parent = node.parent();

                  if (parent == null
                          || (!parent.nodeName().equals(SPAN_TAG) && !parent
                                  .nodeName().equals(PARAGRAPH_TAG))) {
                      return;
                  }

                  iterNodes.add((TextNode)node);
              }
          }

          @Override
          public void tail(Node node, int depth) {

          }
      });

      traversor.traverse(document);
      boolean hasFixedNodes = false;

      for (int i = 0; i < iterNodes.size(); i++) {
          boolean leadingSpace = false;
          Node candidate = iterNodes.get(i);
          // outerHtml gives the escaped form of the text, so "&nbsp;" entities can be inserted as
          // plain text here and are then decoded by createFromEncoded.
          String text = candidate.outerHtml();

          // The condition applies only when the span itself is its parent's first child, and only
          // one space is stripped. For example, "  ab" becomes " ab", which is then padded to
          // "&nbsp;ab".
          if (text.startsWith(" ")
                  && candidate.parent().nodeName().equals(SPAN_TAG)
                  && candidate.parent().siblingIndex() == 0) {
              text = text.substring(1);
              leadingSpace = true;
          }

          String newText = padSpacesWithNbsp(text);

          // leadingSpace forces a replacement even when padding changed nothing. For example, "
          // ab" becomes "ab" with no padding added, but it must still replace the old node.
          if (!newText.equals(text) || leadingSpace) {
              TextNode fixedNode = TextNode.createFromEncoded(newText,
                      candidate.baseUri());
              candidate.replaceWith(fixedNode);
              hasFixedNodes = true;
              // The old node is detached by replaceWith, so the insertion below has to be made
              // relative to the new node.
              candidate = fixedNode;
          }

          /*
           * At this point, we employ a different strategy to avoid the unwanted
           * indentation.
           * Instead, we use letter spacing unit em (multiple of font-width
           * dimensions) and set
           * it to the size of the font.
           */
          if (leadingSpace) {
              candidate.before("<span style=\"letter-spacing:1em\">&nbsp;</span>");
          }
      }
      // The metric is reported once per run, as 1 if any node was replaced and 0 otherwise.
      metrics.addMetric("wordFileWithLeadingOrTrailingSpaceText", null, hasFixedNodes ? 1 : 0, null, Metric.MetricType.COUNT_METRIC);
  }

  /**
   * Turns each leading and trailing space into an entity. For example, "  ab " becomes
   * "&nbsp;&nbsp;ab&nbsp;". Inner spaces are kept. Null input returns null.
   */
  private String padSpacesWithNbsp(String text) {
      if (text == null) {
          return null;
      }

      int i = 0;

      // i counts the leading spaces.
      for (; i < text.length() && text.charAt(i) == ' '; i++) {
      }

      int j = 0;

      // Trailing spaces are counted only when the text is not all spaces. Otherwise "   " would be
      // counted twice. Instead it yields i=3, j=0 and becomes three entities, while "" returns
      // unchanged.
      if (i != text.length()) {
          for (; j < text.length() && text.charAt(text.length() - 1 - j) == ' '; j++) {
          }
      }

      if (i == 0 && j == 0) {
          return text;
      }

      StringBuffer sb = new StringBuffer();
      String mid = text.substring(i, text.length() - j);

      for (; i > 0; i--) {
          sb.append("&nbsp;");
      }

      sb.append(mid);

      for (; j > 0; j--) {
          sb.append("&nbsp;");
      }

      return sb.toString();
  }
}
