/*
 * Holds the settings of an HTML save, selected by save format code 50, 51 or 52. applySaveFormat
 * refuses any other code with IllegalArgumentException, and both the constructor and setSaveFormat
 * call it. The constructor fills in image defaults and turns metadata export on, then lets the
 * format adjust depth, heading level, display mode and metadata. Image settings live in one
 * Settings object, which getImageOptionsForSave returns after copying in the read-only flag. The
 * remaining settings are plain fields with getters and setters; some setters check range or null,
 * and several names share one field.
 */
package com.calnodor.layout;

import app.stream.EncodingInfo;
import app.stream.FixedEncodingInfo;
import app.stream.Strings;
import java.nio.charset.Charset;

public class SaveOptions extends FileFormat implements Cloneable
{
	public SaveOptions()
	{
		// Format 50 keeps every default the constructor sets.
		this(50);
	}

	public SaveOptions(int saveFormat)
	{
		// Image defaults are smoothing and dithering on, resolution 96, no compression and scale
		// 1.
		this.imageOptions.smoothing = true;
		this.imageOptions.dither = true;
		this.imageOptions.resolution = 96;
		this.imageOptions.compressed = false;
		this.imageOptions.scale = 1.0F;

		// Set before the format switch so that formats 51 and 52 can turn it back off.
		this.exportMetadata = true;

		// Validates the code first, so an unsupported code throws before any per-format
		// adjustment.
		applySaveFormat(saveFormat);
		switch (saveFormat)
		{
		case 50:
			break;
		case 51:
			this.exportMetadata = false;
			break;

		// Format 52 uses display mode 0, exports to depth 8 with heading level 2, and leaves out
		// metadata.
		case 52:
			setDisplayMode(0);
			setExportHeadingLevel(2);
			setExportDepth(8);
			this.exportMetadata = false;
		}
	}

	/** The options a node is written to HTML with when none are given (NodeSerializer). */
	static SaveOptions createDefault()
	{
		return new SaveOptions();
	}

	private MessageSink messageSink;

	/** Receives the warnings of the save; lent to a document that has no sink of its own. */
	public MessageSink getMessageSink()
	{
		return messageSink;
	}

	public void setMessageSink(MessageSink value)
	{
		messageSink = value;
	}

	static SaveOptions getSpellSource()
	{
		// Starts from format 50 defaults, then compresses images and turns off heading level
		// export, inline images and metadata.
		SaveOptions options = new SaveOptions();
		options.setImageCompressed(true);
		options.setExportHeadingLevel(0);
		options.setExportInlineImages(false);
		options.setExportMetadata(false);
		return options;
	}

	@Override
	public int getSaveFormat()
	{
		return this.saveFormat;
	}

	@Override
	public void setSaveFormat(int value)
	{
		// Only validates and stores the code and does not reapply the constructor's per-format
		// defaults; switching to 51 therefore leaves exportMetadata as it was.
		applySaveFormat(value);
	}

	@Override
	boolean requiresLayout()
	{
		// True only for format 50 with a nonzero depth; format 52 sets depth 8 but still returns
		// false.
		return (getSaveFormat() == 50) && (getExportDepth() != 0);
	}

	SaveOptions getClone()
	{
		// Goes through cloneObject, which wraps clone's CloneNotSupportedException in an
		// IllegalStateException.
		return (SaveOptions)cloneObject();
	}

	/** Paragraph indents that end up negative (hanging past the margin) are kept as negative CSS margins. */
	public boolean isAllowNegativeIndent()
	{
		return this.allowNegativeIndent;
	}

	public void setAllowNegativeIndent(boolean value)
	{
		this.allowNegativeIndent = value;
	}

	private boolean allowNegativeIndent;

	/** Tables are written with collapsed borders (border-collapse), as Word draws cell borders. */
	boolean isCollapsing()
	{
		// The value is fixed, and there is no setter.
		return true;
	}

	public boolean isExportComments()
	{
		return this.exportComments;
	}

	public void setExportComments(boolean value)
	{
		this.exportComments = value;
	}

	@Deprecated
	public boolean isLegacyExportComments()
	{
		// Reads and writes the same field as isExportComments and setExportComments.
		return this.exportComments;
	}

	@Deprecated
	public void setLegacyExportComments(boolean value)
	{
		this.exportComments = value;
	}

	public String getCssStyleSheetFileName()
	{
		return this.cssStyleSheetFileName;
	}

	public void setCssStyleSheetFileName(String value)
	{
		// Null is rejected, while an empty string, the initial value, is accepted.
		Strings.checkNotNull(value, "CssStyleSheetFileName");
		this.cssStyleSheetFileName = value;
	}

