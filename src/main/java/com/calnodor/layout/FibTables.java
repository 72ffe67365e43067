package com.calnodor.layout;

/**
 * The FIB's table pointers (FibRgFcLcb97 pairs) the DOC reader names. Structures whose place in
 * the FIB is not known (fieldKeys, extended data) are empty, so their readers read nothing.
 */
class FibTables {
    /** fcStshf: the style sheet. */
    FcLcb styles = FcLcb.EMPTY;
    /** fcPlcfSed: the section descriptors. */
    FcLcb sections = FcLcb.EMPTY;
    /** fcPlcfBteChpx / fcPlcfBtePapx: the character and paragraph bin tables. */
    FcLcb characterBins = FcLcb.EMPTY;
    FcLcb paragraphBins = FcLcb.EMPTY;
    /** fcSttbfFfn: the font table. */
    FcLcb fonts = FcLcb.EMPTY;
    /** fcSttbfBkmk, fcPlcfBkf, fcPlcfBkl: bookmark names, starts and ends. */
    FcLcb bookmarkNames = FcLcb.EMPTY;
    FcLcb bookmarkStarts = FcLcb.EMPTY;
    FcLcb bookmarkEnds = FcLcb.EMPTY;
    /** fcCmds: the command customisations. */
    FcLcb extensions = FcLcb.EMPTY;
    /** fcDop: the document properties. */
    FcLcb documentProperties = FcLcb.EMPTY;
    /** fcSttbfAssoc: the associated strings (template, title...). */
    FcLcb associatedStrings = FcLcb.EMPTY;
    /** fcClx: the piece table. */
    FcLcb pieces = FcLcb.EMPTY;
    /** The field PLCs by story (0 main, 1 footnotes, 2 headers, 3 comments, 4 endnotes, 5 text boxes, 6 header text boxes: pairs 16, 18, 17, 19, 48, 57, 59). */
    final FcLcb[] fields = {FcLcb.EMPTY, FcLcb.EMPTY, FcLcb.EMPTY, FcLcb.EMPTY, FcLcb.EMPTY, FcLcb.EMPTY, FcLcb.EMPTY};
    /** Footnote and endnote references and texts (PlcffndRef 2, PlcffndTxt 3, PlcfendRef 46, PlcfendTxt 47). */
    FcLcb footnoteRefs = FcLcb.EMPTY;
    FcLcb footnoteTexts = FcLcb.EMPTY;
    FcLcb endnoteRefs = FcLcb.EMPTY;
    FcLcb endnoteTexts = FcLcb.EMPTY;
    /**
     * Comments: references and texts (PlcfandRef 4, PlcfandTxt 5) and commented ranges (PlcfAtnBkf 42, PlcfAtnBkl 43,
     * and their tags in SttbfAtnBkmk 37).
     */
    FcLcb commentRefs = FcLcb.EMPTY;
    FcLcb commentTexts = FcLcb.EMPTY;
    FcLcb commentStarts = FcLcb.EMPTY;
    FcLcb commentEnds = FcLcb.EMPTY;
    FcLcb commentRangeNames = FcLcb.EMPTY;
    /** Floating shapes (PlcSpaMom 40
, PlcSpaHdr 41) and text box texts (PlcftxbxTxt 56, PlcfHdrtxbxTxt 58). */
    FcLcb shapesMain = FcLcb.EMPTY;
    FcLcb shapesHeader = FcLcb.EMPTY;
    FcLcb textboxes = FcLcb.EMPTY;
    FcLcb headerTextboxes = FcLcb.EMPTY;
    /** fcPlcfHdd: the header and footer stories (pair 11). */



    FcLcb headers = FcLcb.EMPTY;

    /** fcGrpXstAtnOwners: the comment authors. */
    FcLcb commentStrings = FcLcb.EMPTY;
    /** fcPlfLst / fcPlfLfo: the list definitions and overrides. */
    FcLcb lists = FcLcb.EMPTY;
    FcLcb listOverrides = FcLcb.EMPTY;
    /** fcDggInfo: the OfficeArt drawing group (the pictures' blip store). */
    FcLcb blips = FcLcb.EMPTY;
    /** fcStwUser: the user data saved with the document. */
    FcLcb customData = FcLcb.EMPTY;
    /** Not located in the FIB: empty. */
    FcLcb fieldKeys = FcLcb.EMPTY;
    /**
     * Non-final so a reader could set it; while it stays EMPTY, hasExtendedData returns false.
     */
    FcLcb extendedData = FcLcb.EMPTY;

    boolean hasExtendedData() {
        return extendedData.length > 0;
    }
}
