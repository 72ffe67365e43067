/*
 * Provides the shared pipeline that turns a document-model Container into an SDK container.
 * serializeContainer is the template. The subclass's createContainer builds and types the
 * container, the result is recorded in the context's container map, and then styles, schema
 * properties, list offsets, change-list content and ruby style blocks are applied in that order.
 * createContainers walks a list of containers, picks a serializer for each through
 * SerializerFactory, and recurses into CONTENT_LIST filters so their results become children. The
 * map from collectStyles links the style and property steps: its keys are kept out of the
 * serialized style resource and copied into the container's own properties.
 */
package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.B.d.entity.ChangeList;
import com.amazon.document.anchor.Anchor;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.B.d.e.node2.AnchorType;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.document.value.TrackedContent;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.ContentSerializer;
import com.amazon.kcf.serializer.OffsetWriter;
import com.amazon.kcf.serializer.PropertyListBuilder;
import com.amazon.kcf.serializer.RubySerializer;
import com.amazon.adapter.metrics.PerformanceMetrics;
import com.amazon.diagnostics.Logger2;
import com.amazon.diagnostics.LoggerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.SdkException;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.kaf.sdk.SdkEnums;
import com.amazon.kaf.sdk.StyleResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public abstract class AbstractSerializer
{
	public static final String SOURCE_ID_CONTENT_INFO = "SourceIdContentInfo";
	protected final BookContext       context;
	protected final Container         container;
	/**
	 * One RubySerializer per serializer instance, built on the shared context; only
	 * applyContentStyles uses it, to write style blocks.
	 */
	private final   RubySerializer    styleWriter;
    /**
     * Assigned only when applyListStyles finds offset ranges; otherwise it stays null.
     */
    private OffsetWriter listWriter;

    /**
     * Process-wide metrics instance; elapsed nanoseconds are recorded under "totalTime", keyed by
     * the concrete subclass.
     */
    protected static final PerformanceMetrics timer = PerformanceMetrics.getInstance();
	private static final Logger2 logger = LoggerFactory.getLogger();
	
	public AbstractSerializer(BookContext context,
			   				  Container container) 
	{
		this.context = context;
		this.container = container;
		this.styleWriter = new RubySerializer(context);
	}
	
  	/**
	 * Applies the container's computed style; the given properties are held back
	 * while the style resource is created and restored afterwards.
	 * 
	 * @param sdkContainer, newPCProps
	 * @throws ConversionException
	 */
	protected void applyStyles(
			SdkContainer sdkContainer, 
			final Map<PropertyKey, PropertyValue2> newPCProps)
		throws ConversionException 
	{
		// Retrieving computed style object from current container
		final Style yjStyle = container.getStyle();
		// A missing style, or one with no keys, sets no Style property; nothing has been removed
		// yet, so no restore is needed.
		if (yjStyle == null ||
			yjStyle.getProperties().getKeys().size() == 0) 
		{
			return;
		}
		
		// Removing new properties from yjStyle before it gets converted to Sdk Style
		final Properties yjProps = yjStyle.getProperties();
		// The keys collected by collectStyles are taken out before serialize so they do not go
		// into the style resource; they are put back at the end of the method.
		for (final PropertyKey newPcPropKey: newPCProps.keySet()) 
		{
			yjProps.remove(newPcPropKey);
		}

		// When the helper returns null, no Style property is set, but the removed keys are still
		// restored below.
		StyleResource resourceStyle = context.getHelper().serialize(yjStyle);
		if (null != resourceStyle) 
		{
			long 			t0 = System.nanoTime();
			// Only creating the symbol and setting the property is timed, not the serialize call
			// above.
			Property		valStyle = context.getPropertyManager().createSymbol(resourceStyle.getId());
			sdkContainer.setProperty(context.getConstantProperty(PropertyName.Style), valStyle);
			
			long 			t1 = System.nanoTime();
			timer.record(t1-t0, this.getClass(), "totalTime");
		}
		
		// The restored values come from newPCProps, which collectStyles copied from this same
		// style, so each key gets back the value it had.
		for (final PropertyKey newPcPropKey: newPCProps.keySet()) 
		{
			//Add/Override the Style properties from computedPCStyle with newPCProps
			yjProps.put(newPcPropKey, newPCProps.get(newPcPropKey));
		}		
	}

	/**
	 * Apply schema properties for element
	 * 
	 * @param sdkContainer, newPCProps, footnoteAnchor
	 * @throws ConversionException
	 */
	protected void applyProperties(
			SdkContainer sdkContainer, 
			Map<PropertyKey, 
			PropertyValue2> newPCProps,
			boolean footnoteAnchor) 
		throws ConversionException, SdkException
	{
		PropertyMap pList = null;
		
		// newPCProps entries overwrite same-keyed container properties, so keys such as
		// SOURCE_ATTR_WIDTH reach the property builder even when they were only in the style.
		Properties props = container.getProperties();
		
		for ( Map.Entry<PropertyKey, PropertyValue2> entry : newPCProps.entrySet() )
		{
			props.put(entry.getKey(), entry.getValue());
		}
		
		// footnoteAnchor is set by serializeContainer only for images that link to an internal
		// position.
		PropertyListBuilder builder = new PropertyListBuilder(context, footnoteAnchor);
		
		//building pPList
		if (container.getElementType() == ElementType.TABLE && container.getProperties().contains(PropertyKey.ANNOTATION)) 
		{
			pList = builder.buildWithContainer(props, sdkContainer);
		} 
		else 
		{
			pList = builder.build(props);
		}
		
		long t0 = System.nanoTime();
		Iterator<PropertyDef> iterator2 = pList.getKeys().iterator();
		while (iterator2.hasNext())
		{
			PropertyDef pkey = iterator2.next();

			// ResourceName and Type are skipped so that the values createContainer already wrote
			// are not overwritten by schema values.
			if ( pkey.getPropertyName() != PropertyName.ResourceName )
			{
				if ( pkey.getPropertyName() != PropertyName.Type )
				{
					sdkContainer.setProperty(pkey, pList.get(pkey));
				}
			}
		}
						
		long t1 = System.nanoTime();
		timer.record(t1-t0, this.getClass(), "totalTime");
	}
	
	/**
	 * Create List serialized containers
	 * 
	 * @param yjContainers
	 * @throws SdkException 
	 * @throws ConversionException 
	 */
	public List<SdkContainer> createContainers(
			final List<Container> yjContainers)
			throws ConversionException, SdkException
	{
		// Validate.notNull throws NullPointerException with this message, both for a null list and
		// for a null element below.
		Validate.notNull(yjContainers, "Input YJ StoryLine is null");
		
		final List<SdkContainer> sdkContainers = new ArrayList<SdkContainer>();
		
		for (Container yjContainer : yjContainers)
		{
			Validate.notNull(yjContainer, "Input YJ Container is null");

			List<SdkContainer> innerSdkContainers = new ArrayList<SdkContainer>();
			// A CONTENT_LIST's filters are serialized first, depth-first, so its children exist
			// and sit in the container map before the parent's container is created.
			if (yjContainer.getContentKind() == ContentKind.CONTENT_LIST ) 
			{
				innerSdkContainers = createContainers(yjContainer.getFilters());
			}
			
			// The factory picks the serializer by element type and throws ConversionException for
			// unsupported types.
			AbstractSerializer laylayer = SerializerFactory.create(context, yjContainer);  
			SdkContainer sdkContainer = laylayer.serializeContainer();
			
			for(SdkContainer innerSdkContainer: innerSdkContainers)
			{
				try 
				{
					// Children are added in filter order; an SdkException from addChild is wrapped
					// with the SDK failure code.
					sdkContainer.addChild(innerSdkContainer);

				} 
				catch (SdkException e) 
				{
					throw new ConversionException(
							ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_SDK_FAILURE, e
							);				}
			}
			
			// The result has one entry per input container, in input order; nested containers
			// appear only as children. For example, [A with filters B, C; D] yields [A' holding B'
			// and C', D'].
			sdkContainers.add(sdkContainer);			
		}
		
		return sdkContainers;
	}
	
	
	/**
	 * A fixed, unmodifiable set of style keys that collectStyles lifts out of the computed style.
	 */
	private static final List<PropertyKey> styleKeys = Collections.unmodifiableList(new ArrayList<PropertyKey>() 
	{
		{
			add(PropertyKey.YJ_FIRST_LINE_STYLE); 
			add(PropertyKey.MAX_CROP_PERCENTAGE); 
			add(PropertyKey.BORDER_PATH); 
			add(PropertyKey.HEADER_OVERLAY); 
			add(PropertyKey.FOOTER_OVERLAY); 
			add(PropertyKey.SOURCE_ATTR_HEIGHT); 
			add(PropertyKey.SOURCE_ATTR_WIDTH); 
			add(PropertyKey.SOURCE_STYLE_HEIGHT); 
			add(PropertyKey.SOURCE_STYLE_WIDTH); 
			add(PropertyKey.LIST_START_OFFSET);
		}
	});
	
	/**
	 * serializeContainer
	 * 
	 * @return
	 * @throws ConversionException 
	 * @throws SdkException 
	 */
	public SdkContainer serializeContainer() 
		throws ConversionException, SdkException
	{

		// The map entry is added before any apply step, so it exists even if a later step throws.
		SdkContainer sdkContainer = createContainer();
		context.getContainerMap().put(container, sdkContainer);
		
		boolean footnoteAnchor = false;
		// Only an IMAGE whose LINK_TO value is an INTERNAL_POSITION anchor counts as a footnote
		// anchor; such containers are cast to ImageNode and added to the context's item list.
		if ( container.getElementType().equals(ElementType.IMAGE) && container.getProperties().contains(PropertyKey.LINK_TO) )
		{
			final Anchor anchor = ((Anchor)(container.getProperties().get(PropertyKey.LINK_TO).getValue()));
			if ( anchor.getType() == AnchorType.INTERNAL_POSITION )
			{
				footnoteAnchor = true;
				context.getItemList().add((ImageNode) container);
			}
		}
		
		 // apply NodeProperties to the extent available
		final Map<PropertyKey, PropertyValue2> newPCProps = collectStyles(container.getStyle());
		applyStyles(sdkContainer, newPCProps);
		applyProperties(sdkContainer, newPCProps, footnoteAnchor);
		applyListStyles(sdkContainer);
		applyExtras(sdkContainer);
		applyContentStyles();
		return sdkContainer;
	}

	private Map<PropertyKey, PropertyValue2> collectStyles(Style yjStyle)
	{
		// Returns a new map that is empty when the style is null or holds none of the styleKeys;
		// applyStyles then removes and restores nothing.
		final Map<PropertyKey, PropertyValue2> stylesCollection = new HashMap<PropertyKey, PropertyValue2>();
		if (yjStyle == null)
		{
			return stylesCollection;
		}
		
		final Properties props = yjStyle.getProperties();
		for (final PropertyKey key : styleKeys)
		{
			if (props.contains(key))
			{
				stylesCollection.put(key, props.get(key));
			}
		}
		return stylesCollection;
	}
	
	
	/**
	 * Create the respective KAF container object
	 * 
	 * @return
	 * @throws ConversionException 
	 */
	public abstract SdkContainer createContainer() 
		throws ConversionException;

	/**
	 * Associate respective KAF container type which created
	 * 
	 * @return
	 */
	public abstract Enum<?> getContainerType();
	
	/**
	 * @param sdkContainer, type
	 */
	public void setType(
			final SdkContainer sdkContainer,
			final Enum<?> type) 
	{
		// Builds the Type as an enum property through the book factory; the buildContainer methods
		// of non-plugin serializers call this.
		Property	pType = context.getPropertyManager().createEnumProperty(type, context.getBookFactory());
		sdkContainer.setProperty(context.getConstantProperty(PropertyName.Type), pType);
	}	

	/**
	 * Writes the style blocks of content containers
	 *
	 * @throws SdkException 
	 * @throws ConversionException 
	 */
	private void applyContentStyles() throws SdkException, ConversionException
	{
		// anything except actual content blocks have nothing to write at this stage
		if ( container.getContentKind() != ContentKind.CONTENT )
		{
			return;
		}
		
		Element3 element = ( Element3 ) container;
		
		for( StyleBlock styleBlock: element.getStyleBlocks() )
		{
			styleWriter.serializeRuby( styleBlock );
		}
		
	}
	
	/**
	 * Apply element-specific SDK features 
	 *
	 * @param sdkContainer
	 * @throws ConversionException
	 */
	private void applyExtras(SdkContainer sdkContainer) throws ConversionException
	{
		final TrackedContent contentTrace = container.getChangeLog();
		final ChangeList changeList = contentTrace.getChangeList();
		final int initialSize = changeList.getAdded().size();
		final int additionalSize = changeList.getRemoved().size();
		
		// The change list is serialized when added and removed entries together number at least
		// one; for example, 0 added and 2 removed gives 2, so it is written.
		if ( initialSize + additionalSize == 0)
		{
			return;
		}
		
		new ContentSerializer(sdkContainer, changeList, context).serialize();
	}
	
	
	private void applyListStyles(SdkContainer sdkContainer) 
			throws ConversionException
	{
		final TrackedContent contentTrace = container.getChangeLog();
		final List offsetRanges = contentTrace.getOffsetRanges();
		
		// With null or empty ranges nothing is written; otherwise the ranges are registered with
		// the context against this container before OffsetWriter writes them.
		if (offsetRanges == null || offsetRanges.size() == 0)
		{
			return;
		}
		
		context.addSectionList(sdkContainer, offsetRanges);
		listWriter = new OffsetWriter(context, sdkContainer, contentTrace);
		listWriter.writeOffsets();
	}
}