	public int getExportHeadingLevel()
	{
		return this.exportHeadingLevel;
	}

	public void setExportHeadingLevel(int value)
	{
		this.exportHeadingLevel = value;
	}

	public StyleOptions getStyleOptions()
	{
		return this.styleOptions;
	}

	public void setStyleOptions(StyleOptions value)
	{
		this.styleOptions = value;
	}

	public LayoutOptions getLayoutOptions()
	{
		return this.layoutOptions;
	}

	public void setLayoutOptions(LayoutOptions value)
	{
		this.layoutOptions = value;
	}

	public int getExportDepth()
	{
		return this.exportDepth;
	}

	public void setExportDepth(int value)
	{
		this.exportDepth = value;
	}

	private int documentSplitCriteria;

	/** Where an HTML save starts a new part file: bits 1 page breaks, 2 column breaks, 4 sections, 8 headings; 0 none. */
	public int getDocumentSplitCriteria()
	{
		return this.documentSplitCriteria;
	}

	public void setDocumentSplitCriteria(int value)
	{
		this.documentSplitCriteria = value;
	}

	public int getDocumentSplitHeadingLevel()
	{
		return this.documentSplitHeadingLevel;
	}

	public void setDocumentSplitHeadingLevel(int value)
	{
		// Strings.checkRange checks the value against 0 and 9 before the field changes.
		Strings.checkRange(value, 0, 9, "DocumentSplitHeadingLevel");
		this.documentSplitHeadingLevel = value;
	}

	EncodingInfo getEncodingInfo()
	{
		return this.encodingInfo;
	}

	public Charset getCharset()
	{
		// Derived from the stored EncodingInfo on every call rather than kept separately.
		return EncodingInfo.toCharset(getEncodingInfo());
	}

	void setEncodingInfo(EncodingInfo value)
	{
		// Null is refused here, so this setter never stores a null encoding.
		if (value == null)
			throw new IllegalArgumentException("value");
		this.encodingInfo = value;
	}

	public void setCharset(Charset value)
	{
		// Converted through EncodingInfo.fromCharset, then checked by setEncodingInfo.
		setEncodingInfo(EncodingInfo.fromCharset(value));
	}

	public int getEpubNavigationMapLevel()
	{
		return this.epubNavigationMapLevel;
	}

	public void setEpubNavigationMapLevel(int value)
	{
		// Uses the same 0 to 9 check as the split heading level; the default is 3.
		Strings.checkRange(value, 0, 9, "EpubNavigationMapLevel");
		this.epubNavigationMapLevel = value;
	}

	public boolean isEmbeddedFonts()
	{
		return this.embeddedFonts;
	}

	public void setEmbeddedFonts(boolean value)
	{
		this.embeddedFonts = value;
	}

	public boolean isExportInlineImages()
	{
		return this.exportInlineImages;
	}

	public void setExportInlineImages(boolean value)
	{
		this.exportInlineImages = value;
	}

	@Deprecated
	public boolean isLegacyTableFlag()
	{
		// True only for display mode 1, the default; format 52's mode 0 and any other mode read as
		// false.
		return this.displayMode == 1;
	}

	@Deprecated
	public void setLegacyTableFlag(boolean value)
	{
		// Maps true to 1 and false to 0, overwriting whatever mode was set before.
		this.displayMode = (value ? 1 : 0);
	}

	public int getDisplayMode()
	{
		return this.displayMode;
	}

	public void setDisplayMode(int value)
	{
		this.displayMode = value;
	}

	public boolean isImageCompressed()
	{
		// Image flags live in imageOptions, not in fields of this class.
		return this.imageOptions.compressed;
	}

	public void setImageCompressed(boolean value)
	{
		this.imageOptions.compressed = value;
	}

	public boolean isIncludeEmptyParagraphs()
	{
		return this.includeEmptyParagraphs;
	}

	public void setIncludeEmptyParagraphs(boolean value)
	{
		this.includeEmptyParagraphs = value;
	}

	public int getExportIndentLevel()
	{
		return this.exportIndentLevel;
	}

	public void setExportIndentLevel(int value)
	{
		this.exportIndentLevel = value;
	}

	public boolean isImageSmoothing()
	{
		return this.imageOptions.smoothing;
	}

	public void setImageSmoothing(boolean value)
	{
		this.imageOptions.smoothing = value;
	}

	public boolean isExportTablesAsSpans()
	{
		return this.exportTablesAsSpans;
	}

