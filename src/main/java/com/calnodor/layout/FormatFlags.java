/*
 * Holds independent yes/no compatibility switches, each a private boolean with a plain getter and
 * setter and no other logic. A new object has every switch off, since Java starts boolean fields
 * at false. A document for which nothing was set therefore asks for none of these older layout
 * rules. No method reads or changes more than one field, so the switches can be set in any order.
 * Any combination is kept as given, even two that both touch the same spacing. Setting a switch
 * again keeps only the last value.
 */
package com.calnodor.layout;

/**
 * The compatibility options of a document: layout rules of older word processors that it asks
 * for (the RTF reader sets those RTF documents assume). TableLayoutEngine reads whether tables
 * lay out as automatic fit did in older versions.
 */
class FormatFlags {
    /**
     * The fields start false and are changed only by their own setters; nothing else in the class
     * writes them.
     */
    private boolean autoFitCompatible;
    private boolean noTabHangIndent;
    private boolean noSpaceRaiseLower;
    private boolean printColBlack;
    private boolean wrapTrailSpaces;
    private boolean noColumnBalance;
    private boolean convMailMergeEsc;
    private boolean suppressSpBfAfterPgBrk;
    /**
     * This field and suppressSpacingAtTopOfPage are kept apart and neither setter touches the
     * other, so each reader decides which one it asks for.
     */
    private boolean suppressTopSpacing;
    private boolean useSingleBorderForContiguousCells;
    private boolean transparentMetafiles;
    private boolean showBreaksInFrames;
    private boolean swapBordersFacingPgs;
    private boolean doNotLeaveBackslashAlone;
    private boolean ulTrailSpace;
    private boolean doNotExpandShiftReturn;
    private boolean spacingInWholePoints;
    private boolean lineWrapLikeWord6;
    private boolean printBodyTextBeforeHeader;
    /**
     * This field is set and read independently of suppressTopSpacing; turning one on leaves the
     * other as it was.
     */
    private boolean suppressBottomSpacing;
    private boolean wPSpaceWidth;
    private boolean wPJustification;
    private boolean usePrinterMetrics;
    /**
     * This flag is stored as given, with no link to any other switch.
     */
    private boolean doNotSuppressParagraphBorders;
    private boolean subFontBySize;
    private boolean suppressSpacingAtTopOfPage;

    /**
     * Returns false on a new object until setAutoFitCompatible(true) is called.
     */
    boolean isAutoFitCompatible() {
        return autoFitCompatible;
    }

    /**
     * Storing false turns the switch back off; nothing is counted or remembered.
     */
    void setAutoFitCompatible(boolean value) {
        autoFitCompatible = value;
    }

    boolean isNoTabHangIndent() {
        return noTabHangIndent;
    }

    void setNoTabHangIndent(boolean value) {
        noTabHangIndent = value;
    }

    boolean isNoSpaceRaiseLower() {
        return noSpaceRaiseLower;
    }

    void setNoSpaceRaiseLower(boolean value) {
        noSpaceRaiseLower = value;
    }

    boolean isPrintColBlack() {
        return printColBlack;
    }

    void setPrintColBlack(boolean value) {
        printColBlack = value;
    }

    boolean isWrapTrailSpaces() {
        return wrapTrailSpaces;
    }

    void setWrapTrailSpaces(boolean value) {
        wrapTrailSpaces = value;
    }

    boolean isNoColumnBalance() {
        return noColumnBalance;
    }

    void setNoColumnBalance(boolean value) {
        noColumnBalance = value;
    }

    boolean isConvMailMergeEsc() {
        return convMailMergeEsc;
    }

    void setConvMailMergeEsc(boolean value) {
        convMailMergeEsc = value;
    }

    boolean isSuppressSpBfAfterPgBrk() {
        return suppressSpBfAfterPgBrk;
    }

    void setSuppressSpBfAfterPgBrk(boolean value) {
        suppressSpBfAfterPgBrk = value;
    }

    boolean isSuppressTopSpacing() {
        return suppressTopSpacing;
    }

    void setSuppressTopSpacing(boolean value) {
        suppressTopSpacing = value;
    }

    boolean isUseSingleBorderForContiguousCells() {
        return useSingleBorderForContiguousCells;
    }

    void setUseSingleBorderForContiguousCells(boolean value) {
        useSingleBorderForContiguousCells = value;
    }

    boolean isTransparentMetafiles() {
        return transparentMetafiles;
    }

    void setTransparentMetafiles(boolean value) {
        transparentMetafiles = value;
    }

    boolean isShowBreaksInFrames() {
        return showBreaksInFrames;
    }

    void setShowBreaksInFrames(boolean value) {
        showBreaksInFrames = value;
    }

    boolean isSwapBordersFacingPgs() {
        return swapBordersFacingPgs;
    }

    void setSwapBordersFacingPgs(boolean value) {
        swapBordersFacingPgs = value;
    }

    boolean isDoNotLeaveBackslashAlone() {
        return doNotLeaveBackslashAlone;
    }

    void setDoNotLeaveBackslashAlone(boolean value) {
        doNotLeaveBackslashAlone = value;
    }

    boolean isUlTrailSpace() {
        return ulTrailSpace;
    }

    void setUlTrailSpace(boolean value) {
        ulTrailSpace = value;
    }

    boolean isDoNotExpandShiftReturn() {
        return doNotExpandShiftReturn;
    }

    void setDoNotExpandShiftReturn(boolean value) {
        doNotExpandShiftReturn = value;
    }

    boolean isSpacingInWholePoints() {
        return spacingInWholePoints;
    }

    void setSpacingInWholePoints(boolean value) {
        spacingInWholePoints = value;
    }

    boolean isLineWrapLikeWord6() {
        return lineWrapLikeWord6;
    }

    void setLineWrapLikeWord6(boolean value) {
        lineWrapLikeWord6 = value;
    }

    boolean isPrintBodyTextBeforeHeader() {
        return printBodyTextBeforeHeader;
    }

    void setPrintBodyTextBeforeHeader(boolean value) {
        printBodyTextBeforeHeader = value;
    }

    boolean isSuppressBottomSpacing() {
        return suppressBottomSpacing;
    }

    void setSuppressBottomSpacing(boolean value) {
        suppressBottomSpacing = value;
    }

    boolean isWPSpaceWidth() {
        return wPSpaceWidth;
    }

    void setWPSpaceWidth(boolean value) {
        wPSpaceWidth = value;
    }

    boolean isWPJustification() {
        return wPJustification;
    }

    void setWPJustification(boolean value) {
        wPJustification = value;
    }

    /**
     * Returns only the stored switch; no metrics are looked up here.
     */
    boolean isUsePrinterMetrics() {
        return usePrinterMetrics;
    }

    void setUsePrinterMetrics(boolean value) {
        usePrinterMetrics = value;
    }

    boolean isDoNotSuppressParagraphBorders() {
        return doNotSuppressParagraphBorders;
    }

    void setDoNotSuppressParagraphBorders(boolean value) {
        doNotSuppressParagraphBorders = value;
    }

    boolean isSubFontBySize() {
        return subFontBySize;
    }

    void setSubFontBySize(boolean value) {
        subFontBySize = value;
    }

    /**
     * Returns the last value stored through the setter below, or false if it was never called.
     */
    boolean isSuppressSpacingAtTopOfPage() {
        return suppressSpacingAtTopOfPage;
    }

    void setSuppressSpacingAtTopOfPage(boolean value) {
        suppressSpacingAtTopOfPage = value;
    }
}
