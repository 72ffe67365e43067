/*
 * Holds what the book's settings and metadata say as plain fields with getters and setters. A new
 * instance is a BookType.DEFAULT, FlowMode.PAGED book with every boolean off and both language
 * strings null, and the setters store what they are given, null included, without checks.
 */
package com.amazon.adapter.common.conversion.context;

import com.amazon.adapter.common.publication.BookType;
import com.amazon.adapter.common.publication.FlowMode;

/**
 * What the book's settings and metadata say about it.
 */
public class BookSettings {
    private BookType bookType = BookType.DEFAULT;
    private FlowMode flowMode = FlowMode.PAGED;
    private boolean pdfBackedFixedLayout;
    private boolean guidedViewNative;
    private boolean illustratedLayout;
    /**
     * Kept apart from languageCodeInOpf: neither field is filled from the other, so each stays
     * null until its own setter runs.
     */
    private String sourceLanguage;
    private String languageCodeInOpf;

    public BookType getBookType() {
        return bookType;
    }

    public void setBookType(BookType bookType) {
        this.bookType = bookType;
    }

    /**
     * Defaults to PAGED rather than null, so callers can read it before any setter runs without a
     * null check.
     */
    public FlowMode getFlowMode() {
        return flowMode;
    }

    public void setFlowMode(FlowMode flowMode) {
        this.flowMode = flowMode;
    }

    public boolean isPdfBackedFixedLayout() {
        return pdfBackedFixedLayout;
    }

    public void setPdfBackedFixedLayout(boolean pdfBackedFixedLayout) {
        this.pdfBackedFixedLayout = pdfBackedFixedLayout;
    }

    public boolean isGuidedViewNative() {
        return guidedViewNative;
    }

    public void setGuidedViewNative(boolean guidedViewNative) {
        this.guidedViewNative = guidedViewNative;
    }

    /** Whether page layouts include the illustrated layout: same as {@link #isIllustratedLayout()}. */
    public boolean isEnabled() {
        return isIllustratedLayout();
    }

    public boolean isIllustratedLayout() {
        return illustratedLayout;
    }

    /**
     * This one field also answers isEnabled(), so after setIllustratedLayout(true) both getters
     * return true.
     */
    public void setIllustratedLayout(boolean illustratedLayout) {
        this.illustratedLayout = illustratedLayout;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getLanguageCodeInOpf() {
        return languageCodeInOpf;
    }

    public void setLanguageCodeInOpf(String languageCodeInOpf) {
        this.languageCodeInOpf = languageCodeInOpf;
    }
}