	public void setExportTablesAsSpans(boolean value)
	{
		this.exportTablesAsSpans = value;
	}

	public boolean isExportPageBreaks()
	{
		return this.exportPageBreaks;
	}

	public void setExportPageBreaks(boolean value)
	{
		this.exportPageBreaks = value;
	}

	public boolean isExportHiddenText()
	{
		return this.exportHiddenText;
	}

	public void setExportHiddenText(boolean value)
	{
		this.exportHiddenText = value;
	}

	public boolean isExportFooters()
	{
		return this.exportFooters;
	}

	public void setExportFooters(boolean value)
	{
		this.exportFooters = value;
	}

	public boolean isExportCustomShapes()
	{
		return this.exportCustomShapes;
	}

	public void setExportCustomShapes(boolean value)
	{
		this.exportCustomShapes = value;
	}

	public boolean isExportIncludeAnnotations()
	{
		return this.exportIncludeAnnotations;
	}

	public void setExportIncludeAnnotations(boolean value)
	{
		this.exportIncludeAnnotations = value;
	}

	public boolean isExportMetadata()
	{
		return this.exportMetadata;
	}

	public void setExportMetadata(boolean value)
	{
		this.exportMetadata = value;
	}

	public String getFontsFolder()
	{
		return this.fontsFolder;
	}

	public void setFontsFolder(String value)
	{
		Strings.checkNotNull(value, "FontsFolder");
		this.fontsFolder = value;
	}

	public String getFontsFolderAlias()
	{
		return this.fontsFolderAlias;
	}

	public void setFontsFolderAlias(String value)
	{
		Strings.checkNotNull(value, "FontsFolderAlias");
		this.fontsFolderAlias = value;
	}

	public int getMinFontSize()
	{
		return this.minFontSize;
	}

	public void setMinFontSize(int value)
	{
		// Only negative sizes throw; zero, the default, is allowed.
		if (value < 0)
			throw new IllegalArgumentException("Parameter name: value");
		this.minFontSize = value;
	}

	public OutlineOptions getOutlineOptions()
	{
		return this.outlineOptions;
	}

	public void setOutlineOptions(OutlineOptions value)
	{
		this.outlineOptions = value;
	}

	public String getImagesFolder()
	{
		return this.imagesFolder;
	}

	public void setImagesFolder(String value)
	{
		Strings.checkNotNull(value, "ImagesFolder");
		this.imagesFolder = value;
	}

	public String getImagesFolderAlias()
	{
		return this.imagesFolderAlias;
	}

	public void setImagesFolderAlias(String value)
	{
		Strings.checkNotNull(value, "ImagesFolderAlias");
		this.imagesFolderAlias = value;
	}

	public int getImageResolution()
	{
		return this.imageOptions.resolution;
	}

	public void setImageResolution(int value)
	{
		// Negative resolutions are refused; the constructor's default is 96.
		Strings.checkNonNegative(value, "ImageResolution");
		this.imageOptions.resolution = value;
	}

	public ImageColorMode getImageColorMode()
	{
		return this.imageOptions.colorMode;
	}

	public void setImageColorMode(ImageColorMode value)
	{
		this.imageOptions.colorMode = value;
	}

	public boolean isImageDither()
	{
		return this.imageOptions.dither;
	}

	public void setImageDither(boolean value)
	{
		this.imageOptions.dither = value;
	}

	public int getPageStartIndex()
	{
		return this.pageStartIndex;
	}

	public void setPageStartIndex(int value)
	{
		this.pageStartIndex = value;
	}

	public boolean isUseOutlineLevels()
	{
		return this.useOutlineLevels;
	}

	public void setUseOutlineLevels(boolean value)
	{
		this.useOutlineLevels = value;
	}

	boolean isExportFontsAsBase64()
	{
		return this.exportFontsAsBase64;
	}

	void setExportFontsAsBase64(boolean value)
	{
		this.exportFontsAsBase64 = value;
	}

	boolean isPreserveMarkup()
	{
		return this.preserveMarkup;
	}

	void setPreserveMarkup(boolean value)
	{
		this.preserveMarkup = value;
	}

	/** Same as isPreserveMarkup: the HTML keeps what it needs to load back as the same document. */
	boolean isExportRoundtripInfo()
	{
		// Shares preserveMarkup, so setPreserveMarkup changes both readings.
		return this.preserveMarkup;
	}

	/** Same as isExportMetadata. */
	boolean isExportDocumentProperties()
	{
		// Shares the exportMetadata field, so setExportMetadata changes both readings.
		return this.exportMetadata;
	}

