/*
 * Acts on nodes that carry a -webkit-transform style during a tree walk. It tracks how many
 * positioned elements enclose the current node and asks TransformClassifier for a category.
 * Depending on that category it strips transform properties, marks nodes for rasterising, removes
 * negative position values or reports an unsupported pattern. onEnterNode and onExitNode must
 * bracket each node so the depth is correct when handleTransform runs.
 */
package com.amazon.adapter.handlers.transform;

import com.amazon.adapter.handlers.NodeHandler;
import com.amazon.adapter.handlers.transform.ClassifiedTransform.TransformType;
import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.error.ErrorCode;
import com.amazon.logging.ConversionContext;
import com.amazon.logging.LoggerFactory;
import com.amazon.logging.Logger2;
import com.amazon.processing.Processor;
import com.amazon.registry.ProcessorRegistry;
import com.amazon.style.constants.StyleConstants;
import com.amazon.yj.util.Pair2;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TransformHandler implements NodeHandler {
    private static final Logger2 LOG = LoggerFactory.getLogger();

    /**
     * Counts the currently entered nodes with a non-blank computed position; it rises in
     * onEnterNode and falls in onExitNode under the same test, so it returns to zero only when
     * every enter is matched by an exit.
     */
    private int positionedDepth = 0;

    private final TransformClassifier classifier = new TransformClassifier();

    /**
     * These four transform styles are removed together, so no origin values are left once the
     * transform itself is dropped.
     */
    private final Set<String> transformProperties = Collections.unmodifiableSet(new HashSet<String>() {
        {
            add("-webkit-transform");
            add("-webkit-transform-origin");
            add("-webkit-transform-origin-x");
            add("-webkit-transform-origin-y");
        }
    });

    @Override
    public void onEnterNode(HtmlElement node) throws ConversionException {
        if (StringUtils.isNotBlank(node.getComputedStyles().get("position"))) {
            positionedDepth++;
        }
    }

    @Override
    public void onExitNode(HtmlElement node) throws ConversionException {
        if (StringUtils.isNotBlank(node.getComputedStyles().get("position"))) {
            positionedDepth--;
        }
    }

    @Override
    public void handleTransform(HtmlElement node) throws ConversionException {
        // A node without this style is ignored before any classification or reporting.
        String transformValue = node.getStyles().get("-webkit-transform");
        if (transformValue == null) {
            return;
        }

        // The classifier returns null when the depth is nonzero but no ancestor below the html
        // element has a computed position; that case is reported the same way as an invalid
        // pattern.
        ClassifiedTransform transform = this.classifier.classify(node, this.positionedDepth);

        if ((transform == null) || (transform.getType() == TransformType.TYPE_INVALID)) {
            reportUnsupported(node, ErrorCode.YJ_ADAPTER_TRANSFORM_UNKNOWN_PATTERN);
            return;
        }

        // For TYPE_POS_PARENT_FIXED_REGION the classified node is the outermost positioned
        // ancestor, not this node, so the transform styles are stripped from that ancestor and the
        // raster attributes are set on it.
        switch (transform.getType()) {
        case TYPE_POS_PARENT_FIXED_REGION:
        case TYPE_NO_POS_IMG_RASTER:
        case TYPE_NO_POS_WITH_TEXT_180_ROTATION_OR_NEG_SCALE:
        case TYPE_NO_POS_WITH_TEXT_AND_IMAGE:
            removeTransformProperties(transform.getNode());
            markForRaster(transform.getNode());
            // mark for raster
            break;

        case TYPE_POS_NODE_FIXED_REGION:
            // report unsupported and remove transform & negative position properties
            reportUnsupported(node, ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_POS_NODE);
            removeTransformProperties(transform.getNode());
            removeProperties(transform.getNode(), StyleConstants.POSITION_PROPERTIES);
            break;

        case TYPE_NO_POS_EMPTY_NODE:
        case TYPE_NONE:
            removeTransformProperties(transform.getNode());
            break;

        case TYPE_NO_POS_WITH_TEXT_UNSUP_HIGH_SCALE:
            reportUnsupported(node, ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_HIGH_SCALE);
            removeTransformProperties(transform.getNode());
            break;
        case TYPE_NO_POS_WITH_TEXT_IGNORE:
            reportUnsupported(node, ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_TEXT);
            removeTransformProperties(transform.getNode());
            break;

        default:
            break;
        }

        // Commits the style map edits made in the chosen branch to the classified node.
        transform.getNode().applyStyles();

    }

    private void reportUnsupported(HtmlElement node, ErrorCode errorCode) throws ConversionException {
        Processor processor = ProcessorRegistry.getInstance().getProcessor(node);
        // The report details hold three entries: two empty strings, then the current transform as
        // "-webkit-transform=value".
        String anElement = "";
        String detailValue = node.getStyles().get("-webkit-transform");
        String attributeValue = "";
        String details[] = new String[] {
                anElement,
                attributeValue,
                "-webkit-transform=" + detailValue
        };
        ErrorReporter.report(new ConversionContext(errorCode).withProcessor(processor.getName()).withDetails(
                details));
    }

    private void removeTransformProperties(HtmlElement node) throws ConversionException {
        LOG.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                ("Removing the Transform Related properties for the input node with src id " + ElementUtils
                        .getSourceId(node)));
        node.removeStyles(this.transformProperties);
    }

    /**
     * Both attributes are set to "true"; the caller removes the transform styles first, so the
     * node is flagged with its transform already dropped.
     */
    private void markForRaster(HtmlElement node) {
        node.getAttributes().put("data-amzn-mark-raster", "true");
        node.getAttributes().put("data-amzn-raster-transform", "true");
        LOG.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                ("Marking for Raster. Src Id :  " + ElementUtils.getSourceId(node)));
    }

    /**
     * Removes those of the given properties whose value is negative.
     */
    private void removeProperties(HtmlElement node, Set<String> properties) throws ConversionException {
        // Only properties whose value resolves to a negative number are removed; positive, zero,
        // blank and non-numeric values are kept.
        for (String property : properties) {
            if (isNegativeValue(property, node.getStyle(property))) {
                LOG.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG,
                        ("Removing the following properties for the input node with src id " + ElementUtils
                                .getSourceId(node) + " : " + property));
                node.getStyles().remove(property);
            }
        }
    }

    private boolean isNegativeValue(String property, String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }

        // Lowercasing with a fixed English locale keeps the result independent of the default
        // locale; the first element of the resolved pair is then read as a number.
        Pair2 pair = HtmlStyleInfo.resolve(property, value.trim().toLowerCase(Locale.ENGLISH));

        try {
            // A first element that is not a String, or not a number, lands in the catch and counts
            // as not negative.
            boolean isNegative = Double.parseDouble((String) pair.getFirst()) < 0;
            if (isNegative) {
                return true;
            }
        } catch (Exception e) {
            // Not a number
            return false;
        }
        return false;
    }
}
