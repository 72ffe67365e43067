/*
 * Models a structured tag node that holds child nodes and carries a typed control object.
 * createType turns a numeric type code into one of several SdtType objects, after checking the
 * code against the creation level. The typed accessors reach that object only after confirming its
 * code. The public constructor sets the type, takes a matching glossary entry from BuildingBlocks,
 * fills initial children through SdtInserter, and then takes an id from the document. Content and
 * trailing run properties are kept as ParagraphProperties and shown through InlineRun views built
 * on demand. Visitors see the node through enterNode and exitNode around its children.
 */
package com.calnodor.layout;

import app.stream.DateTimeValue;
import app.stream.Strings;
import java.util.Date;

/**
 * Represents a simple Structured Document Tag (SDT) that can be inserted into various locations
 * of the document.
 */
public class Section2 extends NodeList2<ContainerNode> implements NodeKindSpec {
	
	/**
	 * Glossary entry name, set by loadFromGlossary or setBuildingBlockName; the setter ignores
	 * empty values.
	 */
	private String buildingBlockName;
	/**
	 * Cached glossary entry; a clone shares this same reference rather than a copy.
	 */
	private NamedStyle buildingBlock;
	/**
	 * Level given at creation; createType rejects level 3 unless the type code is 11, and throws
	 * for any level other than 1 to 4.
	 */
	private int creationLevel;
	/**
	 * -1 marks that no id is assigned; ensureSdtId and cloning both test for it.
	 */
	private int sdtId = -1;
	private boolean hidden;
	private boolean readOnly;
	private String tag = "";
	private boolean placeholderShowing;
	private String title = "";
	/**
	 * Built on first request from contentElements and cleared in clones, so each clone builds its
	 * view over its own property set.
	 */
	private InlineRun contentView;
	private InlineRun trailingView;
	private boolean modified;
	
	private int sequence;
	private ParagraphProperties contentElements;
	private ParagraphProperties trailingElements;
	
	/**
	 * Starts as DefaultSdtType in the package constructor; the public constructor replaces it with
	 * what createType returns.
	 */
	private SdtType type;
	private SdtDataBinding dataBinding;
	private SdtPlaceholder placeholder;
	private boolean locked;
	private boolean partUpdated;
	private int selectedIndex;
	/**
	 * Tells an explicit selection of 0 apart from the unset default of 0; setSelectedIndex sets it
	 * and nothing in this class clears it.
	 */
	private boolean hasSelectedIndex;
	
    /**
     * Gives a default type and empty content and trailing property sets but no id, so sdtId stays
     * -1 until ensureSdtId or setSdtId runs.
     */
    Section2(DocumentBase doc, int level) {
    	super(doc);
    	
    	this.creationLevel = level;
    	this.type = new DefaultSdtType();
    	
		contentElements = new ParagraphProperties();
		trailingElements = new ParagraphProperties();
	}
    
    public Section2(DocumentBase doc, int type, int level) throws Exception {
    	this(doc, level);
    	
		// createType throws IllegalArgumentException for a bad code or level before any glossary
		// or content work starts.
		setSdtType(createType(type, level));
		// Must follow setSdtType, because the glossary lookup uses getType on the new type object.
		loadFromGlossary();

		// fill in the initial content once the type and glossary entry are set
		SdtInserter.insertSdtContent(this);
		
		// The id is taken last, so if any earlier step throws, next() is never called.
		this.sdtId = doc.getSdtIds().next();
    }

	/**
	 * Drops every child; nothing is rebuilt here.
	 */
	public void buildChildMarkup() {
		removeAllChildren();
	}

	@Override
	ContainerNode cloneNodeWithCallback(boolean generateNewId, CloneContext2 callback) throws Exception {
		// The base clone copies the node itself, and the lines below replace the parts that must
		// not be shared with the source.
		Section2 clone = (Section2)super.cloneNodeWithCallback(generateNewId, callback);
		
		clone.type = this.type.copy();
		// Deep clones keep edits to the clone's run properties from reaching the source.
		clone.contentElements = this.contentElements.deepClone();
		clone.trailingElements = this.trailingElements.deepClone();
		
		if (this.buildingBlock != null) {
			clone.buildingBlock = this.buildingBlock;
		}
		// Only an assigned id goes to the clone's document registry, and the clone stores whatever
		// register returns.
		if (this.sdtId != -1) {
			clone.sdtId = clone.getDocument().getSdtIds().register(this.sdtId);
		}
		if (this.dataBinding != null) {
			clone.dataBinding = this.dataBinding.copy();
		}
		
		// the content and trailing views are created on demand
		clone.contentView = null;
		clone.trailingView = null;
		
		return clone;
	}

