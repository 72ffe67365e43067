package com.amazon.B.d.book;

import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.Entity;
import com.amazon.ebook.model.SectionContract;
import com.amazon.ebook.model.binding.Binding;
import com.amazon.ebook.model.binding.ContainerRef;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.ebook.model.entity.ContainerLink;
import com.amazon.ebook.model.entity.KeyContract;
import com.amazon.ebook.model.entity.Spine;
import com.amazon.ebook.model.entity.VersionInfo;
import com.amazon.document.anchor.Anchor;
import com.amazon.ebook.model.entity.anchor.AnchorRef;
import com.amazon.ebook.model.entity.model.AsideNode;
import com.amazon.B.d.e.model.BlockNode;
import com.amazon.B.d.e.model.Container;
import com.amazon.ebook.model.entity.model.Element;
import com.amazon.ebook.model.entity.model.FigureNode;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.model.HorizontalRuleNode;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.model.InlineNode;
import com.amazon.B.d.e.model.ItemContract;
import com.amazon.ebook.model.entity.model.LinkNode;
import com.amazon.B.d.e.model.ListNode;
import com.amazon.ebook.model.entity.model.MediaNode;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.ebook.model.entity.model.SpineItem;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.ebook.model.entity.model.TableNode;
import com.amazon.ebook.model.entity.model.TextNode;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.nav.NavEntry;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.ebook.model.entity.style.Style;
import com.amazon.ebook.model.entity.types.LinkType;
import com.amazon.ebook.model.entity.types.NavType;
import com.amazon.ebook.model.entity.types.ResourceType;
import com.amazon.ebook.model.store.bundlestore.BundleStore;
import com.amazon.ebook.model.store.bundlestore.BundleStoreFactory;
import com.amazon.ebook.model.store.pathstore.Path;

/**
 * Creates the model objects for a book; each method returns a new object of the named kind.
 */
public interface BookFactory {

    public abstract Style createResource(final String aStyleSheet);

    public abstract NavEntry createMetadataStore();

    public abstract NavContract createNavContract(final String id, final NavType type);

    /**
     * An anchor spanning a start and end XPath.
     */
    public abstract Anchor createAnchor(final String aStartXPath, final String anEndXPath);

    /**
     * An anchor at an XPath within a given container.
     */
    public abstract Anchor createAnchor(final String aXPath, final Container aContainer);

    /**
     * An anchor at an XPath relative to a conditional anchor target element, shifted by an offset.
     */
    public abstract Anchor createAnchor(final String xPath,
            final Element aConditionalAnchorTarget,
            final int aOffset);

    public abstract SectionContract createPath(final String filePath);

    public abstract Entity createEntity(String format);

    public abstract Bundle createCollection(String constants);

    public abstract ConditionalNode createConditionalNode(Container aContainer);

    public abstract SectionNode createSectionNode();

    public abstract ImageNode createImageNode();

    public abstract ListNode createListNode();

    public abstract BlockNode createBlockNode();

    public abstract StoryLineContract createStoryLineContract();

    public abstract HorizontalRuleNode createHorizontalRuleNode();

    /**
     * Image resource with alternative text; the four-argument overload takes a description and a
     * MIME type instead.
     */
    public abstract ImageResource createImageResource(String aResourceId,
            ResourceType aResourceType,
            String aAlternativeText);

    public abstract ImageResource createImageResource(String aResourceId,
            ResourceType aResourceType,
            String aDescription,
            String aMimeType);

    /**
     * Font resource located under a base path; the overload adds a description.
     */
    public abstract FontResource createFontResource(String aResourceId, String aBasePath);

    public abstract FontResource createFontResource(String aResourceId,
            String aBasePath,
            String aDescription);

    /**
     * A typed link from a source container to a target container.
     */
    public abstract ContainerLink createContainerLink(LinkType aContainerLinkType,
            Container aSourceContainer,
            Container aTargetContainer);

    /**
     * Version information for a delivery metadata key; the overload also carries a replica number.
     */
    public abstract VersionInfo createVersion(int aDeliveryMetadataKey);

    public abstract VersionInfo createVersion(int aDeliveryMetadataKey,
            int replicaNumber);

    /**
     * A key identified by its string and namespace together, tied to version information.
     */
    public abstract KeyContract createKey(String aKey, String aNamespace, VersionInfo aVersionInfo);

    public abstract Spine createSpine();

    public abstract SpineItem createSpineItem();

    public abstract TableNode createTableNode();

    public abstract LinkNode createLinkNode();

    public abstract InlineNode createInlineNode();

    public abstract FigureNode createFigureNode();

    public abstract TextNode createTextNode();

    public abstract MediaNode createMediaNode();

    public abstract Path createBundleIndex();

    /**
     * Binds a container reference to a file-entry anchor.
     */
    public abstract Binding createBinding(ContainerRef aContainerRef, AnchorRef aFileEntry);

    public abstract AsideNode createAsideNode();

    public abstract GraphicNode createGraphicNode();

    public abstract BundleStore createBundleStore();

    public abstract BundleStoreFactory createBundleStoreFactory();

    /**
     * A pipeline for a given book model version and content map value, working on the given
     * container.
     */
    public abstract Pipeline createPipeline(final int aBookModelVersion,
            final int aYjToContentMap,
            final Container aContainer);

    public abstract ItemContract createDocument();
}
