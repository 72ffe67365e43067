package com.calnodor.layout;

/** The mail-merge sources of a document: the data source and the header source (file names). */
class MailMergeSettings {
    private String dataSource = "";
    private String headerSource = "";

    String getDataSource() {
        return dataSource;
    }

    void setDataSource(String value) {
        // Null is stored as the empty string, so the getters never return null.
        dataSource = value != null ? value : "";
    }

    String getHeaderSource() {
        return headerSource;
    }

    void setHeaderSource(String value) {
        headerSource = value != null ? value : "";
    }
}