	@Override
	public boolean accept(Visitor visitor) throws Exception {
		// Only the children are visited; enterNode and exitNode dispatch this node to the
		// visitor's visitStructuredTagStart and visitStructuredTagEnd.
		return this.visitChildren(visitor);
	}
	
	@Override
	int enterNode(Visitor visitor) throws Exception {
		return visitor.visitStructuredTagStart(this);
	}

	@Override
	int exitNode(Visitor visitor) throws Exception {
		return visitor.visitStructuredTagEnd(this);
	}

	@Override
	boolean buildAncestorStack(ContainerNode parent) {
		return NodeUtil3.matchesNodeKind(this, parent);
	}
	
	/**
	 * Allocates only when no id is assigned, so repeated calls keep the first id.
	 */
	void ensureSdtId() {
		if (this.sdtId == -1) {
			this.sdtId = this.getDocument().getSdtIds().next();
		}
	}
	
	void setSdtId(int value) {
		// Stores the value returned by the document registry rather than the given value directly.
		this.sdtId = this.getDocument().getSdtIds().register(value);
	}
	
	void refreshGlossary(boolean force) {
		// The entry is looked up again only when forced or not yet cached, and only if the name
		// is not empty; the second call below always runs.
		if ((force || this.buildingBlock == null) && Strings.isNotEmpty(this.getBuildingBlockName())) {
			this.buildingBlock = BuildingBlocks.find(this, true);
		}
		
		// Runs even when no lookup happened, with whatever entry is cached, which may be null.
		BuildingBlocks.refresh(this);
	}
	
	void setBuildingBlockName(String value) {
		// An empty value is dropped without error and the previous name is kept.
		if (Strings.isNotEmpty(value)) {
			this.buildingBlockName = value;
		}
	}
	
	/**
	 * True for codes 4, 6, 10, 11 and 12 only; this is a narrower set than isValidType, which also
	 * accepts 5, 7, 9 and 13.
	 */
	boolean isSupportedType(int type) {
		switch (type) {
		case 4: return true;
		case 6: return true;
		case 10: return true;
		case 11: return true;
		case 12: return true;	
		default: return false;
		}
	}
	
	/**
	 * Accepts 4, 5, 6, 7, 9, 10, 11, 12 and 13; code 8 and anything outside 4 to 13 are rejected.
	 */
	private static boolean isValidType(int type) {
		switch (type) {
		case 4: return true;
		case 5: return true;
		case 6: return true;
		case 7: return true;
		case 9: return true;
		case 10: return true;
		case 11: return true;
		case 12: return true;
		case 13: return true;
		default: return false;
		}
	}
	
	/**
	 * For example, type 12 at level 3 gives false, type 12 at level 2 gives true, and level 5
	 * throws whatever the type.
	 */
	private static boolean isLevelAllowed(int type, int level) {
		boolean result;
		
		// level 3 only accepts type 11
		switch (level) {
		case 1: result = true;
			break;
		case 2: result = true;
			break;
		case 4: result = true;
			break;
		case 3: result = type == 11;
			break;
		default: throw new IllegalArgumentException("Parameter name: level");
		}
		
		return result;
	}
	
	/**
	 * Looks up an entry for the current type code; when none exists, the name, the entry and the
	 * placeholder flag are left unchanged.
	 */
	private void loadFromGlossary() {
		NamedStyle pblock = BuildingBlocks.forType(this.getDocument(), this.getType());
		if (pblock != null) {
			this.buildingBlock = pblock;
			this.buildingBlockName = pblock.getName();
			
			// At level 3 the placeholder flag stays false even when an entry is found.
			if (this.creationLevel != 3) {
				this.setPlaceholderShowing(true);
			}
		}
	}
	
	/**
	 * Guards every typed accessor; it throws only when the type object has been set to null.
	 */
	private void ensureSdtType() {
		if (this.getSdtType() == null) {
			throw new IllegalStateException("Please report exception.");
		}
	}
	
