/*
 * Turns a document's character stream into calls on an object table: text runs, paragraphs,
 * fields, pictures, shapes, notes and section breaks. process() first writes six separator
 * stories, then the first section's properties and header stories, then the main text, and finally
 * closes the section and the document. processRange maps a start position to a piece and reads
 * each piece's characters from the Unicode or ANSI stream. It splits them at section marks and at
 * paragraph or cell marks; the text between marks collects in pendingRuns until flushRange turns
 * it into a paragraph or a table update. Nested stories such as headers, notes, text box text and
 * annotation bodies are walked by new instances with their own trackers and story type.
 */
package com.calnodor.layout;

import stream.Bounds;
import app.stream.Codes;
import app.stream.MessageFormat;
import stream.OleStream;
import stream.OleStreamReader;
import stream.ParagraphSpan;
import stream.Segments;
import stream.WmfConverter;

/**
 * One instance walks one story range. Its trackers and pendingRuns belong to that instance, so a
 * nested story never disturbs its caller's state. sectionIndex only advances in the instance that
 * walks the main text.
 */
class SectionProcessor
{
    private DocumentRenderer2 document;
    private TableState tableTracker;
    /**
     * Text segments gathered since the last flushed mark. A paragraph or table row is built from
     * them, and then the list is cleared.
     */
    private SegmentList pendingRuns = new SegmentList();
    /**
     * Counts the sections met so far. processStory uses it to find that section's headers, and
     * processSectionBreak increments it.
     */
    private int sectionIndex;
    /**
     * The story this instance walks. Section breaks and annotation references are honoured only
     * when it is 0, the main text; nested instances get 2, 3 or a value computed from a note or
     * drawing.
     */
    private int storyType;
    /**
     * Each tracker holds the next position from one marker list. updateTrackers seeds it, advance
     * moves it on, and processCharacters compares it with every character position.
     */
    private BookmarkTracker bookmarkTracker = new BookmarkTracker();
    private FieldTracker fieldTracker = new FieldTracker();
    private PositionTracker shapeTracker = new PositionTracker();
    private PositionTracker shapeEndTracker = new PositionTracker();
    private PositionTracker frameTracker = new PositionTracker();
    private PositionTracker frameEndTracker = new PositionTracker();
    private NoteTracker noteTracker = new NoteTracker();
    private NoteEndTracker noteEndTracker = new NoteEndTracker();
    private PositionTracker annotationTracker = new PositionTracker();
    private PositionTracker annotationEndTracker = new PositionTracker();
    private PositionTracker hyperlinkTracker = new PositionTracker();
    private PositionTracker commentTracker = new PositionTracker();
    /**
     * Cache for isSectionBoundary: the segment last examined, and the index within it at which its
     * section ends, or -1.
     */
    private int boundaryIndex;
    private TextSegment boundaryRange;
    static boolean enabled = false;

    SectionProcessor(DocumentRenderer2 document)
    {
        // The package-visible entry point always uses story type 0, the main document.
        this(document, 0);
    }

    private SectionProcessor(DocumentRenderer2 document, int storyType)
    {
        this.document = document;
        this.storyType = storyType;
        // The table tracker writes to the shared object table, but each instance keeps its own
        // depth count.
        tableTracker = new TableState(this.document.getObjectTable());
    }

    void process()
        throws Exception
    {
        // Order matters: the separator stories are written before the section properties. Those
        // properties must be added before the first section's header stories and body.
        document.getObjectTable().beginDocument();
        processStoryBreaks(0);
        processStoryBreaks(1);
        processStoryBreaks(2);
        processStoryBreaks(3);
        processStoryBreaks(4);
        processStoryBreaks(5);
        // Position 0 gives the first section's properties. A missing entry is reported and
        // defaults are used rather than failing.
        MarkerData properties = document.getSectionProperties(0);
        if(properties == null)
        {
            reportWarning("Section properties is missed, used defaults.");
            properties = new MarkerData();
        }
        document.getObjectTable().addShapeAnchor(properties);
        processStories();
        document.getObjectTable().beginSection();
        // Walks the whole main text from position 0. Section breaks met along the way close and
        // open sections through processSectionBreak.
        processRange(0, document.getCharMap().textLength);
        document.getObjectTable().endHeaderStory();
        document.getObjectTable().endSection();
        document.getObjectTable().finishDocument(document.endsWithMarker());
    }

    private void processStories()
        throws Exception
    {
        processStory(0);
        processStory(1);
        processStory(2);
        processStory(3);
        processStory(4);
        processStory(5);
    }

