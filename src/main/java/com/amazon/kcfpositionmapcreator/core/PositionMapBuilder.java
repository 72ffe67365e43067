package com.amazon.kcfpositionmapcreator.core;

import com.amazon.yj.content.model.flags.ContentFlag;
import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.builder.CompressedPositionMapBuilder;
import com.amazon.kcfpositionmapcreator.builder.PositionMapWriter;
import com.amazon.kcfpositionmapcreator.builder.SimplePositionMapBuilder;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.PositionCursor;
import com.amazon.kcfpositionmapcreator.util.CharacterUtils;
import com.amazon.kcfpositionmapcreator.util.LigatureUtils;
import com.amazon.kcfpositionmapcreator.util.UnicodeUtils;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;

/**
 * Base class holding the shared position map building logic. Subclasses supply the content matching and the flag mask.
 */
public abstract class PositionMapBuilder extends PositionMapGenerator {
	/** Position stored together with the last content */
	private long basePosition;

	protected PositionCursor contentSource = null;

	private ContentEntry lastContent = null;

	protected boolean finished = false;

	protected boolean preferMobi;

	protected PositionMapWriter mapWriter = null;

	protected long offset;

	protected long currentPosition;

	protected long endPosition;

	protected final String identifier;

	private final String name;

	protected ContentEntry currentContent = null;

	private int coverCount = 1;

	/**
	 * Constructor of the class
	 *
	 * @param inputPath
	 * @param contents
	 * @param outPositionMapPath
	 * @param outPositionMapLocationPath
	 * @param identifier
	 * @param name
	 * @param generateLocations
	 * @param isReflowable
	 */
	public PositionMapBuilder(final String inputPath, final BookContainer contents, final String outPositionMapPath,
			final String outPositionMapLocationPath, final String identifier, final String name, boolean generateLocations,
			boolean isReflowable) {
		super(inputPath, contents, isReflowable);
		this.name = name;

		// The compressed writer is used only when the book uses a compressed map and is not
		// reflowable; every other case gets the simple writer.
		if (!contents.usesCompressedMap() || isReflowable) {
			// Non compressed writer
			mapWriter = new SimplePositionMapBuilder(outPositionMapPath, outPositionMapLocationPath, this.name);
		} else {
			// Compressed writer
			mapWriter = new CompressedPositionMapBuilder(outPositionMapPath, outPositionMapLocationPath, this.name);
		}

		this.preferMobi = generateLocations;
		this.identifier = identifier;
		// -1 means no last content has been recorded yet, so updateCurrent leaves currentPosition
		// unchanged until setLastContent is called.
		basePosition = -1;
	}

	public PositionCursor getFirstImagePosition() {
		return contentSource;
	}

	/**
	 * This should be called when last position is determined
	 *
	 * @param lastContent
	 * @param basePosition
	 */
	protected void setLastContent(ContentEntry lastContent, long basePosition) {
		this.lastContent = lastContent;
		this.basePosition = basePosition;
	}

	/**
	 * Updates the current content and its position from the content source
	 *
	 * @throws PositionMapException
	 */
	public void updateCurrent() throws PositionMapException {
		currentContent = contentSource.getCurrent();
		if (currentContent != null) {
			currentPosition = contentSource.getPosition();
		} else {
			// Once the source is exhausted, the position never moves back. It stays at whichever
			// is larger, the last known position or the base position of the last content.
			currentPosition = Math.max(currentPosition, basePosition);
		}
	}

	/**
	 * Writes an entry using the current cover count
	 *
	 * @param mobiOffset
	 * @param yjPosition
	 * @param isImage
	 * @throws JSONException
	 */
	protected void writeEntry(final long mobiOffset, final long yjPosition, final boolean isImage) throws JSONException {
		// Every entry carries the current cover count, which starts at 1 until skipCovers or
		// setCoverCount changes it.
		mapWriter.addEntry(mobiOffset, yjPosition, isImage, coverCount);
	}

	/**
	 * This method decides if the current position needs to be considered as part of position map or not.
	 *
	 * @param mobiPosition
	 * @param mobiOffset
	 * @param yjPosition
	 * @param yjOffset
	 * @param yjStartCount
	 * @return
	 */
	protected boolean needsNewEntry(final long mobiPosition, final long mobiOffset, final long yjPosition, final long yjOffset, final Integer yjStartCount) {
		// A start count above 1 always forces a new entry, before any offset comparison.
		if (yjStartCount.intValue() > 1) {
			return true;
		}
		// The check is true when the two files have drifted apart. For example, with mobiPosition
		// 120 and yjPosition 100 (a gap of 20), mobiOffset 50 and yjOffset 30 give the same gap of
		// 20, so this is false. A yjOffset of 35 gives a gap of 15, so this is true.
		final boolean paraContentFound = (mobiPosition - yjPosition != mobiOffset - yjOffset);
		/**
		 * New entry if the offsets don't match between the two files or the writer's pending count is 2 or more
		 */
		if (paraContentFound || mapWriter.getPendingEntryCount() >= 2) {
			return true;
		}
		return false;
	}

