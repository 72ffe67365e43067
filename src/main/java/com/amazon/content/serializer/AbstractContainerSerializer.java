/*
 * Base for serializers that turn a container into a plugin-type SDK container whose content is a
 * separately built resource. createContainer gets a new container from the object factory and
 * calls the subclass's buildResource. It then sets the Plugin type symbol and the resource's id as
 * the resource name. SdkException is rewrapped as ConversionException. Subclasses also get helpers
 * that copy width and height between resources and that resolve a manifest file path under the
 * book's parent directory, creating the manifest directory when it is missing.
 */
package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.B.d.e.model.Container;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.diagnostics.ConversionContext;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.SdkException;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.sdk.Resource;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.kaf.sdk.SdkEnums;
import com.amazon.kaf.sdk.SdkPropertyKey;

import java.io.File;

public abstract class AbstractContainerSerializer extends AbstractSerializer
{
	public AbstractContainerSerializer(BookContext context, Container container)
	{
		super(context, container);
	}
	
	/**
	 * Creates the SDK plugin container and sets its type and the name of the
	 * resource built for this container.
	 * 
	 * @throws ConversionException if the container cannot be created
	 */
	@Override
	public SdkContainer createContainer() throws ConversionException
	{
		SdkContainer sdkContainer = null;

		try 
		{
			sdkContainer = context.getObjectFactory().newContainer();

			if (null == sdkContainer) 
			{
				ErrorReporter.report(
						new ConversionContext(
								ErrorCode.KCFSDKSERDES_SERIALIZER_CONTAINER_FAILURE)
						.withArgs(new String[]{"SDK Plugin Container object could not be created" + container.getNodeId().toString()}));
			}
			
			// buildResource runs before any property is set, so a ConversionException from the
			// subclass propagates as it is, while an SdkException from it is caught and rewrapped
			// below.
			Resource resource = buildResource(container);
			
			SdkPropertyKey keyType = context.findProperty(PropertyName.Type);	
			// The Type value is a symbol id looked up by name through the book factory, unlike
			// setType in AbstractSerializer, which builds an enum property.
			long valuePlugin = context.getBookFactory().lookup(PropertyName.Plugin.getValue());
			sdkContainer.setProperty(keyType, context.getPropertyManager().createSymbol(valuePlugin));
			
			SdkPropertyKey keyResourceName = context.findProperty(PropertyName.ResourceName);
			// The resource name property refers to the resource by its numeric id, wrapped as a
			// symbol.
			long resourceId = resource.getId();
			sdkContainer.setProperty(keyResourceName, context.getPropertyManager().createSymbol(resourceId));
		} 
		catch (SdkException exp) 
		{
			// Only SdkException is converted here; a ConversionException raised inside the try
			// block leaves the method unchanged.
			throw new ConversionException(
					ErrorCode.KCFSDKSERDES_SERIALIZER_CONTAINER_FAILURE, exp,
					"SDK Plugin Container object could not be created for YJ Plugin Container",
					container.getNodeId().toString());
		}
		
		return sdkContainer;
	}
	
	/**
	 * @return Resource  The resource built with this container.
	 * 
	 * @throws ConversionException
	 */
	public abstract Resource buildResource(final Container container) throws ConversionException, SdkException;

	/**
	 * Every subclass reports Plugin, but createContainer writes the Type property itself through
	 * the symbol lookup above rather than through setType.
	 */
	@Override
	public SdkEnums.ContainerType getContainerType()
	{
		return SdkEnums.ContainerType.Plugin;
	}
	
	/**
	 * Width and height are copied independently, so the target may end up with both, one or
	 * neither, depending on what the source resource carries; dimensions already on the target
	 * stay when the source lacks them.
	 */
	protected void copyDimensions(Resource outputResource, Resource imageResource) throws SdkException
	{
		Property property = imageResource.getProperty(context.findProperty(PropertyName.ResourceWidth));
		if (property != null) {
			outputResource.setProperty(context.findProperty(PropertyName.ResourceWidth),
					property);
		}
		property = imageResource.getProperty(context.findProperty(PropertyName.ResourceHeight));
		if (property != null) {
			outputResource.setProperty(context.findProperty(PropertyName.ResourceHeight),
					property);
		}
	}
	
	/**
	 * Get the fully qualified path for the given manifest.
	 * @param resName The resource name to be used in the manifest path.
	 * @return
	 * @throws ConversionException
	 */
	protected String manifestPath(final String resName) throws ConversionException
	{
		final String bookPath = context.getParentDirectory();
		// The manifest directory always sits directly under the book's parent directory, shared by
		// every manifest the book writes.
		final File manifestDirectory = new File(bookPath, "manifest");
		if (!manifestDirectory.exists())
		{
			// A failed mkdirs is reported through ErrorReporter rather than thrown, and the path
			// below is still built and returned.
			if (!manifestDirectory.mkdirs())
			{
				ErrorReporter.report(new ConversionContext(ErrorCode.KCFSDKSERDES_SERIALIZER_CREATING_DIRECTORY_ERROR).withArgs(new String[]{"Unable to create manifest directory"}));
			}
		}

		// For example, resName "clip" with parent "/books/b1" yields the absolute path
		// "/books/b1/manifest/clip.manifest".
		final File manifestPath = new File(manifestDirectory, resName + "." + "manifest");
		return manifestPath.getAbsolutePath();
	}
}
