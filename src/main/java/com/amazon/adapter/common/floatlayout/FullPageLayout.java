/*
 * Places a region container as a full-page element that is shown when an anchor on the template
 * item's element matches. buildElements merges the region container into a fixed storyline, either
 * its own wrapper when its style carries all four margin percentages or a copy of the template
 * body, and turns that into a conditional node. In the illustrated-layout case a second node is
 * built from an excluded storyline around a copy of the region. Margin percentages decide both the
 * merge route and which overlays are disabled.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.types.ContextType;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.context.core.AdapterContext;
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
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.ebook.document.value.PropertyValue;
import com.amazon.format.style.cache.category.StyleCategory;
import com.amazon.util.id.IdGenerator;
import com.amazon.yj.util.container.ContainerCopier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * Full page layout that binds the region container to the full page context.
 */
public class FullPageLayout extends AbstractFloatLayout {

	/**
	 * The four margin percentage keys that transferMargins moves; each is handled on its own, so
	 * the set's iteration order does not matter.
	 */
	private static final Set<PropertyKey> marginProperties =
		Collections.unmodifiableSet(new HashSet<PropertyKey>() {{
			add(PropertyKey.USER_MARGIN_TOP_PERCENTAGE);
			add(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE);
			add(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE);
			add(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE);
		}});

	public FullPageLayout(AdapterContext context) {
		super(context);
	}

	/*
	 *  Builds the conditional node for the full page container, bound to an anchor on the page template item's element.
	 */
	private ConditionalNode buildFullPageElement(Container entireBody, PageTemplateItem item) {
		PropertyValue queue = context.getConversionContext().getValueFactory()
			.createValue("yj.queue");
		// Only the queue value goes in the collision list, unlike the float page layout, which
		// also adds always.
		entireBody.getEntity().setProperty(PropertyKey.COLLISION, context.getConversionContext()
		  .getValueFactory().createValue(Arrays.asList(queue)));
		applyOverlays(entireBody);

        ResourceUtils.convert(entireBody, context.getConversionContext());
		BookFactory bookFactory = context.getConversionContext().getBookFactory();
		ConditionalNode conditional = bookFactory.createConditionalNode(entireBody);

		// The anchor id always uses the full page context type, whatever the item's own type,
		// followed by a fresh id from IdGenerator.
		ContextType contextType = ContextType.CONTEXT_TYPE_FULL_PAGE;
		Container tbc = item.getElement();
		Anchor anchor = bookFactory.createAnchor("anchor-" + contextType.getValue() + IdGenerator.nextId(), tbc);

		conditional.setCondition(bookFactory.createCondition(BindingOperator.EQUAL, anchor));

		tbc.getEntity().setProperty(PropertyKey.EXCLUDE,
			ResourceUtils.convert(context.getConversionContext().getDocument()));
		return conditional;
	}

	@Override
	protected List<ConditionalNode> buildElements(Container srcContainer, PageTemplateItem item,
  						  Entity pageTemplateEntity,
  						  Container templateBodyContainer) {
		Container buildContainer = buildMergedPage(templateBodyContainer, srcContainer);
		includeInPage(buildContainer);
		List<ConditionalNode> conditionalNodes = new ArrayList<>();
		conditionalNodes.add(buildFullPageElement(buildContainer, item));

		// In the illustrated case a copy of the region gets an excluded fixed storyline, the
		// copy's margins move onto that storyline, and the result becomes a second conditional
		// node after the first.
		if (isIllustratedLayout(templateBodyContainer, srcContainer)) {
			Container nonMediaContainer = ContainerCopier.copy(srcContainer,
  					context.getConversionContext().getDocument());
			StoryLineContract tbcCopy = copyExcluded(nonMediaContainer);
			transferMargins(nonMediaContainer, tbcCopy);
			conditionalNodes.add(buildFullPageElement(tbcCopy, item));
		}
		return conditionalNodes;
	}