	protected abstract boolean matchContent(ContentEntry yjContent, ContentEntry mobiContent) throws PositionMapException;

	protected boolean matchLigature(final ContentEntry yjContent, final ContentEntry mobiContent) throws PositionMapException {
		if (yjContent.getType().equals(ContentType.TEXT) && mobiContent.getType().equals(ContentType.TEXT)) {
			if (!LigatureUtils.isLigature(yjContent.getText())) {
				return false;
			}
			final String ligatureString = LigatureUtils.expandLigature(yjContent.getText());
			final StringBuffer sb = new StringBuffer();
			sb.append(mobiContent.getText());
			final int ligatureStringLength = ligatureString.length();
			// The loop starts at 1 because the Mobi element already supplies the first expanded
			// character. Each further character consumes one YJ element from the source, so the
			// source has advanced even when the method returns false.
			for (int i = 1; i < ligatureStringLength; i++) {
				final ContentEntry yjContentRawL = contentSource.next();
				if (yjContentRawL != null && yjContentRawL.getType().equals(ContentType.TEXT)) {
					sb.append(yjContentRawL.getText());
				} else {
					throw new PositionMapException(ErrorCode.CONTENT_MISMATCH, "Mobi equivalent for YJ ligature not found");
				}
			}
			// The YJ elements consumed above are not pushed back when the text does not match.
			if (!sb.toString().equals(ligatureString)) {
				getLogger().info("Ligature content in YJ is not matching with mobi content. Ligature: " + yjContent.getText());
				return false;
			}
			return true;
		}
		return false;
	}

	protected boolean matchImage(final ContentEntry yjContent, final ContentEntry mobiContent) {

		Validate.notNull(yjContent, "YJContent cannot be empty");
		Validate.notNull(mobiContent, "Mobi content cannot be empty");

		// A YJ image matches a Mobi SVG
		if (yjContent.getType().equals(ContentType.IMAGE) && mobiContent.getType().equals(ContentType.SVG)) {
			return true;
		}
		return false;
	}

	/*
	Return true if the Mobi content is text starting with a code point that may have no counterpart.
	*/
	protected boolean checkRemainingContent(final ContentEntry mobiContent) {

		Validate.notNull(mobiContent, "Mobi content cannot be empty");

		// codePointAt(0) needs non-empty text. An empty Mobi text element would throw here instead
		// of returning false.
		if (ContentType.TEXT.equals(mobiContent.getType()) && UnicodeUtils.isIgnorableCodePoint(mobiContent.getText().codePointAt(0))) {
			return true;
		}

		return false;
	}

	protected boolean matchContents(final ContentEntry yjContent, final ContentEntry mobiContent) throws PositionMapException {
		Validate.notNull(yjContent, "YJ content cannot be null");
		Validate.notNull(mobiContent, "Mobi content cannot be null");
		// The order matters. Removed YJ content matches anything, and it must be checked before
		// the text checks, because its text may be null.
		if (isRemoved(yjContent)) {
			return true;
		}

		if (yjContent.matches(mobiContent)) {
			return true;
		}

		if (matchImage(yjContent, mobiContent)) {
			return true;
		}

		// Everything below calls getText(), so both texts must be non-null past this point.
		if (yjContent.getText() == null || mobiContent.getText() == null) {
			return false;
		}

		// This runs before the remaining checks because a ligature match consumes extra YJ
		// elements from the source.
		if (matchLigature(yjContent, mobiContent)) {
			return true;
		}

		if (checkRemainingContent(mobiContent)) {
			return true;
		}

		if (matchMappedChar(yjContent, mobiContent)) {
			return true;
		}

		// If the full match flag is enabled, then do matchPageBreak
		if (reader != null && reader.isFullMatch()) {
			if (matchPageBreak(yjContent, mobiContent)) {
				return true;
			}
		}

		return false;
	}

	private boolean matchPageBreak(final ContentEntry yjContent, final ContentEntry mobiContent) throws PositionMapException {
		if (yjContent.getType() == ContentType.PAGEBREAK && reader.getPageBreakDetector().isPageBreak(mobiContent)) {
			return true;
		}

		return false;
	}

	private boolean matchMappedChar(final ContentEntry yjContent, final ContentEntry mobiContent) {
		if (yjContent.getType() != ContentType.TEXT) {
			return false;
		}

		// The lookup goes one way only. The YJ code point is the key and the Mobi code point must
		// equal the mapped value.
		final Integer codePointYJContent = CharacterUtils.EQUIVALENT_CODE_POINTS.get(yjContent.getText().codePointAt(0));
		if (codePointYJContent != null && codePointYJContent.equals(mobiContent.getText().codePointAt(0))) {
			return true;
		}

		return false;
	}

