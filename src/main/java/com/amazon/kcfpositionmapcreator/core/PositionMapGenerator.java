/*
 * Abstract driver that walks a YJ book's content entries in reading order and passes the entries
 * that take part in mapping to a subclass, which records positions. generate opens a
 * KfxPositionIterator through initReader, which also runs the subclass's processContent, and then
 * records the cover page. It then loops: entries that isVisible marks as skippable are stepped
 * over, and the rest go to processEntry. The reader, the current entry and the last offset read
 * are shared state, and that offset ends up as the argument to addEndPosition. Subclasses supply
 * the logger, page and footer writing, the end position, page-break validity and whether more
 * content remains.
 */
package com.amazon.kcfpositionmapcreator.core;

import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.kfx.KfxPositionIterator;
import com.amazon.kcfpositionmapcreator.util.CharacterUtils;
import com.amazon.B.d.e.node2.ChangeKind;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;
import org.json.JSONException;

public abstract class PositionMapGenerator {

    /**
     * Used only when initReader opens the iterator.
     */
    final private String yjFilePath;

    protected final BookContainer bookContainer;

    /**
     * Null until initReader runs, and processPageBreak and getFirstImagePosition dereference it,
     * so they rely on the order of steps in generate.
     */
    protected KfxPositionIterator reader = null;

    /**
     * The entry currently being examined; null means the iterator is exhausted.
     */
    protected ContentEntry current = null;

    /**
     * The offset of the last entry read; it stays 0 if no entry is ever read, and its final value
     * is passed to addEndPosition.
     */
    private long position;

    protected boolean isFixedLayout;

    public PositionMapGenerator(String yjFilePath, BookContainer bookContainer, boolean isFixedLayout) {
        Validate.notBlank(yjFilePath, "Input YJ file path should not be blank");
        this.yjFilePath = yjFilePath;
        this.bookContainer = bookContainer;
        this.isFixedLayout = isFixedLayout;
    }

    protected void initReader() throws PositionMapException, IOException {
        reader = new KfxPositionIterator(yjFilePath);
        // processContent runs right after the iterator is created and before the first entry is
        // read.
        processContent();
    }

    abstract protected Logger getLogger();

    abstract protected void processContent() throws PositionMapException, IOException;
    abstract protected boolean hasMoreContent();

    // perform generation
    protected void generate() throws PositionMapException {
        // Fixed at false, so the timing message in the finally block is never logged; spent is in
        // whole seconds, for example 2999 ms gives 2.
        final boolean logPerformance = false;
        final long startms = System.currentTimeMillis();
        try {
            // Step 1: Create  KFX input reader
            initReader();
            // Step 2: iterate through YJ content

            current = reader.next();
            processPageBreak();
            // When current is null, isVisible(null) returns false and the check below breaks out,
            // so the loop ends at the first null entry whatever hasMoreContent returns.
            while (current != null || hasMoreContent()) {
                // skip invisible content
                while (isVisible(current)) {
                    position = reader.getOffset();
                    current = reader.next();
                }
                if (current == null) {
                    break;
                }

                position = reader.getOffset();
                // visit content
                if (!processEntry(current, position)) {
                    continue;
                }

                current = reader.next();
            }

            if (current != null) {
                Logger log = getLogger();
                log.info("There are more YJ Content");
                checkRemainingContent(current);
            }
            // Only reflowable books get a footer written.
            if (!isFixedLayout) {
                writeFooter();
            }
            addEndPosition(position);
        } catch (JSONException e) {
            getLogger().info("JSON exception while generating JSON position map", e);
            throw new PositionMapException(ErrorCode.JSON_ERROR_IN_POSITIONMAP, e.getMessage(), e);
        } catch (PositionMapException pme) {
            getLogger().info(pme);
            throw pme;
        } catch (RuntimeException e) {
            getLogger().info("Unknown runtime exception", e);
            e.printStackTrace();
            throw new PositionMapException(ErrorCode.UNKNOWN_RUNTIME_ERROR, e.getMessage(), e);
        } catch (Exception e) {
            getLogger().info("Unknown exception", e);
            throw new PositionMapException(ErrorCode.UNKNOWN_ERROR, e.getMessage(), e);
        } finally {
            final long endms = System.currentTimeMillis();
            final long spent = (endms - startms) / 1000;
            if (logPerformance) {
                getLogger().info("Time spent in Position map generation is " + spent + " second(s)");
            }
        }

    }

    abstract protected void addEndPosition(long position) throws PositionMapException, JSONException;

