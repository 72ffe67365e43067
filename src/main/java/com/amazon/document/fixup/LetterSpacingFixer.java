/*
 * For Word-derived documents (model doc or docx) in languages that are not excluded, moves the
 * last character of a span into its own letter-spaced span. This happens only where the next
 * sibling span switches font family. During the walk, head picks a qualifying span, trims its last
 * character and records the replacement HTML in pendingSpans. Only after the traversal ends is
 * that map read back, with each new span inserted right after its source and sources left with no
 * text removed. The filtering helpers and hasFontFamilyChange live inside the visitor and read
 * only the style attributes of the current node and its next sibling.
 */
package com.amazon.document.fixup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import com.amazon.common.metrics.Metric;
import com.amazon.language.support.ContentTypeRegistry;
import com.amazon.image.style.ClassNameUpdater;
import com.amazon.image.style.CssPatterns;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class LetterSpacingFixer extends PostProcessTask{

  private static final Logger LOG = Logger.getLogger(LetterSpacingFixer.class);
  /**
   * Spans whose last character is moved into a new letter-spaced span, mapped
   * to the HTML of that new span.
   */
  private Map<Element, String>
          pendingSpans = new HashMap<Element, String>();

  public LetterSpacingFixer(Document document, String renderingEngine, String language, String assetId, String documentPrefix) {
      super(document, renderingEngine, language, assetId, documentPrefix);
  }

  /**
   * The substring must appear exactly, with no spaces and with the trailing semicolon, or the span
   * is not treated as combined.
   */
  private boolean isTextCombined(Node node) {
      if (node.hasAttr("style") && node.attr("style").contains("-webkit-text-combine:horizontal;"))
          return true;
      return false;
  }
  @Override
  public void execute() {
      if (ContentTypeRegistry.isExcludedLanguage(locale) || ContentTypeRegistry.isExcludedLanguageVariant(locale)) {
          LOG.info("Skipped updateLetterSpacing task for the language: " + locale);
          return;
      }
      if ("docx".equals(model) || "doc".equals(model)) {
          LOG.info("Updating letter spacing in document. URI: " + document.baseUri());
          NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {
              @Override
              public void head(Node node, int depth) {

                  // nextSibling counts text nodes too, so whitespace between two spans makes the
                  // first span fail this check and stay unchanged.
                  if (!"span".equalsIgnoreCase(node.nodeName()) || node.nextSibling() == null
                          || !"span".equalsIgnoreCase(node.nextSibling().nodeName())
                          || !hasFontFamilyChange(node.attr("style"), node.nextSibling().attr("style"))) {
                      return;
                          }


                  if (!hasLetterSpacing(node)) {
                      return;
                  }

                  // The rewrite is skipped when the following span is itself letter-spaced and
                  // holds nothing once no-break spaces are removed.
                  if (isEmptyLetterSpaced(node.nextSibling())) {
                      return;
                  }

                  StringBuilder sb = new StringBuilder(node.attr("style"));
                  // matches() requires the whole style string to fit the pattern. Any other style
                  // yields null, and the span is left as is.
                  String letterSpacingInHtUnits = extractLetterSpacingValue(sb.toString());
                  if (letterSpacingInHtUnits == null || !(node instanceof Element)) {
                      return;
                  }

                  Element spanElement = (Element) node;

                  String spanContents = ClassNameUpdater.getContents(node);

                  // The metric is only a counter for spans that start with whitespace. The rewrite
                  // below goes ahead either way.
                  if (spanContents.length() > 0 && Character.isWhitespace(spanContents.charAt(0))) {
                      LOG.info("Letter spacing is being updated to tackle change in font family");
                      metrics.addMetric("UpdateLetterSpacing", "WordFusion", 1L, null, Metric.MetricType.COUNT_METRIC);
                  }

                  Matcher matcher = CssPatterns.FORMATTING_STYLE_PATTERN.matcher(node.attr("style"));
                  if (matcher.find()){
                      if (CssPatterns.SPAN_TEXT_PATTERN.matcher(spanContents).matches()){
                      	return;
                      }
                  }

                  // letter spacing in pts
                  Double letterSpacing = new Double(letterSpacingInHtUnits) / 4.0;

                  // The value is divided by 4 to get points. For example, "10" gives
                  // "letter-spacing:2.5pt". This is appended after the original declarations, so
                  // in the new span this later letter-spacing takes precedence over the earlier
                  // one.
                  sb.append(" ;letter-spacing:" + letterSpacing.toString() + "pt");
                  /*If the article is vertical and text is combined then we can not
                    mark the character with letter spacing. */
                  if(isVertical() && isTextCombined(node)){
                      return;
                  }
                  /* Spans containing ruby elements are left unchanged. */
                  if(spanElement.getElementsByTag("ruby").size() != 0){
                      return;
                  }

                  // The text setter replaces all of the span's children with one text node. For
                  // example, contents "abc" leave "ab" here, and the queued span holds "c".
                  if (spanElement.text().length() > 0) {
                      spanElement.text(spanContents.substring(0, spanContents.length() - 1));
                      String newHtml = "<span style=\"" + sb + "\">" + spanContents.substring(spanContents.length() - 1) + "</span>";
                      pendingSpans.put(spanElement, newHtml);
                  }
              }

              private boolean isEmptyLetterSpaced(Node node) {
                  if (!hasLetterSpacing(node)) {
                      return false;
                  }

                  // A next span holding only U+00A0 characters counts as empty.
                  return ClassNameUpdater.getContents(node).replace("\u00A0", "").isEmpty();
              }

              private boolean hasLetterSpacing(Node node) {
                  String style = node.attr("style");
                  if (style == null) {
                      return false;
                  }

                  return style.contains("letter-spacing:");
              }

              private String extractLetterSpacingValue(String style) {
                  Matcher matcher = CssPatterns.LETTER_SPACING_PATTERN.matcher(style);
                  if (matcher.matches()) {
                      return matcher.group(2);
                  }
                  return null;
              }

              /*
               * This method checks if there is a change in the spans' font
               * family.
               */
              private boolean hasFontFamilyChange(String firstSpanStyle, String secondSpanStyle) {
                  if (!firstSpanStyle.contains("font-family") || !secondSpanStyle.contains("font-family")) {
                      return false;
                  }
                  // The compared value is everything after the first "font-family" up to the next
                  // ";", including the colon and any spaces. For example,
                  // "font-family:Arial;color:red" gives ":Arial", and ": Arial" versus ":Arial"
                  // counts as a change.
                  String firstFontFamily = firstSpanStyle.split("font-family")[1].split(";")[0];
                  String secondFontFamily = secondSpanStyle.split("font-family")[1].split(";")[0];

                  return !firstFontFamily.equalsIgnoreCase(secondFontFamily);
              }

              @Override
              public void tail(Node node, int depth) {
                  // Don't do anything
              }
          });

          traversor.traverse(document);

          // An empty map means no span qualified, so the document is not modified.
          if (pendingSpans.size() == 0) {
              LOG.info("No letter spacing updation required for: " + document.baseUri());
              return;
          }

          for (Element overlyingElement : pendingSpans.keySet()) {
              String html = pendingSpans.get(overlyingElement);

              // The insertions happen only here, after the walk, so the traversal never visits the
              // spans it created.
              overlyingElement.after(html);

              // A span whose only character was moved is removed, leaving just the new
              // letter-spaced span.
              if (overlyingElement.text().length() == 0) {
                  overlyingElement.remove();
              }

              LOG.info("Added HTML: " + html);
          }
      }
  }
}
