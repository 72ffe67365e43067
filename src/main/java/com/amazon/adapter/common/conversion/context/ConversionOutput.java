package com.amazon.adapter.common.conversion.context;

import com.amazon.B.d.entity.Section;
import com.amazon.adapter.common.floatlayout.PageTemplateItem;
import com.amazon.book.model.element.ConditionalBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What an adapter run has made so far: the sections in order, the page template items found in
 * the content, and the conditional blocks built for them.
 */
public class ConversionOutput {
    /**
     * Three independent lists; adding to one never touches the others.
     */
    private final Items<Section> sections = new Items<>();
    private final Items<PageTemplateItem> pageTemplateItems = new Items<>();
    private final Items<ConditionalBlock> conditionalBlocks = new Items<>();

    public Items<Section> getSections() {
        return sections;
    }

    public Items<PageTemplateItem> getPageTemplateItems() {
        return pageTemplateItems;
    }

    public Items<ConditionalBlock> getConditionalBlocks() {
        return conditionalBlocks;
    }

    /** Items in the order added. */
    public static class Items<T> {
        private final List<T> items = new ArrayList<>();

        public void add(T item) {
            items.add(item);
        }

        /** A read-only view of the items. */
        public List<T> getAll() {
            // A view, not a copy: later additions show through it, but it cannot be changed.
            return Collections.unmodifiableList(items);
        }

        /** The item added last: the one being built. Null when there is none. */
        public T getCurrent() {
            // Nothing is ever removed, so the current item only moves when another is added.
            return items.isEmpty() ? null : items.get(items.size() - 1);
        }
    }
}
