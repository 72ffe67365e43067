package com.calnodor.layout;

import app.stream.IntIntMap;

/**
 * Copies the lists of an import's source document into the destination, each source list once, so
 * styles and paragraphs that share a source list share its copy too.
 */
class ListImporter {
    /**
     * Maps a source list id to its destination id, with one entry per copied list.
     */
    private final IntIntMap importedLists = new IntIntMap();

    /** The destination id of the source list; 0 (no list) and unknown lists give 0. */
    int importList(ImportContext context, int sourceListId) {
        if (sourceListId == 0) {
            return 0;
        }
        int id = this.importedLists.get(sourceListId);
        // A list copied earlier is returned as it is, so it is never copied twice.
        if (!IntIntMap.isMissing(id)) {
            return id;
        }
        ListTemplate source = context.getSourceDocument().getLists().getById(sourceListId);
        // An unknown id is not remembered and is looked up again on the next call.
        if (source == null) {
            return 0;
        }
        id = context.getDestinationDocument().getLists().addCopy(source).getListId();
        this.importedLists.put(sourceListId, id);
        return id;
    }
}
