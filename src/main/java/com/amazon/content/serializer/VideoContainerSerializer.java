package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.model.Kaf;
import com.amazon.kaf.model.KafSymbol;
import com.amazon.kaf.document.ResourceContainer;
import com.amazon.kaf.exception.KafException;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.ExternalResourceSerializer;
import com.amazon.serializer.manifest.ImageSet;
import com.amazon.serializer.manifest.ManifestBuilder;
import com.amazon.serializer.manifest.ResourceEntry;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.ItemContract;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.value.PropertyValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.Validate;

/**
 * This class is responsible for serializing a video container into an IE kfx container with each referenced resources
 */
public class VideoContainerSerializer extends AbstractContainerSerializer {

    /**
     * Constructs an instance of {@link VideoContainerSerializer}
     * @param bookContext the book context
     * @param container the source container
     */
    public VideoContainerSerializer(BookContext bookContext, Container container) {
        super(bookContext, container);
    }

    /**
     * Builds a resource container pointing at a video manifest and referring to both the media and
     * poster resources, reusing any container already built for the same pair.
     */
    @Override
    public ResourceContainer buildResource(Container container) throws ConversionException, KafException {

        ResourceContainer container_container = null;

        ItemContract videoContainer = (ItemContract)container;

        ImageResource media = videoContainer.getMedia();
        ImageResource poster = videoContainer.getPoster();

        // Check for pairs
        ResourceContainer pair = context.findPairKey(media, poster);
        // Returning the registered container keeps one manifest and container per media and poster
        // pair.
        if (pair != null) {
            return pair;
        }

        // Serialize the media and poster resources
        ExternalResourceSerializer serializer = new ExternalResourceSerializer(context);
        ResourceContainer mediaSerialized = serializer.serialize(videoContainer.getMedia());
        // A missing poster fails here, after the media has already been serialized.
        Validate.isTrue(videoContainer.getPoster() != null, "Currently for video use cases, every YJ video container is supposed to have poster image."
                                                    + "Hence validating the case where the video does not have any poster image");
        ResourceContainer posterSerialized = serializer.serialize(videoContainer.getPoster());

        // Resolve the asset locations of the serialized resources
        String mediaAsset = context.getBookFactory().getSymbolName(mediaSerialized.getId());
        String posterAsset = context.getBookFactory().getSymbolName(posterSerialized.getId());

        // Write the manifest for media and poster
        addMediaAndPoster(videoContainer, mediaAsset, posterAsset);

        // Build the manifest path and its resource location
        String baseDir = FilenameUtils.concat("manifest", String.format("%s.%s", videoContainer.getMedia().getResourceId(), "manifest"));

        // The manifest path is parent directory plus "manifest/<resourceId>.manifest", e.g.
        // "out/manifest/v1.manifest" for parent "out" and resource id "v1".
        String manifestLocation = context.getObjectFactory().toLocation(context.getParentDirectory() + "/" + baseDir);

        // Build the container
        container_container = context.getObjectFactory().createExternalResource();

        // Add the manifest format
        long pluginNameId = context.getBookFactory().lookup(PropertyName.FormatPlugin.getValue());
        container_container.setProperty(context.findProperty(PropertyName.Format), context.getPropertyManager().createSymbol(pluginNameId));

        // Add the manifest location
        container_container.setProperty(context.findProperty(PropertyName.Location), context.getPropertyManager().create(manifestLocation, context.getBookFactory()));

        // Add the resource references
        List referred = new ArrayList<>();
        // Media is added before poster, so consumers that read referred resources by position see
        // media first.
        referred.add(context.getPropertyManager().createSymbol(mediaSerialized.getId()));
        referred.add(context.getPropertyManager().createSymbol(posterSerialized.getId()));

        container_container.setProperty(context.findProperty(PropertyName.ReferredResources), context.getPropertyManager().createListValue(referred));
        // Properties come from the serialized media, not the poster.
        copyDimensions(container_container, mediaSerialized);
        // Registered last, so a failure earlier leaves no pair entry and a later call retries the
        // work.
        context.registerPairKey(container_container, media, poster);
        return container_container;
    }

    /**
     * The returned manifest location is not used by serialize, which builds its own path.
     */
    private String addMediaAndPoster(ItemContract videoContainer, String mediaAsset, String posterAsset) throws ConversionException {

        ImageResource media = videoContainer.getMedia();
        ImageResource poster = videoContainer.getPoster();

        String mediaManifestLocation = manifestPath(media.getResourceId());

        // Create entries for media and poster
        ResourceEntry mediaEntry = new ResourceEntry(KafSymbol.Media, media, mediaAsset);
        ResourceEntry posterEntry = new ResourceEntry(KafSymbol.Poster, poster, posterAsset);

        // Media comes before poster in the manifest entries.
        List<ResourceEntry> mediaList = new ArrayList<>(2);
        mediaList.add(mediaEntry);
        mediaList.add(posterEntry);

        // Read the controls to use from the media
        ImageSet controls = getPlayerControls(media);

        // Create manifest for media
        ManifestBuilder builder = new ManifestBuilder(context, mediaManifestLocation);
        builder.serialize(Kaf.PayloadType.IE_Video, mediaList, controls);

        return mediaManifestLocation;
    }

    /**
     * Falls back to play and pause controls when the resource has no player type property.
     */
    public ImageSet getPlayerControls(ImageResource videoResource) {
        // Use play/pause controls unless the resource names a player type
        KafSymbol playerType = KafSymbol.PlayPause;
        PropertyValue prop = videoResource.getProperties().getProperty(PropertyKey.PLAYER_TYPE);
        if (prop != null) {
            playerType = KafSymbol.valueOf(prop.getString());
        }
        return new ImageSet(playerType);
    }
}
