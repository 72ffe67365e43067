package com.amazon.adapter.common.floatlayout;

import com.amazon.B.d.e.model.Container;
import com.amazon.errors.ConversionException;
import com.amazon.markup.page.region.model.RegionInfo;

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
}
