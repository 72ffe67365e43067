package com.calnodor.layout;

/** A part related from a package (ImportSource.openPart): a zip archive's entries or a plain stream. */
interface ExternalPart {
    /** The content type of the part; null when it is an archive. */
    String getContentType();
}
