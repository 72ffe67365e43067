/*
 * For Japanese-locale documents, removes from every span's style attribute each part that matches
 * REMOVABLE_SPAN_STYLE_PATTERN, keeping the rest of the style. Other elements are not modified.
 */
package com.amazon.document.fixup;

import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import com.amazon.image.style.CssPatterns;

public class SpanStyleStripper extends PostProcessTask {

  private static final Logger LOG = Logger.getLogger(SpanStyleStripper.class);

  public SpanStyleStripper(Document document, String renderingEngine, String language, String assetId, String documentPrefix) {
      super(document, renderingEngine, language, assetId, documentPrefix);
  }

  @Override
  public void execute() {
      if (!"JA".equals(locale)) {
          return;
      }

      NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {

          @Override
          public void head(Node node, int depth) {
              String spanTag = node.nodeName();
              // Text and other non-element nodes leave here before their node name is checked.
              if (!(node instanceof Element)) {
                  return;
              }

              if (!spanTag.equals("span")) {
                  return;
              }

              String style = node.attr("style");
              Matcher matcher = CssPatterns.REMOVABLE_SPAN_STYLE_PATTERN.matcher(style);
              // replaceAll resets the matcher, so it removes every match, not only the one find
              // located. A style that matches entirely is left as an empty attribute.
              if (matcher.find()) {
                  ((Element) node).attr("style", matcher.replaceAll(""));
              }
          }

          @Override
          public void tail(Node node, int depth) {

          }
      });

      traversor.traverse(document);
  }

}
