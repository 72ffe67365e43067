package com.calnodor.layout;

/**
 * The mail merge settings of one document (Document2.getMergeSession): how regions bind and are
 * cleaned up, the field name mapping, and the clone hook used when region nodes are repeated.
 */
public class MergeSession {
    private final Document2 document;
    private boolean strictRegions;
    private boolean cleanupParagraphs;
    private boolean removeUnusedRegions;
    /** Cleanup option bits; 0x0010 counts text-bearing fields. */
    private int cleanupOptions;
    private final java.util.HashMap<String, String> fieldNameMap = new java.util.HashMap<String, String>();

    /**
     * Options start at false and 0: regions are not strict, nothing is cleaned up and unused
     * regions are kept.
     */
    MergeSession(Document2 document) {
        this.document = document;
    }

    Document2 getDocument() {
        return this.document;
    }

    public boolean isStrictRegions() {
        return this.strictRegions;
    }

    public void setStrictRegions(boolean strictRegions) {
        this.strictRegions = strictRegions;
    }

    public boolean isCleanupParagraphs() {
        return this.cleanupParagraphs;
    }

    public void setCleanupParagraphs(boolean cleanupParagraphs) {
        this.cleanupParagraphs = cleanupParagraphs;
    }

    public boolean isRemoveUnusedRegions() {
        return this.removeUnusedRegions;
    }

    public void setRemoveUnusedRegions(boolean removeUnusedRegions) {
        this.removeUnusedRegions = removeUnusedRegions;
    }

    public int getCleanupOptions() {
        return this.cleanupOptions;
    }

    /**
     * Stored as given; no bit is checked or masked here.
     */
    public void setCleanupOptions(int cleanupOptions) {
        this.cleanupOptions = cleanupOptions;
    }

    /**
     * Merges the whole document once per row of the table (MailMergeRegion over the document); the
     * regions inside it (TableStart:/TableEnd:) take the rows related to each row, or the table of
     * that name in the table's set. Returns the number of rows merged.
     */
    public int execute(com.app.data.store.table.core.Item table) throws Exception {
        // Each call builds a new region, so no merge state carries over from an earlier execute.
        return new MailMergeRegion(this.document).run(new ItemCursor(this, table), true);
    }

    /** The data column a document field name is mapped to; the name itself when none is mapped. */
    String mapFieldName(String fieldName) {
        // An unmapped name passes through unchanged, so with an empty map fields merge by their
        // own names.
        String mapped = this.fieldNameMap.get(fieldName);
        return mapped != null ? mapped : fieldName;
    }

    /** Copies of region nodes need no per-node hook. */
    CloneContext2 getCloneOptions() {
        return null;
    }

    /** Told about each merged field value; the engine itself has no listener for it. */
    void notifyFieldMerging(MergeFieldEvent event) {
    }
}
