package com.amazon.deserializer;

import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.content.binding.ContentBinding;
import com.amazon.document.anchor.Anchor;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.Entity;
import com.amazon.ebook.document.entity.StyleSheet;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.PropertyKey;
import com.amazon.kaf.sdk.PropertyName;
import com.amazon.kaf.sdk.Symbol;
import com.amazon.kaf.sdk.SymbolTable;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.unified.model.entity.MetadataContainer;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.unified.model.factory.Builder;
import com.amazon.unified.model.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of one read of a book: the document read and written, the factories, and what has
 * already been read (styles, storylines, resources, anchors, page templates), so that a
 * fragment referred to twice is read once.
 */
public class DeserializationContext {

    /** What the read gives beside the content: the book's metadata and its title metadata. */
    public static class Contract {
        private final MetadataContainer metadata = new MetadataContainer();
        private final Properties titleMetadata = new PropertyMap();

        public MetadataContainer getMetadata() {
            return metadata;
        }

        public Properties getTitleMetadata() {
            return titleMetadata;
        }
    }

    /**
     * The returned metadata and title metadata are the live objects, so callers fill them in
     * place.
     */
    private final Contract contract = new Contract();

    private final SdkDocument document;
    private final BookDocument target;
    private final Builder builder = new Builder();
    private final StyleRegistry styleRegistry = new StyleRegistry();
    private final Set<String> movedPropertyNames;

    /**
     * Keyed by SDK fragment id. Values are typed as Object, though putStyle only stores Style.
     */
    private final Map<Long, Object> styleCache = new HashMap<Long, Object>();
    private final Map<Long, Entity> storylines = new HashMap<Long, Entity>();
    private final Map<Long, ImageResource> resources = new HashMap<Long, ImageResource>();
    private final Map<Long, Anchor> anchors = new HashMap<Long, Anchor>();
    /**
     * LinkedHashMap keeps the page templates in the order they were first added.
     */
    private final Map<com.amazon.kaf.model.Container, Container> pageTemplates =
            new LinkedHashMap<com.amazon.kaf.model.Container, Container>();
    private final List<ContentBinding> bindings = new ArrayList<ContentBinding>();
    /**
     * Keyed by container in reading order; elementsById indexes the same elements by container id.
     */
    private final Map<com.amazon.kaf.data.Container, Element> elements =
            new LinkedHashMap<com.amazon.kaf.data.Container, Element>();
    private final Map<Long, Element> elementsById = new HashMap<Long, Element>();
    private final List<com.amazon.kaf.core.Container> linkedContainers = new ArrayList<com.amazon.kaf.core.Container>();
    /**
     * Symbols made for names the book's symbol table lacks, one per name, so repeated lookups give
     * the same instance.
     */
    private final Map<String, Symbol> symbols = new HashMap<String, Symbol>();
    /**
     * One property key per symbol name for the whole read.
     */
    private final Map<String, PropertyKey> propertyKeys = new HashMap<String, PropertyKey>();

    /**
     * @param book the SDK book to read
     * @param target the document the book is read into
     * @param movedPropertyNames names of the properties that are moved from a run or container
     *        into a style of their own
     */
    public DeserializationContext(final Book book, final BookDocument target, final Set<String> movedPropertyNames) {
        this.target = target;
        // The document is built over the same target that getTarget returns.
        this.document = new SdkDocument(book, target);
        // Copied and made unmodifiable, so later changes to the caller's set do not reach this
        // read. A null set throws NullPointerException.
        this.movedPropertyNames = Collections.unmodifiableSet(new HashSet<String>(movedPropertyNames));
    }

    public SdkDocument getDocument() {
        return document;
    }

    /** The factory of the model objects. */
    public BookFactory getBookFactory() {
        // Same object as getDocument, getFactory and getResourceFactory: the SdkDocument serves as
        // every factory.
        return document;
    }

    public BookFactory getFactory() {
        return document;
    }

    /** The document the book is read into. */
    public BookDocument getTarget() {
        return target;
    }

    public ResourceFactory getResourceFactory() {
        return document;
    }

    public Contract getContract() {
        return contract;
    }

    public Builder getBuilder() {
        return builder;
    }

    /** The SDK book, seen through the facade of the core API. */
    public com.amazon.kaf.core.Book getBook() {
        return KafNode.kafAs(document.getSdkBook(), com.amazon.kaf.core.Book.class);
    }

    /** The symbol of the property name: the book's own, else one kept for this read. */
    public Symbol getSymbol(final PropertyName name) {
        return symbolOf(name.getValue());
    }

    private Symbol symbolOf(final String name) {
        final SymbolTable table = document.getSymbolTable();
        // A document without a symbol table falls back to the symbols kept for this read.
        final Symbol symbol = table == null ? null : table.getSymbol(name);
        if (symbol != null) {
            return symbol;
        }
        // Created once per name and reused, so a name gives the same Symbol for the rest of the
        // read.
        return symbols.computeIfAbsent(name, n -> {
            final Symbol s = KafNode.kafNew(Symbol.class);
            s.kafArgs(n);
            return s;
        });
    }

