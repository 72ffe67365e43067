package com.calnodor.layout;

/**
 * The document-level settings a binary document's FIB and string tables carry: write protection
 * (reservation), document protection, the mail-merge sources, the table names (sttbfMcr's
 * neighbour: kept as read) and the attached template. No reader other than a DOC file's fills
 * them; by default nothing is set.
 */
class DocSettings {
    /**
     * The strings start empty. The protection object is the caller's own and is not copied.
     */
    final WriteProtection writeProtection = new WriteProtection();
    final ProtectionSettings protectionSettings;
    final MailMergeSettings mailMerge = new MailMergeSettings();
    String tableNames = "";
    String attachedTemplate = "";

    DocSettings(ProtectionSettings protection) {
        this.protectionSettings = protection;
    }
}