    private void processStory(int story)
        throws Exception
    {
        // Writes one header or footer kind for the current sectionIndex; an absent or empty story
        // writes nothing. A fresh instance with story type 2 walks it, so its trackers start from
        // that story's own positions.
        HeaderStory header = document.getHeaderStore().findHeader(sectionIndex, story);
        if(header != null && header.getLength() > 0)
        {
            SectionProcessor processor = new SectionProcessor(document, 2);
            document.getObjectTable().addSectionBreak(story);
            processor.processRange(header.getStart(), header.getLength());
            document.getObjectTable().endCommentStory();
        }
    }

    private void processStoryBreaks(int story)
        throws Exception
    {
        // Works like processStory, but finds the story by kind alone, without the section index,
        // and wraps it in separator begin and end calls.
        HeaderStory header = document.getHeaderStore().findStory(story);
        if(header != null && header.getLength() > 0)
        {
            SectionProcessor processor = new SectionProcessor(document, 2);
            document.getObjectTable().beginFootnoteSeparator(story);
            processor.processRange(header.getStart(), header.getLength());
            document.getObjectTable().endFootnoteSeparator();
        }
    }

    private void processRange(int start, int length)
        throws Exception
    {
        // Converts the story-relative start into a document position and seeds every tracker there
        // before any character is scanned. Example: start maps to 10 inside a piece beginning at
        // 4, so the offset is 6. A Unicode piece then moves its file offset by 12 bytes and an
        // ANSI piece by 6, and either supplies its length minus 6 characters.
        int cp = document.getCharMap().getPieceCp(storyType, start);
        updateTrackers(cp);
        int pieceIndex = document.getPieces().findPiece(cp);
        // A position outside every piece ends this range with a warning instead of throwing.
        if(pieceIndex == -1)
        {
            reportWarningAt(1, "Cannot find a piece for the position, continue.");
            return;
        }
        int offset = cp - document.getPieces().getPiece(pieceIndex).getRange().getStart();
        // Stops when the requested length is used up or the pieces run out, so a range longer than
        // the piece table is cut short without a warning.
        for(int remaining = length; remaining > 0 && pieceIndex < document.getPieces().size(); pieceIndex++)
        {
            Piece piece = document.getPieces().getPiece(pieceIndex);
            int fc = piece.fc;
            int pieceLength = piece.getRange().getLength();
            if(offset > 0)
            {
                fc += offset * (piece.unicode ? 2 : 1);
                pieceLength -= offset;
            }
            document.getUnicodeText().getPosition().advance(fc);
            int count = pieceLength > remaining ? remaining : pieceLength;
            char chars[] = (piece.unicode ? document.getUnicodeText() : document.getAnsiText()).read(count);
            processTextRange(new TextSegment(chars, new RunInfo(piece, offset), fc));
            remaining -= count;
            // Only the first piece can start partway through; every later piece is read from its
            // start.
            offset = 0;
        }

        // Text left after the last mark, as in a story that does not end in a paragraph mark, is
        // still flushed, using default properties.
        if(pendingRuns.size() > 0)
        {
            SectionRange range = new SectionRange(new CharProperties(), new ParagraphTableState(), new Config());
            flushRange(pendingRuns.get(0), 0, range);
        }
    }

    private void updateTrackers(int cp)
        throws Exception
    {
        // Each tracker is given the document plus one start or end list and cp. processCharacters
        // later only compares and advances, so this must run first.
        BookmarkPositions bookmarks = document.getBookmarkPositions();
        bookmarkTracker.update(document, bookmarks.getStarts(), cp);
        fieldTracker.update(document, bookmarks.getEnds(), cp);
        BookmarkPositions fields = document.getFieldPositions();
        shapeTracker.update(document, fields.getStarts(), cp);
        shapeEndTracker.update(document, fields.getEnds(), cp);
        BookmarkPositions frames = document.getFramePositions();
        frameTracker.update(document, frames.getStarts(), cp);
        frameEndTracker.update(document, frames.getEnds(), cp);
        AnnotationPositions notes = document.getAnnotationPositions();
        noteTracker.update(document, notes.getStarts(), cp);
        noteEndTracker.update(document, notes.getEnds(), cp);
        AnnotationStore annotations = document.getAnnotationStore();
        AnnotationStore noteStore = document.getNoteStore();
        annotationTracker.update(document, annotations.getStarts(), cp);
        annotationEndTracker.update(document, noteStore.getStarts(), cp);
        hyperlinkTracker.update(document, document.getCommentStore().getStarts(), cp);
        commentTracker.update(document, document.getBoundary().positions, cp);
    }