	/**
	 * The type check runs before the level check, so type 8 at level 3 fails with the type message
	 * rather than the level message.
	 */
	private static SdtType createType(int sdtType, int level) {
		if (!isValidType(sdtType)) {
			throw new IllegalArgumentException("Creation of such SdtType is not allowed.");
		}
		if (!isLevelAllowed(sdtType, level)) {
			throw new IllegalArgumentException("Can not create such SdtType at this level.");
		}
		
		switch (sdtType) {
		case 4: return new SdtComboBox();
 		case 5: return new SdtDropDownList();
		case 6: return new SdtDate();
		case 7: return new SdtBuildingBlockGallery();
		case 9: return new SdtPicture();
		case 10: return new SdtGroup();
		case 11: return new SdtText(true);
		case 12: return new SdtText(false);
		case 13: return new Flag();
		}
		
		// Reached only if isValidType and the switch above disagree; as written, every accepted
		// code returns earlier.
		throw new IllegalArgumentException("Parameter name: type");
	}
	
	@Override
	public int getNodeType() {
		return 28;
	}
	
	/** Set once the building block the tag shows has been brought into the document. */
	void setPartUpdated(boolean value) {
		this.partUpdated = value;
	}

	boolean isPartUpdated() {
		return this.partUpdated;
	}

	/** The character style of the tag's content (run attribute 50), null when none is set. */
	RuleItem getListStyle() {
		// A style index of 0 means no style; any other index is looked up in the document's style
		// table.
		int istd = this.getContentElements().getStyleIndex();
		return istd == 0 ? null : this.getDocument().getStyles().getStyleByIstd(istd, 0);
	}

	public NamedStyle getBuildingBlock() {
		return this.buildingBlock;
	}
	
	public String getBuildingBlockName() {
		return this.buildingBlockName;
	}
	
	/**
	 * The name is stored before the lookup, so an unknown name throws with the new name already
	 * kept; null fails checkNotNull first, and an empty value keeps the old name.
	 */
	public void selectBuildingBlock(String value) throws Exception {
		Strings.checkNotNull(value, "value");
		
		// setting the BB without checking for existence
		this.setBuildingBlockName(value);
		
		NamedStyle pblock = BuildingBlocks.find(this, false);
		if (pblock != null) {
			// The entry is cached even when the content is left alone below.
			this.buildingBlock = pblock;
			
			// if is placeholder showing or not bound, we can alter the content
			if (this.isPlaceholderShowing() || this.getDataBinding() == null || !this.getDataBinding().isMapped()) {
				// Children are cleared first so that the entry's content replaces the old content
				// rather than being added to it; bound, mapped content with no placeholder showing
				// keeps its children.
				this.clearChildren();
				SdtInserter.insertSdtContent(this);
			}
		} else {
			throw new IllegalStateException("BuildingBlock with such Name does not exist in the document glossary.");
		}
	}
	
	public int getLevel() {
		return this.creationLevel;
	}
	
	public int getType() {
		return this.getSdtType().getType();
	}
	
	public int getId() {
		return this.sdtId;
	}
	
	public boolean isHidden() {
		return this.hidden;
	}
	
	public void setHidden(boolean value) {
		this.hidden = value;
	}
	
	public boolean isReadOnly() {
		return this.readOnly;
	}
	
	public void setReadOnly(boolean value) {
		this.readOnly = value;
	}
	
	public boolean isPlaceholderShowing() {
		return this.placeholderShowing;
	}
	
	public void setPlaceholderShowing(boolean value) {
		this.placeholderShowing = value;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String value) {
		// Strings.checkNotNull rejects null before the field changes; an empty title is accepted.
		Strings.checkNotNull(value, "value");
		
		this.title = value;
	}
	
	public InlineRun getContentView() {
		// Built once and then reused, so later changes to contentElements show through the same
		// view object.
		if (this.contentView == null) {
			this.contentView = new InlineRun(this.getContentElements(), this.getDocument());
		}
		
		return this.contentView;
	}
	
	public InlineRun getTrailingView() {
		if (this.trailingView == null) {
			this.trailingView = new InlineRun(this.getTrailingElements(), this.getDocument());
		}
		
		return this.trailingView;
	}
	
	public boolean isModified() {
		return this.modified;
	}
	
	public void setModified(boolean value) {
		this.modified = value;
	}
	
	public String getTag() {
		return this.tag;
	}
	
	public void setTag(String value) {
		Strings.checkNotNull(value, "value");
		
		this.tag = value;
	}
	
