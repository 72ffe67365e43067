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
    FcLcb extendedData = FcLcb.EMPTY;

    boolean hasExtendedData() {
        return extendedData.length > 0;
    }
}