    private void processTextRange(TextSegment txtrun)
        throws Exception
    {
        // i marks the first character not yet consumed. A section boundary ends a section. A page
        // break, cell mark or paragraph mark closes the pending paragraph only when the paragraph
        // map has an entry just past it. Example: in "ab\rc" with the mark at 2 confirmed, "ab\r"
        // is flushed and "c" stays in pendingRuns for the next piece.
        int i = 0;
        for(int j = 0; j < txtrun.getChars().length; j++)
            if(isSectionBoundary(txtrun, j))
            {
                processSectionBreak(txtrun, i, j);
                i = j + 1;
            } else
            if(isSpecialBreakChar(txtrun.getChars()[j]) && isTableBoundary(txtrun, j))
            {
                SectionRange range = collectRange(txtrun, i, j, txtrun.getChars()[j] == '\f');
                i = j + 1;
                flushRange(txtrun, j, range);
            }

        if(i < txtrun.getChars().length)
            Segments.append(pendingRuns, new TextSegment(txtrun, i, txtrun.getChars().length, false));
    }

    private void processSectionBreak(TextSegment txtrun, int j, int k)
        throws Exception
    {
        // The section properties come from the position just after the break, because they
        // describe the section that begins there.
        char c = txtrun.getChars()[k];
        int cp = txtrun.getCp(k + 1);
        MarkerData properties = document.getSectionProperties(cp);
        boolean flag = true;
        // A break character other than a page break is reported. It starts a new section only when
        // a paragraph mark comes right before it.
        if(c != '\f')
        {
            char c1 = k <= 0 ? '\0' : txtrun.getChars()[k - 1];
            reportWarning(MessageFormat.format("Invalid section break character at CP: {0}.", new Object[] {
                Integer.valueOf(cp)
            }));
            flag = c1 == '\r';
        }
        // The text up to and including the break is collected like a paragraph, with the
        // page-break flag off.
        SectionRange range = collectRange(txtrun, j, k, false);
        // When the collected range reports a table depth, the break is dropped before flushing, so
        // this text stays pending.
        if(range.layout.depth != 0)
        {
            reportWarning("Section breaks are not allowed inside tables by Aspose.Words.");
            return;
        }
        flushRange(txtrun, k, range);
        // Checked again after flushing, because flushRange updates the table tracker's depth.
        if(tableTracker.getDepth() != 0)
        {
            reportWarning("Section breaks are not allowed inside tables by Aspose.Words.");
            return;
        } else
        {
            if(storyType != 0)
            {
                reportWarning("Section breaks allowed only inside main document.");
                return;
            }
            if(!flag)
                return;
            // The same closing and opening sequence as process(). The incremented sectionIndex
            // gives the new section its own header stories.
            document.getObjectTable().endHeaderStory();
            document.getObjectTable().endSection();
            sectionIndex++;
            document.getObjectTable().addShapeAnchor(properties);
            processStories();
            document.getObjectTable().beginSection();
            return;
        }
    }

    private static boolean isSpecialBreakChar(char c)
    {
        // Page break, cell mark and paragraph mark: any of them can end a paragraph.
        return c == '\f' || c == '\007' || c == '\r';
    }

    private boolean isTableBoundary(TextSegment txtrun, int i)
    {
        // Uses the file offset just past the mark, where the paragraph map records paragraph ends.
        int fc = txtrun.getFc(i + 1);
        return document.getParagraphMap().getPieceIndex(fc) >= 0;
    }

    private boolean isSectionBoundary(TextSegment txtrun, int i)
    {
        // The end index is computed once per segment, not once per character. An empty span gives
        // -1, which never matches.
        if(txtrun != boundaryRange)
        {
            boundaryRange = txtrun;
            // The section that holds the character tested, so that a section of one character (an
            // empty paragraph ending in a section break) ends there too.
            ParagraphSpan span = document.getStoryRanges().getSpan(txtrun.getCp(i));
            boundaryIndex = !span.isEmpty() ? span.end - txtrun.getCp(1) : -1;
        }
        if(i == boundaryIndex)
        {
            // Clearing the cache after a match makes the next call recompute for the rest of the
            // same segment.
            boundaryRange = null;
            return true;
        } else
        {
            return false;
        }
    }

    private SectionRange collectRange(TextSegment txtrun, int j, int k, boolean flag)
        throws Exception
    {
        // Characters j through k, including the mark itself, join pendingRuns. The document then
        // builds the range's properties from the mark's file offset and the number of pending
        // runs.
        TextSegment txtrun1 = new TextSegment(txtrun, j, k + 1, flag);
        Segments.append(pendingRuns, txtrun1);
        return document.createRange(txtrun.getFc(k), pendingRuns.getCount());
    }