	/**
	 * Codes 4 and 5 share the SdtListItemsBase cast; createType builds SdtComboBox and
	 * SdtDropDownList for them.
	 */
	public SdtListItems getListItems() {
		ensureSdtType();
		if (this.getType() == 5 || this.getType() == 4) {
			return ((SdtListItemsBase) this.getSdtType()).getListItems();
		} else {
			throw new IllegalStateException("ListItems is only accessible for ComboBox or DropDownList SDT types.");
		}
	}
	
	/**
	 * Code 13 is the one createType maps to Flag, so the cast matches a type built there.
	 */
	public boolean isChecked() {
		ensureSdtType();
		if (this.getType() == 13) {
			return ((Flag) this.getSdtType()).isSet();
		} else {
			throw new IllegalStateException("Checked is only accessible for Checkbox SDT type.");
		}
	}
	
	public void setChecked(boolean value) throws Exception {
		ensureSdtType();
		if (this.getType() == 13) {
			((Flag) this.getSdtType()).set(value);
			
			// Reinserts the symbol content so that the displayed mark follows the new state.
			SdtInserter.insertSymbolContent(this);
		} else {
			throw new IllegalStateException("Checked is only accessible for Checkbox SDT type.");
		}
	}
	
	/**
	 * Every date accessor follows the same pattern: confirm a type object exists, confirm code 6,
	 * then cast to SdtDate; any other code throws IllegalStateException and changes nothing.
	 */
	public int getDateDisplayLocale() {
		ensureSdtType();
		if (this.getType() == 6) {
			return ((SdtDate) this.getSdtType()).getDisplayLocale();
		} else {
			throw new IllegalStateException("DateDisplayLocale is only accessible for Date SDT type.");
		}
	}
	
	public void setDateDisplayLocale(int value) {
		ensureSdtType();
		if (this.getType() == 6) {
			((SdtDate) this.getSdtType()).setDisplayLocale(value);
		} else {
			throw new IllegalStateException("DateDisplayLocale is only accessible for Date SDT type.");
		}
	}
	
	public String getDateDisplayFormat() {
		ensureSdtType();
		if (this.getType() == 6) {
			return ((SdtDate) this.getSdtType()).getDisplayFormat();
		} else {
			throw new IllegalStateException("DateDisplayFormat is only accessible for Date SDT type.");
		}
	}
	
	public void setDateDisplayFormat(String value) {
		// The null check runs before the type check, so null on a tag that is not a date reports
		// the null error, not the state error.
		Strings.checkNotNull(value, "value");
		
		ensureSdtType();
		if (this.getType() == 6) {
			((SdtDate) this.getSdtType()).setDisplayFormat(value);
		} else {
			throw new IllegalStateException("DateDisplayFormat is only accessible for Date SDT type.");
		}
	}
	
	/**
	 * Package-level form in DateTimeValue; the public getFullDate and setFullDate convert to and
	 * from java.util.Date around it.
	 */
	DateTimeValue getFullDateValue() {
		ensureSdtType();
		if (this.getType() == 6) {
			return ((SdtDate) this.getSdtType()).getFullDate();
		} else {
			throw new IllegalStateException("FullDate is only accessible for Date SDT type.");
		}
	}
	
	public Date getFullDate() {
		return DateTimeValue.toDate(this.getFullDateValue());
	}
	
	void setFullDateValue(DateTimeValue value) {
		ensureSdtType();
		if (this.getType() == 6) {
			((SdtDate) this.getSdtType()).setFullDate(value);
		} else {
			throw new IllegalStateException("FullDate is only accessible for Date SDT type.");
		}
	}
	
	public void setFullDate(Date value) {
		this.setFullDateValue(DateTimeValue.fromDate(value));
	}
	
	public int getDateStorageFormat() {
		ensureSdtType();
		if (this.getType() == 6) {
			return ((SdtDate) this.getSdtType()).getStorageFormat();
		} else {
			throw new IllegalStateException("DateStorageFormat is only accessible for Date SDT type.");
		}
	}
	
	public void setDateStorageFormat(int value) {
		ensureSdtType();
		if (this.getType() == 6) {
			((SdtDate) this.getSdtType()).setStorageFormat(value);
		} else {
			throw new IllegalStateException("DateStorageFormat is only accessible for Date SDT type.");
		}
	}
	
	public int getCalendarType() {
		ensureSdtType();
		if (this.getType() == 6) {
			return ((SdtDate) this.getSdtType()).getCalendarType();
		} else {
			throw new IllegalStateException("CalendarType is only accessible for Date SDT type.");
		}
	}
	
