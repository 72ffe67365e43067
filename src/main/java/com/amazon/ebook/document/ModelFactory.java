/*
 * Creates model objects behind the BookFactory interface so callers need not name concrete
 * classes: styles, anchors, paths, story lines, reading-order bundles, nodes, resources,
 * relations, navigation groups, dimensions, pipelines, versioned references and operations. Most
 * methods return a fresh instance, and those with reference parameters first throw
 * NullPointerException for a null argument. The three anchor methods and the image resource
 * methods also record the new object in the bound BookDocument through addAnchor and
 * addImageResource, so it appears in getAnchors or getResources. Other created objects are not
 * registered. Styles and paths each get their own empty PropertyMap.
 */
package com.amazon.ebook.document;

import com.amazon.ebook.document.error.ChangeException;
import com.amazon.B.d.book.BookFactory;
import com.amazon.ebook.document.layout.pathstore.KVGPath;
import com.amazon.ebook.document.layout.pathstore.KVGPathImpl;
import com.amazon.ebook.document.layout.store.BundleStore;
import com.amazon.ebook.document.layout.store.BundleStoreImpl;
import com.amazon.ebook.document.layout.store.LayoutRecord;
import com.amazon.ebook.document.layout.store.LayoutRecordImpl;
import com.amazon.ebook.document.binding.Operation;
import com.amazon.ebook.document.binding.OperationImpl;
import com.amazon.ebook.document.binding.Operator;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.e.model.BlockNode;
import com.amazon.ebook.document.entity.model.CellNode;
import com.amazon.ebook.document.entity.model.CellNodeImpl;
import com.amazon.B.d.e.model.Container;
import com.amazon.ebook.document.entity.model.ContentNode;
import com.amazon.ebook.document.entity.model.ContentNodeImpl;
import com.amazon.ebook.document.entity.model.Edge;
import com.amazon.ebook.document.entity.model.EdgeNode;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.GraphicElement;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.model.HorizontalRule;
import com.amazon.B.d.e.model.HorizontalRuleNode;
import com.amazon.B.d.e.model.ImageElement;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.model.InlineNode;
import com.amazon.ebook.document.entity.model.InlineNodeImpl;
import com.amazon.B.d.e.model.ItemContract;
import com.amazon.B.d.e.model.ItemNode;
import com.amazon.B.d.e.model.ListElement;
import com.amazon.B.d.e.model.ListItemElement;
import com.amazon.B.d.e.model.ListNode;
import com.amazon.ebook.document.entity.model.Navigation;
import com.amazon.ebook.document.entity.model.NavigationImpl;
import com.amazon.B.d.e.model.PageTemplate;
import com.amazon.ebook.document.entity.model.RelationType;
import com.amazon.ebook.document.entity.model.RelationTypeNode;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.ebook.document.entity.model.SectionNodeImpl;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.model.StoryLineNode;
import com.amazon.B.d.e.model.StorylineElement;
import com.amazon.ebook.document.entity.model.TableNode;
import com.amazon.ebook.document.entity.model.TableNodeImpl;
import com.amazon.ebook.document.entity.model.TextRun;
import com.amazon.ebook.document.entity.model.TextRunImpl;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.nav.NavEntry;
import com.amazon.B.d.e.nav.NavGroup;
import com.amazon.B.d.e.nav.NavUnit;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.reader.document.entity.node2.NavType;
import com.amazon.ebook.document.entity.node2.RelationKind;
import com.amazon.reader.document.entity.node2.ResourceFormat;
import com.amazon.B.d.e.pipeline.DefaultPipeline;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.B.d.e.resource.ExternalResource;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.B.d.e.resource.FontResource2;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.ebook.document.entity.BookFeature;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.entity.ContainerEntity;
import com.amazon.ebook.document.entity.Dimension;
import com.amazon.ebook.document.entity.DimensionValue;
import com.amazon.B.d.entity.NamespacedKey;
import com.amazon.B.d.entity.ReadingOrder;
import com.amazon.ebook.document.entity.Relation;
import com.amazon.B.d.entity.Section;
import com.amazon.ebook.document.entity.Spine;
import com.amazon.ebook.document.entity.SpineImpl;
import com.amazon.document.anchor.Anchor;
import com.amazon.document.anchor.Anchor2;
import com.amazon.document.anchor.ExternalAnchor;
import com.amazon.document.anchor.InternalAnchor;
import com.amazon.document.value.PropertyMap;
import com.amazon.reader.style.NamedStyle;

import annotation.NotNull;

/**
 * ModelFactory is the object that creates model Objects and can be queried by components
 * so as not to depend on specific model implementations.
 */
public class ModelFactory implements BookFactory
{
    /**
     * The document which this factory instance is associated with.
     */
    private final BookDocument document;


