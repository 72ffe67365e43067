package com.amazon.kcfpositionmapcreator.core;

import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.kfx.Mobi7ContentCursor;
import com.amazon.kcfpositionmapcreator.builder.ImagePositionMapBuilder;
import com.amazon.kcfpositionmapcreator.util.CharacterUtils;
import com.amazon.kcfpositionmapcreator.util.ContentFeatureUtils;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * The position map algorithm for Mobi 7 files.
 */
public class Mobi7PositionMapCreator extends PositionMapBuilder {
    protected ImagePositionMapBuilder positionMapWriter = null;
    /* Logger */
    private static final Logger log = Logger.getLogger(Mobi7PositionMapCreator.class);
    
    @Override
    protected Logger getLogger() {
        return log;
    }
    
    public Mobi7PositionMapCreator(String fileNameCheckSum, String identifier, String outputFile, BookContainer bookContainer, boolean performVerification, boolean preferMobi) {
    	super(fileNameCheckSum, bookContainer, "yjc-byteoffset", "mobi7-byteoffset", identifier, outputFile, performVerification, preferMobi);
    	positionMapWriter = new ImagePositionMapBuilder(mapWriter);
    }

    /**
     * Checks that no visible Mobi content is left unmatched once the YJ content is exhausted.
     */
    @Override
    public void writeFooter() throws PositionMapException, JSONException {
        // If the current content item is null, then the Mobi content enumerator
        // is done.
    	if (currentContent == null) {
    		positionMapWriter.flushImages();
    		return;
    	}
    	// If the current content item isn't null, then we need to check
    	// to make sure if there is missing mobi contents (content
    	// that is not in KCF)
    	// Check to see if there is 1 item left in the content enumerator
    	ContentEntry current = currentContent;
    	// When the cursor has not moved past the current entry, that entry was already handled;
    	// the check starts from the next one, and with nothing after it the content is done.
    	if (currentPosition == contentSource.getPosition()) {
    		currentContent = contentSource.nextContent();
    		if (currentContent == null) {
    			positionMapWriter.flushImages();
    			return;
    		}
    	}
        while (true) {
            // Images and SVGs are recorded as single elements and flushed first, so they never
            // count as unmatched Mobi content.
            skipImageContent();
            if (currentContent == null) {
                return;
            }
            current = currentContent;
            // Passing null as previous means a page break is never skipped here; only text and
            // page breaks are let through below.
            boolean matchState = matchContent(current, null);
            if (!matchState && !isTextOrPageBreak(current)) {
                ContentEntry alternative = contentSource.findAlternative(current);
                // A non-skippable entry is accepted when the cursor offers an alternative that is
                // either skippable or text/page break; otherwise the Mobi side holds visible
                // content YJ lacks.
                if (alternative != null && (matchContent(alternative, null) || isTextOrPageBreak(alternative))) {
                    // the alternative covers this content
                }
                else {
                    throw new PositionMapException(ErrorCode.MORE_MOBI7_CONTENT,
                    		"There are more visible Mobi7 content than YJ, Content:" + current);
                }
            }
            // The position is captured before advancing so currentPosition names the entry just
            // checked.
            currentPosition = contentSource.getPosition();
            currentContent = current = contentSource.nextContent();
            if (current == null) {
                return;
            }
        }
    }
    
    /**
     * Determines whether the given Mobi content entry should be skipped.
     * @param current
     * @param previous
     * @return
     * @throws PositionMapException 
     */
    @Override
    protected boolean matchContent(ContentEntry current, ContentEntry previous) throws PositionMapException {
        if (current == null) {
            return false;
        }
        // Entries carrying flag four are always skipped, before the type check, so even an
        // unsupported type passes when flagged.
        boolean flagMatch = ContentFeatureUtils.hasFlagFour(current.getFlags());
        if (flagMatch) {
        	return true;
        }
        if (ContentTypeValidator.isUnsupported(current.getType())) {
        	throw new PositionMapException(ErrorCode.UNSUPPORTED_CONTENT_TYPE, "Unsupported M7 content type: " + current.getType().toString());
        }
		boolean isText = ContentType.TEXT.equals(current.getType());
		if (isText) {
			if (CharacterUtils.isSkippableText(current.getText())){
				return true;
			} else if (CharacterUtils.isSkippableCodePoint(current.getText().codePointAt(0))) {
				return true;
			}
		}
    	if (previous != null) {
	        boolean isPageBreakPrevious = ContentType.PAGEBREAK.equals(previous.getType());
	        boolean isPageBreakCurrent = ContentType.PAGEBREAK.equals(current.getType());
	        // A page break is skipped only when the YJ entry before it is not itself a page break,
	        // so two page breaks in a row still pair up.
	        if (!isPageBreakPrevious && isPageBreakCurrent) {
	            return true;
	        }
    	}
        return false;
    }

