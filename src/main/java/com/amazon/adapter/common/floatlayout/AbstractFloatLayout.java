/*
 * Turns a page template item's handler element into a block-level container and hands it to a
 * subclass, which builds the conditional nodes that place it on the page. build runs the
 * prepareStyle hook, then conversion with display forced to block, then buildElements, so style
 * changes made in prepareStyle reach the converted container. The shared helpers detect the
 * illustrated-layout case and wrap a container in a fixed-position storyline, which copyExcluded
 * also marks with the exclude property.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.ebook.document.content.ContentReference;
import com.amazon.ebook.document.Entity;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.ebook.document.content.property.PositionType;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.errors.ConversionException;

import java.util.List;

/**
 * Base abstract floating layout class. This contains functionality shared by the float type layouts.
 */
public abstract class AbstractFloatLayout implements PageLayout {

	protected final AdapterContext context;

	public AbstractFloatLayout(AdapterContext context) {
		this.context = context;
	}

	@Override
	public List<ConditionalNode> build(PageTemplateItem item, Entity pageTemplateEntity,
		Container templateBodyContainer) throws ConversionException {

		HtmlElement regionElement = prepareStyle(item.getHandler());
		Container srcContainer = createBlockElement(regionElement, item);

		return buildElements(srcContainer, item, pageTemplateEntity, templateBodyContainer);
	}

	/**
	 * The default hook returns the element untouched; an override can edit its styles, because
	 * they are read only afterwards, by the conversion in createBlockElement.
	 */
	protected HtmlElement prepareStyle(HtmlElement regionElement) throws ConversionException {
		return regionElement;
	}

	protected abstract List<ConditionalNode> buildElements(Container srcContainer, PageTemplateItem item,
																											   Entity pageTemplateEntity,
																											   Container templateBodyContainer);

	private Container createBlockElement(HtmlElement regionElement, PageTemplateItem item)
		throws ConversionException {

		// Block display overwrites any display value the handler element already had, and it is
		// set before the element is converted.
		regionElement.getStyles().put("display", "block");
		return ResourceUtils.convert(regionElement, context, true);
	}

	/** Whether the template body includes the illustrated layout while the region container has no include.
	 */
	protected boolean isIllustratedLayout(Container templateBodyContainer, Container regionContainer) {

		// First check whether the template body container has an include.
		if (!templateBodyContainer.getEntity().hasProperty(PropertyKey.INCLUDE))
		{
			return false;
		}

		// Then check that the included layout is the illustrated layout.
		String regionLayout = ((ContentReference)
				(templateBodyContainer.getEntity().getProperty(PropertyKey.INCLUDE).getValue())).getContainer();
		// The include value must be a ContentReference for the cast above, and the layout name
		// must match exactly, case included; any other name yields false.
		if (!regionLayout.equals("yj.illustrated_layout")) {
			return false;
		}

		// Only when the region container has no include of its own.
		if (!regionContainer.getEntity().hasProperty(PropertyKey.INCLUDE)) {
			return true;
		}
		return false;
	}

	protected StoryLineContract copyExcluded(Container regionContainer) {
		StoryLineContract storyLine = createFixedChild(regionContainer);
		storyLine.getEntity().setProperty(PropertyKey.EXCLUDE,
			ResourceUtils.convert(context.getConversionContext().getDocument()));
		return storyLine;
	}

	/**
	 * The child becomes the content of a new fixed-position storyline from the book factory;
	 * copyExcluded builds on this and then sets the exclude property.
	 */
	protected StoryLineContract createFixedChild(Container child) {
		BookFactory bookFactory = context.getConversionContext().getBookFactory();
		StoryLineContract storyLine = bookFactory.createStoryLine();
		storyLine.setPosition(PositionType.FIXED);
		storyLine.replaceContainer(child);
		return storyLine;
	}
}
