/*
 * Builds one SDK section per YJ section, in input order. Each section is created through the
 * ObjectFactory, filled with its page templates via PageTemplateSerializer, and given the
 * section's properties except ResourceName and Type. A ConversionException passes through
 * unchanged, and any other exception is wrapped as a section failure.
 */
package com.amazon.kcf.serializer;

import com.amazon.kaf.api.ObjectFactory;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.Section;
import com.amazon.document.value.Properties;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class SectionSerializer {

	private static final Logger LOG = LoggerFactory.getLogger();

	private final BookContext context;

	public SectionSerializer(BookContext context) {
		this.context = context;
	}

	/*
	 * Creates an SDK section for each YJ section and fills in its content and
	 * properties.
	 */
	public List<Section> serializeSections(List<com.amazon.ebook.model.SectionContract> yjSections) throws com.amazon.conversion.ConversionException {
		Validate.notNull(yjSections, "Input YJ Sections are null");

		List<Section> sdkSections = new ArrayList<Section>();

		try {
			ObjectFactory factory = context.getObjectFactory();

			for (com.amazon.ebook.model.SectionContract yjSection : yjSections) {
				Section sdkSection = factory.createSection();

				// The error carries the YJ section name; the rethrow branch below keeps it intact.
				if (sdkSection == null) {
					throw new com.amazon.conversion.ConversionException(
							com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_SECTION_SDK_FAILURE,
							yjSection.getName());
				}

				serializeSectionContent(yjSection, sdkSection);
				serializeSectionProperties(yjSection, sdkSection);

				sdkSections.add(sdkSection);
			}
		} catch (com.amazon.conversion.ConversionException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_SECTION_FAILURE, ex);
		}

		return sdkSections;
	}

	private void serializeSectionContent(com.amazon.ebook.model.SectionContract yjSection, Section sdkSection) throws com.amazon.conversion.ConversionException {
		List pages = yjSection.getPageTemplates();

		PageTemplateSerializer pageTsranslator = new PageTemplateSerializer(context);
		// A null page-template list causes a NullPointerException here, which serializeSections
		// wraps as a section failure.
		pageTsranslator.serialize(pages.iterator(), sdkSection);
	}

	protected void serializeSectionProperties(com.amazon.ebook.model.SectionContract yjSection,
			Section section) throws com.amazon.conversion.ConversionException, com.amazon.kaf.errors.SdkException {

		Properties props = yjSection.getYjProperties();
		PropertyListBuilder builder = new PropertyListBuilder(context);
		PropertyMap sectionProps = builder.build(props);

		// ResourceName and Type from the built map are skipped. Every other property is put into
		// the section's map, replacing any value already stored under the same definition.
		for (PropertyDef propDef : sectionProps.getKeys()) {
			if ((propDef.getPropertyName() == PropertyName.ResourceName)
					|| (propDef.getPropertyName() == PropertyName.Type)) {
				continue;
			}
			Property propVal = sectionProps.get(propDef);
			section.getPropertyMap().put(propDef, propVal);
		}
	}
}