    private void flushRange(TextSegment txtrun, int i, SectionRange range)
        throws Exception
    {
        // For a table layout, the pending text is not written. Instead the bookmark, field and
        // shape trackers are moved past the mark so they do not fire later. Otherwise the pending
        // text becomes one paragraph.
        tableTracker.setRange(range.layout);
        if(range.layout.isTable())
        {
            int j = txtrun.getCp(i);
            bookmarkTracker.advance(j);
            fieldTracker.advance(j);
            shapeTracker.advance(j);
            shapeEndTracker.advance(j);
        } else
        {
            processPieces(range.properties);
        }
        // Reads the first pending run's config. Every caller appends at least one run first
        // (collectRange appends, and processRange checks the size).
        tableTracker.finish(range.layout, range.config, pendingRuns.getFirst().getConfig());
        pendingRuns.clear();
    }

    private void processPieces(CharProperties properties)
        throws Exception
    {
        // Splits each pending segment into runs that share character formatting. fillStyleArrays
        // returns the file offset where the formatting at fc ends, and fills the properties and
        // field flags through one-element arrays.
        document.getObjectTable().beginParagraph();
        int corrupted = 0;
        // Counts the characters left across all pending runs. When it equals a run's count, that
        // run is the last one and holds the mark.
        int remaining = pendingRuns.getRemaining();
        ParagraphProperties props = null;
        for(int runIndex = 0; runIndex < pendingRuns.size();)
        {
            TextSegment txtrun = pendingRuns.get(runIndex);
            int pos = 0;
            while(pos < txtrun.getChars().length)
            {
                char c = txtrun.getChars()[pos];
                int fc = txtrun.getFc(pos);
                FieldFlags fieldtype = null;
                ParagraphProperties propsOut[] = new ParagraphProperties[1];
                propsOut[0] = props;
                FieldFlags flagsOut[] = new FieldFlags[1];
                flagsOut[0] = fieldtype;
                int endFc = document.fillStyleArrays(fc, txtrun.getRunInfo().getStyle().getEnd(), propsOut, flagsOut);
                props = propsOut[0];
                fieldtype = flagsOut[0];
                // No progress means there is no more formatting data, so the rest of this segment
                // is skipped instead of looping forever.
                if(endFc == fc)
                    break;
                // Example: a Unicode segment at fc 100 whose formatting ends at 110 gives 10
                // bytes, which is 5 characters. A gap smaller than one character is widened to
                // one, and the corruption is reported once after the loop.
                int bytes = endFc - fc;
                if(bytes < (txtrun.isWide() ? 2 : 1))
                {
                    bytes = txtrun.isWide() ? 2 : 1;
                    corrupted = 1;
                }
                int charCount = bytes >> (txtrun.isWide() ? 1 : 0);
                int available = txtrun.getChars().length - pos;
                int count = charCount > available ? available : charCount;
                processCharacters(props, fieldtype, txtrun, pos, count, remaining == count);
                pos += count;
                remaining -= count;
            }

            runIndex++;
        }

        if(corrupted != 0)
            reportWarning(MessageFormat.format("File is corrupted, data loss at FC: 0x{0:x4}.", new Object[] {
                Integer.valueOf(pendingRuns.get(0).getFc(0))
            }));
        // The range's properties and the last character run's properties together close the
        // paragraph.
        document.getObjectTable().endParagraph(properties, props);
    }

