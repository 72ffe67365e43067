package com.calnodor.layout;

/**
 * A style of a document: its index in the style sheet (istd), name, built-in identifier (sti,
 * 4094 for a user style), type (1 paragraph, 2 character, 3 table, 4 list), the styles it is based
 * on, followed by and linked to (4095 for none), and its formatting. A style belongs to at most one
 * RuleList, which keeps its indexes current when the name, identifier or istd changes.
 */
public class RuleItem implements Cloneable, ProtectionInfo {
    static final int NO_STYLE = 4095;
    static final int USER_STYLE = 4094;
    /**
     * Attribute keys that getProperty reports as 0, not null, when no style sets them.
     */
    private static final int LIST_LEVEL = 1110;
    private static final int LIST_ID = 1120;

    private int istd;
    private String name;
    private int styleIdentifier;
    private final int type;
    private int baseIstd = NO_STYLE;
    private int nextIstd = NO_STYLE;
    private int linkedIstd = NO_STYLE;
    /**
     * The owning collection, null until the style is added. While it is null, base, next and
     * linked lookups give null, and renames and istd changes stay local.
     */
    private RuleList styles;
    private ParagraphProperties paragraphProperties = new ParagraphProperties();
    private CharProperties charProperties = new CharProperties();

    RuleItem(int type, int istd, int styleIdentifier, String name) {
        this.type = type;
        this.istd = istd;
        this.styleIdentifier = styleIdentifier;
        this.name = name;
    }

    /** A new style of the type: a StructuredStyle for tables, a RuleItem otherwise. */
    static RuleItem create(int type, int istd, int styleIdentifier, String name) {
        // Table styles skip the heading outline level set below.
        if (type == 3) {
            return new StructuredStyle(istd, styleIdentifier, name);
        }
        RuleItem style = new RuleItem(type, istd, styleIdentifier, name);
        // A built-in heading style has its heading's outline level (1280, 0 for heading 1) unless its formatting states one.
        if (type == 1 && style.isHeading()) {
            // This is set at creation, so formatting read later replaces it. Heading 3 (identifier
            // 3) gets level 2.
            style.charProperties.set(1280, Integer.valueOf(styleIdentifier - 1));
        }
        return style;
    }

    public int getType() {
        return this.type;
    }

    int getIstd() {
        return this.istd;
    }

    void setIstd(int istd) {
        this.istd = istd;
    }

    /** Gives the style a new istd; with updateReferences the collection follows and redirects the styles and content that used the old one. */
    void changeIstd(int newIstd, boolean updateReferences) throws Exception {
        int oldIstd = this.istd;
        // The new istd is in place before the collection is told; the collection gets the old one
        // as an argument.
        this.istd = newIstd;
        if (updateReferences && this.styles != null) {
            this.styles.changeStyleId(this, oldIstd, newIstd);
        }
    }

    // The style's flags as the styles part keeps them (w:autoRedefine, w:hidden, w:semiHidden,
    // w:locked, w:personal, w:personalCompose, w:personalReply) and its revision save id (w:rsid,
    // 0 for none); all off unless set.
    private boolean autoRedefine;
    private boolean hidden;
    private boolean semiHidden;
    private boolean locked;
    private boolean personal;
    private boolean personalCompose;
    private boolean personalReply;
    private int rsid;

    boolean isAutoRedefine() {
        return autoRedefine;
    }

    boolean isHidden() {
        return hidden;
    }

    boolean isSemiHidden() {
        return semiHidden;
    }

    boolean isLocked() {
        return locked;
    }

    boolean isPersonal() {
        return personal;
    }

    boolean isPersonalCompose() {
        return personalCompose;
    }

    boolean isPersonalReply() {
        return personalReply;
    }

    int getRsid() {
        return rsid;
    }

    /** Sets a flag by its element name (autoRedefine, hidden, semiHidden, locked, personal, personalCompose, personalReply). */
    void setFlag(String name, boolean value) {
        // An unknown name changes nothing.
        switch (name) {
            case "autoRedefine": autoRedefine = value; break;
            case "hidden": hidden = value; break;
            case "semiHidden": semiHidden = value; break;
            case "locked": locked = value; break;
            case "personal": personal = value; break;
            case "personalCompose": personalCompose = value; break;
            case "personalReply": personalReply = value; break;
            default: break;
        }
    }

