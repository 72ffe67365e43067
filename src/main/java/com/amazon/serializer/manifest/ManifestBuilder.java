/*
 * Builds a Manifest for image resources plus a player image set and caches it in the BookContext's
 * page-style map under the first resource's ImageResource. On a cache miss, buildManifest fills
 * Facets, then Properties, then Events, the last only for autoplay. The helpers write through the
 * valueFactory field, which starts as the provider's property manager and is swapped to the book's
 * symbol table before they run.
 */
package com.amazon.serializer.manifest;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.ImageEntry;
import com.amazon.kaf.model.Kaf;
import com.amazon.kaf.model.KafSymbol;
import com.amazon.kaf.model.Manifest;
import com.amazon.kaf.model.ObjectFactory;
import com.amazon.kaf.model.StringFactory;
import com.amazon.kaf.model.StructValue;
import com.amazon.kaf.model.SymbolTable;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.document.value.Properties;
import com.amazon.kcf.serializer.common.mapping.ResourceTypes;
import com.amazon.kcf.serializer.BookContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class ManifestBuilder {

  private final BookContext provider;

  private final String sourceId;

  private SymbolTable valueFactory;

  private ObjectFactory manifestFactory;

  private final Book stringFactory;

  public ManifestBuilder(BookContext provider, String sourceId) {

    this.provider = provider;
    this.sourceId = sourceId;
    this.valueFactory = provider.getPropertyManager();
    this.manifestFactory = provider.getObjectFactory();
    this.stringFactory = provider.getBookFactory();
  }

  public Manifest serialize(Kaf.PayloadType kfxPayloadType, List<ResourceEntry> resources,
      ImageSet imageSet) throws ConversionException {
    // Runs outside the try, so an empty list throws IllegalArgumentException rather than
    // ConversionException.
    Validate.isTrue(!resources.isEmpty(), "No input resource to serialize");
    ImageResource image = resources.get(0).getResource();
    Manifest manifest = null;
    try {
      manifest = (Manifest) provider.getPageStyleMap().get(image);
      // A hit ignores the payload type and image set passed now, so a second call with the same
      // first image returns the first manifest.
      if (manifest != null) {
        return manifest;
      }
      manifest = buildManifest(kfxPayloadType, resources, imageSet);
      provider.getPageStyleMap().put(image, manifest);
      // The same object sits in the cache, so setting the source id after put still reaches the
      // cached entry.
      manifest.setSourceId(sourceId);
    } catch (Exception e) {
      // Any failure, including KafException, becomes this error code, and the original exception
      // is not attached.
      throw new ConversionException(
        ErrorCode.KCFUNIFIEDSDKSERDES_FAILED_SERIALISING_MANIFEST);
    }
    return manifest;
  }

  public Manifest buildManifest(Kaf.PayloadType kfxPayloadType,
      List<ResourceEntry> resources, ImageSet imageSet)
        throws KafException {
    // The local StringFactory shadows the Book field of the same name, which is why the next line
    // reads it through this.
    StringFactory stringFactory = this.stringFactory.getStringFactory();
    this.valueFactory = this.stringFactory.getSymbolTable();
    Manifest manifest = manifestFactory.createManifest(kfxPayloadType, null);
    addFacets(stringFactory, manifest, resources, imageSet);
    Properties properties = resources.get(0).getResource().getProperties();
    applyControls(properties, manifest);
    applyAutoplay(properties, manifest);
    return manifest;
  }

  private void applyAutoplay(Properties properties, Manifest manifest) {
    // Events is written only when AUTOPLAY is present and true, giving an EnterView struct whose
    // NameIon entry is the Start symbol.
    if (properties.has(PropertyKey.AUTOPLAY) && properties.get(PropertyKey.AUTOPLAY).getBooleanValue()) {
      StructValue stateMachine = valueFactory.newStruct();
      stateMachine.put(KafSymbol.NameIon.ordinal(), valueFactory.symbolValue(KafSymbol.Start));
      StructValue stateMachines = valueFactory.newStruct();
      stateMachines.put(KafSymbol.EnterView.ordinal(), valueFactory.structValue(stateMachine));
      manifest.put(KafSymbol.Events, valueFactory.structValue(stateMachines));
    }
  }

  /**
   * Properties is always written, even with no matching keys, and always holds a PlayContext
   * struct, which may be empty.
   */
  private void applyControls(Properties properties, Manifest manifest) {
    StructValue interaction = valueFactory.newStruct();
    if (properties.has(PropertyKey.CONTROLS)) {
      if (properties.get(PropertyKey.CONTROLS).getBooleanValue()) {
        interaction.put(KafSymbol.UserInteraction.ordinal(),
            valueFactory.symbolValue(KafSymbol.Enabled));
      } else {
        interaction.put(KafSymbol.UserInteraction.ordinal(),
            valueFactory.symbolValue(KafSymbol.Disabled));
      }
    }
    StructValue playContext = valueFactory.newStruct();
    if (properties.has(PropertyKey.LOOP) && properties.get(PropertyKey.LOOP).getBooleanValue()) {
      // A true LOOP stores the fixed count -1, and a false or absent LOOP leaves LoopCount out.
      playContext.put(KafSymbol.LoopCount.ordinal(), valueFactory.intValue(-1));
    }
    if (properties.get(PropertyKey.PAUSE_IN_NEW_PAGE) != null) {
      playContext.put(KafSymbol.PauseInNewPage.ordinal(),
          valueFactory.boolValue(properties.get(PropertyKey.PAUSE_IN_NEW_PAGE).getBooleanValue()));
    }
    interaction.put(KafSymbol.PlayContext.ordinal(), valueFactory.structValue(playContext));
    manifest.put(KafSymbol.Properties, valueFactory.structValue(interaction));
  }

  private void addFacets(StringFactory stringFactory, Manifest manifest,
      List<ResourceEntry> resources, ImageSet imageSet) throws KafException {

    StructValue facets = valueFactory.newStruct();
    for (ResourceEntry resource : resources) {

      StructValue value = valueFactory.newStruct();
      value.put(KafSymbol.Uri.ordinal(), stringFactory.create("kfx://" + resource.getUri()));
      value.put(KafSymbol.Type.ordinal(),
          valueFactory.symbolValue(ResourceTypes.KFX_TYPES.get(resource.getResource().getResourceType())));
      facets.put(resource.getType().ordinal(), valueFactory.structValue(value));
    }

    StructValue player = valueFactory.newStruct();
    player.put(KafSymbol.Type.ordinal(), valueFactory.symbolValue(imageSet.getType()));
    addImages(stringFactory, player, imageSet.getPauseImages(),
        KafSymbol.PauseImages);
    addImages(stringFactory, player, imageSet.getPlayImages(),
        KafSymbol.PlayImages);
    facets.put(KafSymbol.Player.ordinal(), valueFactory.structValue(player));
    manifest.put(KafSymbol.Facets, valueFactory.structValue(facets));
  }

  private void addImages(StringFactory stringFactory, StructValue master,
      List<ImageEntry> ImageList, KafSymbol imageType) throws KafException {
    List imageRefList = new ArrayList<>();
    for (ImageEntry image : ImageList) {
      // Each image id is resolved to a resource name through the provider's book factory, and an
      // empty list still yields an empty list value.
      imageRefList.add(stringFactory.create("kfx://" + provider.getBookFactory().getResourceName(image.getId())));
    }
    master.put(imageType.ordinal(), valueFactory.listValue(imageRefList));
  }

}
