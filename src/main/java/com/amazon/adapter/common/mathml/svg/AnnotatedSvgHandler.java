/*
 * Converts an SVG element carrying MathML into a math story line whose single segment holds a
 * graphic node, then adds it to a session-wide container. initialize must run before the other
 * methods: it finds or creates that container, builds the math element and the empty graphic, and
 * records the math element at index 0. process attaches the math element, rewrites ex lengths as
 * em, and moves the graphic's set style properties onto the math element. validate parses the SVG
 * into the graphic, limits the widths, logs the addition when the session is linked, and adds the
 * child entry to the container.
 */
package com.amazon.adapter.common.mathml.svg;

import com.amazon.B.d.book.BookFactory;
import com.amazon.content.document.book.ValueFactory;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.ebook.document.entity.node2.Direction;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.ebook.document.entity.node2.WritingMode;
import com.amazon.common.style.StyleUtils;
import com.amazon.adapter.common.markup.handlers.AnnotatedHandler;
import com.amazon.adapter.common.markup.handlers.HandlerContext;
import com.amazon.adapter.common.markup.handlers.HandlerFactory;
import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.error.ErrorCode;
import com.amazon.errors.ConversionException;
import com.amazon.errors.ErrorReporter;
import com.amazon.errors.SvgParseException;
import com.amazon.content.svg.SvgParser;
import com.amazon.diagnostics.info.ErrorInfo;
import com.amazon.reporting.ErrorInfoFactory;
import com.amazon.yj.properties.ordering.PropertyOrder;
import com.amazon.yj.internal.format.style.registry.PropertyRegistry;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class AnnotatedSvgHandler extends AnnotatedHandler {

    /**
     * Built around the annotator passed to the constructor, so that MathAnnotator decides the alt
     * text and MathML annotations.
     */
    private final MathTreeBuilder treeBuilder;
    /**
     * Created empty in initialize and filled by SvgParser during validate.
     */
    private GraphicNode svgDocument;
    private StoryLineContract mathElement;

    /**
     * Session container that receives this handler's child entry at the end of validate.
     */
    private Container document;

    /**
     * AnnotatedSvgHandler constructor.
     *
     * @param element
     *            the element
     * @param parentFactory
     *            the parent factory
     * @param parentContext
     *            the parent context
     * @param ma
     *            the math annotator
     */
    public AnnotatedSvgHandler(HtmlElement element, HandlerFactory parentFactory, HandlerContext parentContext, MathAnnotator ma) {
        super(element, parentFactory, parentContext);
        this.treeBuilder = new MathTreeBuilder(ma);
        this.options().setFlag(true);
    }

    @Override
    public void initialize() {
        Container doc = context.getSession().getContainer();
        BookFactory bookFactory = this.options().getBookFactory();

        // When the session has no container yet, one is created and registered with both the
        // session's store and the session.
        if (doc == null) {
            doc = bookFactory.createContainer();
            context.getSession().getStore().register(doc);
            context.getSession().register(doc);
        }

        document = doc;
        // The same cache key names both the math resource and its segment resource.
        mathElement = treeBuilder.buildMathElement(context, getCacheKey(), getCacheKey(), element);
        // Child 0 is the segment set by buildMathElement.
        Container mathContainer = mathElement.getChildren().get(0);

        svgDocument = bookFactory.createGraphic();
        ValueFactory vf = this.context.getDocument().getValueFactory();
        svgDocument.getProperties().put(PropertyKey.KVG_CONTENT_TYPE, vf.createValue("text"));
        mathContainer.addChild(svgDocument);
        indexMap.put(mathElement, 0);

    }

    @Override
    public void process() throws ConversionException {
        attachChild(mathElement);
        Style resolvedStyle = getStyle();

        // Without a resolved style, unit conversion and size syncing are skipped and the graphic's
        // style is not set here.
        if (resolvedStyle != null) {
            treeBuilder.convertExToEm(this.context, resolvedStyle);

            // Applies the style as a KVG element's style; syncSizes then moves its set properties
            // to the math element.
            Style localResolvedStyle = applyStyle(resolvedStyle, ElementType.KVG);
            svgDocument.setStyle(localResolvedStyle);

            syncSizes();
        }

    }

    /**
     * Moves the set style properties from the kVG element's style to the math element's style.
     */
    private void syncSizes() {
        Style kvgStyle = StyleUtils.resolveStyle(svgDocument.getStyle(), this.options().getStyleCache());
        Properties kvgProps = kvgStyle.getProperties();

        Style mathStyle = StyleUtils.resolveStyle(mathElement.getStyle(), this.options().getStyleCache());
        Properties mathProps = mathStyle.getProperties();

        // Every registry key is visited in the order given for horizontal, left-to-right text.
        // Each key set on the graphic's style is removed there and put on the math style, and
        // unset keys are skipped. Example: a graphic style with a WIDTH of 10em ends without
        // WIDTH, and the math style gains a WIDTH of 10em.
        List<PropertyKey> ordered = PropertyOrder.orderProperties(new ArrayList<>(PropertyRegistry.ALL_KEYS),
                WritingMode.HORIZONTAL_TB, Direction.LEFT_TO_RIGHT);
        for (PropertyKey key : ordered) {
            PropertyValue2 value = kvgProps.get(key);
            if (value == null) {
                continue;
            }
            kvgProps.remove(key);
            mathProps.put(key, value);
        }

        // Both resolved styles are written back so the move takes effect on the nodes.
        svgDocument.setStyle(kvgStyle);
        mathElement.setStyle(mathStyle);
    }

    @Override
    public void onFinish() throws ConversionException {
    }

    @Override
    public void onCancel() throws ConversionException {
    }

    @Override
    public void validate() throws ConversionException {
        Node node = element.getNode();
        // A missing SVG namespace is only reported, without throwing; parsing, the width limits
        // and insertion into the container are all skipped.
        if (ElementUtils.getSvgNamespace(node) == null) {
            ErrorReporter.report(ErrorCode.YJ_ADAPTER_MATHML_SVG_INVALID_NS, new String[]{"invalid SVG namespace"});
        } else {
            SvgParser parser = new SvgParser(node, context.getDocument().getResolver(), svgDocument);
            try {
                parser.parse();
            }
            catch (SvgParseException ex) {
                ErrorInfo ei = ErrorInfoFactory.builder().withSource(element).build();
                throw new ConversionException(ErrorCode.YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR, ei);
            }

            Properties props = mathElement.getStyle().getProperties();
            ValueFactory factory = this.context.getDocument().getValueFactory();
            Properties kvgProps = svgDocument.getProperties();
            // Make the outer a fixed width
            props.put(PropertyKey.WIDTH, kvgProps.get(PropertyKey.WIDTH));
            // The math element copies the parsed graphic's width, so parsing must come first; both
            // are then capped at 100 percent of the space they sit in.
            props.put(PropertyKey.MAX_WIDTH, factory.createValue(100L, Unit.UNIT_PERCENT));
            kvgProps.put(PropertyKey.MAX_WIDTH, factory.createValue(100L, Unit.UNIT_PERCENT));

            // In a linked session, an SVG addition is recorded in the change log at the position
            // given by the length of the container's '$' marker.
            if (context.getSession().isLinked()) {
                Element3 doc = (Element3) this.document;
                Container bookDoc = this.document;
                bookDoc.getChangeLog().record(doc.getMarker('$').length(), ElementType2.SVG, ChangeKind.ADDED);
            }

            ((Element3) this.document).addChild((Container) this.getChildEntry().getKey());

        }
    }

}
