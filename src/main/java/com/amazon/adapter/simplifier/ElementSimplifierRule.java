package com.amazon.adapter.simplifier;

import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.rules.ElementRuleHandler;
import com.amazon.adapter.rules.LayoutInfo;
import com.amazon.adapter.rules.StyleCollector;
import com.amazon.adapter.rules.simplifier.layout.delegate.SimplifierDelegate;
import com.amazon.conversion.ConversionException;
import com.amazon.css.computed.ComputedStyle;
import com.amazon.error.ErrorCode;
import com.amazon.json.JsonFactory;
import com.amazon.json.JsonObjectBuilder;
import com.amazon.json.provider.JsonProvider;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is custom rule handler that applies the element
 * simplifier class to html elements.
 */
public class ElementSimplifierRule implements ElementRuleHandler {

    private final SimplifierDelegate simplifierDelegate;
    private final StyleCollector collector;

    private final Logger2 logger = LoggerFactory.getLogger();

    private enum ElementType {
        TYPE_DISPLAY_INLINE_BLOCK,

        TYPE_OTHER
    }

    /**
     * Per element type: the layout info stored by node id, and whether that type has stopped being
     * simplified.
     */
    private static class TypeState
    {
        private Map<Integer, LayoutInfo> nodeMap;
        private boolean finished;

        public TypeState() {
            this.nodeMap = new HashMap<Integer, LayoutInfo>();
            this.finished = false;
        }

        public Map<Integer, LayoutInfo> getNodeMap() {
            return nodeMap;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    private final Map<ElementType, TypeState> typeStates;

    public ElementSimplifierRule(SimplifierDelegate simplifierDelegate, StyleCollector collector) {

        // Both types are put in at construction, so typeStates.get never returns null for a value
        // from typeOf.
        this.typeStates =
                Collections.unmodifiableMap(new HashMap<ElementType, TypeState>() {
                    {
                        put(ElementType.TYPE_DISPLAY_INLINE_BLOCK, new TypeState());
                        put(ElementType.TYPE_OTHER, new TypeState());
                    }
                });

        this.collector = collector;
        this.simplifierDelegate = simplifierDelegate;
    }

    @Override
    public void apply(HtmlElement element) throws ConversionException {

        // Simplifier is not available.
        if (simplifierDelegate == null) {
            return;
        }

        // Determine the type of element we are dealing with.
        ElementType elementType = typeOf(element);

        // We're finished with this type of element.
        TypeState typeState = typeStates.get(elementType);
        if (typeState.isFinished()) {
            return;
        }

        // Attach any available computed style to the element.
        attachStyle(element);

        // Run the simplifier on the element to compute the layout info for the element.
        LayoutInfo layout = null;

        // NOTE: If the simplifier throws a ConversionException, mark this element type as finished
        //       and drop its collected info.
        try {
            // A ConversionException stops simplifying this whole element type: the flag is set and
            // every stored layout is cleared, and layout stays null so this method returns below.
            layout = simplifierDelegate.computeLayout(element);
        } catch (ConversionException e) {
            typeState.setFinished(true);
            typeState.getNodeMap().clear();
        }

        // Simplifier did not produce any usable info.
        if (layout == null) {
            return;
        }

        // Log the layout info for debugging purposes.
        logger.log(ErrorCode.YJ_ADAPTER_CONTENT_SIMPLIFIER_DEBUG, describeLayout(layout, element.getNode()));

        // Attach the info to the node-id.
        Integer nodeId = nodeId(element);
        // Elements without an amzn-node-id still get a layout computed and logged, but it is not
        // stored, so getRenderTreeProperty cannot return it.
        if (nodeId == null) {
            return;
        }

        // Save the computed layout info for the element.
        typeState.getNodeMap().put(nodeId, layout);
    }

    public LayoutInfo getRenderTreeProperty(HtmlElement element) throws ConversionException {

        // Determine the type of element we are dealing with.
        ElementType elementType = typeOf(element);

        // We're finished with this type of element.
        TypeState typeState = typeStates.get(elementType);
        // Once a type is finished it returns null even for nodes stored before it finished.
        if (typeState.isFinished()) {
            return null;
        }

        // Get the node-id.
        Integer nodeId = nodeId(element);
        if (nodeId == null) {
            return null;
        }

        // Return the associated layout info.
        return typeState.getNodeMap().get(nodeId);
    }

    private ElementType typeOf(HtmlElement element) throws ConversionException {
        if (ElementUtils.isInlineBlock(element)) {
            return ElementType.TYPE_DISPLAY_INLINE_BLOCK;
        } else {
            return ElementType.TYPE_OTHER;
        }
    }

    private Integer nodeId(HtmlElement element) {
        String nodeIdStr = element.getAttributes().get("amzn-node-id");
        if (nodeIdStr == null) {
            return null;
        }

        // A non-numeric amzn-node-id throws NumberFormatException.
        return Integer.parseInt(nodeIdStr);
    }

    private void attachStyle(HtmlElement element) {
        ComputedStyle styleWrapper = null;

        String nodeIdStr = element.getAttributes().get("amzn-node-id");
        if (nodeIdStr != null) {
            styleWrapper = collector.getDocument().getComputedStyle(nodeIdStr);
        }

        // The element keeps its existing computed style when none is found for its node id.
        if (styleWrapper != null) {
            element.setComputedStyle(styleWrapper);
        }
    }

    private String describeLayout(LayoutInfo layout, Node node) {
        JsonFactory writer = JsonProvider.getInstance().getFactory();
        JsonObjectBuilder object = writer.createObjectBuilder();
        object.put("layoutType", writer.createString(layout.getLayoutType().getName()));

        String htmlPath = collector.getDocument().getHtmlPath();
        if (htmlPath != null) {
            object.put("htmlName", writer.createString(FilenameUtils.getName(htmlPath)));
        }

        // Assumes the node is an Element; getAttribute gives an empty string when the attribute is
        // absent.
        object.put("htmlId", writer.createString(((Element) node).getAttribute("id")));
        object.put("amznNodeId", writer.createString(((Element) node).getAttribute("amzn-node-id")));

        return object.toString();
    }

    @Override
    public void onEnter(HtmlElement element) throws ConversionException {
    }

    @Override
    public void onExit(HtmlElement element) throws ConversionException {
    }

}
