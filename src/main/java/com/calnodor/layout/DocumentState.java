package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The document-wide settings that Document2 keeps apart from its node tree: the window title and
 * flags, the names of the styles in use, the option groups, the zoom, the revision trackers and the
 * default section attributes that every section receives.
 */
class DocumentState {
    String title = "";
    /** Read from a DOC file: the associated document text (SttbfAssoc entry 1), the number of comment authors,
     *  the summary data, the section properties of old (Word 2000 and before) files (pictures), and data whose place in the file is not known. */
    String associatedText = "";
    int commentCount;
    /**
     * The summary stays null unless a DOC reader stores one.
     */
    byte[] summary;
    final ArrayList<MarkerData> pictures = new ArrayList<>();
    Object extendedInfo;
    Object fieldKeys;
    boolean readOnly;
    boolean hidden;
    boolean saved;
    int version;
    /** Zoom percentage as Codes.encode stores it. */
    int zoom = 100;
    /** Even pages show the even header and footer (DOCX settings w:evenAndOddHeaders). */
    boolean evenAndOddHeaders;
    /** The default tab stop interval in twips (DOCX settings w:defaultTabStop, RTF \\deftab): half an inch unless read. */
    int defaultTabStop = 720;
    final StyleNames styles = new StyleNames();
    /**
     * The option groups are not final, so they may be replaced whole. The final fields around them
     * keep one object for the document's life and change only in place.
     */
    DocumentOptions options = new DocumentOptions();
    DisplaySettings displaySettings = new DisplaySettings();
    ContentOptions contentOptions = new ContentOptions();
    EditingOptions editingOptions = new EditingOptions();
    final TextSettings textSettings = new TextSettings();
    final InsertionTracker insertionTracker = new InsertionTracker();
    final DeletionTracker deletionTracker = new DeletionTracker();
    final MarkerData sectionDefaults = new MarkerData();
    final DefaultShapeFormat shapeDefaults = new DefaultShapeFormat();
    /** The document was read from RTF: the RTF reader sets these for the layout rules RTF assumes. */
    boolean rtfMode;
    boolean rtfLayout;
    boolean rtfSpacing;
    boolean rtfTables;
    /** Whether the loaded layout is checked (the RTF reader turns it off). */
    boolean validateLayout = true;
    /** The format the document was read from (1 RTF, as RtfReader sets it; 0 unknown). */
    int sourceFormat;

    /** Whether list labels are left out of the saved text (no reader sets it: off). */
    boolean listLabelsSuppressed;

    /** The Word version recorded for the document, 0 when none is. */
    int getWordVersion() {
        // This returns 0 until a reader stores a version.
        return version;
    }

    boolean isListLabelsSuppressed() {
        return listLabelsSuppressed;
    }

    DefaultShapeFormat getShapeDefaults() {
        return shapeDefaults;
    }

    /** The style names list, addressed by index. */
    static class StyleNames extends ArrayList<String> {
        int getCount() {
            return size();
        }

        void removeAt(int index) {
            // The index is an int, so this calls ArrayList.remove(int). Later names shift down by
            // one, and their indexes change.
            remove(index);
        }
    }
}
