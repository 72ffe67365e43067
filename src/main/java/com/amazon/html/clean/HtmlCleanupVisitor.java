package com.amazon.html.clean;

import java.io.File;
import java.util.EnumSet;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.Logger;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.DocumentType;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.nodes.XmlDeclaration;
import org.jsoup.select.NodeVisitor;

/**
 * jsoup NodeVisitor: head runs before a node's children and tail after them, so per-element work
 * starts in head and the context is finished in tail.
 */
public class HtmlCleanupVisitor implements NodeVisitor {

    public final static boolean DEBUG = false;

    private Logger logger;
    private CleanerContext context;
    private boolean stripDistracting;

    public HtmlCleanupVisitor(CleanerContext context, Logger logger, boolean stripDistracting) {
        this.logger = logger;
        this.context = context;
        this.stripDistracting = stripDistracting;
    }

    @Override
    public void head(org.jsoup.nodes.Node node, int depth) {
        if (DEBUG) printNode(node, depth);
        visitNode(node, depth);
    }

    private void visitNode(Node node, int depth) {
        // First, check for text process it
        if (node instanceof TextNode) {
            // The filter sees the text first, and cleanText then works on whatever the filter
            // left.
            context.getFilter().filterText((TextNode) node);
            context.cleanText((TextNode) node);
        }
        else if (node instanceof DocumentType) {
            // ignore
            return;
        }
        else if (node instanceof Document) {
            // ignore
            return;
        }
        else if (node instanceof Comment) {
            // ignore comments
            return;
        }
        else if (node instanceof XmlDeclaration) {
            // ignore xml declaration: <? ... ?>, such as '<?xml version="1.0" encoding="UTF-8" ?>'
            return;
        }
        // handle data section
        else if (node instanceof DataNode) {
            // data section is the content of a data node. For example:
            // <style>p {border-color:rgb(255,0,0);border-style:solid;border-width:1px;padding:1em;font-family:arial;}</style>
            processStyleNode((DataNode) node, depth);
        }
        else if (node instanceof Element) {
            processElement((Element) node, depth);
        }
    }

    @Override
    public void tail(Node node, int depth) {
        if (DEBUG) printClosingTag(node, depth);
        // exitElement runs for every element at every depth, before the depth-0 cleanup below, so
        // the root has been exited before it is finished and closed.
        if (node instanceof Element) {
            context.exitElement((Element) node);
        }

        // Depth 0 is the node the traversal started from, so this runs once, after its whole
        // subtree. The order is finish, close, flush, then reset last, which leaves the context
        // empty for the next traversal.
        if (0 == depth) {
            // need to do some clean up for this context
            if (node instanceof Element) {
                context.finishElement((Element) node, stripDistracting);
                context.closeElement((Element) node);
            }
            context.flush();
            context.reset();
        }
    }

    /**
     * Debug output only. A Document has no closing tag, and only data nodes and elements print
     * one.
     */
    private void printClosingTag(Node node, int depth) {
        // make sure there is tag to print

        if (node instanceof Document) {
            return;
        }

        if (node instanceof DataNode || node instanceof Element){
            System.out.println("</"+node.nodeName()+">");
        }
    }

    private void printNode(Node node, int depth) {

        if (node instanceof TextNode) {
            String text = ((TextNode) node).text();

            // Blank text prints as "!_!" so that whitespace-only nodes stay visible in the trace.
            if (StringUtils.isBlank(text)){
                System.out.print("!_!");
            }else {
                System.out.print(text);
            }
        }
        else if (node instanceof Document) {
            System.out.println(((Document) node).nodeName());
        }
        else if (node instanceof Comment) {
            System.out.println(((Comment)node).nodeName());
        }
        else if (node instanceof XmlDeclaration) {
            System.out.println(((XmlDeclaration)node).getWholeDeclaration());
        }
        else if (node instanceof DataNode) {
            DataNode dataNode = (DataNode) node;
            System.out.println("<"+dataNode.nodeName()+">");
            System.out.println(dataNode.getWholeData());
        }
        else if (node instanceof Element) {
            Element element = (Element) node;
            System.out.println("<"+element.nodeName()+">");
        }
    }


