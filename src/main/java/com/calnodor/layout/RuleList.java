package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.IntSortedList;
import app.stream.IntUtil;
import app.stream.ListUtil;
import app.stream.ResourceLoader;
import app.stream.StringSortedList;
import app.stream.StringUtil;
import app.stream.Strings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores parts common to a document and paragraph styles in a document.
 * 
 */
public class RuleList implements Cloneable, Iterable<RuleItem> {
    RuleList(DocumentBase doc) {
        this.document = doc;
    }

    private DocumentBase document;

    // Default paragraph properties on the document level.
    private ParagraphProperties paragraphProperties = new ParagraphProperties();

    // Default character formatting on the document level.
    private CharProperties charProperties = new CharProperties();

    // Collection of styles by their indexes.
    private IntSortedList stylesByIstd = new IntSortedList();

    // Collection of styles by their names.
    private StringSortedList stylesByName = new StringSortedList();

    // Collection of styles by their identifiers.
    private IntSortedList stylesByIdentifier = new IntSortedList();

    // Collection of list overrides (LFO).
    private ListOverrides listOverrides = new ListOverrides();

    private boolean suppressUpdates;

    private boolean importing;

    private static Document2 defaultStyles2003;
    private static Object defaultStyles2003Lock = new Object();
    private static Document2 defaultStyles2007;
    private static Object defaultStyles2007Lock = new Object();
    private static Document2 docStyles;
    private static Object docStylesLock = new Object();

    // Aliases of each style, built on demand.
    private HashMap nameIndex;

    /**
     * Returns the document that the collection of styles belongs to.
     * 
     * @return Document that the collection of styles belongs to.
     */
    public DocumentBase getDocument() {
        return document;
    }

    /**
     * The number of styles in the collection.
     * 
     * @return Specifies the number of styles in the collection.
     */
    public int getCount() {
        return this.stylesByIstd.size();
    }

    /**
     * Returns a reference to the style.
     * 
     * @param name The name of the style to return.
     */
    public RuleItem getByName(String name) {
        return getStyleByNameOrFallback(name, true);
    }

    /**
     * Returns a reference to the style.
     * 
     * @param id The style identifier.
     */
    public RuleItem getById(int id) throws Exception {
        return getStyleByIdentifier(id, true);
    }

    /**
     * Provides indexed access to the styles in the collection.
     * 
     * @param index Index of the style to access.
     */
    public RuleItem getByIndex(int index) {
        return (RuleItem) this.stylesByIstd.getValueAt(index);
    }

    /**
     * Returns the maximum style index.
     * 
     * @return Maximum style index or -1 if there are no styles.
     */
    private int getMaxIstd() {
        return this.stylesByIstd.size() > 0 ? this.stylesByIstd.getKeyAt(this.stylesByIstd.size() - 1) : -1;
    }

    /**
     * Default paragraph properties.
     */
    ParagraphProperties getParagraphProperties() {
        return paragraphProperties;
    }

    /**
     * Returns true when updates should be suppressed in the current context.
     */
    boolean isSuppressUpdates() {
        return this.suppressUpdates;
    }

    void setSuppressUpdates(boolean value) {
        this.suppressUpdates = value;
    }

    /**
     * Returns true if style collection is importing some style into the document.
     */
    boolean isImporting() {
        return importing;
    }

    void setImporting(boolean value) {
        this.importing = value;
    }

    /**
     * Default character properties.
     */
    CharProperties getCharProperties() {
        return charProperties;
    }

    /** The document-level default paragraph attributes, applied under every style. */
    CharProperties getDefaults() {
        return charProperties;
    }

    private static RuleList getDefaultStyles2003() {
        if (defaultStyles2003 == null) {
            synchronized (defaultStyles2003Lock) {
                if (defaultStyles2003 == null) {
                    // Each embedded style set is loaded at most once per resource and then shared
                    // by every document. The check is repeated inside the lock so two threads
                    // racing past the first check do not both load it.
                    defaultStyles2003 = loadEmbeddedStyles("Aspose.Words.Resources.AllStyles2003.docx");
                }
            }
        }

        return defaultStyles2003.getStyles();
    }

    private static RuleList getDefaultStyles2007() {
        if (defaultStyles2007 == null) {
            synchronized (defaultStyles2007Lock) {
                if (defaultStyles2007 == null) {
                    defaultStyles2007 = loadEmbeddedStyles("Aspose.Words.Resources.AllStyles2007.docx");
                }
            }
        }

        return defaultStyles2007.getStyles();
    }

    private static RuleList getDocStyles() {
        if (docStyles == null) {
            synchronized (docStylesLock) {
                if (docStyles == null) {
                    docStyles = loadEmbeddedStyles("Aspose.Words.Resources.DocStyles.doc");
                }
            }
        }
        return docStyles.getStyles();
    }

    /**
     * Returns style collection with built-in styles appropriate for specified Word version.
     * 
     * @param compatibilityLevel Word compatibility level.
     */
    static RuleList getBuiltInStyles(int compatibilityLevel) {
        switch (compatibilityLevel) {
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            return getDefaultStyles2007();
        default:
            return getDefaultStyles2003();
        }
    }

    RuleList getBuiltInStyleCollection() {
        // Type 1 is the document itself. Any other owner is cast to Section and resolved through
        // its owning document.
        Document2 doc = getDocument().getNodeType() == 1 ? (Document2) getDocument() : ((Section) getDocument()).getOwner();
        int cl = doc.getSettings().getWordVersion();

        // A nonzero Word version takes precedence and is reduced to 20 (version 12 or later) or 10
        // (earlier). For example, version 14 maps to 20 and gets the newer set, while version 11
        // maps to 10 and gets the older set.
        if (cl != 0) {
            return getBuiltInStyles(cl >= 12 ? 20 : 10);
        }

        // With no Word version recorded, the choice comes from getDefaultStyleIstd(): 20 for owner
        // type 29, otherwise the document's compatibility level.
        return getBuiltInStyles(getDefaultStyleIstd());
    }

