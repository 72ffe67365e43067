/*
 * Inspects the pages of a fixed-layout book and records what it finds as flags on the adapter
 * configuration, reporting errors for PDF-backed books. checkPages is the entry point: unless
 * fallback is forced, scanPages parses each page named in the result's font CSS map into a DOM and
 * walks its elements depth first through scanNode, scanElement and scanNodes. The walk shares
 * instance state: textLength counts visible text, pageKey names the current page, svgInfo and
 * svgSource describe the SVG just found for hasSizeMismatch, and absolute-position links are kept
 * for reportPopupWarnings. collectLinkedResources separately gathers font resource names from
 * stylesheets.
 */
package com.amazon.adapter.pdfbacked.checks;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.amazon.adapter.common.publication.BookType;
import com.amazon.adapter.common.book.PageSize;
import com.amazon.adapter.common.context.core.AdapterConfig;
import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.page.PageContent;
import com.amazon.adapter.image.ImageInspector;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.model.content.types.ResourceCategory;
import com.amazon.document.value.Properties;
import com.amazon.document.model.value.PropertyValue;
import com.amazon.conversionerrors.ConversionErrorInfo;
import com.amazon.errorconfig.ErrorConfigFactory;
import com.amazon.common.ConversionEnums;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.html.conversion.model.ConversionResult;
import com.amazon.html.conversion.model.FontCssInfo;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.parser.xml.dom.XmlDocumentParser;
import com.amazon.source.location.SourceLocation;
import com.amazon.tracing.SourceLocator;

public class PdfBackedHtmlChecker {
    private final AdapterContext context;
    /**
     * Visible text length of the current top-level node. The body sets it, excluded elements lower
     * it, and it is zeroed before each top-level node.
     */
    private int textLength = 0;
    private static final Logger log = LoggerFactory.getLogger();
    private SvgResourceInfo svgInfo;
    /**
     * Source path of the last SVG file found by isSvgNode. It is null after an inline svg element,
     * which makes hasSizeMismatch use the page path instead.
     */
    private String svgSource;
    /**
     * Path of the page being scanned, used to resolve element source paths and image resources.
     */
    private String pageKey;
    private ImageSizer styleResolver;
    /**
     * Set when an internal link contains both an absolutely positioned element and an img.
     * absolutePosElement keeps the last such link so its location can be reported.
     */
    private Boolean hasAbsolutePosLink = false;
    private HtmlElement absolutePosElement;

    public PdfBackedHtmlChecker(AdapterContext context) {
        this.context = context;
    }

