/*
 * Handles ruby in two phases. serializeRuby serializes each processor's options container into the
 * shared SectionAdapter and records the content id and adapter id in the context's position map.
 * writeRubyInfo later reads those entries and sets ruby properties on a RubyWriter. serializeRuby
 * must have run for a block's processors before writeRubyInfo, or the position lookup yields null.
 */
package com.amazon.kcf.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.ObjectFactory;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.RubyWriter;
import com.amazon.kaf.api.SectionAdapter;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.BaseItem;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.content.serializer.SerializerFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Serializes the ruby annotations of style blocks into the SDK.
 */
public class RubySerializer {

	private final BookContext context;

	public RubySerializer(BookContext context) {
		this.context = context;
	}

	void writeRubyInfo(StyleBlock containerInfo, RubyWriter whitespace) throws ConversionException {
				List<Pipeline> rubyInfo = null;
				try {
					rubyInfo = containerInfo.getProcessors();
					if ((rubyInfo == null) || (rubyInfo.size() == 0))
						return;

					SymbolTable pm = context.getPropertyManager();
					// Only the first processor's entry supplies RubyName, as the adapter id. A
					// missing entry gives null and a NullPointerException on the next line, which
					// the catch-all wraps as a ruby failure.
					Pair<Integer, Long> rubyPairInfo = context.getPositionMap().get(rubyInfo.get(0));

					whitespace.setProperty(pm.getPropertyDef(PropertyName.RubyName), pm.createIdValue((long) rubyPairInfo.getRight()));

					// A single processor stores just its content id as RubyId. Two or more build a
					// RubyIdList instead.
					if (rubyInfo.size() == 1) {
						whitespace.setProperty(pm.getPropertyDef(PropertyName.RubyId), pm.createIntValue(rubyPairInfo.getLeft()));
						return;
					}

					List<Property> rubyItems = new ArrayList<Property>();
					for (Pipeline item : rubyInfo) {

						Pair<Integer, Long> pair = context.getPositionMap().get(item);

						PropertyMap ruby = pm.createPropertyMap(context.getBookFactory());
						ruby.put(pm.getPropertyDef(PropertyName.Offset), pm.createIntValue(item.getOffset()));
						// Length is limit minus offset, so offset 3 and limit 7 give length 4.
						ruby.put(pm.getPropertyDef(PropertyName.Length), pm.createIntValue(item.getLimit() - item.getOffset()));
						ruby.put(pm.getPropertyDef(PropertyName.RubyId), pm.createIntValue(pair.getLeft()));

						rubyItems.add(pm.createMapValue(ruby));
					}
					whitespace.setProperty(pm.getPropertyDef(PropertyName.RubyIdList), pm.createListValue(rubyItems));
				} catch (Exception ex) {
		throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_RUBY_FAILURE, ex, "Error serializing ruby info");
				}
	}

	public void serializeRuby(StyleBlock ruby) throws com.amazon.kaf.error.SdkException, ConversionException {
		List<Pipeline> styles = ruby.getProcessors();
		if ((styles == null) || (styles.size() == 0))
			return;
		ObjectFactory factory = context.getObjectFactory();
		// The adapter is shared through the context and reused across calls until it is reset to
		// null.
		SectionAdapter adapter = context.getSectionAdapter();
		if (adapter == null) {
			adapter = factory.createSectionAdapter();
			context.setSectionAdapter(adapter);
		}

		for (Pipeline style : styles) {
			Container item = style.getOptions();
			com.amazon.kaf.api.Container sdkItem = SerializerFactory.create(context, item)
					.serializeContainer();

			boolean hasChildren = false;
			if (item instanceof BaseItem) {
				// hasChildren is true only for a BaseItem with at least one filter; other
				// container types always pass false.
				hasChildren = (((BaseItem) item).getFilters().size() > 0);
			}

			int sectionId = adapter.addContent(sdkItem, hasChildren);

			// Overwrites any earlier entry for the same pipeline, so writeRubyInfo sees the latest
			// ids.
			context.getPositionMap().put(style, new MutablePair<Integer, Long>(sectionId, adapter.getId()));
		}
	}
}
