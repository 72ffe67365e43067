package com.amazon.adapter.common.floatlayout;

import com.amazon.B.d.e.model.Container;
import com.amazon.book.model.element.node.ContainerNode;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.errors.ConversionException;
import com.amazon.markup.page.region.model.RegionInfo;
import com.amazon.template.page.conditions.model.PageElement;

import java.util.Map;

/**
 * Builds the top level float Container for a region element.
 */
public interface FloatHandler {

	/**
	 * Generates the top level Container object.
	 * @param regionInfo: Region information
	 * @param pageBoxInfo: Contains the page box information
	 * @param srcTemplateBodyContainer: Container that is part of the page template
	 * @return the top level Container object
	 */
	Container process(RegionInfo regionInfo, Map<String, String> pageBoxInfo,
					  Container srcTemplateBodyContainer)
		throws
		ConversionException;

	/**
	 * Builds the node of a page template's page element, placed on the template's storyline.
	 * @param pageElement: the page element, whose id names its source element
	 * @param pageStyles: the style declarations of the page
	 * @param storyLine: the page template's container
	 * @return the page element's node
	 */
	ContentNode createElement(PageElement pageElement, Map<String, String> pageStyles, ContainerNode storyLine)
		throws
		ConversionException;
}
