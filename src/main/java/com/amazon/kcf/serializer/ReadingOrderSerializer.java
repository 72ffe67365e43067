/*
 * Copies each YJ bundle into the SDK reading order at the same index. For each bundle, its
 * sections are serialized through SectionSerializer and added, and then its navigation roots go
 * through NavigationSerializer. Pairing is purely by position, so bundles must arrive in the same
 * order as the book's reading orders.
 */
package com.amazon.kcf.serializer;

import com.amazon.kaf.api.ReadingOrder;
import com.amazon.kaf.api.Section;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class ReadingOrderSerializer {

	private static final Logger LOG = LoggerFactory.getLogger();

	private final BookContext context;

	public ReadingOrderSerializer(BookContext context) {
		this.context = context;
	}

	/*
	 * Serializes every YJ reading order into the SDK reading order found at the
	 * same position in the book.
	 */
	public void serialize(List<com.amazon.ebook.document.Bundle> bundles) throws com.amazon.conversion.ConversionException {
		try {
			Validate.notNull(bundles, "Input YJ Reading Order is null");

			List<ReadingOrder> orders = context.getBookFactory().getReadingOrders();
			int i = 0;
			for (com.amazon.ebook.document.Bundle yjReadingOrder : bundles) {
				// orders.get throws IndexOutOfBoundsException when there are more bundles than SDK
				// reading orders. That exception is not caught here, because only SdkException is
				// converted; the null check covers only null entries.
				ReadingOrder sdkReadingOrder = orders.get(i);

				if (sdkReadingOrder == null) {
					throw new com.amazon.conversion.ConversionException(
							com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_READINGORDER_SDK_FAILURE,
							yjReadingOrder.getName());
				}

				// Sections are added to the reading order before navigation for the same bundle is
				// serialized.
				serializeSectionItems(yjReadingOrder, sdkReadingOrder);
				serializeSectionEntries(yjReadingOrder, sdkReadingOrder);

				i++;
			}

		} catch (com.amazon.kaf.errors.SdkException ex) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_READINGORDER_FAILURE, ex);
		}
	}

	private void serializeSectionEntries(com.amazon.ebook.document.Bundle yjReadingOrder, ReadingOrder sdkReadingOrder)
			throws com.amazon.conversion.ConversionException {
		List navRoots = yjReadingOrder.getNavigationRoots();
		NavigationSerializer serializer = new NavigationSerializer(context);
		serializer.serialize(navRoots, sdkReadingOrder);
	}

	private void serializeSectionItems(com.amazon.ebook.document.Bundle yjReadingOrder, ReadingOrder sdkReadingOrder)
			throws com.amazon.conversion.ConversionException {

		List<com.amazon.ebook.model.SectionContract> yjSections = yjReadingOrder.getSections();
		SectionSerializer sectionSerializer = new SectionSerializer(context);
		List<Section> sectionList = sectionSerializer.serializeSections(yjSections);
		// Sections are added in the order SectionSerializer returned them, which follows the YJ
		// section order.
		for (Section sdkSection : sectionList) {
			try {
				sdkReadingOrder.addSection(sdkSection);
			} catch (com.amazon.kaf.errors.SdkException ex) {
				throw new com.amazon.conversion.ConversionException(
						com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_READINGORDER_FAILURE, ex);
			}
		}
	}
}