    /**
     * Only PDF-backed books collect fonts: each page's content string is parsed as a font
     * stylesheet, and its font resource names are added to the context's set. Null results, a null
     * map, or a path with no stored content are skipped.
     */
    public void collectLinkedResources(ConversionResult results) throws ConversionException, IOException {
        if (null != results && null != results.getFontCssMap()) {
            for (Map.Entry<String, FontCssInfo> c : results.getFontCssMap().entrySet()) {
                String path = c.getValue().getPath();
                String is = context.getResourceManager().getContents().get(path);
                if (is != null) {
                    if (context.getConfig().isPdfBacked()) {
                        FontStylesheet stylesheet = new FontStylesheet(is, path);
                        Set<String> fontResources = stylesheet.getFontResources();
                        if (fontResources != null) {
                            context.getFontResources().addAll(fontResources);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only fixed-layout books are checked; for any other book this returns with every flag
     * untouched.
     */
    public void checkPages(ConversionResult results) throws ConversionException, IOException, SAXException, ParserConfigurationException {
        AdapterConfig config = context.getConfig();
        if (!config.isFixedLayout()) {
            return;
        }
        // A forced fallback skips the page scan entirely, so no content flags or popup errors are
        // produced.
        if (context.getOptions().isFallbackForced()) {
            config.setFallbackRequired(true);
        } else {
            scanPages(results);

            // The children's book error needs four things together: a book that is not PDF-backed,
            // options that disallow children's content, the CHILDREN book type, and metadata
            // marking it as a children's book.
            if (!config.isPdfBacked() && !context.getOptions().isChildrenContentAllowed()) {
                if (context.getConfig().getBookType() == BookType.CHILDREN && context.getMetadata().isChildrensBook()) {
                    ErrorReporter.report(ErrorCode.YJ_ADAPTER_BOOK_TYPE_CHILDREN_NOT_SUPPORTED);
                }
            }
        }
    }

    private void scanPages(ConversionResult results) throws ParserConfigurationException, IOException, SAXException, ConversionException {
        for (Map.Entry<String, FontCssInfo> c : results.getFontCssMap().entrySet()) {
            // pageKey must be set before the walk, because isSvgNode and hasSizeMismatch resolve
            // paths against it.
            pageKey = c.getValue().getPath();
            String is = context.getResourceManager().getContents().get(pageKey);
            if (is != null) {
                Document document = XmlDocumentParser.parse(is, false);
                // Normalizing merges adjacent text nodes before the walk.
                document.getDocumentElement().normalize();
                NodeList nodeList = document.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    // The count restarts for each top-level node, so the test below sees the count
                    // left by the last one.
                    textLength = 0;
                    scanNode(node);
                }
                // Any positive count sets the text-content flag, which the fallback decision below
                // reads.
                if (textLength > 0) {
                    context.getConfig().setHasTextContent(true);
                    log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                            "The html page has text content" + c.getValue().getPath());
                }
                if (context.getConfig().hasImagePopup() && context.getConfig().hasTextPopup()) {
                    log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                            "The html page has image popup and text popup" + c.getValue().getPath());
                }
                if (context.getConfig().hasInternalLink() && context.getConfig().hasExternalLink()) {
                    log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                            "The html page has internal link and external link" + c.getValue().getPath());
                }
                if (context.getConfig().hasTextContent() && context.getConfig().hasImagePopup()) {
                    log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                            "The html page has text content and image popup" + c.getValue().getPath());
                }
                // Text content, a Grade 3 error from checkGrade3Errors or checkMaxCropPercentage,
                // or a fallback preference in the options each make fallback required.
                if (context.getConfig().hasTextContent() || context.getConfig().hasGrade3Error()
                        || context.getOptions().isFallbackPreferred()) {
                    context.getConfig().setFallbackRequired(true);
                }
                // PDF-backed books report popup and absolute-position link errors after each
                // page's walk.
                if (context.getConfig().isPdfBacked()) {
                    reportPopupWarnings();
                }
            }
        }
    }

    private void scanNode(Node node) throws ConversionException {
        if (Node.ELEMENT_NODE == node.getNodeType()) {
            scanElement(node);
        }
    }

    /**
     * Checks one element, then its children. The order matters: the body sets textLength before
     * its descendants are visited, and excluded descendants then subtract their own text.
     */
    private void scanElement(Node node) throws ConversionException {
        // convert node to element
        HtmlElement e = new HtmlElement(node);
        int nodeTextLength = node.getTextContent().replaceAll("\u00A0", "").trim().length();
        // An excluded element subtracts its text only when some text has already been counted. It
        // then returns before the child scan, so its whole subtree is skipped. When textLength is
        // zero, it is checked like any other element.
        if (ElementUtils.isExcludedFromTextCount(e) && textLength > 0) {
            textLength -= nodeTextLength;
            return;
        } else {
            boolean isImageLinkToZoomImage = ElementUtils.isZoomImageLink(e);
            boolean isImageLinkToContentImage = ElementUtils.isContentImageLink(e, context.getSource());
            boolean isInternalLink = ElementUtils.isLink(e);

            checkGrade3Errors(e);

            // Only the body sets the count, to its full visible text; a body without text leaves
            // the count unchanged.
            if (node.getNodeName().equalsIgnoreCase("body") && nodeTextLength > 0) {
                textLength = nodeTextLength;
            }

            // isSvgNode also sets svgSource. An SVG with dimensions whose size does not fit its
            // resource or the page forces fallback.
            if (isSvgNode(node)) {
                svgInfo = new SvgResourceInfo(e);
                svgInfo.parse();
                if (svgInfo.hasDimensions()) {
                    if (hasSizeMismatch(e)) {
                        context.getConfig().setFallbackRequired(true);
                    }
                }
            }

            // A link that is not a zoom-image link and contains an absolutely positioned element
            // is handled in one of two ways. If an img is also below it, it is kept for
            // reportPopupWarnings; otherwise an error is reported at once with its source
            // location.
            if (isInternalLink && !isImageLinkToZoomImage) {
                if (hasAbsolutePosDescendant(node.getChildNodes())) {
                    if (hasImageDescendant(node.getChildNodes())) {
                        SourceLocation context =
                            SourceLocator.getInstance().locate(e, 0).getLocation();
                        if (context != null) {
                            log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                                "The html page has image link with position absolute styles "
                                    + context.getPath() + "at Line Number: " + context.getLineNumber());
                        }
                        hasAbsolutePosLink = true;
                        absolutePosElement = e;
                    } else {
                        ErrorReporter.reportAt(
                            ErrorCode.YJ_ADAPTER_PDF_BACKED_FL_WITH_NON_IMAGE_LINK_ABS_POS,
                                SourceLocator.getInstance().locate(e, 0).getLocation());
                    }
                }
            }

            // Runs for every element that is not excluded, whatever its kind.
            checkMaxCropPercentage(node);

            // do this for all nodes
            if (nodeTextLength > 0 && isImageLinkToContentImage) {
                // A link to a content image with visible text is a text popup. Without text, it is
                // an image popup when its children hold image content, or, if it has no children,
                // when the link element is itself an img.
                context.getConfig().setHasTextPopup(true);
            } else if (nodeTextLength == 0 && isImageLinkToContentImage) {
                if (node.getChildNodes().getLength() > 0) {
                    if (hasImageContent(node.getChildNodes())) {
                        context.getConfig().setHasImagePopup(true);
                    }
                } else {
                    if (e.getTagName().equalsIgnoreCase("img")) {
                        context.getConfig().setHasImagePopup(true);
                    }
                }
            }
            // Links are sorted into external and internal only after body text has been counted,
            // and only for plain links, not links to zoom or content images.
            if (textLength > 0) {
                if (isInternalLink && !isImageLinkToZoomImage && !isImageLinkToContentImage) {
                    if (ElementUtils.isExternalLink(e)) {
                        context.getConfig().setHasExternalLink(true);
                        log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "The html page has external link" + e.getTagName());
                    } else {
                        context.getConfig().setHasInternalLink(true);
                        log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "The html page has internal link" + e.getTagName());
                    }
                }
            }
        }
        // scan the child nodes
        scanNodes(node.getChildNodes());
    }

    /**
     * Non-element children, such as text and comments, are passed to scanNode, which ignores them.
     */
    private void scanNodes(NodeList nodeList) throws ConversionException {
        for (int i = 0; i < nodeList.getLength(); i++) {
            scanNode(nodeList.item(i));
        }
    }

    /**
     * Searches depth first and stops at the first element that is an img or has a background-image
     * in its inline styles or attributes. That hit also sets the image-popup flag.
     */
    private boolean hasImageContent(NodeList nodeList) throws ConversionException {
        boolean result = false;
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (Node.ELEMENT_NODE == nodeList.item(i).getNodeType()) {
                HtmlElement e = new HtmlElement(nodeList.item(i));
                if (e.getInlineStyles().containsKey("background-image") || e.getAttributes()
                    .containsKey("background-image")) {
                    result = true;
                }
                if (e.getTagName().equalsIgnoreCase("img")) {
                    result = true;
                }
                if (result) {
                    context.getConfig().setHasImagePopup(true);
                    return true;
                } else {
                    if (hasImageContent((NodeList) nodeList.item(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search for an img element. The tag name is lower-cased under Locale.ROOT, so
     * "IMG" also matches.
     */
    private boolean hasImageDescendant(NodeList nodeList) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node currentNode = nodeList.item(i);
            if (Node.ELEMENT_NODE == currentNode.getNodeType()) {
                if ("img".equals(currentNode.getNodeName().toLowerCase(Locale.ROOT))) {
                    return true;
                } else if (hasImageDescendant(currentNode.getChildNodes())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The three reports are independent of each other. The absolute-position report uses the
     * location of the last kept link.
     */
    private void reportPopupWarnings() throws ConversionException {
        if (context.getConfig().hasTextPopup()) {
            ErrorReporter.report(ErrorCode.YJ_ADAPTER_PDF_BACKED_FL_WITH_TEXT_POPUP);
        }
        if (context.getConfig().hasImagePopup()) {
            ErrorReporter.report(ErrorCode.YJ_ADAPTER_PDF_BACKED_FL_WITH_IMAGE_POPUP);
        }
        if (hasAbsolutePosLink) {
            ErrorReporter.reportAt(ErrorCode.YJ_ADAPTER_PDF_BACKED_FL_WITH_IMAGE_LINK_ABS_POS,
                    SourceLocator.getInstance().locate(absolutePosElement, 0).getLocation());
        }
    }

    /**
     * An element counts when a position key and an absolute value both appear among its inline
     * styles or attributes. The first such element in depth-first order ends the search.
     */
    private boolean hasAbsolutePosDescendant(NodeList nodeList) throws ConversionException {
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (Node.ELEMENT_NODE == nodeList.item(i).getNodeType()) {
                HtmlElement e = new HtmlElement(nodeList.item(i));
                if ((e.getInlineStyles().containsKey("position")
                        || e.getAttributes().containsKey("position"))
                        && (e.getInlineStyles()
                            .containsValue("absolute")
                            || e.getAttributes().containsValue("absolute"))) {
                    return true;
                } else if (hasAbsolutePosDescendant((NodeList) nodeList.item(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Grade 3 rules are fetched from a new ErrorConfigFactory for fixed layout on every
     * element. Each key must have at least three semicolon-separated parts: tag, attribute and
     * value, where "*" matches any tag or any value.
     */
    private void checkGrade3Errors(HtmlElement e) throws ConversionException {
        ErrorConfigFactory eConfigFactory = new ErrorConfigFactory();
        Map<String, ConversionErrorInfo> errorConfigs =
            eConfigFactory.create(ConversionEnums.ReflowableType.FixedLayout, ConversionEnums.ClientType.Default)
                .getErrorConfigs();
        for (Map.Entry<String, ConversionErrorInfo> config : errorConfigs.entrySet()) {
            if (!config.getValue().getGrade().equals(ConversionEnums.Grade.Grade3)) {
                continue;
            }
            // For the key "img;float;left", an img whose inline style or attribute float is left
            // matches; with the value "*", any float value matches.
            String configTag = config.getKey().split(";")[0];
            String configAttr = config.getKey().split(";")[1];
            String configValue = config.getKey().split(";")[2];
            boolean isStyleAttributeDefined = e.getInlineStyles().containsKey(configAttr);
            boolean isClassAttributeDefined = e.getAttributes().containsKey(configAttr);
            boolean isTagMatch = e.getTagName().toLowerCase(Locale.ENGLISH).equals(configTag);
            if ((isStyleAttributeDefined || isClassAttributeDefined)
                    && (isTagMatch || configTag.equals("*"))) {
                String styleValue = e.getInlineStyles().get(configAttr);
                String classValue = e.getAttributes().get(configAttr);
                if (configValue.equals("*") || configValue.equals(styleValue)
                        || configValue.equals(classValue)) {
                    context.getConfig().setHasGrade3Error(true);
                    log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                        "The html page has Grade3 Error " + configTag + " and "
                            + configAttr);
                }
            } else if (e.getClassStyles().containsKey(configAttr) && isTagMatch) {
                // A class style that sets the attribute counts on a matching tag, whatever its
                // value. A "*" tag never matches in this branch.
                context.getConfig().setHasGrade3Error(true);
                log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                    "The html page has Grade3 Error " + configTag + " and "
                        + configAttr);
            }
        }
    }

    /**
     * Only elements with a background image and no CSS height or width are checked. A max-crop
     * value of contain or cover, in any letter case, is a Grade 3 error.
     */
    private void checkMaxCropPercentage(Node node) throws ConversionException {
        HtmlElement element = new HtmlElement(node);

        if (element.getStyle("height").isEmpty() && element.getStyle("width").isEmpty()
                && !element.getStyle("background-image").isEmpty()) {

            String maxCropValue = element.getMaxCropPercentage();

            if (maxCropValue != null && (maxCropValue.equalsIgnoreCase("contain")
                    || maxCropValue.equalsIgnoreCase("cover"))) {
                context.getConfig().setHasGrade3Error(true);
                log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                    "The html page has Grade3 Error -amzn-max-crop-percentage");
            }
        }
    }

    private boolean hasSizeMismatch(HtmlElement e) throws ConversionException {
        // A new resolver is built for each SVG from the current source.
        styleResolver = new ImageSizer(context.getSource(), e);

        // Invalid dimensions count as a mismatch without any resource lookup.
        if (svgInfo.hasInvalidDimensions()) {
            return true;
        }

        ImageResource resource = null;
        String ip = svgInfo.getImagePath();
        // The source path found by isSvgNode is used when set; otherwise the page path. An inline
        // svg element clears svgSource, so it uses the page path.
        if (StringUtils.isBlank(svgSource)) {
            resource = styleResolver.findAnchor(pageKey, ip);
        } else {
            resource = styleResolver.findAnchor(svgSource, ip);
        }

        // The stored resource height and width are compared below with the SVG's own size.
        Properties resourceProperties = resource.getProperties();
        long height = resourceProperties.get(PropertyKey.RESOURCE_HEIGHT).asLong();
        long width = resourceProperties.get(PropertyKey.RESOURCE_WIDTH).asLong();

        long svgWidth = svgInfo.getWidth();
        long svgHeight = svgInfo.getHeight();

        double resRatio = (double) width / (double) height;
        double svgRatio = (double) svgWidth / (double) svgHeight;

        // The smaller of the two SVG-to-resource scales is applied to the resource width; if that
        // rounds to the SVG width, the SVG is a uniform scale of the resource. For example, a
        // resource of 800 by 600 and an SVG of 400 by 300 give min(0.5, 0.5) * 800 = 400, so the
        // page and target sizes are then checked.
        if (sizesMatch(Math.min((double) svgHeight / height, (double) svgWidth / width), width, svgWidth)) {
            double targetWidth = svgInfo.getTargetWidth();
            double targetHeight = svgInfo.getTargetHeight();
            // The page is loaded under the literal id "id" and the current page path only to read
            // its page size.
            PageContent content = new PageContent("id", pageKey);
            content.loadDocument();
            Document document = null;
            PageSize pageSize;
            try {
                pageSize = ResourceUtils.getPageSize(context.getConfig(), content);
                // A page size that differs from the SVG's target size, or an SVG size that differs
                // from that target, is a mismatch.
                if ((pageSize.getHeight() != svgInfo.getTargetHeight() || pageSize.getWidth() != svgInfo.getTargetWidth())
                        || (svgHeight != targetHeight || svgWidth != targetWidth)) {
                    return true;
                }
            } catch (ConversionException ex) {
                // Ignoring this for now...
                return false;
            }
        }

        // In case of svg height and width defined in the img element, validate with them as well
        if (BigDecimal.valueOf(resRatio).compareTo(BigDecimal.valueOf(svgRatio)) != 0 && !svgInfo.ignoresAspectRatio()) {
            // Reached when the exact BigDecimal comparison finds different ratios and the SVG
            // keeps its aspect ratio. For example, 800/600 and 400/300 compare equal, but 801/600
            // does not.
            String width1 = e.getAttributes().get("width");
            String height1 = e.getAttributes().get("height");
            // Both size attributes must be present. After that, only a parsed zero or negative
            // size is a mismatch and unparsable values are accepted, so width "0" returns true.
            if (null == width1 || null == height1) {
                return true;
            }
            PropertyValue inlineWidth = styleResolver.parseLength(width1);
            PropertyValue inlineHeight = styleResolver.parseLength(height1);

            if ((inlineWidth == null || inlineWidth.getMeasure().getValue() > 0)
                    && (inlineHeight == null || inlineHeight.getMeasure().getValue() > 0)) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Rounds the scaled width to the nearest int, so 0.333 * 900 = 299.7 becomes 300 and matches
     * an SVG width of 300.
     */
    private boolean sizesMatch(double ratio, long width, long svgWidth) {
        int scaledWidth = (int) Math.round(ratio * width);
        if (scaledWidth == svgWidth) {
            return true;

        }
        return false;
    }

    private boolean isSvgNode(Node node) throws ConversionException {
        HtmlElement e = new HtmlElement(node);

        // An inline svg element has no separate source, so svgSource is cleared.
        if (node.getNodeName().equalsIgnoreCase("svg")) {
            svgSource = null;
            return true;
        }

        if (node.getNodeName().equalsIgnoreCase("img")
                || node.getNodeName().equalsIgnoreCase("embed")) {
            // img and embed sources are resolved against the current page, and they count only
            // when inspected as SVG.
            String src = ElementUtils.getSourcePath(e, pageKey);
            if (ImageInspector.inspect(src).getResourceCategory() == ResourceCategory.SVG) {
                svgSource = src;

                return true;
            }
        }

        if (e.getInlineStyles().containsKey("background-image") || e.getAttributes()
            .containsKey("background-image")) {

            String path = "";
            // The inline style's background image is preferred over the attribute's, and the url
            // is extracted before inspection.
            if (e.getInlineStyles().get("background-image") != null) {
                path = e.getInlineStyles().get("background-image");
            } else if (e.getAttributes().get("background-image") != null) {
                path = e.getAttributes().get("background-image");
            }
            path = ResourceUtils.extractUrl(path);
            if (ImageInspector.inspect(path).getResourceCategory() == ResourceCategory.SVG) {
                svgSource = path;
                return true;
            }

        }

        // Non-SVG elements leave svgSource as it was.
        return false;
    }
}
