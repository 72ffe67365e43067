/*
 * Converts an SVG element carrying MathML into a math story line with a graphic node in its
 * segment, as a plain element handler that adds nothing to a session container. buildContent
 * creates the math element, the empty graphic and the index entry. process resolves the style and
 * rewrites its ex lengths as em. validate parses the SVG into the graphic and limits both widths.
 * validate uses svgRoot and mathElement, so buildContent must have run first.
 */
package com.amazon.adapter.common.mathml.svg;

import com.amazon.content.document.book.ValueFactory;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.adapter.common.markup.handlers.ElementHandler;
import com.amazon.adapter.common.markup.handlers.HandlerContext;
import com.amazon.adapter.common.markup.handlers.HandlerFactory;
import com.amazon.adapter.common.conversion.context.DocumentContext;
import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.document.value.Properties;
import com.amazon.error.ErrorCode;
import com.amazon.errors.ConversionException;
import com.amazon.errors.ErrorReporter;
import com.amazon.errors.SvgParseException;
import com.amazon.content.svg.SvgParser;
import com.amazon.diagnostics.info.ErrorInfo;
import com.amazon.reporting.ErrorInfoFactory;

import org.w3c.dom.Node;

public class SvgHandler extends ElementHandler {
    /**
     * Built around the annotator passed to the constructor, which decides the alt text and MathML
     * annotations.
     */
    private final MathTreeBuilder treeBuilder;
    private GraphicNode svgRoot;
    private StoryLineContract mathElement;

    /**
     * SvgHandler constructor.
     *
     * @param element the element
     * @param parentFactory the parent factory
     * @param parentContext the parent context
     */
    public SvgHandler(HtmlElement element, HandlerFactory parentFactory, HandlerContext parentContext, MathAnnotator ta) {
        super(element, parentFactory, parentContext);
        this.treeBuilder = new MathTreeBuilder(ta);
        this.options().setFlag(true);
    }

    @Override
    protected void buildContent() throws ConversionException {
        mathElement = treeBuilder.buildMathElement(context, getCacheKey(), getCacheKey(), element);
        // Child 0 is the segment attached by buildMathElement.
        Container mathContainer = mathElement.getChildren().get(0);

        svgRoot = this.options().getBookFactory().createGraphic();
        ValueFactory vf = this.context.getDocument().getValueFactory();
        svgRoot.getProperties().put(PropertyKey.KVG_CONTENT_TYPE, vf.createValue("text"));
        mathContainer.addChild(svgRoot);
        indexMap.put(mathElement, 0);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void process() throws ConversionException {
        resolveStyle();
        // resolveStyle runs first so that this.style holds the style whose ex lengths are
        // rewritten; no style properties are moved to the math element here.
        treeBuilder.convertExToEm(this.context, this.style);
    }

    @Override
    public void validate() throws ConversionException {
        Node node = element.getNode();
        // A missing SVG namespace is only reported, without throwing; the graphic stays unparsed
        // and no widths are set.
        if (ElementUtils.getSvgNamespace(node) == null) {
            ErrorReporter.report(ErrorCode.YJ_ADAPTER_MATHML_SVG_INVALID_NS, new String[]{"invalid SVG namespace"});
        } else {
            DocumentContext documentContext = this.context.getDocument();
            SvgParser parser = new SvgParser(node, documentContext.getResolver(), svgRoot);
            try {
                parser.parse();
            } catch (SvgParseException e) {
                ErrorInfo ei = ErrorInfoFactory.builder().withSource(element).build();
                throw new ConversionException(ErrorCode.YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR, ei);
            }

            Properties props = mathElement.getStyle().getProperties();
            ValueFactory factory = this.context.getDocument().getValueFactory();
            Properties kvgProps = svgRoot.getProperties();
            // Make the outer a fixed width
            props.put(PropertyKey.WIDTH, kvgProps.get(PropertyKey.WIDTH));
            // The math element takes the parsed graphic's width, so this must follow parsing; both
            // widths are then capped at 100 percent.
            props.put(PropertyKey.MAX_WIDTH, factory.createValue(100L, Unit.UNIT_PERCENT));
            kvgProps.put(PropertyKey.MAX_WIDTH, factory.createValue(100L, Unit.UNIT_PERCENT));
        }
    }
}