	public void setCalendarType(int value) {
		ensureSdtType();
		if (this.getType() == 6) {
			((SdtDate) this.getSdtType()).setCalendarType(value);
		} else {
			throw new IllegalStateException("CalendarType is only accessible for Date SDT type.");
		}
	}
	
	/**
	 * Code 7 is cast to SdtGalleryType; createType builds SdtBuildingBlockGallery for that code.
	 */
	public String getBuildingBlockType() {
		ensureSdtType();
		if (this.getType() == 7) {
			return ((SdtGalleryType) this.getSdtType()).getBuildingBlockType();
		} else {
			throw new IllegalStateException("BuildingBlockType is only accessible for BuildingBlockGallery SDT type.");
		}
	}
	
	public void setBuildingBlockType(String value) {
		Strings.checkNotNull(value, "value");
		
		ensureSdtType();
		if (this.getType() == 7) {
			((SdtGalleryType) this.getSdtType()).setBuildingBlockType(value);
		} else {
			throw new IllegalStateException("BuildingBlockType is only accessible for BuildingBlockGallery SDT type.");
		}
	}
	
	public String getBuildingBlockCategory() {
		ensureSdtType();
		if (this.getType() == 7) {
			return ((SdtGalleryType) this.getSdtType()).getCategory();
		} else {
			throw new IllegalStateException("BuildingBlockCategory is only accessible for BuildingBlockGallery SDT type.");
		}
	}
	
	public void setBuildingBlockCategory(String value) {
		Strings.checkNotNull(value, "value");
		
		ensureSdtType();
		if (this.getType() == 7) {
			((SdtGalleryType) this.getSdtType()).setCategory(value);
		} else {
			throw new IllegalStateException("BuildingBlockCategory is only accessible for BuildingBlockGallery SDT type.");
		}
	}
	
	/**
	 * Both text codes cast to SdtText; createType builds code 11 with true and code 12 with false,
	 * and only code 11 can be created at level 3.
	 */
	public boolean isMultiline() {
		ensureSdtType();
		if (this.getType() == 11 || this.getType() == 12) {
			return ((SdtText) this.getSdtType()).isMultiline();
		} else {
			throw new IllegalStateException("Multiline is only accessible for Richtext and Plaintext SDT types.");
		}
	}
	
	public void setMultiline(boolean value) {
		ensureSdtType();
		if (this.getType() == 11 || this.getType() == 12) {
			((SdtText) this.getSdtType()).setMultiline(value);
		} else {
			throw new IllegalStateException("Multiline is only accessible for Richtext and Plaintext SDT types.");
		}
	}
	
	SdtPlaceholder getPlaceholder() {
		return this.placeholder;
	}
	
	void setPlaceholder(SdtPlaceholder value) {
		this.placeholder = value;
	}
	
	/**
	 * True only after setPlaceholder stored a non-null value; this is separate from the
	 * placeholderShowing flag.
	 */
	boolean hasPlaceholder() {
		return this.getPlaceholder() != null;
	}
	
	boolean isLocked() {
		return this.locked;
	}
	
	void setLocked(boolean value) {
		this.locked = value;
	}
	
	int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	void setSelectedIndex(int value) {
		// Setting any value, 0 included, marks the index as explicitly chosen.
		this.selectedIndex = value;
		this.hasSelectedIndex = true;
	}
	
	boolean hasSelectedIndexValue() {
		return this.hasSelectedIndex;
	}
	
	int getSequence() {
		return this.sequence;
	}
	
	void setSequence(int value) {
		this.sequence = value;
	}
	
	ParagraphProperties getContentElements() {
		return this.contentElements;
	}
	
	ParagraphProperties getTrailingElements() {
		return this.trailingElements;
	}
	
	SdtDataBinding getDataBinding() {
		return this.dataBinding;
	}
	
	void setDataBinding(SdtDataBinding value) {
		this.dataBinding = value;
	}
	
	SdtType getSdtType() {
		return this.type;
	}
	
	void setSdtType(SdtType value) {
		this.type = value;
	}
	
	@Override
	@Beta
	@Deprecated
	public int getSdtLevel() {
		// An alias that returns the creation level, the same value as getLevel.
		return getLevel();
	}

    /** Whether the tag's content must be refreshed from its data binding when the file is opened (w:dirty). */
    private boolean dirty;

    boolean isDirty() {
        return this.dirty;
    }

    void setDirty(boolean value) {
        this.dirty = value;
    }
}