    void setRsid(int rsid) {
        this.rsid = rsid;
    }

    /**
     * The other names of the style: those its collection holds for it (RuleList.addStyleWithAliases),
     * else the parts of its name after the first comma ("Heading 1,h1").
     */
    String[] getAliases() {
        String registered = this.styles == null ? "" : this.styles.getStyleDisplayName(this, false);
        if (!registered.isEmpty()) {
            // Names held by the collection are split as they are, without trimming.
            return registered.split(",");
        }
        String name = getName();
        int comma = name == null ? -1 : name.indexOf(',');
        if (comma < 0) {
            return new String[0];
        }
        // "Heading 1,h1, H" gives {"h1", "H"}. A name without a comma gives an empty array, never
        // null.
        String[] parts = name.substring(comma + 1).split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        rename(name, true);
    }

    /** Renames the style; with updateCollection the collection's name index follows. */
    void rename(String newName, boolean updateCollection) {
        String oldName = this.name;
        // The name changes before the collection is told; the collection gets both the old and the
        // new name.
        this.name = newName;
        if (updateCollection && this.styles != null) {
            this.styles.renameStyle(this, oldName, newName);
        }
    }

    public int getStyleIdentifier() {
        return this.styleIdentifier;
    }

    void setStyleIdentifier(int styleIdentifier) {
        int old = this.styleIdentifier;
        this.styleIdentifier = styleIdentifier;
        // Unlike rename and changeIstd, this always tells the collection when there is one.
        if (this.styles != null) {
            this.styles.reindexStyle(this, old, styleIdentifier);
        }
    }

    public boolean isBuiltIn() {
        // Every identifier other than 4094 counts as built in, 4095 included.
        return this.styleIdentifier != USER_STYLE;
    }

    int getBaseIstd() {
        return this.baseIstd;
    }

    void setBaseIstd(int istd) {
        this.baseIstd = istd;
    }

    int getNextIstd() {
        return this.nextIstd;
    }

    void setNextIstd(int istd) {
        this.nextIstd = istd;
    }

    int getLinkedIstd() {
        return this.linkedIstd;
    }

    void setLinkedIstd(int istd) {
        this.linkedIstd = istd;
    }

    public RuleItem getBaseStyle() {
        return findInCollection(this.baseIstd);
    }

    public RuleItem getNextStyle() {
        return findInCollection(this.nextIstd);
    }

    public RuleItem getLinkedStyle() {
        return findInCollection(this.linkedIstd);
    }

    private RuleItem findInCollection(int istd) {
        return this.styles == null || istd == NO_STYLE ? null : this.styles.getStyleById(istd, false);
    }

    RuleList getStyles() {
        return this.styles;
    }

    void setStyles(RuleList styles) {
        this.styles = styles;
    }

    public DocumentBase getDocument() {
        return this.styles != null ? this.styles.getDocument() : null;
    }

    /** The font of the style: its run attributes, then those of the styles it is based on. */
    public InlineRun getFont() {
        return new InlineRun(this, this.styles == null ? null : this.styles.getDocument());
    }

    @Override
    public int getParagraphAttributeKey(int index) {
        return this.paragraphProperties.getKeyAt(index);
    }

    @Override
    public Object getDirectParagraphAttribute(int key) {
        return this.paragraphProperties.get(key);
    }

    @Override
    public int getParagraphAttributeCount() {
        return this.paragraphProperties.getCount();
    }

    @Override
    public Object getInheritedParagraphAttribute(int key) {
        // Base styles are followed up to the depth of the style sheet, so a loop of bases ends.
        RuleItem base = getBaseStyle();
        // The style's own value is not consulted, only those of its bases. A cycle back to this
        // style stops at once; any other cycle stops after 4096 steps.
        for (int depth = 0; base != null && base != this && depth < 4096; depth++) {
            Object value = base.paragraphProperties.get(key);
            if (value != null) {
                return value;
            }
            base = base.getBaseStyle();
        }
        return null;
    }

    @Override
    public void setParagraphAttribute(int key, Object value) {
        this.paragraphProperties.set(key, value);
    }

    @Override
    public void removeParagraphAttribute(int key) {
        this.paragraphProperties.remove(key);
    }

    @Override
    public void clearParagraphAttributes() {
        this.paragraphProperties.clear();
    }

    ParagraphProperties getParagraphProperties() {
        return this.paragraphProperties;
    }