    private void processCharacters(ParagraphProperties props, FieldFlags fieldtype, TextSegment txtrun, int i, int j, boolean flag)
        throws Exception
    {
        boolean atAnnotation = false;
        // A lone field-end character in a run not flagged as a field is reported, and the run is
        // then treated as a field run.
        if(!fieldtype.flagged && j == 1 && txtrun.getChars()[i] == '\025')
        {
            reportWarning(MessageFormat.format("Field char is invalid at FC: 0x{0:x4}.", new Object[] {
                Integer.valueOf(txtrun.getFc(i))
            }));
            fieldtype.flagged = true;
        }
        int runStart = i;
        int pos = i;
        int end = i + j;
        // The position of index pos is pos plus this delta, which takes the segment's positions as
        // consecutive from its first character.
        int cpDelta = txtrun.getCp(pos) - pos;
        for(; pos < end; pos++)
        {
            int cp = pos + cpDelta;
            if(annotationTracker.getPosition() == cp || annotationEndTracker.getPosition() == cp)
                atAnnotation = true;
            char c = txtrun.getChars()[pos];
            // Fast path: an ordinary character that matches no tracker stays in the current text
            // run.
            if((c != '\b' && !fieldtype.flagged && bookmarkTracker.getPosition() != cp && fieldTracker.getPosition() != cp && shapeTracker.getPosition() != cp && shapeEndTracker.getPosition() != cp && frameTracker.getPosition() != cp && frameEndTracker.getPosition() != cp && noteTracker.getPosition() != cp && noteEndTracker.getPosition() != cp && commentTracker.getPosition() != cp && hyperlinkTracker.getPosition() != cp && !atAnnotation))
                continue;
            // Each special character gets its own copy of the run's properties, so changes made in
            // emitField do not leak into later text.
            ParagraphProperties r = props.cloneProps();
            if(!fieldtype.flagged && pos > runStart)
            {
                emitText(r, txtrun, runStart, pos - runStart);
                runStart = pos;
            }
            // Trackers are moved on in a fixed order for every special position.
            bookmarkTracker.advance(cp);
            shapeTracker.advance(cp);
            // Frames are advanced last when they share a position with a field or shape end.
            if(frameTracker.getPosition() == fieldTracker.getPosition() || frameTracker.getPosition() == shapeEndTracker.getPosition())
            {
                fieldTracker.advance(cp);
                shapeEndTracker.advance(cp);
                frameTracker.advance(cp);
                frameEndTracker.advance(cp);
            } else
            {
                frameTracker.advance(cp);
                frameEndTracker.advance(cp);
                fieldTracker.advance(cp);
                shapeEndTracker.advance(cp);
            }
            noteTracker.advance(cp);
            noteEndTracker.advance(cp);
            hyperlinkTracker.advance(cp);
            commentTracker.advance(cp);
            // When both annotation trackers sit at cp, the start is consumed before the end.
            if(atAnnotation)
            {
                atAnnotation = false;
                if(annotationTracker.getPosition() == cp)
                    annotationTracker.advance(cp);
                else
                    annotationEndTracker.advance(cp);
                int kindOut[] = new int[1];
                kindOut[0] = 0;
                // The kind comes back through a one-element array: 0 for the annotation store, 1
                // when only the note store matched.
                AnnotationRange annotation = findAnnotation(cp, kindOut);
                int kind = kindOut[0];
                // When the annotation consumed the rest of the run, runStart jumps to end so no
                // text is written twice.
                if(annotation != null && emitAnnotation(annotation, kind, txtrun, pos, end, fieldtype, r))
                    runStart = end;
            } else
            if(fieldtype.flagged || isPictureChar(c, cp))
            {
                emitField(c, cp, r, fieldtype);
                runStart = pos + 1;
            }
        }

        // In the paragraph's last run, the final character is the mark, and it is left out of the
        // text.
        if(flag)
            pos--;
        if(pos > runStart)
            emitText(props, txtrun, runStart, pos - runStart);
    }

    private boolean isPictureChar(char c, int i)
        throws Exception
    {
        // Only the 0x08 character in story types 0 and 2 can be a drawn shape, and only when the
        // story has an anchor at the matching local position.
        if(c != '\b')
            return false;
        if(storyType != 0 && storyType != 2)
        {
            return false;
        } else
        {
            int j = document.getCharMap().getPieceCp(i);
            return document.getStory(storyType).getShapeAnchor(j) != null;
        }
    }

    private void emitText(ParagraphProperties props, TextSegment txtrun, int i, int j)
    {
        // A zero-length run produces no output.
        if(j == 0)
        {
            return;
        } else
        {
            String s = new String(txtrun.getChars(), i, j);
            emitString(s, props);
            return;
        }
    }

    private void emitString(String s, ParagraphProperties props)
    {
        document.getObjectTable().insertText(s, props);
    }

