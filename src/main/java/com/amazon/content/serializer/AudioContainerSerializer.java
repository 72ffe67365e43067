package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.ItemContract;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.ExternalResourceSerializer;
import com.amazon.kcf.serializer.PropertyListBuilder;
import com.amazon.serializer.manifest.ImageSet;
import com.amazon.serializer.manifest.ManifestBuilder;
import com.amazon.serializer.manifest.ResourceEntry;
import com.amazon.kaf.error.SdkException;
import com.amazon.kaf.model.Kaf;
import com.amazon.kaf.model.KafSymbol;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.sdk.Resource;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Serializes an audio item as a plugin resource. Its manifest describes the media, the poster and
 * the play and pause images, and the resource refers to the media and both image lists.
 */
public class AudioContainerSerializer extends AbstractContainerSerializer
{
	private final ExternalResourceSerializer resourceSerializer;
	
	public AudioContainerSerializer(BookContext context, Container container)
	{
		super(context, container);
		this.resourceSerializer = new ExternalResourceSerializer(context);
	}
	
	/**
	 * Builds ImageBased Audio Resource for the Audio Container  
	 *  
	 *  @throws ConversionException
	 *  
	 */
	@Override
	public Resource buildResource(final Container container) throws ConversionException, SdkException
	{
		final ItemContract item = (ItemContract) container;
		
		/*
		 * First, check whether the resource is already created for the media and image pair.
		 */
		final ImageResource media = item.getMedia();
		final ImageResource poster = item.getPoster();
		// The media and poster pair is the cache key. A repeated pair returns the plugin resource
		// registered at the end of this method, and nothing is serialized or written again.
		final Resource resource = context.findPairKey(media, poster);
		if (null != resource)
		{
			return resource;
		}
		
		// Build the media, poster, play and pause resources.
		final Resource resourceMedia = this.resourceSerializer.serialize(item.getMedia());
		final Resource resourcePoster = this.resourceSerializer.serialize(poster);
		// The poster is named in the manifest by its symbol name, not by its numeric id.
		final String media2Uri = context.getBookFactory().getSymbolName(resourcePoster.getId());
		final List<Resource> playResources = toResources(item.getPlayImages());
		final List<Resource> pauseResources = toResources(item.getPauseImages());

		// Create the audio resource.
		final String manifestPath = writeAudioResource(item, 
													   context.getBookFactory().getSymbolName(resourceMedia.getId()),
													   playResources,
													   pauseResources,
													   media2Uri);

		//	Create the plugin resource and then update its properties.
		final String manifestRelUri = FilenameUtils.concat("manifest", item.getMedia().getName() + "." + "manifest");
		// This relative path is built from the same media name and suffix as the file written by
		// manifestPath, so Location points at that manifest.
		final String locationUri = context.getObjectFactory().toLocation(context.getParentDirectory() + "/" + manifestRelUri);		
		final Resource pluginResource = context.getObjectFactory().createExternalResource();

		
		// Width and height come from the first play image, so an empty play image list throws
		// IndexOutOfBoundsException here.
		final PropertyMap pList = new PropertyListBuilder(context).build(item.getPlayImages().get(0).getProperties());
		
		// Only width and height are kept; every other property of that image is dropped.
		for (PropertyDef key : pList.getKeys())
		{
			final PropertyName enumKey = key.getPropertyName();
			if (enumKey == PropertyName.ResourceWidth || enumKey == PropertyName.ResourceHeight) {
				pluginResource.setProperty(key, pList.get(key));
			}
		}
		
		final long format = context.getBookFactory().lookup(PropertyName.FormatPlugin.getValue());
		pluginResource.setProperty(context.findProperty(PropertyName.Format), context.getPropertyManager().createSymbol(format));
		final Property location = context.getPropertyManager().create(locationUri, context.getBookFactory());
		pluginResource.setProperty(context.findProperty(PropertyName.Location), location);
		
		// Order of ReferredResources: media first, then play images, then pause images. The poster
		// is not listed.
		List<Property> referencedResources = new ArrayList<Property>();
		referencedResources.add(context.getPropertyManager().createSymbol(resourceMedia.getId()));
		
		addResourceReferences(referencedResources, playResources);
		addResourceReferences(referencedResources, pauseResources);
		final Property references = context.getPropertyManager().createListValue(referencedResources);
		pluginResource.setProperty(context.findProperty(PropertyName.ReferredResources), references);
		
		// Media dimensions, when present, overwrite those copied from the first play image.
		copyDimensions(pluginResource, resourceMedia);
		
		// Register the plugin resource and pair for future reference.
		context.registerPairKey(pluginResource, media, poster);
		
		return pluginResource;
	}
	
	/**
	 * Appends one symbol per resource, keeping list order.
	 */
	private void addResourceReferences(final List<Property> referencedResources, final List<Resource> resources)
	{
		for (final Resource resource : resources)
		{
			final Property propRes = context.getPropertyManager().createSymbol(resource.getId());
			referencedResources.add(propRes);
		}
	}
	
	/**
	 *	Writes the manifest for the audio resource. It holds play and 
	 *  pause images data along with poster and media information.
	 *  
	 * @param item - The Item whose Audio book resource is written.
	 * @param mediaUri - The audio file Uri for ImageBased audio book.
	 * @param playImages - The list of playImages for audio book resource 
	 * @param pauseImages - The list of pauseImages for audio book resource
	 * @param media2Uri - URI of poster image
	 * 
	 * @throws ConversionException
	 */
	private String writeAudioResource(
			final ItemContract item, 
			final String mediaUri,
			final List<Resource> playImages,
			final List<Resource> pauseImages,
			final String media2Uri) throws ConversionException 
	{
		final ImageResource media = item.getMedia();
		// manifestPath also creates the manifest directory when it is missing.
		final String bookPath = manifestPath(media.getName());

		final ImageResource posterImage = item.getPoster();
		final ResourceEntry bookMedia = new ResourceEntry(KafSymbol.Media, media, mediaUri);
		final ResourceEntry bookPoster = new ResourceEntry(KafSymbol.Poster, posterImage, media2Uri) ;
		
		// Manifest entries are ordered media first, poster second.
		final List<ResourceEntry> resourceEntries = new ArrayList<ResourceEntry>(2);
		resourceEntries.add(bookMedia);
		resourceEntries.add(bookPoster);
		
		final ImageSet imageSet  = new ImageSet(KafSymbol.ImageBased);
		imageSet.setPlayImages(playImages);
		imageSet.setPauseImages(pauseImages);
		
		final ManifestBuilder builder = new ManifestBuilder(context, bookPath);
		builder.serialize(Kaf.PayloadType.IE_Audio, resourceEntries, imageSet);
		
		return bookPath;
	}
	
	/**
	 * 	Builds resources for each of the YJ Resource in the YJ Container (onPlay, onPause) 
	 * 	
	 * 	@param imgRes A list of YJ Resource entity objects 
	 * 	@throws ConversionException operation failure.
	 */
	public List<Resource> toResources(final List<ImageResource> imgRes) throws ConversionException
	{
		// Returns one resource per image, in input order. An empty input gives an empty list.
		final List<Resource> resources = new ArrayList<Resource>();
		for (ImageResource img : imgRes) {
			resources.add( resourceSerializer.serialize(img) );
		}
		return resources;
	}
	
}
