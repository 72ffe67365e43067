package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.html.attributes.ClassAttributes;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.ebook.document.book.ValueFactory;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.errors.ConversionException;
import com.amazon.markup.page.region.model.RegionInfo;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.template.page.conditions.model.PageElement;

import java.util.List;
import java.util.Map;

public abstract class AbstractFloatHandler implements FloatHandler {

	protected final AdapterContext context;
	protected final HtmlElement element;

	public AbstractFloatHandler(AdapterContext context, HtmlElement element) {
		this.context = context;
		this.element = element;
	}

	/**
	 * Order matters: initialize strips float styles before conversion so they do not reach the
	 * converted container, and defaults are applied last so they override whatever apply set for
	 * the same keys.
	 */
	@Override
	public Container process(RegionInfo regionInfo, Map<String, String> pageBoxInfo, Container srcTemplateBodyContainer)
	  throws ConversionException {

		initialize();

		Container topLevel = ResourceUtils.convert(element, context, true);
		apply(srcTemplateBodyContainer, pageBoxInfo, topLevel);
		applyDefaults(topLevel);

		return topLevel;
	}

	/**
	 * Same steps as process, on the page element's source element (found by its id in the page
	 * being converted) carrying this handler's styles.
	 */
	@Override
	public ContentNode createElement(PageElement pageElement, Map<String, String> pageStyles, ContainerNode storyLine)
	  throws ConversionException {

		ConversionContext conversion = context.getConversionContext();
		HtmlElement source = conversion.getDocument().getIdRegistry()
		  .findElement(conversion.getSource().getPath() + "#" + pageElement.getId());
		initialize();

		Container topLevel = ResourceUtils.convert(new HtmlElement(source.getNode(), element.getStyles()), context, true);
		apply(storyLine, pageStyles, topLevel);
		applyDefaults(topLevel);

		return conversion.getDocument().getNodeFactory().asNode(topLevel);
	}

	/**
	 * Selection is always disabled; the viewer is also disabled unless the element carries the
	 * class "amzn:not-decorative", including when it has no classes at all.
	 */
	private void applyDefaults(Container topLevel) {
		ValueFactory valueFactory = context.getConversionContext().getValueFactory();
		topLevel.getEntity().setProperty(PropertyKey.SELECTION, valueFactory.createValue("disabled"));
		List<String> classes = ClassAttributes.getClasses(element);
		if (classes == null || !classes.contains("amzn:not-decorative")) {
			topLevel.getEntity().setProperty(PropertyKey.VIEWER, valueFactory.createValue("disabled"));
		}
	}

	/**
	 * Applies the necessary updates on the element's style that are needed for its float processing
	 * @throws ConversionException in case of any exception on applying the necessary transformations
	 */
	protected abstract void initialize() throws ConversionException;

	/**
	 * Applies the necessary updates on the srcTemplateBodyContainer and the topLevel Container to its specific
	 * float side.
	 * @param srcTemplateBodyContainer - Container that is part of PageTemplate
	 * @param pageBoxInfo - page box information
	 * @param topLevel - Object that will be the top level object contains the float formatting information
	 * @throws ConversionException in case of any exception on applying the necessary transformations
	 */
	protected abstract void apply(Container srcTemplateBodyContainer, Map<String, String> pageBoxInfo,
	  Container topLevel) throws ConversionException;
}
