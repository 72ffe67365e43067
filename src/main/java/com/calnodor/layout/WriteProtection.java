package com.calnodor.layout;

/** The write protection of a document: read-only recommended, and the user the file is reserved by. */
class WriteProtection {
    private boolean readOnlyRecommended;
    /**
     * Never null: the setter stores "" for null, so getReservedBy never returns null.
     */
    private String reservedBy = "";

    boolean isReadOnlyRecommended() {
        return readOnlyRecommended;
    }

    void setReadOnlyRecommended(boolean value) {
        readOnlyRecommended = value;
    }

    String getReservedBy() {
        return reservedBy;
    }

    void setReservedBy(String value) {
        // A null name is stored as "".
        reservedBy = value != null ? value : "";
    }
}
