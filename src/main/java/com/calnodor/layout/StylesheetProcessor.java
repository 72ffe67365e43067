/*
 * Walks an element tree in pre-order and collects compiled style rules and font-face rules from
 * style elements and linked stylesheets, following their imports. A base element replaces the base
 * URI for everything processed after it. Each sheet pushes its own SheetContext, so declarations
 * and imports are honoured only before the first style rule in that sheet. Visited URIs stop a
 * sheet from loading twice, and they persist across parse calls. parse must run before the
 * getters, which return null until then.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import util.ContextStack;
import util.KeywordTable;
import util.ListUtil;
import app.stream.Strings;
import util.UriSet;
import util.UriUtil;

class StylesheetProcessor {

  /**
   * Starts as the constructor URI, or "" for null. It is overwritten by each base element's href,
   * including "" when the href is missing.
   */
  private String baseHref;
  private ContextStack styleStack;
  /**
   * Keyed by resolved absolute URI; parse does not clear it.
   */
  private UriSet visitedUris;
  private ArrayList styleRules;
  private ArrayList fontFaceRules;
  private UriResolver uriResolver;
  private StyleFactory styleFactory;
  private MediaQueryParser mediaQueryParser;

  /**
   * Positions 0, 1 and 2 drive the switch in processElement; other tags are ignored.
   */
  private final static KeywordTable tagNames =
      new KeywordTable("style", "link", "base");

  StylesheetProcessor(String baseUri,
                             UriResolver importResolver,
                             StyleFactory styleFactory,
                             MediaQueryParser mediaQueryParser) {

    styleStack = new ContextStack();
    uriResolver = importResolver;
    this.styleFactory = styleFactory;
    this.mediaQueryParser = mediaQueryParser;
    visitedUris = UriSet.create();
    baseHref = baseUri;
    if (baseHref == null) baseHref = "";
  }

  /**
   * Fresh lists on each call, so collections returned earlier are not affected by later parses.
   */
  void parse(Element2 rootElement) throws Exception {
    styleRules = new ArrayList();
    fontFaceRules = new ArrayList();
    styleStack.clear();
    processChildren(rootElement);
  }

  /**
   * Each element is handled before its children, which keeps a base element's href in effect for
   * the style and link elements that follow it.
   */
  private void processChildren(Element2 parent) throws Exception {
    for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
      Element2 element = (Element2) i.next();
      processElement(element);
      processChildren(element);
    }
  }

  private void processSheet(String source, String uri) throws Exception {
    processRules(source, uri);
  }

  /**
   * The URI is marked visited before loading, so a null load is not retried and import cycles
   * stop. The loaded sheet's own imports resolve against its own base.
   */
  private void processImportedSheet(String sheetUri, String relativeUri) throws Exception {
    String resolvedUri = UriUtil.resolve(sheetUri, relativeUri);
    if (visitedUris.contains(resolvedUri)) return;
    visitedUris.add(resolvedUri);
    String source = uriResolver.loadStylesheet(sheetUri, relativeUri);
    if (source != null) {
      processRules(source, UriUtil.getBase(resolvedUri));
    }
  }

  private void processElement(Element2 element) throws Exception {
    switch (tagNames.indexOf(element.getTagName())) {
      case 0:
        processStyleElement(element);
        break;
      case 1:
        processLinkElement(element);
        break;
      case 2:
        baseHref = getAttributeValue(element, "href");
        break;
    }
  }

  private void processStyleElement(Element2 style) throws Exception {
    // A missing type defaults to text/css; any other type is skipped.
    String type = style.getAttribute("type", "text/css");
    if (Strings.areEqual(type, "text/css")) {
      processSheet(style.getTextContent(), baseHref);
    }
  }

  /**
   * Needs type text/css, rel exactly "stylesheet", a non-empty href, and matching media.
   */
  private void processLinkElement(Element2 link) throws Exception {
    String type = link.getAttribute("type", "text/css");
    String rel = link.getAttribute("rel", "");
    if (Strings.areEqual(type, "text/css") &&
        Strings.areEqual(rel, "stylesheet")) {

      String importHref = getAttributeValue(link, "href");
      if (importHref.length() > 0) {
        String media = getAttributeValue(link, "media");
        MediaList mediaList = mediaQueryParser.parseMediaList(media);
        if (matchesMedia(mediaList)) {
          processImportedSheet(baseHref, importHref);
        }
      }
    }
  }

  /**
   * The finally pop keeps the stack balanced when parsing or a nested import throws. Style rules
   * set the context flag, after which import and declaration rules in this sheet are ignored.
   * Media and font-face rules are always processed, and media rules do not set the flag.
   */
  private void processRules(String cssText, String uri) throws Exception {
    SheetContext styleContext = this.pushStyleContext();
    try {
      ArrayList rules = mediaQueryParser.parseRules(cssText);
      for (Iterator i=rules.iterator(); i.hasNext();) {
        CssRule rule = (CssRule) i.next();
        switch (rule.getType()) {
          case 5:
            styleContext.setHasStyleRules(true);
            processStyleRule((StyleRule2) rule);
            break;
          case 1:
            if (!styleContext.hasStyleRules()) {
              processImportRule((ImportRule) rule, uri);
            }
            break;
          case 3:
            processMediaRule((MediaRule) rule);
            break;
          case 4:
            processFontFace((FontFaceRule) rule);
            break;
          case 2:
            if (!styleContext.hasStyleRules()) {
              processDeclaration((DeclarationRule)rule);
            }
            break;
        }
      }
    } finally {
      this.popStyleContext();
    }
  }

  private void processMediaRule(MediaRule rule) {
    if (matchesMedia(rule.getMediaList())) {
      ArrayList styleRules = rule.getStyleRules();
      for (Iterator i=styleRules.iterator(); i.hasNext();) {
        StyleRule2 styleRule = (StyleRule2) i.next();
        processStyleRule(styleRule);
      }
    }
  }

  /**
   * An empty list matches; otherwise any entry named "all" or "screen" matches.
   */
  private static boolean matchesMedia(MediaList list) {
    if (list.size()==0) return true;
    for (Iterator i=list.iterator(); i.hasNext();) {
      MediaType type = (MediaType)i.next();
      if (Strings.areEqual(type.getName(), "all") ||
          Strings.areEqual(type.getName(), "screen")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only hrefs of category 14 or 5 whose media match are followed, resolved against the importing
   * sheet's base.
   */
  private void processImportRule(ImportRule rule, String uri) throws Exception {
    if ((rule.getHref().getCategory() == 14 ||
         rule.getHref().getCategory() == 5) &&
         matchesMedia(rule.getMediaList())) {

      processImportedSheet(uri, rule.getHref().getText());
    }
  }

  /**
   * A declaration without a name is stored under the empty property name in the current sheet's
   * context.
   */
  private void processDeclaration(DeclarationRule declaration) {
    String property = "";
    if (declaration.getName() != null) {
      property = declaration.getName().getText();
    }
    this.currentStyleContext().getDeclarations().declare(property, declaration.getValue().getText());
  }

  /**
   * Compiled against the current sheet's declarations; a null result is dropped.
   */
  private void processStyleRule(StyleRule2 rule) {
    CompiledStyle result = styleFactory.createStyle(rule, this.currentStyleContext().getDeclarations());
    if (result != null) {
      ListUtil.add(styleRules, result);
    }
  }

  private void processFontFace(FontFaceRule rule) {
    CompiledFontFace result = styleFactory.createFontFace(rule);
    if (result != null) ListUtil.add(fontFaceRules, result);
  }

  /**
   * Missing attributes read as "", and double quotes become %22.
   */
  private static String getAttributeValue(Element2 element, String name) {
    return element.getAttribute(name, "").replace("\"", "%22");
  }

  Collection getStyleRules() {
    return styleRules;
  }

  Collection getFontFaceRules() {
    return fontFaceRules;
  }

  private SheetContext pushStyleContext() {
    SheetContext context = new SheetContext();
    styleStack.push(context);
    return context;
  }

  private void popStyleContext() {
    styleStack.pop();
  }

  /**
   * Peeks without popping; valid only between pushStyleContext and popStyleContext inside
   * processRules.
   */
  private SheetContext currentStyleContext() {
    return (SheetContext) styleStack.peek();
  }
}