    public boolean matchPosition(ContentEntry currentYJ, long currentYJPosition, boolean includeCoverInMobi) throws PositionMapException {
    	// Skips Mobi entries that need no YJ counterpart, using the YJ entry as previous for the
    	// page-break rule.
    	advancePastMatches(currentYJ);
        if (currentContent == null) {
            return false;
        }
        currentPosition = contentSource.getPosition();
        long lastMobiPosition = contentSource.getPosition();
            if (!matchContents(currentYJ, currentContent)) {
                // try to realign the Mobi content before giving up
                if (!includeCoverInMobi || !finished) {
                	throw new PositionMapException(ErrorCode.CONTENT_MISMATCH,
            			"Not exact match - YJ=" + currentYJ + " at " + currentYJPosition + ",Mobi=" + currentContent + " at " + currentPosition);
                } else {
                	ContentEntry alternative = contentSource.resolveMismatch(currentYJ, currentContent, currentYJPosition, currentPosition);
                	if (alternative != null) {
	                	currentContent = alternative;
	                	// Returning false with finished cleared means the same YJ entry is retried
	                	// against the alternative next time.
	                	finished = false;
	                	return false;
                	}
                	throw new PositionMapException(ErrorCode.CONTENT_MISMATCH,
            			"Not exact match - YJ=" + currentYJ + " at " + currentYJPosition + ",Mobi=" + currentContent + " at " + currentPosition);
                } 
            }
    		// lastMobiPosition is the position before any cover skipping, which skipCovers uses as
    		// its starting point.
    		skipCovers(lastMobiPosition);
	        finished = true;
	        // The matched entry is recorded with the cursor position before nextContent moves it
	        // on.
	        setLastContent(currentContent, contentSource.getPosition());
	        currentContent = contentSource.nextContent();
	        return true;
    }

    @Override
    protected boolean processEntry(ContentEntry currentContent, long yjPosition) throws JSONException, PositionMapException {
    	Validate.notNull(currentContent, "Current YJ Content cannot be null");
        boolean finished = false;
    	try {
    		finished = matchPosition(currentContent, yjPosition, true);
    	}
    	catch (PositionMapException ex) {
    		// A YJ text entry failing against a Mobi image or SVG means the Mobi side has an image
    		// YJ does not; those are written out as single elements and the YJ entry is retried.
    		if (!ContentType.IMAGE.equals(currentContent.getType())) {
    			if (ContentType.IMAGE.equals(this.currentContent.getType()) || ContentType.SVG.equals(this.currentContent.getType())) {
        			skipImageContent();
        			return false;
    			}
    		}
    		// deal with the rare case where an SVG is both an image and
    		// the description for that image
    		if (ContentType.SVG.equals(currentContent.getType())) {
    			// A YJ SVG against non-image Mobi content is treated as handled, since the YJ SVG
    			// may come before the Mobi image it describes.
    			if (!ContentType.IMAGE.equals(this.currentContent.getType())) {
    				// it's possible that yjcontent svg item came before mobi image item
        			return true;
    			}
    		}
    		throw ex;
    	}
    	// An unfinished match was realigned to an alternative and has no pair to write yet.
    	if (!finished) {
    		return this.currentContent == null;
    	}
        // Pairs are written only for completed matches, using the last Mobi content and position
        // set by matchPosition.
        positionMapWriter.addImagePair(currentContent, yjPosition, this.getLastContent(), this.currentPosition, getCoverCount());
        return true;
    }
    
    private void skipImageContent() throws PositionMapException, JSONException {
    	// Dereferences currentContent, so callers must ensure it is not null on entry.
    	while (ContentType.IMAGE.equals(this.currentContent.getType()) || ContentType.SVG.equals(this.currentContent.getType())) {
			currentPosition = contentSource.getPosition();
    		positionMapWriter.addSingleElement(currentContent, currentPosition);
			currentContent = contentSource.nextContent();
    		if (currentContent == null) {
    			break;
    		}
    		// Skippable entries between images are passed over so consecutive images stay in one
    		// run.
    		advancePastMatches(null);
    	}
    	positionMapWriter.flushImages();
    }
    
    public void advancePastMatches(ContentEntry currentYJ) throws PositionMapException {
    	while (matchContent(currentContent, currentYJ)) {
    		currentPosition = contentSource.getPosition();
    		currentContent = contentSource.nextContent();
    	}
    }

    @Override
    protected boolean isPageBreakValid() {
        return currentContent.getType().equals(ContentType.PAGEBREAK);
    }

	@Override
	protected int getFlagMask() {
		// Mobi 7 uses mask 1; Mobi 8 uses 2.
		return 1;
	}

	@Override
	protected void processContent() throws PositionMapException, IOException {
    	contentSource = (new Mobi7ContentCursor(identifier));
		currentContent = contentSource.nextContent();
	}
}
