/*
 * Writes source-position metadata onto one SDK container from a TrackedContent. writeOffsets first
 * stores the HTML name index when the content is dirty. It then turns each range into a property
 * map of offset, source line number and source id, and stores the list under the source offset map
 * property. SDK failures are rethrown as ConversionException.
 */
package com.amazon.kcf.serializer;

import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.errors.SdkException;
import com.amazon.kaf.jni.adapters.PropertyList;
import com.amazon.document.value.TrackedContent;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.source.Index;
import com.amazon.yj.attribute.range.RangeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to fill multiple records with offsets
 */
public class OffsetWriter {

	private final BookContext context;
	private final com.amazon.kaf.api.Container container;
	private final TrackedContent trackedContent;
	private Index index;

	public OffsetWriter(BookContext context, com.amazon.kaf.api.Container container,
			TrackedContent trackedContent) {
		this.context = context;
		this.container = container;
		this.trackedContent = trackedContent;

		// Index singleton used to translate source ids into line numbers.
		index = Index.getInstance();
	}

	public void writeOffsets() throws com.amazon.conversion.ConversionException {
		try {
			// The HTML index is written before the empty-range check, so dirty content gets it
			// even when it has no ranges.
			if (trackedContent.isDirty()) {
				writeHtmlIndex();
			}

			List<Property> offsets = new ArrayList<Property>();

			List<RangeEntry> ranges = trackedContent.getRanges();
			// With no ranges the source offset map property is left unset rather than set to an
			// empty list.
			if (ranges.isEmpty()) {
				return;
			}

			for (RangeEntry range : ranges) {
				offsets.add(buildOffsetEntry(range));
			}

			Property property = context.getPropertyManager().createListValue(offsets);

			PropertyDef record = context
					.getSdkInstance()
					.getBookFactory()
					.lookupProperty(PropertyKey.SOURCE_OFFSET_MAP.getNamespace(),
							PropertyKey.SOURCE_OFFSET_MAP.getPropertyName());

			container.setProperty(record, property);

		} catch (SdkException e) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_BOOKFACTORY_FAILURE,
					e);
		}

	}

	private void writeHtmlIndex() throws SdkException {
		// This local shadows the index field; it holds the content offset, widened to long below.
		int index = trackedContent.getOffset();

		PropertyDef record = context
				.getSdkInstance()
				.getBookFactory()
				.lookupProperty(PropertyKey.HTML_NAME_INDEX.getNamespace(),
						PropertyKey.HTML_NAME_INDEX.getPropertyName());
		Property property = context.getPropertyManager().createLongValue((long) index);

		container.setProperty(record, property);

	}

	private Property buildOffsetEntry(RangeEntry range) throws com.amazon.conversion.ConversionException {
		int offset = range.getOffset();
		int sourceId = range.getSourceId();

		long lineNo = index.getLineNumber(sourceId);

		// The int offset and source id are widened to long for the SDK long values.
		PropertyMap prop = buildOffsetItem(offset, lineNo, sourceId);
		Property property = context.getPropertyManager().createMapValue(prop);
		((PropertyList) prop).dispose();
		return property;
	}

	/**
	 * The three property definitions are looked up again on every call, once per range.
	 */
	private PropertyMap buildOffsetItem(long offset, long lineNo, long sourceId)
			throws com.amazon.conversion.ConversionException {
		try {
			com.amazon.kaf.api.BookFactory bookFactory = context.getSdkInstance().getBookFactory();
			SymbolTable symbolTable = context.getPropertyManager();

			PropertyDef offsetProperty = bookFactory.lookupProperty(
					PropertyKey.SOURCE_OFFSET.getNamespace(),
					PropertyKey.SOURCE_OFFSET.getPropertyName());

			Property offsetItem = symbolTable.createLongValue(offset);

			PropertyDef lineNoProperty = bookFactory.lookupProperty(
					PropertyKey.SOURCE_LINE_NO.getNamespace(),
					PropertyKey.SOURCE_LINE_NO.getPropertyName());

			Property lineNoItem = symbolTable.createLongValue(lineNo);

			PropertyDef sourceIdProperty = bookFactory.lookupProperty(
					PropertyKey.SOURCE_AMZN_SRC_ID.getNamespace(),
					PropertyKey.SOURCE_AMZN_SRC_ID.getPropertyName());

			Property sourceIdItem = symbolTable.createLongValue(sourceId);

			PropertyMap props = symbolTable.createPropertyMap(context.getBookFactory());
			props.put(offsetProperty, offsetItem);
			props.put(lineNoProperty, lineNoItem);
			props.put(sourceIdProperty, sourceIdItem);
			return props;
		} catch (SdkException e) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_BOOKFACTORY_FAILURE,
					e);
		}
	}
}