	private Container buildMergedPage(Container templateBodyContainer, Container srcContainer) {
		// With all four margins the region needs no template body: it gets its own fixed
		// storyline, which takes over the margin percentages.
		if (hasAllMargins(srcContainer)) {
			StoryLineContract storyLine = createFixedChild(srcContainer);
			transferMargins(srcContainer, storyLine);
			return storyLine;
		}
		// Merge with a copy of the existing body container.
		StoryLineContract topLevel = (StoryLineContract) ContainerCopier.copy(templateBodyContainer,
				context.getConversionContext().getDocument());
		topLevel.setPosition(PositionType.FIXED);
		List<Container> rootChildren = topLevel.getChildren();
		Validate.isTrue(rootChildren.size() > 0, "Page template container size should be non-zero");
		// The copy's last child is expected to be the inner storyline; an empty copy or a
		// different last kind fails validation.
		Container innerBody = rootChildren.get(rootChildren.size() - 1);
		// The last container should be a storyline container.
		Validate.isTrue(innerBody.getContentKind().compareTo(ContentKind.STORYLINE) == 0,
				"The last container should be a storyline container");
		topLevel.setContainer(innerBody);
		topLevel.replaceContainer(srcContainer);
		return(topLevel);
	}

	private boolean hasAllMargins(Container srcContainer) {
		Style style = srcContainer.getStyle();
		if (style == null) {
			return false;
		}
		// Three of four is not enough: a style with only top, bottom and left margins returns
		// false and takes the template-body route.
		if (style.getEntity().hasProperty(PropertyKey.USER_MARGIN_TOP_PERCENTAGE) &&
			style.getEntity().hasProperty(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE) &&
			style.getEntity().hasProperty(PropertyKey.USER_MARGIN_LEFT_PERCENTAGE) &&
			style.getEntity().hasProperty(PropertyKey.USER_MARGIN_RIGHT_PERCENTAGE)) {
			return true;
		}
		return false;
	}

	private void includeInPage(Container entireLayout) {
		// The include property is set only when the conversion's features report enabled;
		// otherwise the container is left without it.
		if (!context.getConversionContext().getFeatures().isEnabled()) {
			return;
		}
		entireLayout.getEntity().setProperty(PropertyKey.INCLUDE,
			ResourceUtils.convert(context.getConversionContext().getDocument()));
	}

	private void transferMargins(Container from, Container to) {
		// Nothing to transfer without a source style.
		if (from.getStyle() == null) {
			return;
		}
		ConversionContext context = this.context.getConversionContext();
		// Both styles are worked on through ResourceUtils.convert and written back as new style
		// containers at the end, so the target ends up with a style even if it had none, starting
		// from a paragraph category style.
		Style fromStyle = ResourceUtils.convert(from.getStyle(), context);
		Style toStyle;
		if (to.getStyle() == null) {
			toStyle = ResourceUtils.convert(StyleCategory.PARA, context);
		} else {
			toStyle = ResourceUtils.convert(to.getStyle(), context);
		}
		// Each present key is copied to the target and removed from the source; a source with top
		// and left percentages ends with neither and the target gains both, while keys absent in
		// the source leave the target's values alone.
		for (PropertyKey key : FullPageLayout.marginProperties) {
			PropertyValue value = fromStyle.getEntity().getProperty(key);
			if (value == null) {
				continue;
			}
			toStyle.getEntity().setProperty(key, value);
			fromStyle.getEntity().removeProperty(key);
		}
		to.setStyleContainer(context.getContainerFactory().createContainer(toStyle));
		from.setStyleContainer(context.getContainerFactory().createContainer(fromStyle));
	}

	private void applyOverlays(Container entireBody) {
		if (entireBody.getStyle() == null) {
			return;
		}

		PropertyValue disabled = this.context.getConversionContext().getValueFactory().createValue("disabled");

		// A top margin disables the header overlay and a bottom margin the footer overlay; left
		// and right margins have no effect here.
		if (entireBody.getStyle().getEntity().hasProperty(PropertyKey.USER_MARGIN_TOP_PERCENTAGE)) {
			entireBody.getEntity().setProperty(PropertyKey.HEADER_OVERLAY, disabled);
		}
		if (entireBody.getStyle().getEntity().hasProperty(PropertyKey.USER_MARGIN_BOTTOM_PERCENTAGE)) {
			entireBody.getEntity().setProperty(PropertyKey.FOOTER_OVERLAY, disabled);
		}
	}
}