	boolean isExportOutlines()
	{
		return this.exportOutlines;
	}

	void setExportOutlines(boolean value)
	{
		this.exportOutlines = value;
	}

	public boolean isPrettyFormat()
	{
		return this.prettyFormat;
	}

	public void setPrettyFormat(boolean value)
	{
		this.prettyFormat = value;
	}

	public FontSavingCallback getFontSavingCallback()
	{
		return this.fontSavingCallback;
	}

	public void setFontSavingCallback(FontSavingCallback value)
	{
		this.fontSavingCallback = value;
	}

	/** Whether the HTML save writes a generator meta element. */
	public boolean isExportGeneratorName()
	{
		return this.exportGeneratorName;
	}

	public void setExportGeneratorName(boolean value)
	{
		this.exportGeneratorName = value;
	}

	/** Whether the HTML save writes framed paragraphs inside their frame's element. */
	public boolean isExportFrames()
	{
		return this.exportFrames;
	}

	public void setExportFrames(boolean value)
	{
		this.exportFrames = value;
	}

	public DocumentPartSavingCallback getDocumentPartSavingCallback()
	{
		return this.documentPartSavingCallback;
	}

	public void setDocumentPartSavingCallback(DocumentPartSavingCallback value)
	{
		this.documentPartSavingCallback = value;
	}

	boolean isFlowEnabled()
	{
		// Starts true, and this class has no setter for it.
		return this.flowEnabled;
	}

	boolean isExportSpanElements() {
		// Starts true, and this class has no setter for it.
		return this.exportSpanElements;
	}

	String getMimeType()
	{
		return this.mimeType;
	}

	void setMimeType(String value)
	{
		this.mimeType = value;
	}

	private void applySaveFormat(int value)
	{
		// On a refused code, the stored format stays as it was.
		switch (value)
		{
		case 50:
		case 51:
		case 52:
			this.saveFormat = value;
			break;

		default:
			throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}

	Settings getImageOptionsForSave()
	{
		// The read-only flag is copied in on each call, so the returned settings reflect these
		// options at save time.
		this.imageOptions.readOnly = isReadOnly();
		return this.imageOptions;
	}

	protected Object cloneObject()
	{
		try {
			// Turns the checked CloneNotSupportedException into an unchecked
			// IllegalStateException.
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * One Settings instance per options object; the constructor fills it and the image getters and
	 * setters work on it.
	 */
	private Settings imageOptions = new Settings();
	private int saveFormat;
	private boolean flowEnabled = true;
	private boolean includeEmptyParagraphs = false;

	private String imagesFolder = "";
	private String imagesFolderAlias = "";
	private String cssStyleSheetFileName = "";
	private LayoutOptions layoutOptions;
	private boolean exportHiddenText = false;
	private boolean exportFooters = false;
	/**
	 * The default is 1, which isLegacyTableFlag reads as true.
	 */
	private int displayMode = 1;
	private boolean exportComments = false;
	private boolean exportIncludeAnnotations = false;
	private boolean embeddedFonts = false;
	/**
	 * Has no initializer; the constructor sets it to true before the format adjusts it.
	 */
	private boolean exportMetadata;
	private boolean useOutlineLevels = false;
	private int exportHeadingLevel = 0;
	private int pageStartIndex = 0;
	private boolean exportTablesAsSpans = false;
	/**
	 * The default encoding, from which getCharset derives its Charset.
	 */
	private EncodingInfo encodingInfo = new FixedEncodingInfo(Boolean.valueOf(false));
	private boolean exportPageBreaks = false;
	private boolean exportInlineImages = false;
	private int minFontSize = 0;
	private String fontsFolder = "";
	private String fontsFolderAlias = "";
	private int exportDepth = 0;
	/**
	 * The default is 2, within the 0 to 9 range that the setter enforces.
	 */
	private int documentSplitHeadingLevel = 2;
	private int exportIndentLevel = 0;
	private OutlineOptions outlineOptions;
	private StyleOptions styleOptions;
	private boolean exportCustomShapes;
	private boolean exportSpanElements = true;
	private int epubNavigationMapLevel = 3;

	/**
	 * The default MIME type, which setMimeType can replace.
	 */
	private String mimeType = "text/html";
	private boolean preserveMarkup = false;
	private boolean exportOutlines = false;
	private boolean exportFontsAsBase64 = false;
	private boolean prettyFormat;
	private FontSavingCallback fontSavingCallback;
	private boolean exportGeneratorName;
	private boolean exportFrames;
	private DocumentPartSavingCallback documentPartSavingCallback;
}