    void setParagraphProperties(ParagraphProperties properties) {
        this.paragraphProperties = properties;
    }

    /** The style's paragraph formatting (its CharProperties; the model's names are swapped). */
    CharProperties getParagraphFormat() {
        return getCharProperties();
    }

    CharProperties getCharProperties() {
        return this.charProperties;
    }

    void setCharProperties(CharProperties properties) {
        this.charProperties = properties;
    }

    /** The attributes that carry the style's list (1120) and list level (1110). */
    CharProperties getListProperties() {
        return this.charProperties;
    }

    /** The list that the style numbers by (its list id, 1120), or null when it has none. */
    ListTemplate getListTemplate() {
        DocumentBase document = getDocument();
        return document == null ? null : document.getLists().getById(this.charProperties.getListId());
    }

    /**
     * A copy of the style's ParagraphProperties. With bit 1 of the flags, the values that the
     * style inherits from its base styles are filled in where the style sets none.
     */
    ParagraphProperties cloneParagraphProperties(int flags) {
        ParagraphProperties result = this.paragraphProperties.deepClone();
        if ((flags & 1) != 0) {
            int depth = 0;
            // Nearer bases come first and fillMissing never overwrites, so the nearest style that
            // sets a key wins.
            for (RuleItem base = getBaseStyle(); base != null && base != this && depth++ < NO_STYLE; base = base.getBaseStyle()) {
                fillMissing(base.paragraphProperties, result);
            }
        }
        return result;
    }

    /** A copy of the style's CharProperties; flags as for cloneParagraphProperties. */
    CharProperties cloneCharProperties(int flags) {
        CharProperties result = this.charProperties.deepClone();
        if ((flags & 1) != 0) {
            int depth = 0;
            for (RuleItem base = getBaseStyle(); base != null && base != this && depth++ < NO_STYLE; base = base.getBaseStyle()) {
                fillMissing(base.charProperties, result);
            }
        }
        return result;
    }

    private static void fillMissing(AttributeBag source, AttributeBag target) {
        for (int i = 0; i < source.getCount(); i++) {
            if (!target.contains(source.getKeyAt(i))) {
                target.set(source.getKeyAt(i), source.getValueAt(i));
            }
        }
    }

    /**
     * The value of an attribute as the style applies it: set on the style or inherited from its
     * base styles. The list id and level are 0 when nothing sets them; other attributes give null.
     */
    Object getProperty(int key) {
        int depth = 0;
        // Within one style the CharProperties value wins over the ParagraphProperties one. Any
        // value on a nearer style wins over a farther one.
        for (RuleItem style = this; style != null && depth++ < NO_STYLE; style = style.getBaseStyle()) {
            Object value = style.charProperties.get(key);
            if (value == null) {
                value = style.paragraphProperties.get(key);
            }
            if (value != null) {
                return value;
            }
            // A chain that leads back to this style ends here rather than running to the depth
            // limit.
            if (style.getBaseStyle() == this) {
                break;
            }
        }
        // A style that nothing numbers therefore reports list 0 and level 0 instead of null.
        return key == LIST_ID || key == LIST_LEVEL ? Integer.valueOf(0) : null;
    }

    /** The paragraph attribute as this style sets it or inherits it from its base styles; null when none does. */
    Object getOwn(int key) {
        RuleItem style = this;
        for (int depth = 0; style != null && depth < NO_STYLE; depth++) {
            // Only the CharProperties are read here; resolve reads the ParagraphProperties.
            Object value = style.charProperties.get(key);
            if (value != null) {
                return value;
            }
            style = style.getBaseStyle();
            if (style == this) {
                break;
            }
        }
        return null;
    }

    /**
     * The run attribute as this style sets it or inherits it from its base styles; with
     * useDefaults, the document's default run attributes when no style sets it.
     */
    Object resolve(int key, boolean useDefaults) {
        RuleItem style = this;
        for (int depth = 0; style != null && depth < NO_STYLE; depth++) {
            Object value = style.paragraphProperties.get(key);
            if (value != null) {
                return value;
            }
            style = style.getBaseStyle();
            if (style == this) {
                break;
            }
        }
        // Without a collection there are no defaults, so this gives null even with useDefaults.
        return useDefaults && this.styles != null ? this.styles.getParagraphProperties().get(key) : null;
    }