    private void emitField(char c, int i, ParagraphProperties props, FieldFlags fieldtype)
        throws Exception
    {
        // Converts the position to a story-local one once, for the field, anchor and annotation
        // lookups below.
        int localCp = document.getCharMap().getPieceCp(i);
        switch(c)
        {
        case 1: // '\001'
            // The field flags choose among chart, OLE object and picture. The same typeCode is
            // passed to whichever is chosen.
            if(fieldtype.nested)
                emitChart(props, fieldtype.typeCode);
            else
            if(fieldtype.hasType)
                emitOleObject(props, fieldtype.typeCode);
            else
                emitPicture(props, fieldtype.typeCode);
            break;

        case 5: // '\005'
            // Annotation references are resolved only in the main text; anywhere else the
            // character is written as it is.
            if(storyType == 0)
                emitAnnotationRef(localCp, props);
            else
                document.getObjectTable().insertChar(c, props);
            break;

        case 8: // '\b'
            emitFloatingShape(localCp, props);
            break;

        case 19: // '\023'
            {
                FieldDescriptor descriptor = document.getFieldInfo().getDescriptor(storyType, localCp);
                // A missing descriptor falls back to one built from 19 and 0, so beginField always
                // gets a type.
                if(descriptor == null)
                    descriptor = new FieldDescriptor(19, 0);
                int index = document.getFieldInfo().getIndex(storyType, localCp);
                FontTable fonts = document.getOutput().getFonts().fonts;
                String name = null;
                // Without a font table, the field gets a null name.
                if(fonts != null)
                    name = fonts.getName(storyType, index);
                document.getObjectTable().beginField(props, descriptor.getType(), name);
                break;
            }

        case 20: // '\024'
            {
                OleObject ole = null;
                // An OLE id is looked up only when the flags carry both a value and a type;
                // otherwise the separator gets -1.
                if(fieldtype.hasValue && fieldtype.hasType)
                    ole = document.findOleObject(fieldtype.typeCode);
                document.getObjectTable().fieldSeparator(props, new SeparatorInfo(ole != null ? ole.getId() : -1));
                break;
            }

        case 21: // '\025'
            {
                boolean flag = false;
                boolean flag1 = false;
                boolean flag2 = false;
                FieldDescriptor descriptor = document.getFieldInfo().getDescriptor(storyType, localCp);
                // A missing descriptor leaves all three end flags false. Note that fieldEnd
                // receives the second flag before the first.
                if(descriptor != null)
                {
                    flag = descriptor.isFlagOne();
                    flag1 = descriptor.isFlagTwo();
                    flag2 = descriptor.isFlagThree();
                }
                document.getObjectTable().fieldEnd(props, flag1, flag, flag2);

                break;
            }

        case 40: // '('
            // Symbol character: the font is taken from the flags, size 400 and property 890 are
            // set, and the flags' special character is written.
            props.setFontIfAllowed(fieldtype.text);
            props.setFontSize(400);
            props.setProperty(890, Boolean.valueOf(true));
            emitString(Character.toString(fieldtype.specialChar), props);
            break;

        case 60: // '<'
            // Custom XML markup is reported and dropped.
            reportWarningAt(1, MessageFormat.format("Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.", new Object[] {
                Integer.valueOf(i)
            }));
            break;

        // The closing markup character produces nothing.
        case 62: // '>'
            break;

        default:
            // Any other character is inserted singly with the run's properties.
            document.getObjectTable().insertChar(c, props);
            break;
        }
    }

    private void emitChart(ParagraphProperties props, int i)
        throws Exception
    {
        // A chart is read only when the object table's current font name is a known field type
        // name. It is read from stream offset i, and a chart that cannot be read writes nothing.
        if(!FieldTypeNames.isKnownType(document.getObjectTable().getFontName()))
        {
            return;
        } else
        {
            document.getStreamReader().getStream().seek(i);
            Chart chart = BinaryChartReader.read(document.getStreamReader());
            if(chart != null)
                document.getObjectTable().writeChart(chart, props);
            return;
        }
    }

    private void emitOleObject(ParagraphProperties props, int i)
        throws Exception
    {
        // The picture comes from the OLE object's META stream and the size from its embedded
        // stream. A missing or badly sized META stream is reported, but the shape is still
        // inserted.
        OleObject ole = document.findOleObject(i);
        if(ole == null)
            return;
        AutoShape shape = new AutoShape(document.getDocumentModel());
        shape.setZIndex(-2);
        shape.setPrimaryProperties(props);
        shape.setPrimaryType(0);
        OleStream meta = ole.getMetaStream();
        // A length below 8, or one whose remainder does not fit an int, cannot size the data
        // array.
        if(meta != null && (meta.length() < 8L || meta.length() - 8L > Integer.MAX_VALUE))
        {
            reportWarning("OLE 1.0 object stream 'META' is invalid, possible image size problem.");
        } else
        if(meta != null)
        {
            byte data[] = new byte[(int)(meta.length() - 8L)];
            meta.seek(0L);
            OleStreamReader reader = new OleStreamReader(meta);
            int resolution = 1963;
            double unitsPerInch = 2540D;
            reader.readInt();
            // Only the low 16 bits of each size field are kept.
            int width = reader.readInt() & 0xffff;
            int height = reader.readInt() & 0xffff;
            reader.readInt();
            meta.read(data, 0, data.length);
            // Sizes are divided by 2540 and multiplied by 1963. Example: width 5080 gives 5080 /
            // 2540 * 1963 = 3926.
            Bounds bounds = Bounds.of((int)(width / unitsPerInch * resolution), (int)(height / unitsPerInch * resolution), resolution, resolution);
            shape.getGeometry().setData(WmfConverter.toImage(data, bounds));
        } else
        {
            reportWarning("OLE 1.0 object stream 'META' is missing, possible image size problem.");
        }
        OleStream embedded = ole.getEmbeddedStream();
        if(embedded != null)
        {
            OleStreamReader reader = new OleStreamReader(embedded);
            // Fixed offsets: the two sizes sit at byte 28, after four ints from offset 12, and the
            // two scale factors at byte 44.
            embedded.seek(12L);
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            int width = reader.readShort();
            int height = reader.readShort();
            embedded.seek(44L);
            int scaleX = reader.readShort();
            int scaleY = reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            // The scale factors are per thousand: a scale of 500 halves the converted size, and
            // 1000 keeps it.
            shape.setWidthUnchecked((Codes.toPoints(width) * scaleX) / 1000D);
            shape.setHeightUnchecked((Codes.toPoints(height) * scaleY) / 1000D);
        }
        document.getObjectTable().insertShape(shape);
    }