    /** The symbol of the property, seen by the core API. */
    public com.amazon.kaf.core.PropertySymbol getSymbol(final com.amazon.kaf.core.PropertyId id) {
        // Goes through symbolOf, so the book's own symbol wins over one made for this read.
        return KafNode.kafAs(symbolOf(id.name()), com.amazon.kaf.core.PropertySymbol.class);
    }

    /** The symbol of the property, seen by the data API. */
    public com.amazon.kaf.data.PropertySymbol getSymbol(final com.amazon.kaf.data.PropertyName name) {
        return KafNode.kafAs(symbolOf(name.name()), com.amazon.kaf.data.PropertySymbol.class);
    }

    /** The property key of the symbol, one per name. */
    public PropertyKey getPropertyKey(final com.amazon.kaf.model.Symbol symbol) {
        // Keyed by name, so two symbols with the same name share one key.
        return propertyKeys.computeIfAbsent(symbol.name(), n -> {
            final PropertyKey key = KafNode.kafNew(PropertyKey.class);
            key.kafArgs(n);
            return key;
        });
    }

    public StyleRegistry getStyleRegistry() {
        return styleRegistry;
    }

    public StyleSheet getStyleSheet() {
        // Read from the target on each call, not kept here.
        return target.getStyles();
    }

    public StyleSheet getStyleContext() {
        return getStyleSheet();
    }

    public Set<String> getMovedPropertyNames() {
        return movedPropertyNames;
    }

    public Set<String> getMovePropertyNames() {
        // Same set as getMovedPropertyNames.
        return movedPropertyNames;
    }

    /** The styles already read, by the id of their SDK fragment. */
    public Map<Long, Object> getStyleCache() {
        return styleCache;
    }

    public void putStyle(final long id, final Style style) {
        // A later style for the same id replaces the earlier one.
        styleCache.put(id, style);
    }

    /** The storyline already read from the fragment, or null. */
    public Entity getStoryline(final long id) {
        // A null result means the storyline has not been put here yet.
        return storylines.get(id);
    }

    public void putStoryline(final long id, final Entity storyline) {
        storylines.put(id, storyline);
    }

    public Map<Long, ImageResource> getResourceMap() {
        // Returns the live map, not a copy.
        return resources;
    }

    public void putResource(final long id, final ImageResource resource) {
        resources.put(id, resource);
    }

    public Map<Long, Anchor> getAnchorMap() {
        // Returns the live map, not a copy.
        return anchors;
    }

    public void putAnchor(final long id, final Anchor anchor) {
        anchors.put(id, anchor);
    }

    /** Records the model container a page template was read into. */
    public void addPageTemplate(final com.amazon.kaf.model.Container pageTemplate, final Container content) {
        // Putting the same page template again replaces its content but keeps its first position.
        pageTemplates.put(pageTemplate, content);
    }

    public Map<com.amazon.kaf.model.Container, Container> getPageTemplates() {
        return pageTemplates;
    }

    /** The SDK book, as the content deserializers read it. */
    public Book getStore() {
        return document.getSdkBook();
    }

    /** Records the element an SDK container was read into. */
    public void mapContainer(final com.amazon.kaf.core.Container container, final Element element) {
        // Both maps are filled together, so getElementMap and getElement see the same elements.
        elements.put(KafNode.kafAs(container, com.amazon.kaf.data.Container.class), element);
        // A later container with the same id replaces the element that getElement finds.
        elementsById.put(container.getId(), element);
    }

    /** The elements read so far, by their SDK container, in reading order. */
    public Map<com.amazon.kaf.data.Container, Element> getElementMap() {
        return elements;
    }

    /** The element the SDK container of the id was read into, or null. */
    public Element getElement(final long containerId) {
        return elementsById.get(containerId);
    }

    /** The containers that link elsewhere, resolved once all content has been read. */
    public List<com.amazon.kaf.core.Container> getLinkedContainers() {
        // Returns the live list, not a copy.
        return linkedContainers;
    }

    public List<com.amazon.kaf.data.Container> getLinkContainers() {
        // A new list on each call; adding to it does not change the linked containers.
        final List<com.amazon.kaf.data.Container> containers = new ArrayList<com.amazon.kaf.data.Container>();
        for (com.amazon.kaf.core.Container c : linkedContainers) {
            containers.add(KafNode.kafAs(c, com.amazon.kaf.data.Container.class));
        }
        return containers;
    }

    /** The links found in style runs, resolved once all content has been read. */
    public List<ContentBinding> getBindings() {
        return bindings;
    }

    public List<ContentBinding> getContentBindings() {
        // Same list as getBindings.
        return bindings;
    }
}