    /**
     * Create a new ModelFactory
     *
     * @param aDocument The document associated with this factory.
     */
    public ModelFactory(BookDocument aDocument) {
        // Stored without a null check; a null document would fail when an anchor or image resource
        // method calls addAnchor or addImageResource on it.
        this.document = aDocument;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Style createResource(@NotNull String aName) {
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        // Each style gets a new empty PropertyMap, so styles created here share no properties.
        return new NamedStyle(aName, new PropertyMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Anchor createAnchorInContainer(@NotNull String aName, @NotNull Container aContainer)
    {
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }

        // The anchor is registered with the document before it is returned, so it shows in
        // getAnchors even if the caller drops the reference.
        InternalAnchor newAnchor = new InternalAnchor(aName, aContainer);
        this.document.addAnchor(newAnchor);
        return newAnchor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Anchor createExternalAnchor(@NotNull String aName, @NotNull String aExternalLink)
    {
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        if (aExternalLink == null) {
            throw new NullPointerException("aExternalLink");
        }

        // External anchors go into the same document anchor list as internal ones.
        ExternalAnchor newAnchor = new ExternalAnchor(aName, aExternalLink);
        this.document.addAnchor(newAnchor);
        return newAnchor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Anchor createOffsetAnchor(@NotNull String aName, @NotNull Element3 aContainer, int aOffset)
    {
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }
        // Checks run in this order: a container whose kind is not CONTENT is rejected before the
        // offset is examined, so such a container with offset -1 gets the container message.
        // Offset 0 is accepted, and no upper bound is checked here.
        if (aContainer.getKind() != ContentKind.CONTENT) {
            throw new ChangeException("Cannot create an achor with offset, as it is not a content container");
        } else if (aOffset < 0) {
            throw new ChangeException("Offset cannot be be negative");
        }
        // Reached only after both checks pass, so a rejected call leaves the document's anchor
        // list unchanged.
        InternalAnchor newAnchor = new InternalAnchor(aName, aContainer, aOffset);
        this.document.addAnchor(newAnchor);
        return newAnchor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Path2 createPath(@NotNull String aName) {
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        // A path is built as a Section with its own empty PropertyMap.
        return new Section(aName, new PropertyMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Entity createEntity(@NotNull String aStoryLineURL) {
        if (aStoryLineURL == null) {
            throw new NullPointerException("aName");
        }
        // The URL is passed to StorylineElement as given; the story line is not registered with
        // the document.
        return new StorylineElement(aStoryLineURL);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle createCollection(@NotNull String aUrl) {
        if (aUrl == null) {
            throw new NullPointerException("aName");
        }
        // Only creates the bundle; it joins the document's reading orders only when passed to
        // BookDocument.addReadingOrder.
        return new ReadingOrder(aUrl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConditionalNode createContainerElement(@NotNull Container aContainer) {
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }
        // Wraps the container in a PageTemplate, returned as a ConditionalNode.
        return new PageTemplate(aContainer);
    }
    @Override
    public SectionNode createSection()
    {
        return new SectionNodeImpl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageNode createBlockStyle()
    {
        // Returns a new ImageElement typed as ImageNode.
        return new ImageElement();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ListNode createSpanStyle()
    {
        // Returns a new ListElement typed as ListNode.
        return new ListElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BlockNode createRunStyle()
    {
        // Returns a new ListItemElement typed as BlockNode.
        return new ListItemElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StoryLineContract createPageNode()
    {
        // Returns a new StoryLineNode typed as StoryLineContract.
        return new StoryLineNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HorizontalRuleNode createCharacterStyle()
    {
        // Returns a new HorizontalRule typed as HorizontalRuleNode.
        return new HorizontalRule();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource createResource(@NotNull String aName, @NotNull ResourceFormat aFormat, @NotNull String aLocation) {
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        if (aFormat == null) {
            throw new NullPointerException("aFormat");
        }
        if (aLocation == null) {
            throw new NullPointerException("aLocation");
        }
        // Uses the one location for both the low-resolution and high-resolution arguments of the
        // four-argument overload, which also registers the resource.
        return createResource(aName, aFormat, aLocation, aLocation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource createResource(@NotNull String aName,
                                   @NotNull ResourceFormat aFormat,
                                   String aLowRes,
                                   String aHighRes)
    {
        // Only the name and format are required here; either location may be null and is passed
        // through unchanged.
        if (aName == null) {
            throw new NullPointerException("aName");
        }
        if (aFormat == null) {
            throw new NullPointerException("aFormat");
        }
        // The resource gets its own empty PropertyMap and is added to the document's image
        // resources before it is returned.
        ImageResource resource = new ExternalResource(new PropertyMap(), aName, aFormat, aLowRes, aHighRes);
        this.document.addImageResource(resource);
        return resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FontResource createFontFamily(@NotNull String aFontFamily, @NotNull String aLocation) {
        if (aFontFamily == null) {
            throw new NullPointerException("aFontFamily");
        }
        if (aLocation == null) {
            throw new NullPointerException("aLocation");

        }
        // Passes the single location as both the low-resolution and high-resolution location.
        return createFontFamilyAt(aFontFamily, aLocation, aLocation);
    }

    @Override
    public FontResource createFontFamilyAt(@NotNull String aFontFamily, String aLowResLoc, String aHighResLoc)
    {
        if (aFontFamily == null) {
            throw new NullPointerException("aFontFamily");
        }
        // Unlike image resources, the font resource is not added to the document here;
        // BookDocument.addFontResource does that. Either location may be null.
        return new FontResource2(aFontFamily, aLowResLoc, aHighResLoc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Relation createRelation(@NotNull RelationKind aType, @NotNull Container aSourceContainer, @NotNull Container aTargetContainer)
    {
        if (aType == null) {
            throw new NullPointerException("aType");
        }
        if (aSourceContainer == null) {
            throw new NullPointerException("aSourceContainer");
        }
        if (aTargetContainer == null) {
            throw new NullPointerException("aTargetContainer");
        }
        // The kind and both containers go to ContainerEntity unchanged; no check compares source
        // and target, so they may be the same container.
        return new ContainerEntity(aType, aSourceContainer, aTargetContainer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavEntry createMetadataStore() {
        // Returns a new NavUnit typed as NavEntry.
        return new NavUnit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavContract createNavBundle(@NotNull String aNavBundleName,
                                            @NotNull NavType aNavType)
    {
        if (aNavBundleName == null) {
            throw new NullPointerException("aNavBundleName");
        }
        if (aNavType == null) {
            throw new NullPointerException("aNavType");
        }
        // Name and type are both required and passed to NavGroup in that order.
        return new NavGroup(aNavBundleName, aNavType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension createDimension(int aValue)
    {
        return new DimensionValue(aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension createDimensionPair(int aMajorVersion, int aMinorVersion)
    {
        // Both numbers are passed in order to DimensionValue; there are no range checks, so
        // negative values are accepted here.
        return new DimensionValue(aMajorVersion, aMinorVersion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Pipeline createBoundedRegion(int aStartElement, int aEndElement, Container aContainer)
    {
        // No argument checks: the start and end values and the container, null included, go to
        // DefaultPipeline as given, and no start-before-end order is enforced here.
        return new DefaultPipeline(aStartElement, aEndElement, aContainer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BookFeature createVersionedReference(@NotNull String aKey,
                                                            @NotNull String aNameSpace,
                                                            @NotNull Dimension aVersionInfo)
        {
        if (aKey == null) {
            throw new NullPointerException("aKey");
        }
        if (aNameSpace == null) {
            throw new NullPointerException("aNameSpace");
        }
        if (aVersionInfo == null) {
            throw new NullPointerException("aVersionInfo");
        }
        // All three arguments are required, checked in parameter order, so the exception names the
        // first null one.
        return new NamespacedKey(aKey, aNameSpace, aVersionInfo);
    }

    @Override
    public Spine createSpine()
    {
        return new SpineImpl();
    }

    @Override
    public RelationType createRelationType()
    {
        return new RelationTypeNode();
    }

    @Override
    public InlineNode createShape()
    {
        return new InlineNodeImpl();
    }

    @Override
    public ContentNode createAttribute()
    {
        return new ContentNodeImpl();
    }

    @Override
    public TableNode createMark()
    {
        return new TableNodeImpl();
    }

    @Override
    public Edge createEdge()
    {
        return new EdgeNode();
    }

    @Override
    public Navigation createNavigation()
    {
        return new NavigationImpl();
    }

    @Override
    public TextRun createTextRun()
    {
        return new TextRunImpl();
    }

    @Override
    public KVGPath createBundleIndex()
    {
        // Returns a new KVGPathImpl typed as KVGPath.
        return new KVGPathImpl();
    }

    @Override
    public CellNode createCell()
    {
        return new CellNodeImpl();
    }

    @Override
    public GraphicNode createNode()
    {
        return new GraphicElement();
    }

    @Override
    public BundleStore createCounter()
    {
        // Returns a new BundleStoreImpl typed as BundleStore.
        return new BundleStoreImpl();
    }

    @Override
    public LayoutRecord createLayoutRecord()
    {
        return new LayoutRecordImpl();
    }

    @Override
    public ItemContract createDocument()
    {
        return new ItemNode();
    }

    @Override
    public Operation createOperation(@NotNull Operator aOperator, @NotNull Anchor2 aAnchor)
    {
        if (aOperator == null) {
            throw new NullPointerException("aOperator");
        }
        if (aAnchor == null) {
            throw new NullPointerException("aAnchor");
        }
        // The operator and anchor must both be non-null; the anchor is not checked against the
        // document's anchor list.
        return new OperationImpl(aOperator, aAnchor);
    }
}
