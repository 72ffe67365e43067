package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kaf.book.PageTemplate;
import com.amazon.kaf.book.ReadingOrder;
import com.amazon.kaf.book.Section;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.ContentItem;
import com.amazon.kaf.model.ModelTypes;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.offsetmap.ContentPositionMap;
import com.amazon.kcfpositionmapcreator.offsetmap.OffsetMapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Walks a book's containers depth first and hands out the content entries of each in turn: the
 * entries a container gives itself (page break, background image, its text) come before those of
 * the containers inside it. Made with a cover length it walks the whole book, section by section
 * in reading order; otherwise it walks the frames it is given.
 */
public class NestedPositionMapGenerator {
    private final Book book;
    private final Map<String, ContentPositionMap> positionMaps;
    private final boolean resolveNames;
    private final OffsetMapReader registry;
    /**
     * The top frame is the one being read. A frame for a container's children is pushed when that
     * container is met, and it is popped once it runs dry.
     */
    private Stack<IteratorFrame> stack = new Stack<>();
    private PositionMapGenerator generator;
    private ContentEntry pending;
    private long offset;

    public NestedPositionMapGenerator(com.amazon.kaf.api.Book book, Long coverLength,
            Map<String, ContentPositionMap> positionMaps, boolean resolveNames, OffsetMapReader registry)
            throws PositionMapException {
        if (!(book instanceof Book)) {
            throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "The book gives no access to its content model");
        }
        this.book = (Book) book;
        this.positionMaps = positionMaps;
        this.resolveNames = resolveNames;
        this.registry = registry;
        // Only whether a cover length is given matters here, not its value. Without one the stack
        // starts empty and the walk yields nothing until setIteratorStack supplies frames.
        if (coverLength != null) {
            stack.push(readingOrderFrame());
        }
    }

    /** A frame over the page-template containers of the sections of the first reading order. */
    private IteratorFrame readingOrderFrame() {
        List<Object> containers = new ArrayList<>();
        List<ReadingOrder> readingOrders = book.getReadingOrders();
        // With no reading order the frame is empty, so the walk ends at once. Only the first
        // reading order is ever walked.
        if (!readingOrders.isEmpty()) {
            for (String sectionName : readingOrders.get(0).getSectionNames()) {
                Section section = book.getEckoSDK().getSection(book.getSectionId(sectionName));
                List<PageTemplate> templates = section.getPageTemplates();
                for (PageTemplate template : templates) {
                    containers.add(template.getContainer());
                }
            }
        }
        IteratorFrame frame = new IteratorFrame();
        frame.iterator = containers.iterator();
        frame.type = "SECTION";
        return frame;
    }

    /**
     * This replaces the whole walk state. The current generator and any pending entry are kept, so
     * their entries still come out first.
     */
    public void setIteratorStack(Stack<IteratorFrame> stack) {
        this.stack = stack;
    }

    /** The next entry of the walk, or null at its end. */
    public ContentEntry nextEntry() throws PositionMapException {
        while (true) {
            // The current container's entries are drained before any frame is read. That is why a
            // container's own entries come before those of its children, even though the children
            // frame is already on the stack.
            if (generator != null) {
                ContentEntry entry = generator.nextEntry();
                if (entry != null) {
                    return entry;
                }
            }
            if (stack.isEmpty()) {
                return null;
            }
            IteratorFrame frame = stack.peek();
            // When a frame runs dry, popping it resumes the parent frame just after the container
            // whose children are now done.
            if (!frame.iterator.hasNext()) {
                stack.pop();
                continue;
            }
            Object item = frame.iterator.next();
            Container container = item instanceof ContentItem ? ((ContentItem) item).getContainer()
                    : item instanceof Container ? (Container) item : null;
            // Items that are neither a ContentItem nor a Container are skipped, as are
            // ContentItems without a container. They yield no entries.
            if (container == null) {
                continue;
            }
            // Each container gets a fresh generator. The previous one is already exhausted when
            // control reaches here.
            generator = new PositionMapGenerator(book, positionMaps, resolveNames, registry);
            generator.setContainer(container);
            // Only containers of type CONTAINER have their children walked. Other containers yield
            // just their own entries.
            if (ModelTypes.ContainerType.CONTAINER.equals(container.getType())) {
                try {
                    IteratorFrame children = new IteratorFrame();
                    children.iterator = book.getIteratorFactory().createIterator(container);
                    children.type = "CONTAINER";
                    stack.push(children);
                } catch (com.amazon.kaf.error.KafException e) {
                    throw new PositionMapException(ErrorCode.YJ_ITERATION_ERROR,
                            "Exception while creating iterator for box container ", e);
                }
            }
        }
    }

    /** True while the walk has entries; a book that cannot be read fails here unchecked. */
    public boolean hasNext() {
        // The entry is fetched ahead and kept in pending, so the next call to next returns this
        // same entry. hasNext declares no checked exception, so a failure is rethrown unchecked.
        if (pending == null) {
            try {
                pending = nextEntry();
            } catch (PositionMapException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return pending != null;
    }

    /** The next entry; its position becomes the offset. */
    public ContentEntry next() throws PositionMapException {
        ContentEntry entry = pending != null ? pending : nextEntry();
        pending = null;
        if (entry != null) {
            // The offset changes only on a real entry. At the end of the walk it keeps the
            // position of the last entry.
            offset = entry.getPosition();
        }
        return entry;
    }

    /** The position of the entry last handed out by next. */
    public long getOffset() {
        return offset;
    }

    /** The offset inside the current container. */
    public int currentOffset() {
        // This is 0 before the first container.
        return generator == null ? 0 : generator.currentOffset();
    }

    /** The id of the current container. */
    public long currentPosition() {
        // This is -1 before the first container.
        return generator == null ? -1 : generator.currentPosition();
    }
}
