/*
 * Builds the layout of a whole document in build and answers questions about it afterwards. build
 * merges table cells, writes the document through a DocumentSaver to set the config's up-to-date
 * flag, and feeds each LayoutWalker step into a LayoutManager. It then lays out sections, reflows,
 * and stores the page count. The resulting object hands out page views by index, looks up field
 * and marker layouts, and maps shapes to their layout boxes through an index built on first use.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import java.util.HashMap;

class DocumentLayout extends LayoutNode2
{
    private Document2 document;
    private DocumentLayout2 layoutState;
    private HashMap shapeIndex;
    private HashMap resultMap;

    static DocumentLayout build(final Document2 document, final Config2 config2) throws Exception {
        // The guard is released in the finally block, even when layout throws partway through.
        final ScopeGuard scopeGuard = new ScopeGuard(document);
        try {
            // Cells merged across are laid out as one cell of their summed width.
            for (Object table : document.listNodes(5, true).toArray()) {
                ((Table) table).mergeCells();
            }
            final DocumentSaver documentSaver = new DocumentSaver();
            final LineLayout lineLayout = new LineLayout(document, null, null, config2.getSettings());
            documentSaver.writeDocument(lineLayout);
            // The config is marked up to date only when the line layout pass ends neither dirty
            // nor mirrored.
            config2.setUpToDate(!lineLayout.dirty && !lineLayout.mirrored);
            config2.setIncremental(false);
            final LayoutManager layoutManager = new LayoutManager();
            final DocumentLayout2 state = layoutManager.getDocumentLayout();
            state.setRenderStyle(config2);
            state.setStoryRoot(document);
            final LayoutWalker layoutWalker = new LayoutWalker(document, state.getRenderStyle(), state.getStoryIndex(), state.getTextMeasure());
            // Each walker step is applied in order; the sections are laid out only after the walk
            // ends.
            while (layoutWalker.advance()) {
                layoutManager.applyUpdate(layoutWalker.getState(), layoutWalker.getCurrent());
                InterruptCheck.check();
            }
            state.layoutSections(document, layoutManager);
            // The page count is read after reflow, so it reflects the final pagination.
            state.reflow();
            document.getBuiltInProperties().setPageCount(state.getMainStory().getPages().getCount());
            final DocumentLayout documentLayout = new DocumentLayout(document, state);
            // The fallbacks are taken from the saver before finish is called on it.
            documentLayout.resultMap = documentSaver.getShapeFallbacks();
            documentSaver.finish();
            return documentLayout;
        }
        finally {
            if (scopeGuard != null) {
                scopeGuard.release();
            }
        }
    }

    /**
     * Index 0 uses the main story's first node rather than pages.get(0); any other index is read
     * from the page list.
     */
    PageView getLayoutForIndex(final int n) throws Exception {
        LayoutNode rootSource = getRootSource();
        if (0 != n) {
            rootSource = (LayoutNode)layoutState.getMainStory().getPages().get(n);
        }
        // The page's header and footer are laid out on it.
        DocumentLayout2.relinkPage(rootSource);
        return new PageView(document, rootSource);
    }

    int getPageCount() {
        return layoutState.getMainStory().getPages().getCount();
    }

    /**
     * A whole-document layout has no position of its own, so asking for x or y throws.
     */
    @Override
    float getX() {
        throw new IllegalStateException();
    }

    @Override
    float getY() {
        throw new IllegalStateException();
    }

    void refresh() throws Exception {
        layoutState.reflow();
    }

    NodeCursor createNode(final CursorSource source) throws Exception {
        return new DocumentNodeCursor(document, source);
    }

    FieldNode2 getFieldFor(final FieldBegin fieldBegin) {
        return (FieldNode2)layoutState.getMarkers().get(fieldBegin);
    }

    MarkerBox findNamedNode(final String s) {
        return (MarkerBox)layoutState.getTextMeasure().find(s);
    }

    /**
     * Throws for a null shape or a shape from another document; returns null when the shape has no
     * laid-out box.
     */
    Drawable getShapeBounds(final Node2 node2) throws Exception {
        if (node2 == null) {
            throw new IllegalArgumentException("shape");
        }
        if (node2.getDocument() != document) {
            throw new IllegalArgumentException("Shape is not from the document used to build this layout.\r\nParameter name: shape");
        }
        final ImageNode layoutFor = findLayoutFor(node2);
        return (layoutFor != null) ? layoutFor.getFragment() : null;
    }

    /**
     * The index is filled on the first call from the main, body and notes stories, then from the
     * content of each page's left and right links, and it is reused by later calls.
     */
    ImageNode findLayoutFor(final Node2 node2) throws Exception {
        if (shapeIndex == null) {
            shapeIndex = new HashMap();
            indexFields(layoutState.getMainStory().cursor(), shapeIndex);
            indexFields(layoutState.getBodyStory().cursor(), shapeIndex);
            indexFields(layoutState.getNotesStory().cursor(), shapeIndex);
            for (int i = 0; i < getPageCount(); i++) {
                final LayoutNode prevNode = (0 == i) ? getRootSource() : (LayoutNode)layoutState.getMainStory().getPages().get(i);
                if (prevNode.getLeftLink() != null) {
                    indexFields(prevNode.getLeftLink().getContent().cursor(), shapeIndex);
                }
                if (prevNode.getRightLink() != null) {
                    indexFields(prevNode.getRightLink().getContent().cursor(), shapeIndex);
                }
            }
        }
        return (ImageNode)shapeIndex.get(node2);
    }

    DocumentLayout2 getState() {
        return layoutState;
    }

    HashMap getResultMap() {
        return resultMap;
    }

    private LayoutNode getRootSource() {
        return layoutState.getMainStory().firstNode();
    }

    private DocumentLayout(final Document2 document, final DocumentLayout2 layoutState) {
        super(layoutState.getMainStory().getFirstNode());
        this.document = document;
        this.layoutState = layoutState;
    }

    /**
     * Only boxes that are laid out, not suppressed and of kind 25604 are indexed. The first box
     * seen for a node is kept, so a node with several boxes maps to the one from the earliest
     * story scanned.
     */
    private static void indexFields(final NodeListCursor iterator, final HashMap hashMap) throws Exception {
        iterator.restart();
        while (iterator.moveNext()) {
            final LayoutBox layoutBox = (LayoutBox)iterator.current();
            if (!layoutBox.isLaidOut()) {
                continue;
            }
            if (layoutBox.isSuppressed()) {
                continue;
            }
            if (layoutBox.isTopLevelFlow() != 25604) {
                continue;
            }
            final ContainerNode node = ((ImageNode)layoutBox).getNode();
            if (hashMap.containsKey(node)) {
                continue;
            }
            hashMap.put(node, layoutBox);
        }
    }
}
