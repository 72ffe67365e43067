package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.types.ContextType;
import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.ebook.document.binding.BindingOperator;
import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.ebook.document.Entity;
import com.amazon.document.anchor.Anchor;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.ebook.document.content.property.PositionType;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.value.PropertyValue;
import com.amazon.errors.ConversionException;
import com.amazon.util.id.IdGenerator;
import com.amazon.yj.util.container.ContainerCopier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Float Page layout that floats the element on the top or bottom of the page.
 */
public class FloatPageLayout extends AbstractFloatLayout {

	// Value of the "float" style property, e.g. left or right
	private String floatSide = null;

	public FloatPageLayout(AdapterContext context) {
		super(context);
	}

	/**
	 * Captures the float property into this.floatSide and removes it from the HtmlElement's styles.
	 */
	@Override
	protected HtmlElement prepareStyle(HtmlElement regionElement) throws ConversionException {
		// Float must be read and removed before conversion so it is not turned into a style on the
		// block; floatSide keeps it for applyFloatPosition, which makes this instance stateful
		// across build calls.
		Map<String, String> styles = regionElement.getStyles();
		floatSide = styles.get("float");
		styles.remove("float");
		return regionElement;
	}

	/*
	 *  Builds the conditional node for the float storyline, bound to an anchor on the page template item's element.
	 */
	private ConditionalNode buildFloatElement(StoryLineContract storyLine, Container srcContainer, PageTemplateItem item) {
		// Overlays are checked before conversion, while the margin percentage properties are still
		// visible on the styles.
		applyOverlays(storyLine, srcContainer, item);
		PropertyValue always = context.getConversionContext().getValueFactory().createValue("always");
		PropertyValue queue = context.getConversionContext().getValueFactory().createValue("yj.queue");
		// Collision is set to the list [always, yj.queue].
		storyLine.getEntity().setProperty(PropertyKey.COLLISION, context.getConversionContext().getValueFactory()
			.createValue(Arrays.asList(always, queue)));
		applyFloatPosition(item, srcContainer);

		// Conversion is skipped when the style has a border path.
		if(srcContainer.getStyle() == null || !srcContainer.getStyle().getEntity().hasProperty(PropertyKey.BORDER_PATH))  {
			// A container whose style has a border path is not converted here
			ResourceUtils.convert(srcContainer, context);
		}
		BookFactory bookFactory = context.getConversionContext().getBookFactory();
		ConditionalNode conditional = bookFactory.createConditionalNode(storyLine);

		ContextType contextType = item.getContextType();

		Container templateBodyContainer = item.getElement();

		// Anchor ids join the context value with a fresh generated id, keeping each conditional's
		// anchor distinct even when one item yields two nodes.
		Anchor anchor = bookFactory.createAnchor("anchor-" + contextType.getValue() + IdGenerator.nextId(),
				templateBodyContainer);
		conditional.setCondition(bookFactory.createCondition(BindingOperator.EQUAL, anchor));

		// The item's element is marked excluded once the float conditional is bound to it.
		templateBodyContainer.getEntity().setProperty(PropertyKey.EXCLUDE,
			ResourceUtils.convert(context.getConversionContext().getDocument()));
		return conditional;
	}

	@Override
	protected List<ConditionalNode> buildElements(Container srcContainer, PageTemplateItem item,
  						  Entity pageTemplateEntity,
  						  Container templateBodyContainer) {
		// Works on a copy so the page template's own body container is left intact.
		StoryLineContract templateStory = (StoryLineContract) ContainerCopier.copy(templateBodyContainer,
				context.getConversionContext().getDocument());
		templateStory.setPosition(PositionType.FIXED);
		List<Container> rootChildren = templateStory.getChildren();
		// The template must have children and its last one must be a storyline; that slot is
		// replaced by the region container.
		Validate.isTrue(rootChildren.size() > 0, "Page template container size should be non-zero");
		Container bodyContainer = rootChildren.get(rootChildren.size() - 1);
		// The last container should be a storyline container.
		Validate.isTrue(bodyContainer.getContentKind().compareTo(ContentKind.STORYLINE) == 0,
				"The last container should be a storyline container");
		templateStory.setContainerAt(srcContainer, (rootChildren.size() - 1));
		List<ConditionalNode> conditionalNodes = new ArrayList<>();
		conditionalNodes.add(buildFloatElement(templateStory, srcContainer, item));

		// Partially illustrated layout.
		if (isIllustratedLayout(templateBodyContainer, srcContainer)) {
			Container buildContainer = ContainerCopier.copy(srcContainer,
					context.getConversionContext().getDocument());
			Container bodyContainerCopy = ContainerCopier.copy(bodyContainer,
					context.getConversionContext().getDocument());
			StoryLineContract templatebody = copyExcluded(buildContainer);
			templatebody.replaceContainer(bodyContainerCopy);
			conditionalNodes.add(buildFloatElement(templatebody, srcContainer, item));
		}
		return conditionalNodes;
	}