    /** The paragraph attribute of the style, else the document default (table style defaults). */
    Object getDefault(int key) {
        Object value = getOwn(key);
        if (value != null) {
            return value;
        }
        // Outside a collection, the static CharProperties defaults stand in.
        return this.styles != null ? this.styles.getDefaults().getOrDefault(key) : CharProperties.getDefault(key);
    }

    /** Sets the paragraph attributes of the style and its base styles on the target, over its values. */
    void applyTo(CharProperties target, int flags) {
        cloneCharProperties(1).copyTo(target);
    }

    /** Whether changes to the style are recorded: the document it belongs to tracks revisions. */
    boolean isTracked() {
        DocumentBase document = getDocument();
        return document != null && document.isTrackingRevisions();
    }

    /** True when both styles are of the same type and name and set the same formatting. */
    boolean isEquivalent(RuleItem other) {
        // Names compare without case, and istd, identifiers and flags are not compared. "Normal"
        // and "normal" with equal formatting match.
        return other != null && other.type == this.type
                && (this.name == null ? other.name == null : this.name.equalsIgnoreCase(other.name))
                && this.paragraphProperties.isEqual(other.paragraphProperties)
                && this.charProperties.isEqual(other.charProperties);
    }

    /**
     * First pass after the styles are read: a base or next style that the collection does not hold
     * is dropped, and a paragraph style without a next style is followed by itself.
     */
    void finalizeFirstPass() {
        if (this.baseIstd != NO_STYLE && getBaseStyle() == null) {
            this.baseIstd = NO_STYLE;
        }
        // A dangling next style is cleared first, so the rule below then makes the paragraph style
        // follow itself.
        if (this.nextIstd != NO_STYLE && getNextStyle() == null) {
            this.nextIstd = NO_STYLE;
        }
        if (this.type == 1 && this.nextIstd == NO_STYLE) {
            this.nextIstd = this.istd;
        }
    }

    /** Second pass: a link survives only when the linked style links back. */
    void finalizeSecondPass() {
        // A link to a missing style, or to one that does not link back, is dropped.
        RuleItem linked = getLinkedStyle();
        if (linked == null || linked.linkedIstd != this.istd) {
            this.linkedIstd = NO_STYLE;
        }
    }

    /** A copy with its own formatting, not yet in any collection. */
    RuleItem deepClone() {
        try {
            RuleItem copy = (RuleItem) super.clone();
            // super.clone copies fields shallowly. The copy is detached from the collection, so
            // renaming it cannot touch the original's indexes, and it gets its own formatting
            // sets.
            copy.styles = null;
            copy.paragraphProperties = this.paragraphProperties.deepClone();
            copy.charProperties = this.charProperties.deepClone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A built-in heading style (Heading 1 to 9: style identifiers 1-9). */
    boolean isHeading() {
        int sti = getStyleIdentifier();
        return sti >= 1 && sti <= 9;
    }

    /**
     * Whether the style starts a chain (based on no style, 4095): it takes the document defaults
     * directly, so a save that cannot write document defaults puts them into it (DocumentSaver).
     */
    boolean isOverridden() {
        return getBaseIstd() == NO_STYLE;
    }

    /** The style's run attributes (the model's ParagraphProperties). */
    ParagraphProperties getItems() {
        return getParagraphProperties();
    }

    /** Replaces the run attributes; the replaced set stays reachable through getOriginal. */
    void setItems(ParagraphProperties value) {
        // A null value leaves the current set in place.
        if (value == null) {
            return;
        }
        // keptOriginal is worked out from the set still in place, before the replacement.
        value.setOriginal(keptOriginal(getParagraphProperties(), value));
        setParagraphProperties(value);
    }

    /** The style's paragraph attributes (the model's CharProperties). */
    CharProperties getDefaults() {
        return getCharProperties();
    }

    void setDefaults(CharProperties value) {
        if (value == null) {
            return;
        }
        value.setOriginal(keptOriginal(getCharProperties(), value));
        setCharProperties(value);
    }

    /** The set first replaced (kept over repeated replacements); none once the original is put back. */
    private static AttributeBag keptOriginal(AttributeBag current, AttributeBag value) {
        // Replacing A by B gives B the original A. Replacing B by C gives C the original A too.
        // Putting A back over C gives A no original.
        if (current == null || current.getOriginal() == value) {
            return null;
        }
        return current.getOriginal() != null ? current.getOriginal() : current;
    }
}
