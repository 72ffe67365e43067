/*
 * Builds a position map for Mobi 8 reflowable books by walking a Mobi8 content cursor in step with
 * the YJ entries handed to processEntry. processContent opens the cursor and loads the first Mobi
 * entry into currentContent, which processEntry and writeFooter then share along with
 * currentPosition, finished, offset and endPosition. For each YJ entry, processEntry skips Mobi
 * entries that matchContent marks as skippable, compares the next one with the YJ entry, and
 * writes a map entry for page breaks or when needsNewEntry asks for one. writeFooter then throws
 * if visible Mobi content is left that no YJ entry covered.
 */
package com.amazon.kcfpositionmapcreator.core;

import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.kfx.Mobi8ContentCursor;
import com.amazon.kcfpositionmapcreator.util.CharacterUtils;
import com.amazon.kcfpositionmapcreator.util.ContentFeatureUtils;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;
import org.json.JSONException;

/*
 * Position map algorithm for Mobi 8 reflowable content.
 */
public class Mobi8PositionMapCreator extends PositionMapBuilder {
    /* Logger */
    private static final Logger log = Logger.getLogger(Mobi8PositionMapCreator.class);
    /**
     * A text entry equal to this marker is ignored by writeFooter when it is the last Mobi entry
     * and Mobi is preferred.
     */
    public static final String WILDCARD = "*";
    
    @Override
    protected Logger getLogger() {
        return log;
    }
 
    public Mobi8PositionMapCreator(String fileNameCheckSum, String identifier, String outputFile, BookContainer bookContainer, boolean performVerification, boolean preferMobi) {
    	super(fileNameCheckSum, bookContainer, "yjc-byteoffset", "mobi8-byteoffset", identifier, outputFile, performVerification, preferMobi);
    }

    /**
     * Returns true when the Mobi entry should be stepped over rather than matched: flag four,
     * display-none, skippable text, or a page break where the YJ side has none.
     */
    @Override
    protected boolean matchContent(ContentEntry current, ContentEntry previous) throws PositionMapException {
        if (current == null) {
            return false;
        }
        // This runs before the unsupported-type check, so a flagged entry of an unsupported type
        // is skipped instead of rejected.
        boolean flagMatch = ContentFeatureUtils.hasFlagFour(current.getFlags());
        if (flagMatch) {
        	return true;
        }
        if (ContentTypeValidator.isUnsupported(current.getType())) {
        	throw new PositionMapException(ErrorCode.UNSUPPORTED_CONTENT_TYPE, "Unsupported M8 reflowable content type: " + current.getType().toString());
        }
        if (ContentType.DISPLAY_NONE.equals(current.getType())) {
        	return true;
        }
		boolean isText = ContentType.TEXT.equals(current.getType());
		if (isText) {
			if (CharacterUtils.isSkippableText(current.getText())){
				return true;
			} else if (CharacterUtils.isSkippableCodePoint(current.getText().codePointAt(0))) {
				return true;
			}
		}
    	// previous is the current YJ entry in processEntry and null in writeFooter. A Mobi page
    	// break is skipped only when the YJ entry is not one; if both are page breaks it stays and
    	// is matched.
    	if (previous != null) {
	        boolean isPageBreakPrevious = ContentType.PAGEBREAK.equals(previous.getType());
	        boolean isPageBreakCurrent = ContentType.PAGEBREAK.equals(current.getType());
	        if (!isPageBreakPrevious && isPageBreakCurrent) {
	            return true;
	        }
    	}
        return false;
    }
    
