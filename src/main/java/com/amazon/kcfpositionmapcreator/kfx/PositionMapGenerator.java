/*
 * Turns one container of a book model at a time into an ordered stream of position-map entries
 * (page breaks, background images, images, SVG, text characters and content from nested
 * containers), each tagged with a position from an offset registry. setContainer must be called
 * first; it resets the per-container state and works out which kinds of entries are pending.
 * Callers then pull entries with nextEntry until it returns null or hasPending turns false. Text
 * containers are walked item by item, and embedded containers are handed to a nested generator
 * whose entries are drained before anything else. Modified-content metadata on a container, or
 * else a supplied per-container map, decides where added entries are spliced in.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ContentKind2;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.Struct;
import com.amazon.kaf.model.Property;
import com.amazon.kaf.model.PropertyName;
import com.amazon.kaf.model.Resource;
import com.amazon.kaf.model.TextContainer;
import com.amazon.kaf.model.ContentItem;
import com.amazon.kaf.model.ModelTypes;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.Book;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import com.amazon.kcfpositionmapcreator.constants.ContentInfoKey;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.positionmap.EmptyPositionMap;
import com.amazon.kcfpositionmapcreator.item.PositionMapItem;
import com.amazon.kcfpositionmapcreator.offsetmap.ContentPositionMap;
import com.amazon.kcfpositionmapcreator.offsetmap.OffsetMapReader;
import com.amazon.kcfpositionmapcreator.util.CharacterUtils;
import com.amazon.kcfpositionmapcreator.util.ContentFeatureUtils;
import com.amazon.kcfpositionmapcreator.util.TextContainerUtils;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;

public class PositionMapGenerator {

    private static final Logger LOGGER = Logger.getLogger(PositionMapGenerator.class);
    /**
     * Source model; every symbol name, property key and iterator factory used here is looked up
     * through it.
     */
    private Book book;
    /**
     * Fixed at construction; only when true is a spread page id looked for in storyline
     * containers.
     */
    private boolean manga;

    /**
     * Container currently being mapped; null after reset until setContainer assigns it.
     */
    private Container container;

    /**
     * Each pending flag is computed by setContainer, and its emitted flag is set once nextEntry
     * has returned that entry, so each kind is produced at most once per container.
     */
    private boolean backgroundImagePending;
    private boolean backgroundImageEmitted;

    /**
     * True when the container yields content entries (image, KVG, text-like or zoom target).
     */
    private boolean hasContent;
    private boolean contentEmitted;
    /**
     * Set once any embedded container item is read; isComplete needs it.
     */
    private boolean embeddedSeen;

    private boolean pageBreakPending;
    private boolean pageBreakEmitted;

    /**
     * Count of page-level items read from the text iterator for this container; 0 means offsets
     * report as 0 and the modification check looks at offset 0.
     */
    private int emittedCount;
    /**
     * Fid of the temp page container of a manga spread, kept across containers until that
     * container's page break is emitted.
     */
    private String spreadPageId;
    /**
     * Last item read from the text iterator; reset does not clear it, but a zero emittedCount
     * keeps it from being used for offsets.
     */
    private ContentItem currentItem = null;

    /**
     * Active generator for an embedded container; while non-null, nextEntry, currentOffset and
     * currentPosition all delegate to it.
     */
    NestedPositionMapGenerator nestedMapper;

    /**
     * Page-level item iterator for text-like containers; stays null when the container has no
     * content list.
     */
    Iterator<ContentItem> itemIterator;

    /**
     * Position maps keyed either by the container's symbol name or by its numeric id as a string,
     * depending on resolveNames.
     */
    private final Map<String, ContentPositionMap> positionMaps;
    private final boolean resolveNames;

    /**
     * Cached iterator over the built position map's entries; setContainer clears it so the next
     * container's map is built.
     */
    private Iterator<PositionMapItem> entryIterator;

    /**
     * Turns a container and a character offset into the long position stored in each entry.
     */
    private final OffsetMapReader registry;

    /**
     * Map consulted by nextItemEntry for offsets with modifications; built lazily and cleared by
     * reset.
     */
    ContentPositionMap currentMap;

    /**
     * Validate.notNull throws NullPointerException for a null book; the manga check is done once
     * here and not repeated per container.
     */
    public PositionMapGenerator(
    	Book book, Map<String, ContentPositionMap> positionMaps, boolean resolveNames, OffsetMapReader registry) throws PositionMapException {

        Validate.notNull(book, "SDK Book cannot be null");
        this.book = book;
        this.manga = KfxBookUtils.isManga(book);
        nestedMapper = null;
        this.positionMaps = positionMaps;
        this.resolveNames = resolveNames;
        entryIterator = null;
        currentMap = null;
        this.registry = registry;
    }

    /**
     * Prepares the generator for a new container. Order matters: flags are computed from the
     * container before the iterator is created, and the spread id is captured last so that it
     * affects later containers, not the one whose page-break flag was just computed.
     */
    public void setContainer( Container container ) throws PositionMapException {
    	
        Validate.notNull(container, "Abstract container cannot be null");

        // Clears every per-container flag and counter so nothing from the previous container leaks
        // into this one.
        reset();

        this.container = container;

        hasContent = hasEmittableContent(container);
        backgroundImagePending = hasBackgroundImage(container);
        pageBreakPending = isPageBreak(container);

        positionAt(0);

        // Both entries would sit at the same position, so the combination is rejected before any
        // entry is produced.
        if ( pageBreakPending && backgroundImagePending ) {
            throw new PositionMapException(
                    ErrorCode.UNSUPPORTED_CONTENT_TYPE,
                    "Page-break and background image in the same position is not supported");
        }

        // For a text-like container with a non-empty content list this leaves itemIterator set;
        // otherwise it stays null from reset.
        prepareTextIterator(container);
        captureSpreadId(container);
        // Forces entries() to rebuild from this container's map on first use.
        entryIterator = null;
    }

    /**
     * A spread page id captured from an earlier storyline container makes its second child
     * container count as a page break when that child is later passed to setContainer.
     */
    private boolean isPageBreak( Container container ) throws PositionMapException {

        // A container is a page break if it has the page break before property,
        // if its fid is the pending manga spread id, or if it has an illustrated layout.

        //check regular condition first
        if (KfxBookUtils.hasPageBreakBefore(book, container)) {
            return true;
        }
        //check whether this is the temp page container of a manga spread
        if (String.valueOf(container.getFid()).equalsIgnoreCase(spreadPageId)) {
            return true;
        }
        // Illustrated layout is checked last, after the cheaper property and fid tests.
        if (ContentFeatureUtils.hasIllustratedLayoutInContainer(container, book)) {
            return true;
        }

        return false;
    }

    /**
     * The id is read only while none is pending; nextEntry clears it once the matching page break
     * is emitted, which lets the next spread be captured.
     */
    private void captureSpreadId( Container container ) throws PositionMapException {

        // If book is manga and spread ID is null, then we check to see if this storyline
        // has layout prop indicating a spread page. If so, this storyline has a temp page
        // container as a second child along with the page container, and its fid is kept.
        if (manga && spreadPageId == null) {
            spreadPageId = readSpreadPageId(container);
        }
    }

    /**
     * Zoom targets never report a background image, whatever their properties say.
     */
    private boolean hasBackgroundImage( Container container ) {

        if (container.getType().equals(ModelTypes.ContainerType.ZOOM_TARGET)) {
            return false;
        }

        return KfxBookUtils.hasBackgroundImage(book, container);
    }

    /**
     * Text-like means type TEXT, LIST_ITEM or CAPTION, and also either kind CONTENT or actual
     * text; a caption of another kind with no text, for example, does not count.
     */
    private boolean isTextLike( Container container ) {

        ModelTypes.ContainerType type = container.getType();

        if ((type.equals(ModelTypes.ContainerType.TEXT)
                || type.equals(ModelTypes.ContainerType.LIST_ITEM)
                || type.equals(ModelTypes.ContainerType.CAPTION))
                && (container.getKind().equals(ModelTypes.ContainerKind.CONTENT)
                || TextContainerUtils.hasText(container))) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether the container yields content entries at all; containers of any other type
     * produce only page-break or background entries.
     */
    private boolean hasEmittableContent( Container container ) {

        ModelTypes.ContainerType type = container.getType();

        if (type == ModelTypes.ContainerType.IMAGE || type == ModelTypes.ContainerType.KVG) {
            return true;
        }

        if (isTextLike(container)) {
            return true;
        }

        // Zoom targets count as content so that nextEntry emits one DISPLAY_NONE entry for them.
        if (type == ModelTypes.ContainerType.ZOOM_TARGET) {
            return true;
        }

        return false;
    }

    /**
     * entryIterator is not touched here; setContainer clears it separately after the new container
     * is prepared.
     */
    private void reset() {

        container = null;
        currentMap = null;
        hasContent = false;
        backgroundImagePending = false;
        pageBreakPending = false;
        contentEmitted = false;
        backgroundImageEmitted = false;
        pageBreakEmitted = false;
        embeddedSeen = false;
        itemIterator = null;
        emittedCount = 0;
    }

    /**
     * Uses the same test as isTextLike, so hasContent and the existence of an iterator agree
     * except when the content list is empty.
     */
    private void prepareTextIterator( Container container ) throws PositionMapException {

        ModelTypes.ContainerType type = container.getType();

        if ((container.getKind().equals(ModelTypes.ContainerKind.CONTENT)
                || TextContainerUtils.hasText(container))
                && (type.equals(ModelTypes.ContainerType.TEXT)
                || type.equals(ModelTypes.ContainerType.LIST_ITEM)
                || type.equals(ModelTypes.ContainerType.CAPTION))) {

            TextContainer textContainer = TextContainerUtils.getTextContainer(container);

            List list = textContainer.getContentList();
            // With no iterator, nextEntry marks content emitted and returns null for a text
            // container with an empty content list.
            if (list == null || list.isEmpty()) {
                return;
            }

            try {
                itemIterator = book.getIteratorFactory().createIterator(textContainer);
            } catch (KafException ex) {
                throw new PositionMapException(ErrorCode.YJ_ITERATION_ERROR,
                        "Error initiating a TextIterator ", ex);
            }
        }
    }

    /**
     * Returns the fid of the second child of a manga storyline whose layout symbol is page_spread
     * or facing_page, compared case-insensitively; any other container yields null.
     */
    private String readSpreadPageId( Container container ) throws PositionMapException {

        // Validate.isTrue throws IllegalArgumentException when a non-manga book reaches this
        // method.
        Validate.isTrue(manga, "Should not be called for non-manga books");

        if (!container.getKind().equals(ModelTypes.ContainerKind.STORYLINE)) {
            return null;
        }
        Property layout = container.getLayout();
        if (layout == null) {
            return null;
        }

        try {
            String val = book.getSymbolName(layout.getSymbol());
            if (!(val.equalsIgnoreCase("page_spread") || val.equalsIgnoreCase("facing_page"))) {
                return null;
            }
        } catch (KafException ex) {
            throw new PositionMapException(
                    ErrorCode.SDK_PROP_VALUE_EXTRACT_ERROR,
                    "Error in getting layout prop value", ex);
        }

        // A spread storyline must be a plain CONTAINER with exactly two child containers; either
        // failure throws IllegalArgumentException rather than returning null.
        Validate.isTrue(container.getType().equals(ModelTypes.ContainerType.CONTAINER),
                "Manga page-temp container should be box container");
        // Index 1 is the temp page container; index 0 is the page container itself.
        List containers = container.getContent().getContainers();
        Validate.isTrue(containers.size() == 2,
                "Manga storyline content list should have 2 containers");

        //here we return the fid of temp page container
        return String.valueOf(((Container) containers.get(1)).getFid());
    }

    /**
     * Reports whether anything is left for this container, checking page break, then background
     * image, then content, the same order nextEntry emits them.
     */
    public boolean hasPending() {

        // The order of pending is important. Page break event is to be returned
        // first, then background image, and then actual content.
        if (pageBreakPending && !pageBreakEmitted) {
            // Reading this state also zeroes emittedCount, so offsets report 0 and the
            // modification check looks at offset 0 while the page break is outstanding.
            emittedCount = 0;
            return true;
        }

        if (backgroundImagePending && !backgroundImageEmitted) {
            return true;
        }

        if (hasContent && !contentEmitted) {
            return true;
        }

        return false;
    }

    /**
     * Returns the next entry for the current container, or null when nothing is left; a null can
     * also come from a text container with no iterator, which then marks content as emitted.
     */
    public ContentEntry nextEntry() throws PositionMapException {

        // If nested mapper has contents, return those first
        if (nestedMapper != null) {
            ContentEntry entry = nestedMapper.nextEntry();
            if (entry != null) {
                return entry;
            }
            nestedMapper = null;
        }

        // Entries from a drained nested generator are not counted here; the page-level pending
        // flags decide what follows.
        if (!hasPending()) {
            return null;
        }

        // Page break first; the spread id is cleared here so later containers with that fid are
        // not treated as spread pages again.
        if (pageBreakPending && !pageBreakEmitted) {
            pageBreakEmitted = true;
            // the pending spread id is cleared once its page break is emitted
            if (String.valueOf(container.getFid()).equalsIgnoreCase(spreadPageId)) {
                spreadPageId = null;
            }
           return new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.PAGEBREAK, null, 0, positionAt(currentOffset()));
        }

        // Background image entries carry empty text rather than null, unlike page-break entries.
        if (backgroundImagePending && !backgroundImageEmitted) {
            backgroundImageEmitted = true;
            return new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.BACKGROUND_IMAGE, "", 0, positionAt(currentOffset()));
        }

        // Content kind is chosen by container type: IMAGE goes to imageEntry, KVG to kvgEntry,
        // ZOOM_TARGET to DISPLAY_NONE, and text-like containers go item by item.
        if (hasContent && !contentEmitted) {

            if (container.getType() == ModelTypes.ContainerType.IMAGE) {
                contentEmitted = true;
                return imageEntry();
            }

            if (container.getType() == ModelTypes.ContainerType.KVG) {
                contentEmitted = true;
                return kvgEntry();
            }

            if (container.getType() == ModelTypes.ContainerType.ZOOM_TARGET) {
                contentEmitted = true;
                return new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.DISPLAY_NONE, "", 0, positionAt(currentOffset()));
            }

            // Only text-like containers leave contentEmitted false after an entry; nextItemEntry
            // sets it once the items run out.
            if (itemIterator != null) {
                return nextItemEntry();
            } else {
                contentEmitted = true;
                return null;
            }
        }

        return null;
    }

    /**
     * A resource whose format symbol is pobject and whose MIME property is image/svg+xml becomes
     * SVG; every other image, including a pobject with no MIME property, becomes IMAGE.
     */
    private ContentEntry imageEntry() throws PositionMapException {

        try {
            Resource resource = container.getResourceReference().getResource();
            long formatSymbol = resource.getProperty(book.getPropertyKeys().getKey(PropertyName.Format)).getSymbol();
            String format = book.getSymbolName(formatSymbol);

            // Image resources of format pobject with
            // mime-type image/svg+xml are treated as SVG
            Property mimeTypeProperty = resource.getProperty(book.getPropertyKeys().getKey(PropertyName.MIME));
            // The format check is case-insensitive, but the MIME string must match exactly.
            if ("pobject".equalsIgnoreCase(format)
                    && mimeTypeProperty != null
                    && mimeTypeProperty.getString(book).equals("image/svg+xml")) {
                return new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.SVG, null, 0, positionAt(currentOffset()));
            }
            return new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.IMAGE, null, 0, positionAt(currentOffset()));

        } catch (KafException ex) {
            throw new PositionMapException(
                    ErrorCode.UNKNOWN_ERROR,
                    "Exception while processing image container ",
                    ex);
        }
    }

    /**
     * KVG containers are reported with the IMAGE content type.
     */
    private ContentEntry kvgEntry() throws PositionMapException {
        return new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.IMAGE, null, 0, positionAt(currentOffset()));
    }

    /**
     * Produces one entry from the page-level item iterator: either an ADDED modification at the
     * next offset, or the next text item, embedded image, or first entry of a nested generator.
     */
    private ContentEntry nextItemEntry() throws PositionMapException {

        assert itemIterator != null;

        // The offset checked for a modification is the one just after the last item read, for
        // example 6 after a text item at offset 5, or 0 when nothing has been read yet.
        int offset = currentOffset();

        if ( currentMap == null ) {
            currentMap = buildPositionMap();
        }

        // With no items read, offset becomes -1, so the check below looks at offset 0.
        if ( emittedCount == 0 ) {
            offset = -1;
        }

        // The entry iterator advances here whatever kind the entry has; only an ADDED entry is
        // returned in place of the item.
        if ( currentMap.hasEntryAt(offset + 1) && entries().hasNext() ) {
            ContentEntry modification = entries().next().getEntry();
            // An added entry takes the place of one source item, so that item is skipped to keep
            // the iterator and offsets in step with the modified map.
            if (modification.getChangeKind() == ChangeKind.ADDED.ordinal() ) {
                skipItem();
                // If both the modifications and the items are used up, the container is finished
                // after this entry.
                if (!entries().hasNext() && !itemIterator.hasNext() ) {
                    contentEmitted = true;
                }
                return modification;
            }
        }

        ContentEntry entry = null;

        // Loops until an item yields an entry, because an embedded container whose nested
        // generator yields nothing produces no entry.
        while (itemIterator.hasNext() && entry == null) {

            currentItem = itemIterator.next();

            switch (currentItem.getType()) {

                case TEXT:
                    // The position is taken before emittedCount is incremented, so for the first
                    // item of a container currentOffset still returns 0.
                    entry = new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, CharacterUtils.toText(currentItem.getText()), 0, positionAt(currentOffset()));
                    emittedCount++;
                    break;

                case EMBEDDED_CONTAINER:
                    emittedCount++;
                    embeddedSeen = true;

                    Container container = currentItem.getContainer();
                    ModelTypes.ContainerType type = container.getType();


                    // Component and image containers are emitted as one IMAGE entry at offset 0
                    // inside the embedded container, without a nested generator.
                    if (type.equals(ModelTypes.ContainerType.COMPONENT)
                            || type.equals(ModelTypes.ContainerType.IMAGE)) {

                        // Return the embedded image container immediately.
                        entry = new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.IMAGE, null, 0, positionAtContainer(container, 0));
                        break;
                    }

                    try {

                        // Other embedded containers are walked by a nested generator seeded with a
                        // one-frame stack over the container's own iterator.
                        nestedMapper = new NestedPositionMapGenerator(book, null, positionMaps, resolveNames, registry);
                        Stack<IteratorFrame> stack = new Stack<IteratorFrame>();

                        IteratorFrame frame = new IteratorFrame();
                        frame.iterator = book.getIteratorFactory().createIterator(container);
                        // The frame is labelled TEXT only for text containers; every other type is
                        // labelled CONTAINER.
                        frame.type = type == ModelTypes.ContainerType.TEXT ? "TEXT" : "CONTAINER";
                        stack.push(frame);
                        nestedMapper.setIteratorStack(stack);
                    } catch (KafException ex) {
                        throw new PositionMapException(ErrorCode.YJ_ITERATION_ERROR,
                                "Exception while creating iterator for embedded container ",
                                ex);
                    }

                    // If the nested generator yields nothing at once it is dropped and the loop
                    // reads the next page-level item.
                    entry = nestedMapper.nextEntry();
                    if (entry == null) {
                        nestedMapper = null;
                    }
                    break;

                // Any other item type fails through Validate.isTrue, which throws
                // IllegalArgumentException.
                default:
                    Validate.isTrue(false, "Unexpected content type returned by KFX text iterator");
                    break;
            }

        }

        // Content is finished only once both the page-level items and any active nested generator
        // are exhausted; otherwise later calls drain the nested generator first.
        if (!itemIterator.hasNext() && nestedMapper == null) {
            // we have reached the end of page-level item iterator
            contentEmitted = true;
        }
        return entry;
    }

    /**
     * Offset of the last item read, used both for positions and for the modification lookup; 0
     * before any item is read.
     */
    public int currentOffset() {

        if (nestedMapper != null) {
            return nestedMapper.currentOffset();
        } // If we are pointing to page-break, background image or any related thing,
        // we return 0, otherwise the offset of last emitted item.
        if (emittedCount == 0) {
            return 0;
        }

        // If no item has been read from the text iterator yet, we return 0
        if (currentItem == null) {
            return 0;
        }

        // The item's offset is returned as stored; while a nested generator is active its own
        // offset is used instead.
        return currentItem.getOffset();
    }

    /**
     * Position is the current container's id unless a nested generator is active; it needs
     * setContainer to have been called.
     */
    public long currentPosition() {

        if (nestedMapper != null) {
            return nestedMapper.currentPosition();
        }

        return container.getId();
    }

    /**
     * Built once per container and then reused, so entries consumed in nextItemEntry are not seen
     * again.
     */
    public Iterator<PositionMapItem> entries() throws PositionMapException {

        if (entryIterator != null) {
            return entryIterator;
        }

        entryIterator = buildPositionMap().getEntries();

        return entryIterator;
    }

    /**
     * Picks the map for the current container: the modified-content map when the container has
     * one, otherwise the supplied map by name or id, otherwise an empty map with id -1.
     */
    private ContentPositionMap buildPositionMap() throws PositionMapException {

        // With no container set, an empty map with id -1 is returned rather than failing.
        if (container == null) {
            return new EmptyPositionMap(Long.valueOf(-1l).toString());
        }

        String id = null;

        ContentPositionMap map;

        try {

            // Modified-content metadata takes precedence over any supplied map for the same
            // container.
            map = buildModifiedMap();

        } catch (KafException ex) {
            throw new PositionMapException(
                    ErrorCode.YJSDK_ERROR, ex.getMessage());
        }

        if (map != null) {
            return map;
        }

        // With resolveNames the key is the container id's symbol name; otherwise it is the decimal
        // id, for example 42 becomes "42".
        if (resolveNames) {
            try {
                id = book.getSymbolName(container.getId());
            } catch (KafException ex) {
                throw new PositionMapException(
                        ErrorCode.SDK_CONTAINER_ERROR, ex.getMessage());
            }
        } else {
            id = Long.valueOf(container.getId()).toString();
        }

        // A container with no supplied map yields an empty map, so the modification check never
        // finds an entry.
        map = positionMaps.get(id);

        return map != null ? map : new EmptyPositionMap(Long.valueOf(-1l).toString());
    }

    /**
     * Builds a map from the container's added and removed content lists, returning null when the
     * container has no modified-content property so the caller falls back to the supplied maps.
     */
    private ContentPositionMap buildModifiedMap() throws KafException {

        Property property = container.getProperty(ContentFeatureUtils.getProperty(ContentInfoKey.MODIFIED_CONTENT_INFO));

        if (property == null) {
            return null;
        }

        //will need to add new content into the modified content map
        final Struct modifiedInfoStruct = property.getStruct();
        final Property addedContent = modifiedInfoStruct.get(ContentFeatureUtils.getProperty(ContentInfoKey.ADDED_CONTENT));
        final Property removedContent = modifiedInfoStruct.get(ContentFeatureUtils.getProperty(ContentInfoKey.REMOVED_CONTENT));

        // The map takes the container id as its id; added entries go in before removed ones.
        final ContentPositionMap modifiedMap = new EmptyPositionMap(Long.toString(container.getId()));
        if (addedContent != null) addModifiedContent(addedContent.getList(), modifiedMap, ChangeKind.ADDED);
        if (removedContent != null) addModifiedContent(removedContent.getList(), modifiedMap, ChangeKind.REMOVED);
        // The map is completed only after both lists have been added.
        modifiedMap.complete();
        return modifiedMap;
    }

    /**
     * Adds one entry per modified character for text, and one entry per image or SVG element; the
     * change kind's ordinal is stored in each entry.
     */
    private void addModifiedContent(List<Property> modifiedContentList, ContentPositionMap modifiedMap, ChangeKind changeKind) throws KafException {
        for (Property p : modifiedContentList) {
            final Struct modifiedContentInfoStruct = p.getStruct();
            final String contentType = modifiedContentInfoStruct.get(ContentFeatureUtils.getProperty(ContentInfoKey.MODIFIED_CONTENT_TYPE)).getString(book);
            final int offset = modifiedContentInfoStruct.get(ContentFeatureUtils.getProperty(ContentInfoKey.MODIFIED_CONTENT_OFFSET)).getInt();

            if (ContentKind2.TEXT.toString().equals(contentType)) {
                final String modifiedText = modifiedContentInfoStruct.get(ContentFeatureUtils.getProperty(ContentInfoKey.MODIFIED_CONTENT)).getString(book);
                // Added text is spread over consecutive offsets, while removed text piles onto the
                // start offset; for "abc" at offset 10, added gives 10, 11 and 12, and removed
                // gives three entries at 10.
                for (int i = 0; i < modifiedText.length(); i++) {
                    final String countedChar = "" + modifiedText.charAt(i);
                    if (ChangeKind.REMOVED.equals(changeKind)) {
                         modifiedMap.addEntry(offset, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, countedChar, changeKind.ordinal()));
                    }
                    if (ChangeKind.ADDED.equals(changeKind)) {
                         modifiedMap.addEntry(offset + i, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, countedChar, changeKind.ordinal()));
                    }
                }
            }

            // Non-text changes add one entry at the given offset; element subtypes other than
            // IMAGE and SVG add nothing.
            if (ContentKind2.NONTEXT.toString().equals(contentType)) {
                final String elementType = modifiedContentInfoStruct.get(ContentFeatureUtils.getProperty(ContentInfoKey.MODIFIED_CONTENT_SUBTYPE)).getString(book);
                if (ElementType2.IMAGE.toString().equals(elementType)) {
                    modifiedMap.addEntry(offset, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.IMAGE, "", changeKind.ordinal()));
                }
                if (ElementType2.SVG.toString().equals(elementType)) {
                    modifiedMap.addEntry(offset, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.SVG, "", changeKind.ordinal()));
                }
            }
        }
    }

    /**
     * Positions are always looked up against the container set by setContainer, unlike
     * positionAtContainer, which takes the container as an argument.
     */
    private long positionAt ( final int offset ) throws PositionMapException {
        return registry.getOffset(container, offset);
    }

    private long positionAtContainer(Container container, int i) throws PositionMapException {
        return registry.getOffset(container, i);
    }

    /**
     * Complete requires content to exist and be fully emitted, and an embedded container to have
     * been seen; a text container without embedded items never reports complete.
     */
    public boolean isComplete() {

        if (hasContent && contentEmitted && embeddedSeen) {
            return true;
        }

        return false;
    }

    /**
     * Reads one item without producing an entry, still counting it and noting embedded containers;
     * nothing happens when the iterator is exhausted.
     */
    public void skipItem() {

        if (itemIterator.hasNext()) {

            currentItem = itemIterator.next();
            emittedCount++;

            if (currentItem.getType() == ModelTypes.ItemType.EMBEDDED_CONTAINER) {
                embeddedSeen = true;
            }
        }
    }
}
