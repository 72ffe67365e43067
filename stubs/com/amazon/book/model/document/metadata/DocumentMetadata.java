/* Stand-in for the maker's book model: the metadata of a document being converted. */
package com.amazon.book.model.document.metadata;

import java.util.HashSet;
import java.util.Set;

public class DocumentMetadata {

    public enum PageProgressionDirection {
        LEFT_TO_RIGHT("ltr"), RIGHT_TO_LEFT("rtl");

        private final String value;

        PageProgressionDirection(String value) {
            this.value = value;
        }

        public String getPageProgressionDirectionString() {
            return value;
        }
    }

    private String language;
    private String locale;
    private String sourceName;
    private String pageProgressionDirection;
    private String writingMode;
    private Set<String> keywords = new HashSet<>();

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPageProgressionDirection() {
        return pageProgressionDirection;
    }

    public void setPageProgressionDirection(String pageProgressionDirection) {
        this.pageProgressionDirection = pageProgressionDirection;
    }

    public String getWritingMode() {
        return writingMode;
    }

    public void setWritingMode(String writingMode) {
        this.writingMode = writingMode;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }
}