    private void emitPicture(ParagraphProperties props, int i)
        throws Exception
    {
        // Reads a picture descriptor at stream offset i. The header size must be 68 and the end
        // must be at least the header size.
        document.getStreamReader().getStream().seek(i);
        PictureDescriptor picture = new PictureDescriptor(document.getStreamReader());
        if(picture.headerSize != 68 || picture.end < picture.headerSize)
        {
            reportWarning(MessageFormat.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", new Object[] {
                Integer.valueOf(i)
            }));
            return;
        }
        switch(picture.type)
        {
        // Types 100, 94 and 102 carry shape data after the header, while type 8 stores its raw
        // bytes straight in the shape geometry.
        case 100: // 'd'
            emitShape(picture, props, picture.end - picture.headerSize);
            break;

        case 8: // '\b'
            {
                int size = picture.end - picture.headerSize;
                byte data[] = document.getStreamReader().read(size);
                AutoShape shape = new AutoShape(document.getDocumentModel(), 75);
                shape.setPrimaryType(0);
                if(data.length > 0)
                    shape.getGeometry().setData(data);
                shape.setPrimaryProperties(props);
                picture.applyTo(shape);
                document.getObjectTable().insertShape(shape);
                break;
            }

        case 94: // '^'
        case 102: // 'f'
            {
                String s = StoryUtil.readString(document.getStreamReader(), false, false);
                // Types 94 and 102 first hold a string, so its length plus one is taken off.
                // Example: end 200, header 68 and a 9-character string leave 200 - 68 - 9 - 1 =
                // 122 bytes.
                emitShape(picture, props, picture.end - picture.headerSize - s.length() - 1);
                break;
            }

        default:
            reportWarning(MessageFormat.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", new Object[] {
                Integer.valueOf(i)
            }));
            break;
        }
    }

    private void emitShape(PictureDescriptor picture, ParagraphProperties props, int i)
        throws Exception
    {
        // The byte count left for shape data; a negative value means the descriptor's sizes
        // disagree.
        if(i < 0)
        {
            reportWarning("Invalid PICF structure, shape is ignored.");
            return;
        }
        // A count of zero gives an empty picture shape; otherwise the document builds one of that
        // size. A null result is dropped without a warning.
        AutoShape obj = i != 0 ? document.createPicture(i) : new AutoShape(document.getDocumentModel(), 75);
        if(obj == null)
            return;
        if(!picture.isValid())
        {
            reportWarning("Invalid PICF structure, shape is ignored.");
            return;
        } else
        {
            obj.setPrimaryProperties(props);
            picture.applyTo(obj);
            applyShapeVisibility(obj);
            document.getObjectTable().insertShape(obj);
            return;
        }
    }

    private void applyShapeVisibility(Node2 shape)
    {
        // Sets the wrapped flag when the document is modified and clears it otherwise. It writes
        // in the clear case only when the flag is set.
        if(document.isModified())
            shape.setWrapped(true);
        else
        if(shape.isWrapped())
            shape.setWrapped(false);
    }

    private static boolean isInlineShape(AutoShape shape, PictureDescriptor picture)
        throws Exception
    {
        if(!shape.isImageObject())
            return false;
        if(shape.getGeometry().isEmpty())
            return false;
        return picture.mode == 2 || picture.mode == 0;
    }

    private void emitFloatingShape(int i, ParagraphProperties props)
        throws Exception
    {
        // A floating shape is resolved in two steps: the anchor by local position, then the
        // drawing record by the anchor's id. If either is absent, it is reported and skipped.
        ShapeAnchor anchor = document.getStory(storyType).getShapeAnchor(i);
        if(anchor == null)
        {
            reportWarning("Couldn't get FSPA structure for shape, shape is ignored.");
            return;
        }
        Node2 shape = document.acquireBlip(anchor.shapeId, StoryUtil.shapeKey(storyType));
        if(shape == null)
        {
            reportWarning("Couldn't get OfficeArt record for shape, shape is ignored.");
            return;
        }
        // The anchor is bound with a flag that is true for char map versions above 193. The shape
        // and any text it holds are then written.
        anchor.bind(shape, document.getCharMap().version > 193);
        shape.setPrimaryProperties(props);
        if(!shape.isNullKind())
            applyShapeVisibility(shape);
        document.getObjectTable().insertShape(shape);
        emitShapeChildren(shape);
    }

    private void emitShapeChildren(Node2 shape)
        throws Exception
    {
        // Group shapes recurse into their children. Other shapes write their text box story, when
        // it is not empty, between beginTable and endTable, using a new instance with the story
        // index for this story type.
        if(shape.isNullKind())
        {
            for(ContainerNode child = shape.getFirstChild(); child != null; child = child.getNextSibling())
                emitShapeChildren((Node2)child);

        } else
        {
            DrawingRange drawing = document.getStory(storyType).getDrawingData(shape.getParentKey());
            if(drawing != null && drawing.getLength() > 0)
            {
                AutoShape b = (AutoShape)shape;
                document.getObjectTable().beginTable(b);
                int i = StoryUtil.storyIndex(storyType);
                (new SectionProcessor(document, i)).processRange(drawing.getStart(), drawing.getLength());
                document.getObjectTable().endTable(b);
            }
        }
    }

    private AnnotationRange findAnnotation(int i, int kind[])
        throws Exception
    {
        AnnotationRange b = null;
        kind[0] = 0;
        // Only the main text has annotations, and the annotation store is searched before the note
        // store.
        if(storyType == 0)
        {
            int j = document.getCharMap().getPieceCp(i);
            b = document.getAnnotationStore().find(j);
            if(b == null)
            {
                kind[0] = 1;
                b = document.getNoteStore().find(j);
            }
        }
        return b;
    }

    private boolean emitAnnotation(AnnotationRange b, int i, TextSegment txtrun, int j, int k, FieldFlags fieldtype, ParagraphProperties props)
        throws Exception
    {
        // A reference entry is written only inside a flagged field. Returning false lets the
        // caller keep the characters as text.
        if(b.isRef && !fieldtype.flagged)
            return false;
        String s = null;
        if(!b.isRef)
        {
            // The mark text is the rest of the run. In a flagged field with a special char, text
            // that starts with '(' is replaced by that char, formatted.
            s = new String(txtrun.getChars(), j, k - j);
            if(fieldtype.flagged && fieldtype.specialChar != 0)
                if(s.charAt(0) == '(')
                {
                    s = MessageFormat.format(fieldtype.specialChar, 1);
                    props.setFontIfAllowed(fieldtype.text);
                }
        }
        document.getObjectTable().beginAnnotation(i, b.isRef, s, props);
        // The body is walked by a new instance whose story type is derived from the kind.
        int l = AnnotationStore.classOf(i);
        (new SectionProcessor(document, l)).processRange(b.getBody(), b.getLength());
        document.getObjectTable().endFootnote();
        return true;
    }

    private void emitAnnotationRef(int i, ParagraphProperties props)
        throws Exception
    {
        AnnotationPositions notes = document.getAnnotationPositions();
        // An unknown reference is reported and skipped. Otherwise body j runs from body position j
        // to position j + 1 and is walked with story type 3.
        int j = notes.getStore().indexOf(i);
        if(j < 0)
        {
            reportWarning(MessageFormat.format("Invalid annotation reference at local CP: 0x{0:x4}.", new Object[] {
                Integer.valueOf(i)
            }));
            return;
        }
        AnnotationRef g = notes.getStore().get(j);
        String s1 = notes.getText(g.index);
        document.getObjectTable().beginHyperlink(g.type, g.start, s1, g.text, props);
        SectionProcessor processor = new SectionProcessor(document, 3);
        int start = notes.getBody().getCp(j);
        processor.processRange(start, notes.getBody().getCp(j + 1) - start);
        document.getObjectTable().closeOpenCells();
    }

    private void reportWarning(String s)
        throws Exception
    {
        // Plain warnings use level 0x1000000. Level 1 is passed directly for the missing piece and
        // the dropped markup, both of which skip content.
        reportWarningAt(0x1000000, s);
    }

    private void reportWarningAt(int i, String s)
        throws Exception
    {
        document.getObjectTable().report(i, s);
    }

}
