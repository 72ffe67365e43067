package com.calnodor.layout;

import java.util.Map;

/** A related part that is a zip archive: its entries by name. */
class ArchivePart implements ExternalPart {
    private final Map<String, byte[]> entries;

    /**
     * The map is kept as it is given.
     */
    ArchivePart(Map<String, byte[]> entries) {
        this.entries = entries;
    }

    Map<String, byte[]> getEntries() {
        return entries;
    }

    @Override
    public String getContentType() {
        // No content type is given for an archive part.
        return null;
    }
}
