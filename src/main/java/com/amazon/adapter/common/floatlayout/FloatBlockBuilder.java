package com.amazon.adapter.common.floatlayout;

import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.entity.Section;
import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.types.ContextType;
import com.amazon.book.model.NodeFactory;
import com.amazon.book.model.element.ConditionalBlock;
import com.amazon.book.model.element.node.ContentNode;
import com.amazon.errors.ConversionException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the conditional blocks of a region element floated to the top or bottom of the page or
 * filling it, over the page template that holds it.
 */
public final class FloatBlockBuilder {

    /**
     * Only static use.
     */
    private FloatBlockBuilder() {
    }

    /**
     * Full-page items are laid out by {@link FullPageLayout}, the others by {@link FloatPageLayout};
     * the range's page template content is the template body that both copy. The section is the
     * one being built; the layouts take it from the template body.
     */
    public static List<ConditionalBlock> build(PageTemplateItem item, Section section, ConversionContext context,
            ContentNode templateBody) throws ConversionException {
        // The source must be set on the context before this is called.
        AdapterContext adapterContext = context.getSource().getContext();
        // Only full-page items take the full-page layout; every other context type floats.
        PageLayout layout = item.getContextType() == ContextType.CONTEXT_TYPE_FULL_PAGE
                ? new FullPageLayout(adapterContext) : new FloatPageLayout(adapterContext);
        // Neither layout reads the page template entity.
        List<ConditionalNode> nodes = layout.build(item, null, templateBody);

        NodeFactory nodeFactory = context.getDocument().getNodeFactory();
        List<ConditionalBlock> blocks = new ArrayList<>();
        // One block per node, in the order the layout returned them.
        for (ConditionalNode node : nodes) {
            blocks.add(nodeFactory.asBlock(node));
        }
        return blocks;
    }
}
