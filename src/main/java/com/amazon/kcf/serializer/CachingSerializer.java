/*
 * Turns a document Style into a StyleElement and reuses results through the style cache held by
 * the BookContext, keyed by the Style itself. On a cache miss it creates and initialises a new
 * element from the object factory. It then builds a PropertyMap from the style's properties with
 * PropertyListBuilder, copies every entry onto the element and only then caches it. Element
 * creation and property copying are timed in PerformanceMetrics, but building the map is not.
 */
package com.amazon.kcf.serializer;

import com.amazon.adapter.metrics.PerformanceMetrics;
import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.model.StyleElement;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.document.value.Properties;
import com.amazon.runtime.Logger2;
import com.amazon.runtime.LoggerFactory;

public class CachingSerializer
{
  private static final Logger2 log = LoggerFactory.getLogger();
  private final BookContext provider;

  public CachingSerializer(final BookContext provider)
  {
    this.provider = provider;
  }

  public StyleElement serialize(final Style styleSet)
      throws ConversionException
  {
    final PerformanceMetrics timer = PerformanceMetrics.getInstance();
    StyleElement objectRef = null;
    if (styleSet == null)
    {
      return objectRef;
    }
    try
    {
      // A hit returns the element cached by an earlier call, and no new element is built or timed.
      objectRef = (StyleElement) provider.getStyleCache().get(styleSet);
      if (objectRef != null)
      {
        return objectRef;
      }
      long startTime = System.nanoTime();
      objectRef = provider.getObjectFactory().createStyle();
      if (objectRef == null)
      {
        // A null from the factory is reported with the style's name and type.
        throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_STYLE_SDK_FAILURE, styleSet.getName(),
            styleSet.getType().toString());
      }
      objectRef.init();
      timer.record(System.nanoTime() - startTime, getClass(), "totalTime");

      Properties properties = styleSet.getProperties();
      final PropertyMap styles = new PropertyListBuilder(provider).build(properties);

      startTime = System.nanoTime();
      for (final PropertyDef property : styles.getKeys())
      {
        objectRef.setProperty(property, styles.get(property));
      }
      timer.record(System.nanoTime() - startTime, getClass(), "totalTime");
      // Caching happens last, so an exception anywhere above leaves no partly filled element in
      // the cache.
      provider.getStyleCache().put(styleSet, objectRef);
    }
    catch (final ConversionException e)
    {
      // Rethrown as is so the factory-failure code above is not rewrapped under the generic
      // style-failure code.
      throw e;
    }
    catch (final Exception e)
    {
      throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_STYLE_FAILURE, e);
    }
    return objectRef;
  }

}
