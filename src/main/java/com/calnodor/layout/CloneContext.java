package com.calnodor.layout;

import java.util.IdentityHashMap;

/**
 * The state of copying the nodes of a field into another place or document: the copies made so
 * far by original, and the import of styles and lists into the target document.
 */
class CloneContext {
    /**
     * Identity keys mean that distinct nodes which compare equal still get their own copies.
     */
    final IdentityHashMap<ContainerNode, ContainerNode> nodeMap = new IdentityHashMap<ContainerNode, ContainerNode>();
    private final ImportContext importContext;

    CloneContext(ImportContext importContext) {
        this.importContext = importContext;
    }

    /** Records the copy made of a node. */
    void registerCopy(ContainerNode original, ContainerNode copy) {
        // A later copy of the same original replaces the earlier mapping.
        this.nodeMap.put(original, copy);
    }

    Document2 getTarget() {
        // The cast expects the destination to be a Document2; any other type throws
        // ClassCastException.
        return (Document2) this.importContext.getDestinationDocument();
    }

    /** The target's index of a source style, imported when the target lacks it. */
    int mapStyle(int sourceIstd) {
        return this.importContext.map(this.importContext, sourceIstd);
    }

    /** The target's id of a source list, copied once when the target lacks it. */
    int mapList(int sourceListId) {
        return this.importContext.getListImporter().importList(this.importContext, sourceListId);
    }
}