    abstract protected void writeFooter() throws PositionMapException, JSONException;

    abstract protected boolean processEntry(ContentEntry yjContent, long offset) throws JSONException, PositionMapException;

    abstract protected void addPage(int pageNumber, long position) throws PositionMapException, JSONException;

    abstract protected boolean isPageBreakValid();

    /**
     * A cover index below 1 means no cover page, and the method returns false. Otherwise the cover
     * page is recorded at its first image position, and if the current entry is a page break the
     * subclass rejects, that entry is consumed. generate does not use the return value.
     */
    protected boolean processPageBreak() throws PositionMapException, JSONException {
        final int coverIndex = reader.getCoverIndex();

        if (coverIndex < 1) {
            return false;
        }

        addPage(coverIndex, getFirstImagePosition());
        if (current != null && current.getContentType() == ContentType.PAGEBREAK) {
            if (!isPageBreakValid()) {
                current = reader.next();
            }
        }
        return true;
    }

    // Retrieve the first image position
    private long getFirstImagePosition() throws PositionMapException {
        // -1 means the reader has no recorded cover position, so the entries are scanned instead.
        long pos = reader.getCoverPosition();
        if (pos != -1) {
            return pos;
        }
        // Page breaks are consumed until an image is found; for PAGEBREAK, PAGEBREAK, IMAGE it
        // returns the image's offset and leaves current on the image. Any other content type, or
        // running out of entries, throws.
        while (current != null) {
            final ContentType type = current.getContentType();

            if (!ContentType.IMAGE.equals(type) && !ContentType.PAGEBREAK.equals(type)) {
                throw new PositionMapException(ErrorCode.YJ_CONTENT_OTHER_THAN_IMAGE_PAGEBREAK_FOUND,
                        "Content other than image/page break is found : " + type.toString());
            }

            if (ContentType.IMAGE.equals(type)) {
                return reader.getOffset();
            } else {
                current = reader.next();
            }
        }
        throw new PositionMapException(ErrorCode.YJ_CONTENT_NOT_STARTING_WITH_IMAGE,
                "YJ Content is not starting with image");
    }

    // returns true for content that is skipped while mapping positions
    protected boolean isVisible(ContentEntry yjContent) throws PositionMapException {
        // Null is not skipped, which is what stops the skip loop in generate at the end of
        // content.
        if (yjContent == null) {
            return false;
        }

        // An unsupported type aborts the whole generation instead of being skipped.
        if (bookContainer.isUnsupportedType(yjContent.getContentType())) {
            throw new PositionMapException(ErrorCode.UNSUPPORTED_CONTENT_TYPE,
                    "Unsupported content type: " + yjContent.getContentType().toString());
        }
        // Entries whose change kind is ADDED are always skipped, whatever their type.
        if (yjContent.getChangeKind() == ChangeKind.ADDED.ordinal()) {
            return true;
        }
        if (ContentType.TEXT.equals(yjContent.getContentType())) {
            if (CharacterUtils.isBlank(yjContent.getText())) {
                return true;
            } else {
                return false;
            }
        } else if (ContentType.DISPLAY_NONE.equals(yjContent.getContentType())) {
            return true;
        } else if (bookContainer.isIgnoredType(yjContent.getContentType())) {
            return true;
        }

        return false;
    }

    /**
     * Every remaining entry must be skippable, blank text or a page break; the first entry that is
     * none of these throws MORE_YJ_CONTENT, and otherwise position ends at the last offset read.
     */
    private void checkRemainingContent(ContentEntry yjContent) throws PositionMapException {
        Validate.notNull(yjContent, "YJ content cannot be null");

        ContentEntry content = yjContent;

        position = reader.getOffset();
        do {
            if (isVisible(content) || isTextOrPageBreak(content)) {
                position = reader.getOffset();
                content = reader.next();

            } else {
                throw new PositionMapException(ErrorCode.MORE_YJ_CONTENT,
                        "There are more visible YJ content than Mobi7, Content:" + content);
            }

        } while (content != null);

    }

    // check if the content is either blank text or P_BREAK.
    protected boolean isTextOrPageBreak(ContentEntry obj) {

        // A null entry counts as acceptable, so callers treat the end of content as passing.
        if (obj == null) {
            return true;
        }

        if (ContentType.TEXT.equals(obj.getContentType())) {
            if (CharacterUtils.isBlank(obj.getText())) {
                return true;
            } else {
                return false;
            }
        } else if (ContentType.PAGEBREAK.equals(obj.getContentType())) {
            return true;
        }

        return false;

    }

}