    @Override
    protected void writeFooter() throws PositionMapException {
        // If the current content item is null, then the Mobi content enumerator
        // is done.
    	if (currentContent == null) {
    		return;
    	}
    	// If the current content item isn't null, then we need to check
    	// to make sure if there is missing mobi contents (content
    	// that is not in KCF)
    	// Check to see if there is 1 item left in the content enumerator
    	ContentEntry current = currentContent;
    	// If the cursor has not moved since currentPosition was recorded, the current entry was
    	// already handled, so checking begins with the next entry.
    	if (currentPosition == contentSource.getPosition()) {
    		current = contentSource.nextContent();
    		if (current == null) {
    			return;
    		}
    	}
        while (true) {
		    boolean matchState = matchContent(current, null);
            // Entries that are neither skippable nor accepted by isTextOrPageBreak need an
            // alternative from the cursor that is; otherwise the Mobi side has extra visible
            // content.
            if (!matchState && !isTextOrPageBreak(current)) {
                ContentEntry alternative = contentSource.findAlternative(current);
                if (alternative != null && (matchContent(alternative, null) || isTextOrPageBreak(alternative))) {
                	currentPosition = contentSource.getPosition();
                }
                else {
                	// A trailing wildcard element at the very end of the content
                	// is ignored when Mobi is preferred.
                	if (preferMobi && WILDCARD.equals(current.getText()) && contentSource.nextContent() == null){
                		return;
                	}
	                throw new PositionMapException(ErrorCode.MORE_MOBI8_CONTENT,
	                    		"There are more visible Mobi8 content than YJ, Content:" + current);
                }

            }
            else {
            	currentPosition = contentSource.getPosition();
            } 
            current = contentSource.nextContent();
            if (current == null) {
                return;
            }
        }
    }

    @Override
    protected boolean processEntry(ContentEntry currentYJ, long currentYJPosition) throws JSONException, PositionMapException {
        Validate.notNull(currentYJ, "Current YJ Content cannot be null");
    	// Passing the YJ entry as previous keeps a Mobi page break in play only when the YJ entry
    	// is also a page break.
    	while (matchContent(currentContent, currentYJ)) {
    		currentPosition = contentSource.getPosition();
            currentContent = contentSource.nextContent();
    	}
        // With the Mobi content exhausted the YJ entry is reported as done and no map entry is
        // written.
        if (currentContent == null) {
            return true;
        }
        this.setLastContent(currentContent, contentSource.getPosition());
        currentPosition = contentSource.getPosition();
        long lastMobiPosition = contentSource.getPosition();
        // An entry with flag two and length -1 is consumed without comparison; false is returned
        // and no map entry is written.
        if (ContentFeatureUtils.hasFlagTwo(currentContent.getFlags()) && currentContent.getLength() == -1) {
            currentContent = contentSource.nextContent();
            return false;
        }
            if (!matchContents(currentYJ, currentContent)) {
                // try to realign the Mobi content before giving up
                if (!finished) {
                	throw new PositionMapException(ErrorCode.CONTENT_MISMATCH,
                			"Not exact match - YJ=" + currentYJ + " at " + currentYJPosition + ",Mobi=" + currentContent + " at " + currentPosition);
                } else {
                	// A replacement entry from the cursor becomes the current Mobi entry and false
                	// is returned without writing a map entry.
                	ContentEntry alternative = contentSource.resolveMismatch(currentYJ, currentContent, currentYJPosition, currentPosition);
                	if (alternative != null) {
	                	currentContent = alternative;
	                	finished = false;
	                	return false;
                	}
                	throw new PositionMapException(ErrorCode.CONTENT_MISMATCH,
                			"Not exact match - YJ=" + currentYJ + " at " + currentYJPosition + ",Mobi=" + currentContent + " at " + currentPosition);
                } 
            }
    		skipCovers(lastMobiPosition);
	        this.finished = true;
	        
	        // Page breaks always get an entry; other content does only when needsNewEntry decides
	        // from the last written pair and the cover count.
	        if (currentYJ.getType().equals(ContentType.PAGEBREAK) || needsNewEntry(
	                currentYJPosition, currentPosition, this.offset, this.endPosition, getCoverCount())) {
	            writeEntry(currentYJPosition, currentPosition, currentYJ.getType().equals(ContentType.PAGEBREAK));
	        }
	        // offset and endPosition keep the last matched YJ and Mobi positions for the next
	        // needsNewEntry check.
	        this.offset = currentYJPosition;
	        this.endPosition = currentPosition;
	        currentContent = contentSource.nextContent();
	        return true;
	    }

    @Override
    protected boolean isPageBreakValid() {
        return currentContent.getType().equals(ContentType.PAGEBREAK);
    }

	@Override
	protected int getFlagMask() {
		return 2;
	}

	@Override
	protected void processContent() throws PositionMapException, IOException {
    	// A fresh cursor is opened on each call and currentContent is primed with its first entry.
    	contentSource = (new Mobi8ContentCursor(identifier));
		currentContent = contentSource.nextContent();
	}
}