    private static Document2 loadEmbeddedStyles(String name) {
        // Any failure, including a missing resource, surfaces as IllegalStateException with the
        // cause attached. The stream is closed on both the success and failure paths.
        try {
            DataStream dataStream = ResourceLoader.openStream(name);
            try {
                Document2 doc = new Document2(dataStream);
                // Spacing properties are stripped from the loaded styles before the document is
                // shared, so styles imported from it do not carry them.
                doc.getStyles().normalizeSpacing();

                return doc;
            } finally {
                if (dataStream != null) {
                    dataStream.close();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load built in styles from an embedded resource.", e);
        }
    }

    /** The style's other names as w:aliases writes them (comma separated), null for none. The flag's meaning is not known: unused. */
    String getAliases(RuleItem style, boolean flag) {
        String[] aliases = style.getAliases();
        return aliases.length == 0 ? null : String.join(",", aliases);
    }

    ListOverrides getLatentStyles() {
        return listOverrides;
    }

    /**
     * Generates an unique style index to add new style in Document.
     */
    int getNextStyleIdentifier() {
        // New istds always lie above the fixed range 0..14 and one past the current highest key.
        // For example, an empty collection gives 15, and a maximum istd of 40 gives 41. Gaps left
        // by removed styles are never reused.
        int sti = Math.max(getMaxIstd(), 14) + 1;

        // The result is limited to 15..4094. 4095 is also used as the "no style" value in base,
        // next and linked links.
        if (sti >= 4095) {
            throw new IllegalStateException("There are too many styles in the document.");
        }

        return sti;
    }

    /**
     * Provides enumeration that allows iterating through all styles in the document.
     */
    @Override
    public Iterator iterator() {
        return this.stylesByName.values().iterator();
    }

    /**
     * Adds a new style to the collection of styles.
     * 
     * @param type The type of the new style. Cannot be a table style.
     * @param name The name of the new style.
     */
    public RuleItem addStyle(int type, String name) {
        // Type 3 styles are rejected here. Type 4 additionally gets a fresh list template whose
        // style link points back to the new style's istd.
        if (type == 3) {
            throw new IllegalArgumentException("Cannot create table styles.\r\nParameter name: type");
        }

        Strings.checkNotEmpty(name, "name");

        // 4094 is the identifier of user-defined styles.
        RuleItem newStyle = RuleItem.create(type, getNextStyleIdentifier(), 4094, name);

        if (type == 4) {
            ListTemplate template = ListTemplateFactory.create(getDocument().getLists(), 6);
            template.getStyleLink().setIstd(newStyle.getIstd());

            newStyle.getListProperties().setListId(template.getListId());
        }

        registerStyle(newStyle);

        return newStyle;
    }

    /**
     * Removes the style from the collection, and reassigns style links and responsibility for dependent elements.
     */
    void removeStyle(String name) throws Exception
    {
        // Only the document's own styles are searched. A name that exists only among the built-ins
        // is reported as not found.
        RuleItem style = getStyleByNameOrFallback(name, false);

        if (style == null)
            throw new IllegalArgumentException("Style not found.");

        // Every style based on the removed one is first detached: its formatting is replaced by
        // its own cloned properties and it is rebased onto the default istd for its type. A
        // paragraph style whose next style was the removed one then points to itself. Styles not
        // based on it, but naming it as next, fall back to istd 0.
        for (RuleItem dependentStyle : this)
        {
            if (dependentStyle.getBaseIstd() == style.getIstd())
            {
                copyStyleContent(dependentStyle, style);

                dependentStyle.setBaseIstd(defaultIstdForType(dependentStyle.getType()));

                if (dependentStyle.getType() == 1 && dependentStyle.getNextIstd() == style.getIstd())
                    dependentStyle.setNextIstd(dependentStyle.getIstd());
            }
            else if (dependentStyle.getType() == 1)
            {
                if (dependentStyle.getNextIstd() == style.getIstd())
                    dependentStyle.setNextIstd(0);
            }
        }

        // Passing -1 removes the style reference from document content instead of redirecting it.
        updateDependentStyles(style, style.getIstd(), -1);

        if (style.isTracked())
        {
            if (style.getDocument() instanceof Document2)
            {
                Document2 sourceDocument = (Document2)style.getDocument();
                sourceDocument.getStyleTracker().styleRemoved(style);
            }
        }

        unregisterStyle(style);

        // The link on the partner is cleared before the recursive call, so removing the partner
        // does not lead back to this already-unregistered style.
        RuleItem secondStyle = style.getLinkedStyle();
        if (secondStyle != null)
        {
            secondStyle.setLinkedIstd(4095);
            removeStyle(secondStyle.getName());
        }
    }

    /**
     * Private. Unregisters a style from the collection.
     * 
     * @param style The style to unregister.
     */
    void unregisterStyle(RuleItem style) {
        // The identifier index is touched only when the name is also a built-in style name. The
        // istd and name indexes are always cleared. The alias cache is dropped so it is rebuilt on
        // next use.
        if (getBuiltInStyleCollection().getStyleByNameOrFallback(style.getName(), false) != null) {
            stylesByIdentifier.remove(style.getStyleIdentifier());
        }

        stylesByIstd.remove(style.getIstd());
        stylesByName.remove(style.getName());
        nameIndex = null;
    }

    /**
     * Default base istd per style type. 4095 means "no base" and is used for list styles and
     * unknown types.
     */
    private static int defaultIstdForType(int type)
    {
        switch (type)
        {
            case 1:
                return 0;
            case 2:
                return 10;
            case 3:
                return 11;
            default:
                return 4095;
        }
    }

    private void updateListStyleIds(int oldIstd, int newIstd)
    {
        Iterator fieldEnum = getDocument().getChildNodes(6, true).iterator();
        while (fieldEnum.hasNext())
        {
            FieldNode field = (FieldNode)fieldEnum.next();

            Config config = field.getProps();
            if (config.getStyleId() == oldIstd)
            {
                // In each update helper, a new istd of -1 deletes the stored reference rather than
                // writing -1 into it.
                if (newIstd == -1)
                    config.remove(4005);
                else
                    config.set(4005, newIstd);
            }
        }
    }

    private void updateLinkedStyleRefs(RuleItem style, int oldIstd, int newIstd) throws Exception
    {
        Iterator run = getDocument().getChildNodes(8, true).iterator();
        while (run.hasNext())
        {
            ElementNode element = (ElementNode)run.next();

            CharProperties rp = element.getCharProperties();

            // Elements without a list id are skipped, as are elements whose list style is not the
            // one being changed.
            if (rp.getListId() == 0)
                continue;

            RuleItem pst = element.getListFormat().getListStyle();

            if (pst == null || pst.getIstd() != oldIstd)
                continue;

            if (newIstd == -1)
            {
                rp.remove(1120);
                rp.remove(1110);
            }
            else
            {
                // On a change, the element is pointed at the list of the given style's template.
                // The new istd value itself is not stored.
                rp.set(1120, style.getListTemplate().getListId());
            }
        }
    }

    private void updateParagraphStyleIds(int oldIstd, int newIstd)
    {
        Iterator paraEnum = getDocument().getChildNodes(8, true).iterator();
        while (paraEnum.hasNext())
        {
            ElementNode element = (ElementNode)paraEnum.next();

            CharProperties extra = element.getCharProperties();

            if (extra.getStyleIndex() == oldIstd)
            {
                if (newIstd == -1)
                    extra.remove(1000);
                else
                    extra.set(1000, newIstd);
            }
        }
    }

    private void updateStyleReferences(int oldIstd, int newIstd)
    {
        Iterator paraEnum = getDocument().getChildNodes(8, true).iterator();
        while (paraEnum.hasNext())
        {
            ElementNode element = (ElementNode)paraEnum.next();

            updateStyleProperty(element.getParagraphProperties(), oldIstd, newIstd);

            // Both the element's own paragraph properties and those of each child are updated.
            // Every child is cast to RuleRef.
            Iterator elemEnum = element.getChildNodes().iterator();
            while (elemEnum.hasNext())
            {
                NoteBlock elem = (NoteBlock)elemEnum.next();
                updateStyleProperty(elem.getParagraphProperties(), oldIstd, newIstd);
            }
        }
    }

    private static void updateStyleProperty(ParagraphProperties props, int oldIstd, int newIstd)
    {
        if (props.getStyleIndex() != oldIstd)
            return;
        if (newIstd == -1)
            props.remove(50);
        else
            props.set(50, newIstd);
    }

    private static void copyStyleContent(RuleItem dependentStyle, RuleItem style) throws Exception {
        // The dependent's properties are replaced with its own clones (arguments 0 and 1) so it no
        // longer shares objects with the removed style. List styles have nothing to copy. Any type
        // outside 1..4 throws.
        switch (style.getType()) {
        case 1:
            dependentStyle.setParagraphProperties(dependentStyle.cloneParagraphProperties(0));
            dependentStyle.setCharProperties(dependentStyle.cloneCharProperties(1));
            break;

        case 2:
            dependentStyle.setParagraphProperties(dependentStyle.cloneParagraphProperties(0));
            break;

        case 3:
            StructuredStyle ts = (StructuredStyle) dependentStyle;

            ts.setTableProperties(ts.getTableProperties());
            ts.setRowProperties(ts.getRowProperties());
            ts.setCellProperties(ts.getCellProperties());

            dependentStyle.setParagraphProperties(dependentStyle.cloneParagraphProperties(0));
            dependentStyle.setCharProperties(dependentStyle.cloneCharProperties(1));
            break;
        case 4:
            break;

        default:
            throw new IllegalArgumentException("Unexpected style type.");
        }
    }

    /**
     * Private. Registers a new style and updates the style collections accordingly.
     * 
     * @param style The style to register. Must not be null.
     */
    void registerStyle(RuleItem style) {
        // Validation happens before any index is changed, so a rejected style leaves the
        // collection untouched. Order: not null, not owned elsewhere, unique name, and unique
        // identifier for built-ins only.
        if (style == null)
            throw new IllegalArgumentException("style");

        if (style.getStyles() != null)
            throw new IllegalArgumentException("Style already belongs to another collection of styles.");

        if (stylesByName.containsKey(style.getName()))
            throw new IllegalArgumentException("Cannot add a style because a style with the same name already exists.");

        if (style.isBuiltIn() && stylesByIdentifier.containsKey(style.getStyleIdentifier()))
            throw new IllegalArgumentException("Cannot add a style because a style with this identifier already exists.");

        // Add the style to the collections.
        stylesByIstd.add(style.getIstd(), style);
        stylesByName.add(style.getName(), style);
        if (style.isBuiltIn())
            stylesByIdentifier.add(style.getStyleIdentifier(), style);

        style.setStyles(this);

        nameIndex = null;
    }

    /**
     * Private. Renames a style and updates the style collections accordingly.
     * 
     * @param style The style to rename.
     * @param oldName The current name of the style.
     * @param cloneName The new name for the style.
     */
    void renameStyle(RuleItem style, String oldName, String cloneName)
    {
        stylesByName.remove(oldName);

        // If another style or alias already holds the new name, it is overwritten and now resolves
        // to this style.
        if (!stylesByName.containsKey(cloneName))
            stylesByName.add(cloneName, style);
        else
            stylesByName.set(cloneName, style);

        nameIndex = null;
    }

    /**
     * Private. Re-indexes a style and updates the style collections accordingly.
     * 
     * @param style The style to re-index.
     * @param oldStyleIdentifier The previous style identifier.
     * @param newStyleIdentifier The new style identifier.
     */
    void reindexStyle(RuleItem style, int oldStyleIdentifier, int newStyleIdentifier)
    {
        // Only built-in styles were in the identifier index, so only they are removed from it. Any
        // existing holder of the new identifier is replaced.
        if (style.isBuiltIn())
            stylesByIdentifier.remove(oldStyleIdentifier);

        // User-defined styles are not indexed by style identifier.
        if (newStyleIdentifier == 4094)
            return;

        if (stylesByIdentifier.containsKey(newStyleIdentifier))
            stylesByIdentifier.set(newStyleIdentifier, style);
        else
            stylesByIdentifier.add(newStyleIdentifier, style);
    }

    /**
     * Private. Registers a new istd for the style.
     * 
     * @param style The style to register.
     */
    void changeStyleId(RuleItem style, int oldIstd, int newIstd) throws Exception
    {
        // Whatever style previously held the new istd is displaced from the istd index. References
        // in other styles and in the document are then rewritten from the old istd to the new one.
        stylesByIstd.remove(oldIstd);

        if (stylesByIstd.containsKey(newIstd))
            stylesByIstd.set(newIstd, style);
        else
            stylesByIstd.add(newIstd, style);

        updateDependentReferences(style, oldIstd, newIstd);
    }

    private void updateDependentReferences(RuleItem style, int oldStyleIdentifier, int newIstd) throws Exception
    {
        updateIstdReferences(oldStyleIdentifier, newIstd);
        updateDependentStyles(style, oldStyleIdentifier, newIstd);
    }

    private void updateIstdReferences(int oldStyleIdentifier, int newIstd)
    {
        // Update style references in other styles.
        for (RuleItem dependantStyle : this)
        {
            if (dependantStyle.getBaseIstd() == oldStyleIdentifier)
                dependantStyle.setBaseIstd(newIstd);

            if (dependantStyle.getNextIstd() == oldStyleIdentifier)
                dependantStyle.setNextIstd(newIstd);

            if (dependantStyle.getLinkedIstd() == oldStyleIdentifier)
                dependantStyle.setLinkedIstd(newIstd);
        }
    }

    /**
     * Content updates are dispatched by the type of the style whose istd changed. Other types do
     * nothing.
     */
    private void updateDependentStyles(RuleItem style, int oldStyleIdentifier, int newIstd) throws Exception
    {
        switch (style.getType())
        {
            case 1:
                updateParagraphStyleIds(oldStyleIdentifier, newIstd);
                break;
            case 2:
                updateStyleReferences(oldStyleIdentifier, newIstd);
                break;
            case 3:
                updateListStyleIds(oldStyleIdentifier, newIstd);
                break;
            case 4:
                updateLinkedStyleRefs(style, oldStyleIdentifier, newIstd);
                break;
        }
    }

    /**
     * Private. Adds a style to the style collection, changing the names of the style or the similar style to avoid name
     * collision.
     * 
     * @param style The style to add.
     * @param aliases Additional names of the style, or null.
     */
    void addStyleWithAliases(RuleItem style, String[] aliases) throws Exception
    {
        // A style whose identifier is 0, 65 or 105 but whose type does not match is not added at
        // all. The matching built-in style is loaded into the collection in its place.
        if (!isStyleTypeConsistent(style))
        {
            getStyleByIdentifier(style.getStyleIdentifier(), true);
            return;
        }

        // Avoid collisions in names
        if (stylesByName.containsKey(style.getName()))
            style.setName(makeUniqueName(style.getName()));

        // Avoid collisions in style identifiers.
        if (style.isBuiltIn() && stylesByIdentifier.containsKey(style.getStyleIdentifier()))
            style.setStyleIdentifier(4094);

        registerStyle(style);

        if (aliases == null)
            return;

        // Each alias is made unique as well. For example, an alias "Title" that is already taken
        // is stored as "Title_0".
        for (int i = 0; i < aliases.length; i++)
            stylesByName.add(makeUniqueName(aliases[i]), style);

        nameIndex = null;
    }

    /**
     * Private. Returns an unique style name based on the baseName parameter.
     * 
     * @param baseName The name to generate unique name from. Must not be null.
     */
    String makeUniqueName(String baseName)
    {
        String uniqueName = baseName;
        int number = 0;

        // Suffixes count up from 0 on the base name. "Heading" becomes "Heading_0", then
        // "Heading_1" if that is also taken. The base name itself is returned when it is free.
        while (stylesByName.containsKey(uniqueName))
            uniqueName = StringUtil.format("{0}_{1}", new Object[]{baseName, number++});

        return uniqueName;
    }

    /**
     * Creates a new style which is a copy of a given style.
     * 
     * @param style The style to be cloned. Must not be null.
     * @return The cloned style.
     */
    public RuleItem cloneStyle(RuleItem style) throws Exception
    {
        if (style == null)
        {
            throw new IllegalArgumentException("Style can not be null.");
        }

        RuleItem clonedStyle = copyStyle(style);

        // A linked partner is copied along with the style, and the two copies are linked to each
        // other. If the partner cannot be found, the copy is left unlinked (4095).
        if (style.getLinkedIstd() != 4095)
        {
            RuleList s = style.getStyles();
            RuleItem linkedClonedStyle = s.getStyleById(style.getLinkedIstd(), false);
            if (linkedClonedStyle != null)
            {
                linkedClonedStyle = copyStyle(linkedClonedStyle);
                clonedStyle.setLinkedIstd(linkedClonedStyle.getIstd());
                linkedClonedStyle.setLinkedIstd(clonedStyle.getIstd());
            }
            else
                clonedStyle.setLinkedIstd(4095);
        }

        return clonedStyle;
    }

    private static boolean isStyleTypeConsistent(RuleItem style) {
        switch (style.getStyleIdentifier()) {
        case 0:
            return style.getType() == 1;
        case 65:
            return style.getType() == 2;
        case 105:
            return style.getType() == 3;
            default:
                return true;
        }
    }

    private RuleItem copyStyle(RuleItem srcStyle) throws Exception {
        // Clone the style with original character and paragraph properties.
        RuleItem newStyle = srcStyle.deepClone();

        copyStyleProperties(srcStyle, newStyle);

        // The source document's format defaults are written into the copy only when they differ
        // from this document's, so the copy renders as it did in the source.
        if (!FormatDefaults.areEqual(srcStyle.getDocument().getFormatDefaults(), getDocument().getFormatDefaults())) {
            // Apply the defaults of the source document to the copy.
            FormatDefaults.copyTo(srcStyle.getDocument().getFormatDefaults(), newStyle.getParagraphProperties());
        }

        String name = srcStyle.getName();

        if (stylesByName.containsKey(srcStyle.getName()))
            name = makeUniqueName(srcStyle.getName());

        newStyle.setName(name);

        // A name matching a built-in style gets that built-in identifier when assignment succeeds.
        // Otherwise the copy is user-defined (4094) and receives the next free istd.
        int styleIdentifier = BuiltInStyles.getStyleIdentifier(newStyle.getName());
        boolean isAdded = false;

        if (styleIdentifier != 4094) {
            isAdded = BuiltInStyles.assignStyleIdentifier(newStyle, styleIdentifier, null, false);
        } else {
            newStyle.setStyleIdentifier(4094);
        }

        if (!isAdded)
            newStyle.setIstd(getNextStyleIdentifier());

        // List id of the source style.
        int listId = (Integer) srcStyle.getProperty(1120);

        // Paragraph, table and list styles with a list get their own copy of that list in this
        // document. List levels that pointed at the source style are redirected to the copy.
        if (srcStyle.getType() != 2 && listId > 0) {
            // Copy the list of the source document to new style.
            ListTemplate source = srcStyle.getDocument().getLists().getById(listId);
            ListTemplate target = getDocument().getLists().addCopy(source, false);
            newStyle.getListProperties().setListId(target.getListId());

            // Assign new listStyleLink.
            for (ListLevel listLevel : target.getLevels()) {
                if (listLevel.getStyleIstd() == srcStyle.getIstd())
                    listLevel.setStyleIstd(newStyle.getIstd());
            }
        }

        // Next and base links are kept only when they are fixed istds, which are valid in any
        // document. Otherwise next points to the copy itself and base is cleared to 4095.
        newStyle.setNextIstd(BuiltInStyles.isFixedIstd(srcStyle.getNextIstd()) ? srcStyle.getNextIstd() : newStyle.getIstd());
        newStyle.setBaseIstd(BuiltInStyles.isFixedIstd(srcStyle.getBaseIstd()) ? srcStyle.getBaseIstd() : 4095);

        registerStyle(newStyle);

        if (newStyle.isTracked()) {
            if (newStyle.getDocument() instanceof Document2) {
                Document2 doc = (Document2) newStyle.getDocument();
                doc.getStyleTracker().styleAdded(newStyle);
            }
        }

        return newStyle;
    }

    private void copyStyleProperties(RuleItem srcStyle, RuleItem newStyle) throws Exception {
        switch (srcStyle.getType()) {
        case 1: // Paragraph style
            copyNumbering(srcStyle, newStyle);
            break;

        case 2: // Character style

            newStyle.setParagraphProperties(copyParagraphProperties(srcStyle));
            break;

        case 3: // Table style

            copyStructuredStyle((StructuredStyle) srcStyle, (StructuredStyle) newStyle);
            break;

        case 4: // List style
            break;

        // Illegal argument
        default:
            throw new IllegalArgumentException("Unknown style type");
        }
    }

    // Copy character properties.
    private CharProperties copyCharProperties(RuleItem srcStyle) throws Exception {
        CharProperties props = srcStyle.cloneCharProperties(1);
        // The cloned properties are merged with this collection's document-level defaults.
        props.mergeWith(getCharProperties());
        return props;
    }

    // Copy paragraph properties.
    private ParagraphProperties copyParagraphProperties(RuleItem srcStyle) throws Exception {
        ParagraphProperties props = srcStyle.cloneParagraphProperties(1);
        props.mergeWith(getParagraphProperties());
        return props;
    }

    private void copyNumbering(RuleItem srcStyle, RuleItem newStyle) throws Exception {
        // Copy paragraph properties.
        newStyle.setParagraphProperties(copyParagraphProperties(srcStyle));
        // Copy character properties.
        newStyle.setCharProperties(copyCharProperties(srcStyle));
    }

    private void copyStructuredStyle(StructuredStyle srcStyle, StructuredStyle newStyle) throws Exception {
        copyNumbering(srcStyle, newStyle);

        newStyle.setTableProperties(srcStyle.getTableProperties());
        newStyle.setRowProperties(srcStyle.getRowProperties());
        newStyle.setCellProperties(srcStyle.getCellProperties());
    }

    /**
     * Private. Creates a copy of this Styles collection for the specified document.
     * 
     * @param doc The document for which the copy will be created. Cannot be null.
     */
    RuleList cloneForDocument(DocumentBase doc) throws Exception {
        // clone() copies fields by reference, so every mutable field is replaced below. Otherwise
        // the two collections would share indexes and properties.
        RuleList collection = (RuleList) cloneInternal();

        collection.document = doc;

        collection.paragraphProperties = paragraphProperties.deepClone();

        collection.charProperties = charProperties.deepClone();

        collection.stylesByIstd = new IntSortedList();
        collection.stylesByName = new StringSortedList();
        collection.stylesByIdentifier = new IntSortedList();

        // Styles are deep-cloned and re-registered in istd order so that every new index refers
        // only to the clones.
        for (int i = 0; i < stylesByIstd.size(); i++)
            collection.registerStyle(((RuleItem) stylesByIstd.getValueAt(i)).deepClone());

        // Copy the style aliases.
        Iterator styleEnum = stylesByName.iterator();
        while (styleEnum.hasNext())
        {
            Map.Entry entry = (Map.Entry)styleEnum.next();

            String name = (String)entry.getKey();
            RuleItem style = (RuleItem)entry.getValue();

            // Alias entries (keys that differ from the style's own name) are re-pointed to the
            // cloned style with the same primary name.
            if (!StringUtil.areEqual(name, style.getName()))
            {
                RuleItem linkedStyle = collection.getStyleByNameOrFallback(style.getName(), false);
                collection.stylesByName.add(name, linkedStyle);
            }
        }

        collection.listOverrides = listOverrides.deepClone();

        collection.nameIndex = null;

        return collection;
    }

    /**
     * Private. Returns the aliases of a style, optionally joined to the style name.
     * 
     * @param style The style whose aliases are returned.
     * @param deep Whether to prepend the style name.
     * @return The aliases of the style.
     */
    String getStyleDisplayName(RuleItem style, boolean deep)
    {
        // Aliases are computed lazily. Every method that changes names or registrations resets
        // nameIndex to null.
        if (nameIndex == null)
            buildNameIndex();

        String styleName = (String)nameIndex.get(style);
        if (!Strings.hasValue(styleName))
            styleName = "";

        // If the style has no aliases, the alias part is the empty string.
        return deep ? Strings.join(style.getName(), styleName) : styleName;
    }

    private void buildNameIndex()
    {
        nameIndex = new HashMap(stylesByName.size());

        for (int i = 0; i < stylesByName.size(); i++)
        {
            RuleItem style = (RuleItem)stylesByName.getValueAt(i);
            String name = stylesByName.getKeyAt(i);

            // Only keys that differ from the style's own name are aliases. Several aliases of one
            // style are joined together in index order.
            if (!StringUtil.areEqual(style.getName(), name))
            {
                String list = (String)nameIndex.get(style);
                nameIndex.put(style, Strings.join(list, name));
            }
        }
    }

    /** The style of a built-in identifier (sti); imported from the built-in set when the document lacks it. */
    RuleItem getByStyleIdentifier(int sti)
    {
        RuleItem style = (RuleItem) stylesByIdentifier.get(sti);
        if (style == null && getBuiltInStyleCollection() != this)
        {
            RuleItem builtIn = (RuleItem) getBuiltInStyleCollection().stylesByIdentifier.get(sti);
            if (builtIn != null)
                style = importStyleFromSource(builtIn);
        }
        return style;
    }

    /** Same as getStyleById. */
    RuleItem find(int styleId, boolean includeBuiltIn)
    {
        return getStyleById(styleId, includeBuiltIn);
    }

    RuleItem getStyleById(int styleId, boolean includeBuiltIn)
    {
        RuleItem retVal = (RuleItem)stylesByIstd.get(styleId);

        // When the style is missing and built-ins are allowed, it is imported from the built-in
        // set, so the call can add a style to this collection.
        if (retVal == null && includeBuiltIn)
        {
            retVal = getBuiltInStyleCollection().getStyleById(styleId, false);

            if (retVal != null)
                retVal = importStyleFromSource(retVal);
        }

        return retVal;
    }

    RuleItem getStyleByNameOrFallback(String name, boolean includeBuiltIn)
    {
        Strings.checkNotNull(name, "name");

        RuleItem retVal = (RuleItem)stylesByName.get(name);

        if (retVal == null && includeBuiltIn)
        {
            retVal = getBuiltInStyleCollection().getStyleByNameOrFallback(name, false);

            if (retVal != null)
                retVal = importStyleFromSource(retVal);
        }

        return retVal;
    }

    /**
     * Private. Finds the style in the collection by style identifier.
     * 
     * @param styleId The identifier of the style to find.
     * @param includeBuiltIn Specifies whether to search the default style collection when the style is not found in the
     *         document.
     * @return Style with the specified identifier, or null if style not found.
     */
    RuleItem getStyleByIdentifier(int styleId, boolean includeBuiltIn) throws Exception
    {
        // 4094 is shared by all user-defined styles, so it cannot identify a single one.
        if (styleId == 4094)
            throw new IllegalArgumentException("Cannot return user defined styles by style identifier.");

        RuleItem styleStore = (RuleItem)stylesByIdentifier.get(styleId);
        RuleItem retVal = styleStore;

        if (retVal == null && includeBuiltIn)
        {
            retVal = getBuiltInStyleCollection().getStyleByIdentifier(styleId, false);

            if (retVal != null)
                retVal = importStyleFromSource(retVal);
            else if (styleId == 79)
                retVal = cloneStyle(getDocStyles().getStyleByIdentifier(styleId, false));
        }

        return retVal;
    }

    private int getDefaultStyleIstd() {
        if (document.getNodeType() == 29)
            return 20;

        Document2 doc = (Document2)document;

        return doc.getCompatibilityLevel();
    }

    boolean containsStyleIdentifier(int styleId) {
        return stylesByIdentifier.hasKey(styleId);
    }

    RuleItem getStyleByIstd(int istd, int defaultIstd) {
        // Built-in fallback is used only for istds 0..14. Failing both the given istd and the
        // default throws instead of returning null.
        RuleItem style = getStyleById(istd, istd <= 14);
        if (style != null)
            return style;

        style = getStyleById(defaultIstd, defaultIstd <= 14);
        if (style != null)
            return style;

        throw new IllegalStateException("Cannot find a style with this istd.");
    }

    RuleItem getRequiredStyle(String name) {
        RuleItem style = getByName(name);
        if (style == null)
            throw new IllegalStateException(StringUtil.format("Cannot find style '{0}'.", new Object[]{name}));
        return style;
    }

    RuleItem getRequiredStyleById(int styleId) throws Exception {
        RuleItem style = getById(styleId);
        if (style == null)
            throw new IllegalStateException("Cannot find a style with this style identifier.");
        return style;
    }

    private RuleItem importStyleFromSource(RuleItem srcStyle) {
        ImportContext context = new ImportContext(srcStyle.getDocument(), getDocument(), 0);
        return importStyle(context, srcStyle);
    }

    RuleItem importStyle(ImportContext importContext, RuleItem srcStyle) {
        try {
            // Checked exceptions are rethrown wrapped in RuntimeException, so callers see no
            // checked exception.
            if (srcStyle == null)
                throw new IllegalArgumentException("srcStyle");

            // A style already owned by this collection is returned as is. Styles imported earlier
            // in the same context are resolved through the recorded istd mapping, so each source
            // style is imported once.
            if (srcStyle.getStyles() == this)
                return srcStyle;

            // Return the style if it has already been imported.
            int newStyleId = importContext.getImportedStyles().get(srcStyle.getIstd());
            if (!IntUtil.isMissing(newStyleId))
                return getStyleById(newStyleId, false);

            // Mode 0 reuses a matching style. Mode 1 always creates a copy. Mode 2 reuses an
            // equivalent style and otherwise creates a copy.
            switch (importContext.getFormatMode()) {
            case 0:
                return importStyleWithMatch(importContext, srcStyle, false);

            case 1:
                return importStyleAsNew(importContext, srcStyle);

            case 2:
                return importStyleWithMatch(importContext, srcStyle, true);

            default:
                throw new IllegalStateException("Unknown import format action.");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private RuleItem importStyleAsNew(ImportContext importContext, RuleItem srcStyle) throws Exception {
        // If styles count as built-in in src and dst then keep its StyleIdentifier
        if (BuiltInStyles.isBuiltIn(srcStyle)) {
            RuleItem destStyle = getStyleByIdentifier(srcStyle.getStyleIdentifier(), false);
            if (destStyle != null)
                return destStyle;
        }

        // Clone the original style, and copy all its properties.
        RuleItem styleCopy = srcStyle.deepClone();

        if (importContext.haveDifferentDefaults())
            FormatDefaults.copyTo(importContext.getSourceDocument().getFormatDefaults(), styleCopy.getParagraphProperties());

        // With no clash, a copy inside 0..14 keeps its istd. With a clash, the copy gets a unique
        // name, a fresh istd and becomes user-defined.
        if (findExistingStyle(srcStyle) == null) {
            if (srcStyle.getIstd() > 14)
                styleCopy.setIstd(getNextStyleIdentifier());
        } else {
            styleCopy.setName(makeUniqueName(srcStyle.getName()));
            styleCopy.setIstd(getNextStyleIdentifier());
            styleCopy.setStyleIdentifier(4094);
        }

        copyStyleImportData(srcStyle, importContext, styleCopy);

        return styleCopy;
    }

    private RuleItem findExistingStyle(RuleItem srcStyle) throws Exception {
        // First check if there is a style with the same StyleIdentifier.
        if (srcStyle.isBuiltIn()) {
            RuleItem foundStyle = getStyleByIdentifier(srcStyle.getStyleIdentifier(), false);
            if (foundStyle != null)
                return foundStyle;
        }

        // Next we check if there is a style with the same name.
        return getStyleByNameOrFallback(srcStyle.getName(), false);
    }

    private RuleItem importStyleWithMatch(ImportContext importContext, RuleItem srcStyle, boolean isInferSimilarStyle)
            throws Exception {
        // First make sure the style does not exist yet in the document.
        // If style with the same name or style identifier is already there, just use it.
        RuleItem existingStyle = findExistingStyle(srcStyle);
        if (existingStyle != null) {
            if (isInferSimilarStyle) {
                RuleItem similarStyle = findEquivalentStyle(srcStyle);
                if (similarStyle != null)
                    return similarStyle;

                // If we did not find a similar style then just import the style with the same name.
                // If a style with the same name already exists in the destination document, a unique style name will be generated.
                existingStyle = importStyleAsNew(importContext, srcStyle);
            }

            return existingStyle;
        }

        // Clone the original style and copy all its properties.
        RuleItem styleCopy = srcStyle.deepClone();
        // Generate new istd for a style outside the fixed range.
        if (srcStyle.getIstd() > 14)
            styleCopy.setIstd(getNextStyleIdentifier());

        copyStyleImportData(srcStyle, importContext, styleCopy);

        return styleCopy;
    }

    /**
     * Registering the copy and recording the istd mapping come before base, next and linked styles
     * are imported. That way a chain of references that loops back to this style resolves through
     * the mapping instead of importing it again.
     */
    private void copyStyleImportData(RuleItem srcStyle, ImportContext importContext, RuleItem styleCopy)
            throws Exception {
        // Add the newly created style to the collection.
        registerStyle(styleCopy);
        // Keep track of all imported styles.
        importContext.getImportedStyles().put(srcStyle.getIstd(), styleCopy.getIstd());

        switch (srcStyle.getType()) {
        case 1:
            copyListId(importContext, srcStyle, styleCopy);
            break;
        case 4:
            copyListId(importContext, srcStyle, styleCopy);
            break;
        default:
            break;
        }

        // Remap the base style.
        if (srcStyle.getBaseIstd() != 4095) {
            RuleItem importSrcStyle = importStyle(importContext, srcStyle.getBaseStyle());
            styleCopy.setBaseIstd(importSrcStyle.getIstd());
        }

        // Remap the next style.
        if (srcStyle.getNextIstd() != 4095) {
            RuleItem importSrcStyle = importStyle(importContext, srcStyle.getNextStyle());
            styleCopy.setNextIstd(importSrcStyle.getIstd());
        }

        // Remap the linked style.
        if (srcStyle.getLinkedIstd() != 4095) {
            RuleItem importSrcStyle = importStyle(importContext, srcStyle.getLinkedStyle());
            styleCopy.setLinkedIstd(importSrcStyle.getIstd());
        }
    }

    private static void copyListId(ImportContext importContext, RuleItem srcStyle, RuleItem styleCopy)
            throws Exception {
        // Return immediately if there is no list id set.
        if (srcStyle.getListProperties().getListId() == 0)
            return;

        // Create a copy of the list.
        int listDst = srcStyle.getListProperties().getListId();
        // The list is imported through the context's list importer, so one source list shared by
        // several styles is handled by that importer.
        int newListSrcId = importContext.getListImporter().importList(importContext, listDst);

        // The new list must be assigned to the new style.
        styleCopy.getListProperties().setListId(newListSrcId);

        // Link the list to the new list style.
        if (styleCopy.getType() == 4)
            styleCopy.getListTemplate().getStyleLink().setIstd(styleCopy.getIstd());
    }

    private RuleItem findEquivalentStyle(RuleItem srcStyle) {
        for (RuleItem style : this) {
            if (srcStyle.isEquivalent(style))
                return style;
        }

        return null;
    }

    void addDefaultStyles() throws Exception
    {
        addBuiltInStyle(0, "Normal");

        addBuiltInStyle(65, "Default Paragraph Font");
    }

    void fixStyleSpacing() throws Exception {
        // Identifier 153 is looked up only in this collection, and nothing is loaded if it is
        // missing. The same fields are then cleaned on its linked style.
        RuleItem listParagraphStyle = getStyleByIdentifier(153, false);
        if (listParagraphStyle == null)
            return;

        clearZeroProperty(listParagraphStyle.getParagraphProperties(), 190);
        clearZeroProperty(listParagraphStyle.getParagraphProperties(), 350);

        RuleItem linkedStyle = getStyleById(listParagraphStyle.getLinkedIstd(), false);
        if (linkedStyle == null)
            return;

        clearZeroProperty(linkedStyle.getParagraphProperties(), 190);
        clearZeroProperty(linkedStyle.getParagraphProperties(), 350);
    }

    void finalizeStyles() {
        // The styles are copied into a list first, and all first passes finish before any second
        // pass starts.
        ArrayList styles = new ArrayList();

        for (RuleItem style : this) {
            ListUtil.add(styles, style);
        }

        Iterator enumerator = styles.iterator();
        while (enumerator.hasNext()) {
            RuleItem style = (RuleItem) enumerator.next();
            style.finalizeFirstPass();
        }

        enumerator = styles.iterator();
        while (enumerator.hasNext()) {
            RuleItem style = (RuleItem) enumerator.next();
            style.finalizeSecondPass();
        }
    }

    /**
     * Removes the spacing properties from all styles in the collection.
     */
    void normalizeSpacing()
    {
        Iterator en = iterator();
        while (en.hasNext())
        {
            RuleItem style = (RuleItem)en.next();

            ParagraphProperties props = style.getParagraphProperties();
            // Properties 380, 340 and 390 are removed from every style. Other properties are left
            // unchanged.
            props.remove(380);

            props.remove(340);

            props.remove(390);
        }
    }

    private void addBuiltInStyle(int istd, String displayName) throws Exception {

        // There can only be one style with a given name. Test for this
        RuleItem styleByName = getStyleByNameOrFallback(displayName, false);
        // A different style that occupies the built-in name is renamed out of the way first.
        if (styleByName != null) {
            if (styleByName.getStyleIdentifier() != istd)
                styleByName.rename(makeUniqueName(displayName), true);
        }

        RuleItem styleByIstd = getStyleById(BuiltInStyles.getIstd(istd), true);

        // Move a foreign style out of the built-in slot and load the built-in one.
        if (styleByIstd.getStyleIdentifier() != istd) {
            styleByIstd.changeIstd(getNextStyleIdentifier(), true);
            getStyleByIdentifier(istd, true);
        }
    }

    private static void clearZeroProperty(ParagraphProperties props, int keyCxBeforeAuto) {
        // The property is removed only when it is present and equal to 0. Nonzero values are kept.
        // The value must be an Integer.
        if (props.contains(keyCxBeforeAuto))
        {
            if ((Integer)props.get(keyCxBeforeAuto) == 0)
                props.remove(keyCxBeforeAuto);
        }
    }

    /**
     * Returns a new RuleList object that is a clone of this object. 
     * 
     * @return A new Object that is a clone of this instance. 
     */
    protected Object cloneInternal()
    {
        try
        {
            // Shallow copy only; cloneForDocument replaces the shared fields afterwards.
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Readies the styles for a save: the list keeps no gaps or stale entries, so nothing changes. */
    void compact() {
    }
}