	/**
	 * Skips the given number of images at the start of the content source, ignoring page breaks and empty text, and writes
	 * one entry for them.
	 *
	 * @param pageCount
	 * @param mobiOffset
	 * @throws PositionMapException
	 * @throws JSONException
	 */
	@Override
	protected void addPage(final int pageCount, final long mobiOffset) throws PositionMapException, JSONException {
		int count = 0;
		// Only images and SVGs count toward pageCount. Page breaks and empty text are skipped. Any
		// other content ends the method early, and no entry is written.
		while (count < pageCount) {
			ContentEntry rawYjContent = contentSource.next();
			currentPosition = contentSource.getPosition();
			if (rawYjContent == null) {
				throw new PositionMapException(ErrorCode.MOBI_LESS_CONTENT_PRESENT_THAN_DUP_COVER_REMOVED,
						"Less number of content is present than the expected duplicate covers removed");
			}

			if (ContentType.PAGEBREAK.equals(rawYjContent.getType())) {
				continue;
			} else if (ContentType.IMAGE.equals(rawYjContent.getType()) || ContentType.SVG.equals(rawYjContent.getType())) {
				count++;
			} else if (ContentType.TEXT == rawYjContent.getType() && CharacterUtils.isEmptyContent(rawYjContent.getText())) {
				continue;
			} else {
				getLogger().info("Content other than image/page break/Empty content is found : " + rawYjContent.getType().toString());
				return;
			}
		}
		if (count != pageCount) {
			throw new PositionMapException(ErrorCode.MOBI_LESS_IMAGE_PRESENT_THAN_DUP_COVER_REMOVED,
					"Less number of images present at the start than the expected duplicate covers removed");
		}

		// This is the position after the last counted image, so the entry maps the Mobi offset
		// past the covers.
		final long pmStartPosition = contentSource.getPosition(); // position of the content
		// after the images
		writeEntry(mobiOffset, pmStartPosition, true);
		endPosition = pmStartPosition;

		// The last content is recorded before the source advances, so it is the last image and not
		// the following element.
		setLastContent(contentSource.getCurrent(), contentSource.getPosition());
		currentContent = contentSource.next();
	}

	@Override
	protected void addEndPosition(final long mobiOffset) throws PositionMapException, JSONException {
		final double qualityScore = 100;
		writePositionMap(mobiOffset, qualityScore);
	}

	protected void writePositionMap(final long mobiOffset, final double qualityScore) throws PositionMapException, JSONException {
		final int contentInfo = contentSource.getContentSize();
		// The end position covers the whole last content. For example, position 500 with a content
		// size of 4 gives an end of 503. A size of 0 or 1 keeps 500.
		if (contentInfo > 1) {
			mapWriter.setEndPosition(mobiOffset, currentPosition + contentInfo - 1);
		} else {
			mapWriter.setEndPosition(mobiOffset, currentPosition);
		}
		mapWriter.setQualityScore(qualityScore);
		try {
			mapWriter.save();
		} catch (final IOException e) {
			throw new PositionMapException(ErrorCode.FILE_IO_ERROR, "IO exception while saving position map file", e);
		}
	}

	/** Ends the map at the given Mobi offset with the given accuracy as its quality score. */
	public void recordAccuracy(final long mobiOffset, final double accuracy) throws PositionMapException, JSONException {
		writePositionMap(mobiOffset, accuracy);
	}

	/** The distance between consecutive positions of the map. */
	public int getPositionStep() {
		return mapWriter.getStride();
	}

	public long getLastWrittenPosition() {
		return mapWriter.getLastWrittenPosition();
	}

	public ContentEntry getLastContent() {
		return lastContent;
	}

	public long getBasePosition() {
		return basePosition;
	}

	protected boolean containsFlags(final ContentEntry yjContent) {
		final int flagMask = getFlagMask();
		// Every bit of the mask must be set on the content. A mask of 0 always matches.
		return ((yjContent.getFlags() & flagMask) == flagMask);
	}

	protected abstract int getFlagMask();

	@Override
	protected boolean hasMoreContent() {
		// true while the current content is present
		if (currentContent != null) {
			return true;
		}
		return false;
	}
	protected boolean isRemoved(final ContentEntry yjContent) {
		final int removedFlag = ContentFlag.REMOVED.ordinal();
		// This compares the whole flags value with the REMOVED ordinal instead of testing a single
		// bit. Content with any additional flag set is not treated as removed.
		return (yjContent.getFlags() == removedFlag);
	}

	public int getCoverCount() {
		return coverCount;
	}

	public void setCoverCount(final int coverCount) {
		this.coverCount = coverCount;
	}

	/**
	 * Sets the cover count from the distance between the content source position and the given position, plus the length of
	 * the current content (text) or 1 (other content).
	 *
	 * @param mobiOffset
	 * @throws PositionMapException
	 */
	protected void skipCovers(final long mobiOffset) throws PositionMapException {
		// Text counts its full text length, and any other type counts as 1.
		final Integer contentCount = currentContent.getType() == ContentType.TEXT ? contentSource.getTextLength() : 1;
		// For example, a source position of 12, mobiOffset 10 and text length 3 give a cover count
		// of 5. The long difference is truncated to int before the addition.
		int pageCount = (int) (contentSource.getPosition() - mobiOffset) + contentCount;
		setCoverCount(pageCount);
	}

}
