/*
 * Keeps the book's kind and layout settings (fixed layout, PDF-backed, page size) together with
 * the flags that fixed-layout checks raise when they find fallback needs, text, popups, links or
 * grade-3 errors. The checks and handlers that share the adapter context read and write it through
 * plain getters and setters, so what one of them sets is seen by the others that run after it.
 */
package com.amazon.adapter.common.context.core;

import com.amazon.adapter.common.book.PageSize;
import com.amazon.adapter.common.publication.BookType;

/**
 * What the adapter knows and finds out about the book's layout: its kind, and the flags the
 * fixed-layout checks set (set flags are never cleared).
 */
public class AdapterConfig {
    /**
     * Starts at DEFAULT, so getBookType does not return null unless a caller passes null to
     * setBookType.
     */
    private BookType bookType = BookType.DEFAULT;
    /**
     * All the boolean fields start false, so every is and has getter returns false until some
     * check sets the flag.
     */
    private boolean fixedLayout;
    private boolean pdfBacked;
    /**
     * Stays null until setPageSize is called, so callers have to handle a book that declares no
     * page size.
     */
    private PageSize pageSize;
    /**
     * The flags from here down record what the checks found in the book, as opposed to the layout
     * settings above.
     */
    private boolean fallbackRequired;
    private boolean textContent;
    private boolean imagePopup;
    private boolean textPopup;
    private boolean internalLink;
    private boolean externalLink;
    private boolean grade3Error;

    public BookType getBookType() {
        return bookType;
    }

    public void setBookType(BookType bookType) {
        this.bookType = bookType;
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public boolean isPdfBacked() {
        return pdfBacked;
    }

    public void setPdfBacked(boolean pdfBacked) {
        this.pdfBacked = pdfBacked;
    }

    /** The page size the book declares, used for pages without a viewport; null when none. */
    public PageSize getPageSize() {
        return pageSize;
    }

    public void setPageSize(PageSize pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isFallbackRequired() {
        return fallbackRequired;
    }

    public void setFallbackRequired(boolean fallbackRequired) {
        this.fallbackRequired = fallbackRequired;
    }

    public boolean hasTextContent() {
        return textContent;
    }

    /**
     * The setters for the findings are named setHas..., after their has... getters, rather than
     * after the fields.
     */
    public void setHasTextContent(boolean textContent) {
        this.textContent = textContent;
    }

    public boolean hasImagePopup() {
        return imagePopup;
    }

    public void setHasImagePopup(boolean imagePopup) {
        this.imagePopup = imagePopup;
    }

    public boolean hasTextPopup() {
        return textPopup;
    }

    public void setHasTextPopup(boolean textPopup) {
        this.textPopup = textPopup;
    }

    public boolean hasInternalLink() {
        return internalLink;
    }

    public void setHasInternalLink(boolean internalLink) {
        this.internalLink = internalLink;
    }

    public boolean hasExternalLink() {
        return externalLink;
    }

    public void setHasExternalLink(boolean externalLink) {
        this.externalLink = externalLink;
    }

    public boolean hasGrade3Error() {
        return grade3Error;
    }

    public void setHasGrade3Error(boolean grade3Error) {
        this.grade3Error = grade3Error;
    }
}
