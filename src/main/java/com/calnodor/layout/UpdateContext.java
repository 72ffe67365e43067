package com.calnodor.layout;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The state of one update of a document's fields: the page numbers of the index entries, the
 * handlers that run once the pages are known, the paragraphs found for a field's anchor, and the
 * requests (such as a list renumbering) that the updated results leave.
 */
class UpdateContext {
    private final Document2 document;
    private final PageTracker pageTracker;
    private final ArrayList<DeferredUpdateHandler> handlers = new ArrayList<DeferredUpdateHandler>();
    private final ArrayList<NoteNode> requests = new ArrayList<NoteNode>();
    private final IdentityHashMap<ContainerNode, ElementNode> found = new IdentityHashMap<ContainerNode, ElementNode>();

    UpdateContext(Document2 document) {
        this.document = document;
        this.pageTracker = new PageTracker(document);
    }

    Document2 getDocument() {
        return this.document;
    }

    PageTracker getPageTracker() {
        return this.pageTracker;
    }

    /** Computes the page values of fields (PAGEREF, index entries). */
    PageTracker getEvaluator() {
        return this.pageTracker;
    }

    void addHandler(DeferredUpdateHandler handler) {
        this.handlers.add(handler);
    }

    /** Runs the handlers added so far (once the pages are known) and forgets them. */
    void runHandlers() throws Exception {
        // The list is copied and cleared first, so handlers added while these run are kept for the
        // next call, not run now.
        ArrayList<DeferredUpdateHandler> pending = new ArrayList<DeferredUpdateHandler>(this.handlers);
        this.handlers.clear();
        for (DeferredUpdateHandler handler : pending) {
            handler.run();
        }
    }

    private final ArrayList<Runnable> hooks = new ArrayList<Runnable>();

    /** A step to run once the update is over. */
    void addHook(Runnable hook) {
        // Equal hooks are added only once. insertHook makes no such check.
        if (!this.hooks.contains(hook)) {
            this.hooks.add(hook);
        }
    }

    /** A step to run once the update is over, at the position among the others (at the end when past them). */
    void insertHook(Runnable hook, int position) {
        // The position is clamped: -3 gives 0, and 10 with 4 hooks gives 4, the end.
        this.hooks.add(Math.min(Math.max(position, 0), this.hooks.size()), hook);
    }

    /** Runs the steps added so far and forgets them. */
    void runHooks() {
        // Hooks added while these run wait for the next runHooks.
        ArrayList<Runnable> pending = new ArrayList<Runnable>(this.hooks);
        this.hooks.clear();
        for (Runnable hook : pending) {
            hook.run();
        }
    }

    void register(NoteNode request) {
        this.requests.add(request);
    }

    java.util.List<NoteNode> getRequests() {
        return this.requests;
    }

    /** The paragraphs already found for a field's anchor. */
    UpdateContext getCache() {
        // The context holds its own cache of found paragraphs.
        return this;
    }

    /** The paragraph a resolver found before for the anchor, null when it has not run for it. */
    ElementNode lookup(ContainerNode anchor, FieldResolver resolver) {
        // The resolver is not used; results are keyed by the anchor alone.
        return this.found.get(anchor);
    }

    /** Updates a field nested in a field code that is being read, so that a later reading reads its new result. */
    void update(FieldBegin start, FieldResult separator, LineElement end) throws Exception {
        FieldResultFactory.create(start, separator, end).update();
    }

    private int depth;
    private FieldIndex bookmarks;

    /** Starts an update of fields (a field's own, or the document's around those of its fields). */
    void begin() {
        this.depth++;
    }

    /** Ends an update begun with begin; the outermost end lets go of the bookmarks indexed for it. */
    void end() {
        // Nested begin and end calls count depth, so only the outermost end detaches the index.
        if (--this.depth == 0 && this.bookmarks != null) {
            this.bookmarks.detach();
            this.bookmarks = null;
        }
    }

    /** Whether fields are being updated: between begin and its end. */
    boolean isActive() {
        return this.depth > 0;
    }

    /**
     * Keyed by identity, so distinct anchors are separate entries even when they are equal.
     */
    void store(ContainerNode anchor, ElementNode paragraph) {
        this.found.put(anchor, paragraph);
    }

    /**
     * The bookmark of the name in the document, null when it has no start and end (FieldIndex). During
     * an update the index stays attached, kept current by the changes, until the update ends.
     */
    BookmarkRange findBookmark(Document2 doc, String name) throws Exception {
        // Reuses the index held for the current update; otherwise a new one is built and attached.
        FieldIndex index = this.bookmarks;
        if (index == null) {
            index = new FieldIndex();
            index.attach(doc);
        }
        NodeRange range = index.find(name);
        // The index is kept only while an update is active, where the changes keep it current.
        // Outside one it is detached at once.
        if (isActive()) {
            this.bookmarks = index;
        } else {
            index.detach();
        }
        // A missing range gives null. Otherwise the start and end nodes are cast to the bookmark
        // node types.
        return range == null ? null : new BookmarkRange((NamedShapeOption) range.getStart(), (NamedFieldNode) range.getEnd());
    }
}
