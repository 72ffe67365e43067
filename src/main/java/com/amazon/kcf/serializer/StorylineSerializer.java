/*
 * Turns a YJ storyline entity into an SDK storyline and caches the result in the context's
 * storyline map, so each entity is serialized at most once. getOrCreateStoryline returns a cached
 * storyline, or creates one, clears the shared section adapter, registers it, and then serializes
 * it. Serialization adds the containers that createContainers builds from the entity's filters.
 */
package com.amazon.kcf.serializer;

import com.amazon.kaf.api.SdkStoryline;
import com.amazon.kaf.api.Storage;
import com.amazon.kaf.errors.SdkException;
import com.amazon.ebook.document.Entity;
import com.amazon.B.d.e.model.Storyline;
import com.amazon.content.serializer.AbstractSerializer;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

import java.util.List;

public class StorylineSerializer extends AbstractSerializer {

	private static final Logger LOG = LoggerFactory.getLogger();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the book context
	 * 
	 */
	public StorylineSerializer(BookContext context) {
		super(context, null);
	}

	/**
	 * Serializes the content of a storyline entity and adds the resulting
	 * containers to the passed sdk storyline.
	 * 
	 * @param storylineEntity
	 *            the yj storyline entity
	 * @param storyline
	 *            the sdk storyline to load data into from the yj storyline.
	 * @throws ConversionException
	 */
	public void serializeStoryline(Entity storylineEntity, SdkStoryline storyline) throws com.amazon.conversion.ConversionException {
		try {
			List pipelines = storylineEntity.getFilters();
			List<? extends com.amazon.kaf.api.Container> containers = createContainers(pipelines);

			for (com.amazon.kaf.api.Container container : containers) {
				storyline.addContainer(container);
			}

		} catch (com.amazon.conversion.ConversionException ex) {
			// Rethrown unchanged so inner error codes survive; every other exception becomes a
			// storyline failure.
			throw ex;
		} catch (Exception ex) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_STORYLINE_FAILURE, ex);
		}
	}

	@Override
	public com.amazon.kaf.sdk.SdkContainer createContainer() throws com.amazon.conversion.ConversionException {
		return null;
	}

	@Override
	public Enum<?> getContainerType() {
		return null;
	}

	public SdkStoryline getOrCreateStoryline(Storyline yjStoryline)
			throws com.amazon.conversion.ConversionException {
		// The cast throws ClassCastException for a Storyline that is not a StoryLineContract; that
		// exception is not converted here.
		Entity entity = ((com.amazon.B.d.e.model.StoryLineContract) yjStoryline).getStoryLine();

		if (entity == null) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFSDKSERDES_SERIALIZER_STORYLINE_FAILURE,
					"YJ StoryLine is missing");
		}

		// Used only in the error message below.
		String name = String.valueOf(entity.getId());
		SdkStoryline storyline = context.getStorylineMap().get(entity);
		if (storyline != null) {
			return storyline;
		}

		try {
			storyline = context.getObjectFactory().createStoryline();
		} catch (SdkException ex) {
			// The message names the entity id; the SdkException itself is not attached as a cause.
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFSDKSERDES_SERIALIZER_STORYLINE_FAILURE,
					"SDK StoryLine object could not be created for YJ StoryLine: "
							+ name);
		}

		// Clearing the adapter makes RubySerializer create a fresh one for content serialized into
		// this storyline.
		context.setSectionAdapter(null);
		// Registered before serializing, so a nested request for the same entity during
		// serialization returns this storyline instead of serializing it again.
		context.getStorylineMap().put(entity, storyline);
		serializeStoryline(entity, storyline);

		return storyline;
	}
}