    /**
     * Process a data node.
     * The content of a style tag in the head or body is added as an embedded style sheet of the document.
     *
     * @param node The style node which includes style string.
     * @param depth The current level of the style node. The top level is 0.
     */
    private void processStyleNode(DataNode node, int depth) {
        String data = node.getWholeData().trim();

        // This warning is logged for every data node, script content included, before the parent
        // checks below.
        logger.warn("Found style/script in the head of html:" + data);

        // A data node without an element parent adds no style.
        if (!(node.parent() instanceof Element)) {
            return;
        }

        Element parentNode = (Element) node.parent();

        // make sure the style tag is in the head or body.
        if (parentNode.tagName().toLowerCase().equals("style")
                && (parentNode.parent().tagName().toLowerCase().equals("head")
                || parentNode.parent().tagName().toLowerCase().equals("body"))) {

            // parents() runs nearest-first, so last() is the outermost ancestor. For html > head >
            // style it is [head, html], giving html, and the style is stored under that root.
            Element topParent = parentNode.parents().last();
            // A missing media attribute reads as "". If the context refuses the media, nothing is
            // added.
            if (!context.isAllowed("style", parentNode.attr("media"))) {
                return;
            }
            this.context.addStyle(topParent, data);
        }
    }

    /**
     * Process element.
     * If the element is a link to a css file, the file is added as a style sheet of the document.
     * The inline style and the attributes of every element are collected.
     *
     * @param element The element
     * @param depth The current level of the element. The top level is 0.
     */
    private void processElement(Element element, int depth) {
        // Lower-cased so that "LINK" and "link" are handled alike.
        String tagName = element.nodeName().toLowerCase();

        if (tagName.equals("link")) {
            // link processing
            this.context.getFilter().filterLink(element);
            String linkPath = element.attr("href");
            String type = element.attr("type").toLowerCase();
            // A missing type reads as "" and so never contains "css". Such a link is filtered but
            // never loaded as a stylesheet.
            if (type.contains("css")) {
                // the link is resolved against the folder of the document
                String fileLocation = PathResolver.resolve(
                        new File(new File(element.baseUri()).getParent(), linkPath).getAbsolutePath());
                File resource = new File(fileLocation);

                Element topParent = element.parents().last();
                if (!context.isAllowed("link", element.attr("media"))) {
                    // A refused stylesheet link returns here, so its own styles, attributes and
                    // rules are never collected.
                    return;
                }
                this.context.addStyleFile(topParent, resource);
                logger.debug("process css file done");
            }
        }
        // The set returned here is extended and trimmed in place below.
        EnumSet<Severity> severities = this.context.collectStyles(element, element.attr("style"));
        // Marked elements are always reported. Their children are removed only when the filter is
        // off and PRESERVE_EMPTY is false. Because head runs before children, the traversal then
        // has nothing left to visit here, and attributes, filtering and rules are skipped.
        if (ElementUtil.hasMarker(element, "cssnewstyle")) {
            logger.info("Found the element that will not be displayed : " + element.tagName());
            this.context.reportIssue(element.tagName(), "css_display", "none", Severity.INFORMATIVE);
            // just remove the inner html, keep parent html.
            if (!this.context.getFilter().isEnabled() && !CleanerContext.PRESERVE_EMPTY) {
                element.empty();
                return;
            }
        }

        EnumSet<Severity> attributeSeverities = this.context.collectAttributes(tagName, element.attributes());
        // Now, filter and collect anything that we might want to get rid of (annotations)
        EnumSet<Severity> filterSeverities = this.context.getFilter().collectElementSets(element);
        severities.addAll(attributeSeverities);
        severities.addAll(filterSeverities);
        // drop the ignored categories
        severities.removeAll(CleanerContext.IGNORED_CATEGORIES);

        // DISTRACTING does not count for itself. {DISTRACTING, CRITICAL} marks true, {DISTRACTING}
        // alone marks false, and an empty set is never marked at all.
        if (this.stripDistracting && severities.size() > 0) {
            severities.remove(Severity.DISTRACTING);
            ElementUtil.markDistracting(element, !severities.isEmpty());
        }
        this.context.applyRules(element);
    }

    /**
     * Only "img" tags are checked. A missing src is CRITICAL, and the issue text depends on
     * whether href or xlink:href is present. Everything else is GOOD.
     */
    public Severity checkImage(Element element) {
        Severity severity = Severity.GOOD;
        String tagName = element.tagName();
        if (tagName.equals("img")) {
            if (element.attr("src").isEmpty()) {
                if ( element.attr("href").isEmpty() &&  element.attr("xlink:href").isEmpty()) {
                    String msg = String.format("Found %s tag %s without src/href", Severity.CRITICAL, element);
                    logger.warn(msg);
                    this.context.reportIssue(tagName, "no src/href", Severity.CRITICAL);
                    severity = Severity.CRITICAL;
                } else {
                    String msg = String.format("Found %s tag %s without source", Severity.CRITICAL, element);
                    logger.warn(msg);
                    this.context.reportIssue(tagName, "no source", Severity.CRITICAL);
                    severity = Severity.CRITICAL;
                }
            }
        }
        return severity;
    }
}
