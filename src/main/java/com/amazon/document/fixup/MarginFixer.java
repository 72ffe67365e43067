/*
 * For Word-derived documents (model doc or docx), rewrites point-based CSS margin shorthands as
 * percentages of the enclosing section's page bounds, and resizes images. One walk does all of
 * this. In head, style elements with a type attribute are parsed into the shared sections map,
 * image conversion runs outside Japanese vertical layouts, and "margin:" declarations are
 * converted. In tail, the helper body attribute and Section classes are removed. Margins can be
 * converted only once the sections map is filled, so declarations visited before any section style
 * is parsed are copied unchanged. Failures are logged and counted in metrics rather than thrown.
 */
package com.amazon.document.fixup;

import java.util.HashMap;
import java.util.Map;

import com.amazon.common.metrics.Metric;
import com.amazon.image.style.CssPatterns;
import com.amazon.image.style.ImageDimensionConverter;
import com.amazon.image.style.SectionBoundsParser;
import com.amazon.image.style.SectionBoundsParser.SectionBounds;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class MarginFixer extends PostProcessTask{

  private static final Logger LOG = Logger.getLogger(MarginFixer.class);

  /**
   * The map is keyed by the section class name that findSectionClass returns. SectionBoundsParser
   * fills it, and rewriteMarginRule reads height and width from it.
   */
  private Map<String, SectionBounds> sections = new HashMap<String, SectionBounds>();

  public MarginFixer(Document document, String renderingEngine, String language, String assetId, String documentPrefix) {
      super(document, renderingEngine, language, assetId, documentPrefix);
  }

  @Override
  public void execute() {
      if ("docx".equals(model) || "doc".equals(model)) {
          LOG.info("Updating margins in document. URI: " + document.baseUri());

          NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {

              // This is set when body is entered and falls back to "12" points when the body has
              // no data-default-fontsize-pt attribute.
              private String defaultFontSize;

              @Override
              public void head(Node node, int depth) {
                  if ("style".equalsIgnoreCase(node.nodeName()) && node.hasAttr("type")) {
                      // Sections are added as the walk reaches each style element, so only
                      // elements visited after it can use those bounds.
                      SectionBoundsParser.parseSectionBounds(node, sections);
                  }

                  // Image dimension conversion is skipped only for Japanese vertical layouts,
                  // while margin rewriting below still runs for them.
                  if(!isJapaneseLayout()) {
                      if ("body".equalsIgnoreCase(node.nodeName())) {
                          if (node.hasAttr("data-default-fontsize-pt")) {
                              defaultFontSize = node.attr("data-default-fontsize-pt");
                          } else {
                              defaultFontSize = "12";
                          }
                      }

                      if ("img".equalsIgnoreCase(node.nodeName())) {
                          ImageDimensionConverter imageDimensionConverter = new ImageDimensionConverter(sections, Double.parseDouble(defaultFontSize), metrics);
                          try {
                              imageDimensionConverter.process(node);
                          } catch (Exception e) {
                              LOG.warn("Image processing failed with exception " + e.toString());
                              metrics.addMetric("AsposePostProcessing", "InternalMetrics.ImageProcessFailed", 1L, null, Metric.MetricType.COUNT_METRIC);
                          }
                      }
                  }


                  // Declarations are split on ";" and each is re-joined with ";". For example,
                  // "margin:10pt;color:red" becomes "margin:X%;color:red;", and the trailing ";"
                  // is then trimmed.
                  if (node.hasAttr("style") && node.attr("style").contains("margin")) {
                      String[] styles = node.attr("style").split(";");
                      StringBuilder newStyle = new StringBuilder("");

                      for (String style : styles) {
                          if (style.contains("margin:") && sections.size() > 0) {
                              try {
                                  String className = findSectionClass(node);
                                  newStyle.append(rewriteMarginRule(style, className));
                              } catch (Exception e) {
                                  LOG.info("Exception while margin updation. Document: " + document.baseUri(), e);
                                  metrics.addMetric("AsposePostProcessing", "InternalMetrics.MarginPropertyNotUpdate", 1L, null, Metric.MetricType.COUNT_METRIC);
                                  newStyle.append(style + ";");
                              }
                          } else {
                              newStyle.append(style + ";");
                          }
                      }

                      if (";".equals(newStyle.substring(newStyle.length() - 1, newStyle.length()))) {
                          newStyle.replace(newStyle.length() - 1, newStyle.length(), "");
                      }
                      node.attr("style", newStyle.toString());
                  }
              }

              @Override
              public void tail(Node node, int depth) {
                  if ("body".equalsIgnoreCase(node.nodeName()) && node.hasAttr("data-default-fontsize-pt")) {
                      node.removeAttr("data-default-fontsize-pt");
                  }

                  // Classes are removed in tail, after the whole subtree has been visited, so
                  // descendants can still find their section class in head.
                  if (node.hasAttr("class") && node.attr("class").startsWith("Section")) {
                      node.removeAttr("class");
                  }
              }

              // Climbs from the node itself to the nearest div that has a class attribute and
              // returns the full class value. It returns null at the root.
              private String findSectionClass(Node node) {
                  if (node == null) {
                      return null;
                  }

                  if ("div".equalsIgnoreCase(node.nodeName()) && node.hasAttr("class")) {
                      return node.attr("class");
                  }

                  return findSectionClass(node.parent());
              }

              private String rewriteMarginRule(String newStyle, String className) {
                  // When no section matches, the bounds come from whichever key comes first in the
                  // map's iteration order.
                  if (className == null || sections.get(className) == null) {
                      LOG.debug("Section is null. Taking default. URI: " + document.baseUri());
                      className = (String) sections.keySet().toArray()[0];
                  }

                  StringBuilder sb = new StringBuilder("margin:");
                  // The value after the first colon is split on single spaces in CSS order: top,
                  // right, bottom, left. Top and bottom are divided by section height, and right
                  // and left by section width. Each gives pt×100/dimension, clamped to 0 and
                  // formatted to two decimals.
                  String[] margins = newStyle.split(":")[1].split(" ");

                  int length = margins.length;

                  if (length >= 1) {
                      Double relMargin = null;

                      if (margins[0].endsWith("pt")) {
                          relMargin = ((new Double(margins[0].substring(0, margins[0].length() - 2)) * 100) / sections.get(className).height);
                          sb.append(String.format(CssPatterns.FORMAT_LOCALE, "%.2f", ((relMargin >= 0) ? relMargin : 0))).append("% ");
                      } else {
                          // A first value not in pt is kept as is and followed by "auto".
                          sb.append(margins[0]).append(" auto ");
                      }

                      if (length==1){
                          // A single value gets a width-based second value. With height 720 and
                          // width 540, "margin:36pt" becomes "margin:5.00% 6.67%;".
                          relMargin = ((new Double(margins[0].substring(0, margins[0].length() - 2)) * 100) / sections.get(className).width);
                          sb.append(String.format(CssPatterns.FORMAT_LOCALE, "%.2f", ((relMargin >= 0) ? relMargin : 0))).append("% ");
                      }
                  }

                  if (length >= 2) {
                      // An "auto" second value is dropped rather than copied. For two pt values
                      // such as "36pt 72pt", the result is "margin:5.00% 13.33%;".
                      if(! "auto".equalsIgnoreCase(margins[1])){
                          Double relMargin = ((new Double(margins[1].substring(0, margins[1].length() - 2)) * 100) / sections.get(className).width);
                          sb.append(String.format(CssPatterns.FORMAT_LOCALE, "%.2f", ((relMargin >= 0) ? relMargin : 0))).append("% ");
                      }
                  }

                  if (length >= 3) {
                      Double relMargin = ((new Double(margins[2].substring(0, margins[2].length() - 2)) * 100) / sections.get(className).height);
                      sb.append(String.format(CssPatterns.FORMAT_LOCALE, "%.2f", ((relMargin >= 0) ? relMargin : 0))).append("% ");
                  }

                  if (length==4){
                      Double relMargin = ((new Double(margins[3].substring(0, margins[3].length() - 2)) * 100) / sections.get(className).width);
                      sb.append(String.format(CssPatterns.FORMAT_LOCALE, "%.2f", ((relMargin >= 0) ? relMargin : 0))).append("% ");
                  }
                  // The last character is always the trailing space left by the final append, so
                  // it becomes the declaration's terminating ";".
                  sb.replace(sb.length() - 1, sb.length(), ";");

                  return sb.toString();
              }
          });

          // An exception here stops the rest of the walk. Changes already made stay in the
          // document, and the failure metric replaces the success metric.
          try {
              traversor.traverse(document);
              metrics.addMetric("AsposePostProcessing", "MarginUpdated", 1L, null, Metric.MetricType.COUNT_METRIC);
          } catch (Exception e) {
              LOG.info("Margin update failed for document: " + document.baseUri(), e);
              metrics.addMetric("AsposePostProcessing", "InternalMetrics.MarginUpdateFailed", 1L, null, Metric.MetricType.COUNT_METRIC);
          }
      }
  }

  /**
   * Both conditions are required: the locale must be exactly "JA" and the layout must be vertical.
   */
  private boolean isJapaneseLayout() {
      return "JA".equals(locale) && isVertical();
  }
}