	/**
	 * Applies zero offsets to the container for the float context (top or bottom)
	 * and for the float side (left or right).
	 *
	 * @param item
	 *            PageTemplateItem object.
	 * @param container
	 *            Container to which the float offsets should be added.
	 */
	private void applyFloatPosition(PageTemplateItem item, Container container) {

		// Offsets are a unitless 0; only float-bottom and float-top contexts are valid, any other
		// fails validation.
		PropertyValue zero = context.getConversionContext().getValueFactory().createValue(0L);
		ContextType contextType = item.getContextType();
		if (contextType == ContextType.CONTEXT_TYPE_FLOAT_BOTTOM) {
			container.getEntity().setProperty(PropertyKey.BOTTOM, zero);
		} else if (contextType == ContextType.CONTEXT_TYPE_FLOAT_TOP) {
			container.getEntity().setProperty(PropertyKey.TOP, zero);
		} else {
			Validate.isTrue(false, "Invalid context info passed" + contextType.getValue());
		}
		// With no float side only the vertical offset is set; values other than left or right, in
		// any case, are ignored.
		if (this.floatSide == null) {
			return;
		}
		if (this.floatSide.equalsIgnoreCase("left")) {
			container.getEntity().setProperty(PropertyKey.LEFT, zero);
		} else if (this.floatSide.equalsIgnoreCase("right")) {
			container.getEntity().setProperty(PropertyKey.RIGHT, zero);
		}
	}

	/**
	 * Sets up overlays for top and/or bottom.
	 *
	 * @param storyline
	 *            Top level storyline-container for this Page layout.
	 * @param srcContainer
	 *            Root-level container in pageTemplate entity.
	 * @param item
	 *            PageTemplateItem object.
	 */
	private void applyOverlays(Container storyline, Container srcContainer, PageTemplateItem item) {
		// An overlay counts if either the storyline's or the source container's style carries the
		// margin percentage; only the side matching the float context is disabled.
		boolean hasTopOverlay = false;
		boolean hasBottomOverlay = false;

		if (storyline.getStyle() != null) {
			hasTopOverlay = storyline.getStyle().getEntity().hasProperty(PropertyKey.USER_MARGIN_TOP_PERCENTAGE);
			hasBottomOverlay = storyline.getStyle().getEntity().hasProperty(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE);
		}

		if (srcContainer.getStyle() != null) {
			hasTopOverlay |= srcContainer.getStyle().getEntity()
					.hasProperty(PropertyKey.USER_MARGIN_TOP_PERCENTAGE);
			hasBottomOverlay |= srcContainer.getStyle().getEntity()
					.hasProperty(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE);
		}

		PropertyValue disabled = context.getConversionContext().getValueFactory().createValue("disabled");

		if ((item.getContextType() == ContextType.CONTEXT_TYPE_FLOAT_TOP) && hasTopOverlay) {
			storyline.getEntity().setProperty(
					PropertyKey.HEADER_OVERLAY,
					disabled);
		}

		if ((item.getContextType() == ContextType.CONTEXT_TYPE_FLOAT_BOTTOM) && hasBottomOverlay) {
			storyline.getEntity().setProperty(
					PropertyKey.FOOTER_OVERLAY,
					disabled);
		}
	}
}
